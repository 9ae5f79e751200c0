/*
 * Exposes a reset button and six skin-adjustment sliders for the current frame, keeping each level
 * in a FrameBeautySkin that is created on the frame the first time it is needed. initSeek receives
 * the slider's control before any drag, stores it in selectedItem and loads the saved level into
 * the bar. onSeekChanged then writes each new progress into the matching field and redraws the
 * player without saving, and onSeekReleased saves once the drag ends. The reset button zeroes the
 * levels and saves at once.
 */
package com.eltelix.zbzs.props;

import android.view.ViewGroup;
import android.widget.SeekBar;

import com.eltelix.zbzs.MainActivity;
import com.eltelix.zbzs.R;
import com.eltelix.zbzs.data.FrameBeautySkin;

public class BeautySkinPanel extends PropPanel {
    /**
     * Control whose slider is open. Only initSeek sets it, and onSeekChanged reads it to choose
     * which level receives the progress value.
     */
    private Control selectedItem;

    public BeautySkinPanel(MainActivity activity,
                           ViewGroup titleBar,
                           ViewGroup container) {
        super(activity, "美肤", titleBar, container);
    }

    @Override
    public void reloadControls() {
        // These ids must match the switch cases in onSeekChanged and initSeek: 0 is the button and
        // 1 to 6 are the sliders, in the order of the FrameBeautySkin fields they edit.
        addButton(0, R.string.beauty_skin_normal,
                R.mipmap.ic_meiyan_no_0, R.mipmap.ic_meiyan_no_1);
        addSeek(1, R.string.beauty_skin_meiBai,
                R.mipmap.ic_meiyan_meibai_0, R.mipmap.ic_meiyan_meibai_1);
        addSeek(2, R.string.beauty_skin_moPi,
                R.mipmap.ic_meiyan_mopi_0, R.mipmap.ic_meiyan_mopi_1);
        addSeek(3, R.string.beauty_skin_jinZhun,
                R.mipmap.ic_meiyan_mopi_0, R.mipmap.ic_meiyan_mopi_1);
        addSeek(4, R.string.beauty_skin_hongRun,
                R.mipmap.ic_meiyan_hongrun_0, R.mipmap.ic_meiyan_hongrun_1);
        addSeek(5, R.string.beauty_skin_xianMing,
                R.mipmap.ic_meiyan_mopi_0, R.mipmap.ic_meiyan_mopi_1);
        addSeek(6, R.string.beauty_skin_liangDu,
                R.mipmap.ic_meiyan_liangdu_0, R.mipmap.ic_meiyan_liangdu_1);
    }

    @Override
    public void onButtonClicked(Control item) {
        if (frame == null) return;
        // A frame may have no beauty data yet, so it is created on first use and the writes below
        // never meet null.
        if (frame.beautySkin == null) {
            frame.beautySkin = new FrameBeautySkin();
        }
        // Zeroes all six levels at once, then saves the scene and redraws so the reset shows.
        if (item.id == 0) { // normal
            frame.beautySkin.meiBai = 0;
            frame.beautySkin.moPi = 0;
            frame.beautySkin.jinZhun = 0;
            frame.beautySkin.hongRun = 0;
            frame.beautySkin.xianMing = 0;
            frame.beautySkin.liangDu = 0;
            activity.saveNow();
            activity.getPlayerController().refresh();
        }
    }

    @Override
    public void onSeekReleased() {
        activity.saveNow();
        activity.getPlayerController().refresh();
    }

    @Override
    public void onSeekChanged(int progress) {
        if (frame == null) return;
        if (frame.beautySkin == null) {
            frame.beautySkin = new FrameBeautySkin();
        }
        // Each step only redraws the player, and onSeekReleased saves the level once. A drag from
        // 0 to 80 therefore refreshes many times but saves once. An id outside 1 to 6 changes
        // nothing.
        switch (selectedItem.id) {
        case 1: // meibai
            frame.beautySkin.meiBai = progress;
            activity.getPlayerController().refresh();
            break;
        case 2: // mopi
            frame.beautySkin.moPi = progress;
            activity.getPlayerController().refresh();
            break;
        case 3: // jinzhun
            frame.beautySkin.jinZhun = progress;
            activity.getPlayerController().refresh();
            break;
        case 4: // hongrun
            frame.beautySkin.hongRun = progress;
            activity.getPlayerController().refresh();
            break;
        case 5: // xianming
            frame.beautySkin.xianMing = progress;
            activity.getPlayerController().refresh();
            break;
        case 6: // liangdu
            frame.beautySkin.liangDu = progress;
            activity.getPlayerController().refresh();
            break;
        }
    }

    @Override
    public void initSeek(Control item, SeekBar seekBar) {
        if (frame == null) return;
        if (frame.beautySkin == null) {
            frame.beautySkin = new FrameBeautySkin();
        }
        // Set before the level is read, so that later onSeekChanged calls go to this control.
        selectedItem = item;
        // Stays 0 for an id with no matching case, so such a slider opens at its start.
        int progress = 0;
        switch (item.id) {
        case 1: // meibai
            progress = frame.beautySkin.meiBai;
            break;
        case 2: // mopi
            progress = frame.beautySkin.moPi;
            break;
        case 3: // jinzhun
            progress = frame.beautySkin.jinZhun;
            break;
        case 4: // hongrun
            progress = frame.beautySkin.hongRun;
            break;
        case 5: // xianming
            progress = frame.beautySkin.xianMing;
            break;
        case 6: // liangdu
            progress = frame.beautySkin.liangDu;
            break;
        }
        seekBar.setProgress(progress);
    }
}
