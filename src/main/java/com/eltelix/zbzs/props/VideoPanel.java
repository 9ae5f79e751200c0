/*
 * Provides one volume slider for the current frame, keeping the value in a FrameVideo that is
 * created on first use. initSeek stores the control and loads the saved volume. onSeekChanged
 * updates the volume and redraws on each step, and onSeekReleased saves once the drag ends.
 */
package com.eltelix.zbzs.props;

import android.view.ViewGroup;
import android.widget.SeekBar;

import com.eltelix.zbzs.MainActivity;
import com.eltelix.zbzs.R;
import com.eltelix.zbzs.data.FrameVideo;

public class VideoPanel extends PropPanel {
    private Control selectedItem;

    public VideoPanel(MainActivity activity,
                      ViewGroup titleBar,
                      ViewGroup container) {
        super(activity, "视频", titleBar, container);
    }

    @Override
    public void reloadControls() {
        addSeek(0, R.string.video_volume,
                R.mipmap.icon_media_volume_0, R.mipmap.icon_media_volume_1);
    }

    @Override
    public void onSeekReleased() {
        activity.saveNow();
        activity.getPlayerController().refresh();
    }

    @Override
    public void onSeekChanged(int progress) {
        if (frame == null) return;
        // Without an earlier initSeek there is no control to send the value to, so the change is
        // dropped.
        if (selectedItem == null) return;
        if (frame.video == null) {
            frame.video = new FrameVideo();
        }
        if (selectedItem.id == 0) { // volume
            frame.video.volume = progress;
            activity.getPlayerController().refresh();
        }
    }

    @Override
    public void initSeek(Control item, SeekBar seekBar) {
        if (frame == null) return;
        if (frame.video == null) {
            frame.video = new FrameVideo();
        }
        selectedItem = item;
        if (item.id == 0) { // volume
            seekBar.setProgress(frame.video.volume);
        }
    }
}
