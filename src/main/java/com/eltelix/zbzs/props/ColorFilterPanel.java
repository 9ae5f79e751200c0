/*
 * Shows a horizontal row with a "none" entry and three filter colors, plus a slider that sets the
 * range of the chosen color on the current frame's filter. An item's position in items equals its
 * id and the color index it selects, so item 2 writes filterColorIndex 2 and reads getColorAt(2).
 * Each tap first hides the slider and detaches its listener, then rebuilds the selection. In that
 * selection, selected means the slider is open and hasArrow marks the active color. Every change
 * is saved through SceneDataManager and followed by a prop-changed event.
 */
package com.eltelix.zbzs.props;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.eltelix.zbzs.R;
import com.eltelix.zbzs.data.SceneDataManager;

import java.util.ArrayList;

public class ColorFilterPanel extends PropPanelBase
        implements SeekBar.OnSeekBarChangeListener {
    /**
     * Item whose slider is open, or null. onProgressChanged writes nothing while this is null.
     */
    private PropItem selectedItem;

    public ColorFilterPanel(Activity activity, ViewGroup parent) {
        super(activity, parent);
    }

    private void setSeekProgress(int progress) {
        binding.seekBar.setProgress(progress);
        binding.seekBarLabel.setText("" + progress);
    }

    /**
     * Id 0 turns the filter off. Any other id turns it on and makes that color the current one.
     */
    private void applyFilterColor(int id) {
        this.frame.filter.enabled = (id != 0);
        this.frame.filter.filterColorIndex = id;
        SceneDataManager.save();
        SceneDataManager.getEventDispatcher().sendPropChangedEvent();
    }

    @Override
    public void populateItems(ArrayList<PropItem> items) {
        items.clear();
        items.add(new PropItem(0, R.string.beauty_mh_no,
                R.mipmap.ic_meiyan_no_0, R.mipmap.ic_meiyan_no_1));
        items.add(new PropItem(1, R.string.filter_h,
                R.mipmap.filter_green, R.mipmap.filter_green));
        items.add(new PropItem(2, R.string.filter_s,
                R.mipmap.filter_blue, R.mipmap.filter_blue));
        items.add(new PropItem(3, R.string.filter_v,
                R.mipmap.filter_white, R.mipmap.filter_white));
    }

    @Override
    public void onItemClicked(PropItem item) {
        selectedItem = null;
        binding.seekBar.setOnSeekBarChangeListener(null);
        binding.seekBarContainer.setVisibility(View.GONE);
        binding.seekBarLabel.setVisibility(View.GONE);

        // "None" clears every highlight and arrow, and redraws only the rows that changed.
        if (item.id == 0) {
            for (int i=0; i<items.size(); i++) {
                PropItem anotherItem = items.get(i);
                if (anotherItem.selected || anotherItem.hasArrow) {
                    anotherItem.selected = false;
                    anotherItem.hasArrow = false;
                    binding.recyclerView.getAdapter().notifyItemChanged(i);
                }
            }
            applyFilterColor(0);
        } else {
            // Starts at 1 because item 0 is never given a highlight or an arrow.
            for (int i=1; i<items.size(); i++) {
                PropItem anotherItem = items.get(i);
                if (anotherItem != item) {
                    if (anotherItem.selected || anotherItem.hasArrow) {
                        anotherItem.selected = false;
                        anotherItem.hasArrow = false;
                        binding.recyclerView.getAdapter().notifyItemChanged(i);
                    }
                } else {
                    applyFilterColor(i);
                    // A second tap on an open color closes its slider but keeps the arrow and the
                    // applied color. For example, tapping item 1 twice leaves filterColorIndex at
                    // 1 with the slider hidden.
                    if (anotherItem.selected) {
                        anotherItem.selected = false;
                        anotherItem.hasArrow = true;
                        binding.recyclerView.getAdapter().notifyItemChanged(i);
                    } else {
                        anotherItem.selected = true;
                        anotherItem.hasArrow = true;
                        // The progress is set while no listener is attached, so loading the stored
                        // range does not write it back or trigger a save.
                        setSeekProgress(this.frame.filter.getColorAt(i).range);
                        binding.seekBar.setOnSeekBarChangeListener(this);
                        binding.seekBarContainer.setVisibility(View.VISIBLE);
                        binding.seekBarLabel.setVisibility(View.VISIBLE);
                        binding.recyclerView.getAdapter().notifyItemChanged(i);
                        selectedItem = item;
                    }
                }
            }
        }
    }

    @Override
    public void onFrameChanged() {
        binding.seekBar.setOnSeekBarChangeListener(null);
        for (int i=0; i<items.size(); i++) {
            PropItem item = items.get(i);
            // Rebuilds the marks from the frame's stored index. A row stays selected only if the
            // slider was already showing, so switching frames keeps an open slider on the new
            // frame's color.
            item.hasArrow = i > 0 && i == this.frame.filter.filterColorIndex;
            item.selected = item.hasArrow && binding.seekBarContainer.getVisibility() == View.VISIBLE;
            if (item.selected) {
                setSeekProgress(this.frame.filter.getColorAt(i).range);
                binding.seekBar.setOnSeekBarChangeListener(this);
                selectedItem = item;
            }
        }
        binding.recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        binding.seekBarLabel.setText("" + progress);
        if (selectedItem == null) return;

        this.frame.filter.getColorAt(selectedItem.id).range = progress;
        SceneDataManager.save();
        SceneDataManager.getEventDispatcher().sendPropChangedEvent();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}
