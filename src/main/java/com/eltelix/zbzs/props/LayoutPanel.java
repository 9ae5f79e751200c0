/*
 * Offers rotate, fill and flip buttons that change how the current frame is placed, saving and
 * redrawing after every press.
 */
package com.eltelix.zbzs.props;

import android.view.ViewGroup;

import com.eltelix.zbzs.MainActivity;
import com.eltelix.zbzs.R;
import com.eltelix.zbzs.data.FrameType;
import com.eltelix.zbzs.data.LayoutMode;

public class LayoutPanel extends PropPanel {

    public LayoutPanel(MainActivity activity, ViewGroup titleBar,
                       ViewGroup container) {
        super(activity, "布局", titleBar, container);
    }

    @Override
    public void reloadControls() {
        if (frame == null) return;
        // Camera frames get neither the rotate nor the vertical flip button. With no frame, no
        // buttons are added at all.
        if (frame.getType() != FrameType.Camera) {
            addButton(0, R.string.layout_rotate,
                    R.mipmap.icon_layout_rotate, 0);
        }
        addButton(1, R.string.layout_hfill,
                R.mipmap.icon_layout_hfill, 0);
        addButton(2, R.string.layout_vfill,
                R.mipmap.icon_layout_vfill, 0);
        addButton(3, R.string.layout_hflip,
                R.mipmap.icon_layout_hflip, 0);
        if (frame.getType() != FrameType.Camera) {
            addButton(4, R.string.layout_vflip,
                    R.mipmap.icon_layout_vflip,0);
        }
    }

    @Override
    public void onButtonClicked(Control item) {
        if (item.id == 0) { // rotate
            // Turns in 90-degree steps and wraps around: 270 + 90 gives 360, and 360 % 360 gives
            // 0. Offset and scale go back to their defaults here and in both fill modes, while the
            // flips leave them unchanged.
            frame.rotate += 90;
            frame.rotate %= 360;
            frame.offsetX = 0;
            frame.offsetY = 0;
            frame.scale = 1;
        } else if (item.id == 1) { // hfill
            frame.layoutMode = LayoutMode.FillH;
            frame.offsetX = 0;
            frame.offsetY = 0;
            frame.scale = 1;
        } else if (item.id == 2) { // vfill
            frame.layoutMode = LayoutMode.FillV;
            frame.offsetX = 0;
            frame.offsetY = 0;
            frame.scale = 1;
        } else if (item.id == 3) { // horizontal flip
            frame.flipX = !frame.flipX;
        } else if (item.id == 4) { // vertical flip
            frame.flipY = !frame.flipY;
        }
        // Runs for every press, including an id that has no branch.
        activity.saveNow();
        activity.getPlayerController().refresh();
    }
}
