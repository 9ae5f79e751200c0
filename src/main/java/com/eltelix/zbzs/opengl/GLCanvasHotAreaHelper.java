/*
 * Inflates a grid of touch regions over a container and turns taps into scene edits. Tapping a
 * region steps the frame of layer 0, 1 or 2 forward or back with wraparound, toggles the grid's
 * opacity, or toggles the global filter. Vertical swipes on the right strip change the global
 * volume. Each frame, filter and volume edit writes to the Scene from SceneDataManager, saves it
 * and sends an event. Edit mode swaps visibility between the given container, the grid and the
 * footer bar.
 */
package com.eltelix.zbzs.opengl;

import app.binding.ActivityRootPlayGridBinding;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.eltelix.zbzs.ActivityRoot;
import com.eltelix.zbzs.data.Layer;
import com.eltelix.zbzs.data.Scene;
import com.eltelix.zbzs.data.SceneDataManager;

public class GLCanvasHotAreaHelper extends AppCompatActivity {

    private boolean editMode;

    private View container;

    /**
     * The binding must be assigned first, because bindClickListeners and setEditMode both use it.
     * The final setEditMode(false) starts with the grid hidden and needs ActivityRoot.footerBar to
     * exist already.
     */
    public GLCanvasHotAreaHelper(Activity activity, ViewGroup box, View container) {
        this.binding   = ActivityRootPlayGridBinding.inflate(activity.getLayoutInflater(), box, true);
        this.container = container;
        bindClickListeners();
        setEditMode(false);
    }

    /**
     * Needs at least one layer with frames, or it does nothing. The index wraps forward: with 3
     * frames, 0→1, 1→2 and 2→0. Any index at or past the last frame also becomes 0.
     */
    private static void nextFrameLayer0(Scene scene, View v) {
        Layer layer = scene.layers.size() > 0 ? scene.layers.get(0) : null;
        if (layer == null) return;
        if (layer.frameList.size() <= 0) return;

        int frameIndex = layer.index;
        if (frameIndex < layer.frameList.size() - 1) {
            frameIndex++;
        }
        else frameIndex = 0;
        layer.index = frameIndex;
        // The change is saved before the frame-changed event goes out.
        SceneDataManager.save();
        SceneDataManager.getEventDispatcher().sendFrameChangedEvent();
    }

    public static ActivityRootPlayGridBinding getBinding(GLCanvasHotAreaHelper helper) {
        return helper.binding;
    }

