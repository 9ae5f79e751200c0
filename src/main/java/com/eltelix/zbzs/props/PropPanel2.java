/*
 * Builds four property panels in propListBox, each with a tappable title in propBarBox, and keeps
 * them in step with the scene. It registers with SceneDataManager's dispatcher; on each layer or
 * frame change, updatePanels finds the current frame, hands it to the panels that apply and shows
 * or hides panels and titles. openIndex, which is -1 for none, is the shared state, and only the
 * panel at that index can be visible.
 */
package com.eltelix.zbzs.props;

import app.binding.ActivityRootPlayBinding;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltelix.zbzs.R;
import com.eltelix.zbzs.SceneFragment;
import com.eltelix.zbzs.data.DataEventListener;
import com.eltelix.zbzs.data.Frame;
import com.eltelix.zbzs.data.FrameType;
import com.eltelix.zbzs.data.Layer;
import com.eltelix.zbzs.data.Scene;
import com.eltelix.zbzs.data.SceneDataManager;

/**
 * The scene tab's property panels: the colour filter for image, video and camera frames, skin,
 * shape and beauty filter for camera frames. Each panel's title sits in propBarBox; a title tap
 * opens its panel in propListBox and closes the others, a second tap closes it.
 */
public class PropPanel2 implements DataEventListener {

    /**
     * The order must match the panels array built in the constructor, since titles[i] labels
     * panels[i].
     */
    private static final String[] TITLES = {"绿幕", "美肤", "美形", "滤镜"};

    private Activity activity;
    private ActivityRootPlayBinding binding;
    private PropPanelBase[] panels;
    private TextView[] titles;
    private int openIndex = -1;

    public PropPanel2(SceneFragment fragment, ActivityRootPlayBinding _binding) {
        activity = fragment.getActivity();
        binding = _binding;

        // Index 0, the colour filter, is shown by updatePanels for image, video and camera frames.
        // Indices 1 to 3 are shown only for camera frames.
        panels = new PropPanelBase[]{
                new ColorFilterPanel(activity, binding.propListBox),
                new BeautySkinPanel2(activity, binding.propListBox),
                new BeautyShapePanel(activity, binding.propListBox),
                new BeautyFilterPanel(activity, binding.propListBox)};

        titles = new TextView[panels.length];
        for (int i = 0; i < panels.length; i++) {
            final int index = i;
            titles[i] = new TextView(activity);
            titles[i].setText(TITLES[i]);
            titles[i].setGravity(Gravity.CENTER);
            titles[i].setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.f));
            // Tapping the open title passes -1 and closes it; tapping any other title opens that
            // panel.
            titles[i].setOnClickListener(v -> openPanel(openIndex == index ? -1 : index));
            binding.propBarBox.addView(titles[i]);
        }

        SceneDataManager.getEventDispatcher().addListener(this);
        updatePanels();
    }

    private void openPanel(int index) {
        openIndex = index;
        updatePanels();
    }

    /**
     * As MainActivity.updatePropPanels: panels follow the current frame of the current layer. A
     * hidden panel keeps its last frame, since the panels read their frame on every change.
     */
    private void updatePanels() {
        Frame frame = null;
        Scene scene = SceneDataManager.get();
        // An out-of-range layer or frame index leaves frame null, which hides every panel and
        // title as well as the whole bar.
        if (scene.index >= 0 && scene.index < scene.layers.size()) {
            Layer layer = scene.layers.get(scene.index);
            if (layer.index >= 0 && layer.index < layer.getFrameCount()) {
                frame = layer.getFrameAt(layer.index);
            }
        }

        FrameType type = frame == null ? null : frame.getType();
        boolean showFilter = type == FrameType.Image || type == FrameType.Video || type == FrameType.Camera;
        boolean showBeauty = type == FrameType.Camera;

        boolean anyShown = false;
        for (int i = 0; i < panels.length; i++) {
            boolean shown = i == 0 ? showFilter : showBeauty;
            if (shown) {
                // Only the panels that apply receive the frame, so a hidden panel never sees a
                // frame of the wrong type.
                panels[i].setFrame(frame);
            }
            // openIndex survives while its panel is hidden. With the skin panel open, selecting an
            // image frame hides it, and selecting a camera frame again reopens it.
            panels[i].setVisible(shown && openIndex == i);
            titles[i].setVisibility(shown ? View.VISIBLE : View.GONE);
            titles[i].setTextColor(activity.getResources().getColor(openIndex == i
                    ? R.color.color_selected_label : R.color.color_normal_label));
            anyShown |= shown;
        }
        binding.propBarBox.setVisibility(anyShown ? View.VISIBLE : View.GONE);
    }

    // DataEventListeners -------------------------------------------------------------------------

    @Override
    public void onCurrLayerChanged() {
        updatePanels();
    }

    @Override
    public void onCurrFrameChanged() {
        updatePanels();
    }

    /**
     * Property edits leave the panel set unchanged, so nothing is refreshed here.
     */
    @Override
    public void onCurrFramePropChanged() {
    }
}
