/*
 * Shows one frame as a tile: an icon image with a rounded-rectangle border drawn over it, because
 * the border is added second. bind restyles a reused tile for a frame's validity and selection,
 * loads its icon with Glide and sizes the tile from the scene's aspect. getFrame hands the bound
 * frame back to click handlers.
 */
package com.eltelix.zbzs.remotecontrol.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.eltelix.zbzs.R;
import com.eltelix.zbzs.remotecontrol.model.RemoteControlData;
import com.eltelix.zbzs.remotecontrol.model.RemoteControlFrame;
import com.eltelix.zbzs.remotecontrol.model.RemoteControlScene;
import com.eltelix.zbzs.remotecontrol.shape.RoundRectangle;

import java.io.File;

public class RemoteControlFrameView extends FrameLayout {
    private ImageView iconView;
    private RoundRectangle frameBorder;
    private RemoteControlFrame frame;

    public RemoteControlFrameView(@NonNull Context context) {
        super(context);

        iconView = new ImageView(context);
        addView(iconView);

        frameBorder = new RoundRectangle(context);
        int strokeWidth = dpToPx(2);
        frameBorder.setLineWidth(strokeWidth);
        addView(frameBorder);
    }

    /**
     * Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
     */
    public int dpToPx(float dp) {
        Resources resources = getResources();
        float density = resources.getDisplayMetrics().density;
        return (int) ((dp * density) + 0.5f);
    }

    public void bind(RemoteControlScene scene, RemoteControlFrame frame, boolean validFrame, boolean selected) {
        this.frame = frame;
        // Icon alpha is 1 or 0.5. The border is opaque when selected, 0.5 when only valid and 0.06
        // otherwise, and it becomes 3 dp blue instead of 2 dp black when selected.
        iconView.setAlpha(validFrame ? 1.0f : 0.5f);
        frameBorder.setAlpha(selected ? 1.0f : (validFrame ? 0.5f : 0.06f));
        int strokeWidth = dpToPx(selected ? 3 : 2);
        frameBorder.setLineWidth(strokeWidth);
        frameBorder.setLineColor(selected ? 0xff0000ff : 0xff000000);

        // Types 1 and 2 show their own icon file, but only when the name is non-empty and the file
        // exists. Type 0 gets the empty-layer image, and any other type gets the camera image. A
        // reused tile drops its previous icon first, so a type 1 or 2 frame without its file shows
        // none.
        Glide.with(getContext()).clear(iconView);
        if (this.frame.icon != null && this.frame.icon.length() > 0 && (this.frame.type == 1 || this.frame.type == 2)) {
            File iconPath = RemoteControlData.getIconPath(this.frame.icon);
            if (iconPath.exists()) {
                RequestOptions cornerRadius = RequestOptions.bitmapTransform(new RoundedCorners(dpToPx(8)));
                Glide.with(getContext()).asDrawable().load(iconPath).apply(cornerRadius).into(iconView);
            }
        } else if (frame.type == 0) {
            Glide.with(getContext()).load(R.mipmap.icon_layer_empty).into(iconView);
        } else if (frame.type != 1 && frame.type != 2) {
            Glide.with(getContext()).load(R.mipmap.icon_layer_camera_1).into(iconView);
        }

        // Both sizes given here are replaced just below: the tile is 68 dp tall and scene.aspect
        // times 68 dp wide, so an aspect of 1.5 yields a 102 dp by 68 dp tile.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.width = dpToPx(scene.aspect * 68);
        layoutParams.height = dpToPx(68);
        setLayoutParams(layoutParams);
    }

    /**
     * Returns the frame passed to the latest bind, or null before the first.
     */
    public RemoteControlFrame getFrame() {
        return frame;
    }
}
