/*
 * Lets the user switch the frame's camera and choose one of three capture qualities. Each change
 * is saved and the player is redrawn at once. onMenuOpened fills the quality menu, and each action
 * id is written directly into cameraQuality.
 */
package com.eltelix.zbzs.props;

import android.view.ViewGroup;

import com.eltelix.zbzs.MainActivity;
import com.eltelix.zbzs.R;

public class CameraPanel extends PropPanel {

    public CameraPanel(MainActivity activity,
                       ViewGroup titleBar,
                       ViewGroup container) {
        super(activity, "相机", titleBar, container);
    }

    @Override
    public void onMenuOpened(Control item) {
        if (frame == null) return;
        // Added highest first, so the list reads high, normal, low. onActionSelected stores the
        // id, not the position.
        addAction(2, "高清");
        addAction(1, "标清");
        addAction(0, "低清");
    }

    @Override
    public void reloadControls() {
        addButton(0, R.string.camera_toggle,
                R.mipmap.icon_layer_camera_0, R.mipmap.icon_layer_camera_1);
        addMenu(1, R.string.camera_quality, R.mipmap.icon_layer_camera_0, R.mipmap.icon_layer_camera_1);
    }

    @Override
    public void onActionSelected(PropAction action) {
        if (frame == null) return;
        // Each branch stores the action id itself, so id 2 gives cameraQuality 2. Any other id is
        // ignored and nothing is saved.
        if (action.id == 0) { // low quality
            frame.cameraQuality = 0;
            activity.saveNow();
            activity.getPlayerController().refresh();
        } else if (action.id == 1) { // normal quality
            frame.cameraQuality = 1;
            activity.saveNow();
            activity.getPlayerController().refresh();
        } else if (action.id == 2) { // high quality
            frame.cameraQuality = 2;
            activity.saveNow();
            activity.getPlayerController().refresh();
        }
    }

    @Override
    public void onButtonClicked(Control item) {
        if (frame == null) return;
        if (item.id == 0) {  // toggle
            frame.cameraIndex++;
            activity.saveNow();
            activity.getPlayerController().refresh();
        }
    }
}
