package com.eltelix.zbzs.props;

import android.view.ViewGroup;
import android.widget.SeekBar;

import com.eltelix.zbzs.MainActivity;
import com.eltelix.zbzs.data.FrameBeautyShape;

/**
 * Shape panel. initSeek and onButtonClicked each make sure the frame has a FrameBeautyShape before
 * using it.
 */
public class ShapePropPanel extends PropPanel {

    /**
     * Set only when a seek control opens while a frame is present.
     */
    private Control selectedControl2;

    public ShapePropPanel(MainActivity activity, ViewGroup container, ViewGroup citz) {
        super(activity, "美形", container, citz);
    }

    @Override
    public void onSeekChanged(int value) {
    }

    @Override
    public void onSeekReleased() {
        // Releasing the seek bar stops playback and refreshes the renderer.
        activity.stopPlayback();
        activity.getSceneRenderer().refresh();
    }

    @Override
    public void reloadControls() {
    }

    @Override
    public void initSeek(Control item, SeekBar seekBar) {
        if (frame == null) return;
        if (frame.beautyShape == null) {
            frame.beautyShape = new FrameBeautyShape();
        }

        selectedControl2 = item;
    }

    @Override
    public void onButtonClicked(Control item) {
        if (frame == null) return;
        if (frame.beautyShape == null) {
            frame.beautyShape = new FrameBeautyShape();
        }

        switch (item.id) {

        };
    }
}