    /**
     * The Scene is read once here. Every listener keeps that object, even if
     * SceneDataManager.get() later returns a different one.
     */
    private void bindClickListeners() {
        Scene scene = SceneDataManager.get();
        // Top row: a long press on the left leaves edit mode and a tap on the left steps layer 2
        // back. The centre toggles grid opacity and the right steps layer 2 forward.
        this.binding.hotAreaTl.setOnLongClickListener(v -> exitEditModeOnLongClick(v));
        this.binding.hotAreaTl.setOnClickListener(v -> prevFrameLayer2(scene, v));
        this.binding.hotAreaTc.setOnClickListener(v -> toggleOverlay(v));
        this.binding.hotAreaTr.setOnClickListener(v -> nextFrameLayer2(scene, v));

        // Middle-top and middle-bottom step layer 1 back and forward.
        this.binding.hotAreaMt.setOnClickListener(v -> prevFrameLayer1(scene, v));
        this.binding.hotAreaMb.setOnClickListener(v -> nextFrameLayer1(scene, v));

        // Bottom row: left and right step layer 0 back and forward, and the centre toggles the
        // global filter.
        this.binding.hotAreaBl.setOnClickListener(v -> prevFrameLayer0(scene, v));
        this.binding.hotAreaBc.setOnClickListener(v -> toggleGlobalFilter(scene, v));
        this.binding.hotAreaBr.setOnClickListener(v -> nextFrameLayer0(scene, v));

        //hot_area_R: 上下滑动调节音量
        this.binding.hotAreaR.setOnTouchListener(new View.OnTouchListener() {
            // The Y of the previous event, so each move applies only the distance since the last
            // one.
            private float lastY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastY = event.getY();
                }
                else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float moveY = event.getY();
                    // The move is taken as a fraction of the strip's height. With a 400 px strip,
                    // a drag from Y 300 to 200 gives -0.25, and subtracting that raises the volume
                    // by 0.25. Upward swipes therefore make it louder.
                    float deltaY = (moveY - lastY) / binding.hotAreaR.getMeasuredHeight();
                    lastY = moveY;
                    scene.globalVolume -= deltaY;
                    SceneDataManager.save();
                    SceneDataManager.getEventDispatcher().sendFrameChangedEvent();
                }
                // Returning true on ACTION_DOWN is what makes Android deliver the following
                // ACTION_MOVE events to this strip.
                return true;
            }
        });
    }

    /**
     * Returning true consumes the long press, so the top-left click listener does not also fire
     * for it.
     */
    private boolean exitEditModeOnLongClick(View v) {
        setEditMode(false);
        return true;
    }

    /**
     * Needs more than two layers. The index wraps backward: with 4 frames, 0 becomes 3, and 3
     * becomes 2.
     */
    private static void prevFrameLayer2(Scene scene, View v) {
        Layer layer = scene.layers.size() > 2 ? scene.layers.get(2) : null;
        if (layer == null) return;
        if (layer.frameList.size() <= 0) return;

        int frameIndex = layer.index;
        if (frameIndex > 0) {
            frameIndex--;
        }
        else frameIndex = layer.frameList.size() - 1;
        layer.index = frameIndex;
        SceneDataManager.save();
        SceneDataManager.getEventDispatcher().sendFrameChangedEvent();
    }

    /**
     * Treats any alpha below 0.1 as hidden, so the grid flips between fully opaque and fully
     * transparent.
     */
    private void toggleOverlay(View v) {
        View overlay = this.binding.rootBox;
        if (overlay.getAlpha() < 0.1) {
            overlay.setAlpha(1.0f);
        }
        else {
            overlay.setAlpha(0.0f);
        }
    }

    private static void nextFrameLayer2(Scene scene, View v) {
        Layer layer = scene.layers.size() > 2 ? scene.layers.get(2) : null;
        if (layer == null) return;
        if (layer.frameList.size() <= 0) return;

        int frameIndex = layer.getIndex();
        if (frameIndex < layer.frameList.size() - 1) {
            frameIndex++;
        }
        else frameIndex = 0;
        layer.index = frameIndex;
        SceneDataManager.save();
        SceneDataManager.getEventDispatcher().sendFrameChangedEvent();
    }

    private static void prevFrameLayer1(Scene scene, View v) {
        Layer layer = scene.layers.size() > 1 ? scene.layers.get(1) : null;
        if (layer == null) return;
        if (layer.frameList.size() <= 0) return;

        int frameIndex = layer.index;
        if (frameIndex > 0) {
            frameIndex--;
        }
        else frameIndex = layer.frameList.size() - 1;
        layer.index = frameIndex;
        SceneDataManager.save();
        SceneDataManager.getEventDispatcher().sendFrameChangedEvent();
    }

    private static void nextFrameLayer1(Scene scene, View v) {
        Layer layer = scene.layers.size() > 1 ? scene.layers.get(1) : null;
        if (layer == null) return;
        if (layer.getFrameCount() <= 0) return;

        int frameIndex = layer.index;
        if (frameIndex < layer.frameList.size() - 1) {
            frameIndex++;
        }
        else frameIndex = 0;
        layer.index = frameIndex;
        SceneDataManager.save();
        SceneDataManager.getEventDispatcher().sendFrameChangedEvent();
    }

    private static void prevFrameLayer0(Scene scene, View v) {
        Layer layer = scene.layers.size() > 0 ? scene.layers.get(0) : null;
        if (layer == null) return;
        if (layer.frameList.size() <= 0) return;

        int frameIndex = layer.index;
        if (frameIndex > 0) {
            frameIndex--;
        }
        else frameIndex = layer.frameList.size() - 1;
        layer.index = frameIndex;
        SceneDataManager.save();
        SceneDataManager.getEventDispatcher().sendFrameChangedEvent();
    }

    /**
     * Sends a property-changed event, unlike the frame handlers, which send frame-changed.
     */
    private static void toggleGlobalFilter(Scene scene, View v) {
        scene.globalFilter = !scene.globalFilter;
        SceneDataManager.save();
        SceneDataManager.getEventDispatcher().sendPropChangedEvent();
    }

    public boolean isEditMode() {
        return this.editMode;
    }

    /**
     * Both branches reset the scene's volume, filter, mute, beauty and index. Hot-area changes are
     * therefore lost on every switch, including the call from the constructor. The footer bar
     * always gets the opposite visibility to the grid.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (editMode) {
            this.container.setVisibility(View.GONE);
            this.binding.rootBox.setVisibility(View.VISIBLE);
            ActivityRoot.footerBar.setVisibility(View.GONE);
        }
        else {
            this.container.setVisibility(View.VISIBLE);
            this.binding.rootBox.setVisibility(View.GONE);
            ActivityRoot.footerBar.setVisibility(View.VISIBLE);
        }
        Scene scene = SceneDataManager.get();
        scene.globalVolume = 1.0f;
        scene.globalFilter = true;
        scene.globalMute = false;
        scene.globalBeauty = true;
        scene.index = 1;
        // All three events go out so every listener refreshes after the reset. Unlike the hot-area
        // handlers, this path does not call SceneDataManager.save().
        SceneDataManager.getEventDispatcher().sendLayerChangedEvent();
        SceneDataManager.getEventDispatcher().sendFrameChangedEvent();
        SceneDataManager.getEventDispatcher().sendPropChangedEvent();
    }

    private ActivityRootPlayGridBinding binding;
}
