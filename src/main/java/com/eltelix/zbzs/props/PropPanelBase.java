/*
 * Base for a panel built on an inflated layout. The layout holds a horizontal list of PropItems,
 * slider widgets that start hidden, and a root view that shows only while visible is true. The
 * constructor inflates the layout, wires up the list and fills items through populateItems.
 * setFrame and setVisible act only when the new value differs, and subclasses respond through
 * onFrameChanged and onItemClicked.
 */
package com.eltelix.zbzs.props;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.eltelix.zbzs.data.Frame;

import java.util.ArrayList;

public class PropPanelBase {
    public Activity activity;
    public Frame frame;
    public ArrayList<PropItem> items = new ArrayList<>();
    public PropPanelBinding binding;
    /**
     * Starts false, so the panel stays hidden until setVisible(true) is called.
     */
    private boolean visible;

    public PropPanelBase(Activity activity, ViewGroup parent) {
        this.activity = activity;
        // Inflated and attached to parent at once (attachToRoot is true).
        this.binding = PropPanelBinding.inflate(
                activity.getLayoutInflater(), parent, true);

        // Item 列表
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this.activity,
                LinearLayoutManager.HORIZONTAL,
                false));
        binding.recyclerView.setAdapter(new PropItemAdapter(this));
        binding.recyclerView.addItemDecoration(new SpacingDecoration(this, 46));

        // Every slider widget starts hidden, and subclasses show the ones they need.
        binding.rangeBox.setVisibility(View.GONE);
        binding.rangeSeekBar.setVisibility(View.GONE);
        binding.rangeSeekBarLabel.setVisibility(View.GONE);
        binding.seekBarContainer.setVisibility(View.GONE);
        binding.seekBarLabel.setVisibility(View.GONE);
        refreshVisibility();

        // Called from the constructor, so an override runs before the subclass's own fields and
        // constructor body are set up. It must rely only on its argument.
        populateItems(items);
        binding.recyclerView.getAdapter().notifyDataSetChanged();
    }

    public Activity getActivity() {
        return activity;
    }

    public Frame getFrame() {
        return frame;
    }

    public ArrayList<PropItem> getItems() {
        return items;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setFrame(Frame frame) {
        if (this.frame != frame) {
            this.frame = frame;
            onFrameChanged();
            refreshVisibility();
            binding.recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    public void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            refreshVisibility();
        }
    }

    public void refreshVisibility() {
        binding.getRoot().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void populateItems(ArrayList<PropItem> items) {}

    public void onItemClicked(PropItem item) {}

    public void onFrameChanged() {}
}
