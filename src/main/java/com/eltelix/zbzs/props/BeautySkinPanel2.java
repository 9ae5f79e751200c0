/*
 * Lets the user choose one of six skin adjustments for the current frame and set its strength with
 * a shared slider, storing each value unchanged in frame.beautySkin. A click toggles an item's
 * selection. On selection, the item's stored value is loaded into the slider before this panel is
 * attached as listener. Slider moves save the scene and broadcast a prop-changed event, and item 0
 * deselects every item and zeroes all six values.
 */
package com.eltelix.zbzs.props;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.eltelix.zbzs.R;
import com.eltelix.zbzs.data.SceneDataManager;

import java.util.ArrayList;

public class BeautySkinPanel2 extends PropPanelBase implements SeekBar.OnSeekBarChangeListener {

    /**
     * Adjustment the slider edits; null while the slider is hidden, and never item 0.
     */
    private PropItem selectedItem = null;

    public BeautySkinPanel2(Activity activity, ViewGroup parent) {
        super(activity, parent);
    }

    @Override
    public void populateItems(ArrayList<PropItem> items) {
        // Clearing first keeps the list at exactly seven entries. IDs 1 to 6 each need a case in
        // onProgressChanged, applySkinValue and resetSkin.
        items.clear();

        items.add(new PropItem(0, R.string.beauty_mh_no, R.drawable.skin_enable_01, R.drawable.skin_enable_02));
        items.add(new PropItem(1, R.string.beauty_mh_meibai, R.drawable.skin_meibai_01, R.drawable.skin_meibai_02));
        items.add(new PropItem(2, R.string.beauty_mh_mopi, R.drawable.skin_mopi_01, R.drawable.skin_mopi_02));
        items.add(new PropItem(3, R.string.beauty_mh_jinzhun, R.drawable.skin_jinzhun_01, R.drawable.skin_jinzhun_02));
        items.add(new PropItem(4, R.string.beauty_mh_hongrun, R.drawable.skin_hongrun_01, R.drawable.skin_hongrun_02));
        items.add(new PropItem(5, R.string.beauty_mh_xianming, R.drawable.skin_xianming_01, R.drawable.skin_xianming_02));
        items.add(new PropItem(6, R.string.beauty_mh_liangdu, R.drawable.skin_liangdu_01, R.drawable.skin_liangdu_02));
    }

    @Override
    public void onItemClicked(PropItem item) {
        // Every click hides and detaches the slider first; only a click that newly selects an item
        // brings it back.
        selectedItem = null;
        binding.seekBar.setOnSeekBarChangeListener(null);
        binding.seekBarContainer.setVisibility(View.GONE);
        binding.seekBarLabel.setVisibility(View.GONE);
        if (item.id == 0) {
            // Item 0 deselects everything and resets all skin values
            for (int i=0; i < items.size(); i++) {
                PropItem anotherItem = items.get(i);
                if (anotherItem.selected) {
                    anotherItem.selected = false;
                    binding.recyclerView.getAdapter().notifyItemChanged(i);
                }
            }
            resetSkin();
        }
        else {
            // Skips item 0 and toggles the clicked item. A first click selects it and deselects
            // any other; a second click on the same item deselects it and leaves the slider
            // hidden.
            for (int i=1; i < items.size(); i++) {
                PropItem anotherItem = items.get(i);
                if (anotherItem.selected && anotherItem != item) {
                    anotherItem.selected = false;
                    binding.recyclerView.getAdapter().notifyItemChanged(i);
                }
                else if (anotherItem == item) {
                    if (anotherItem.selected) {
                        anotherItem.selected = false;
                        binding.recyclerView.getAdapter().notifyItemChanged(i);
                    } else {
                        anotherItem.selected = true;
                        // Set while the listener is detached, so loading a value cannot trigger
                        // onProgressChanged and a save.
                        applySkinValue(anotherItem);
                        binding.seekBarContainer.setVisibility(View.VISIBLE);
                        binding.seekBarLabel.setVisibility(View.VISIBLE);
                        binding.seekBar.setOnSeekBarChangeListener(this);
                        binding.recyclerView.getAdapter().notifyItemChanged(i);
                        selectedItem = item;
                    }
                }
            }
        }
    }

    @Override
    public void onFrameChanged() {
        // Reloads the slider from the current frame for the first selected item, if any.
        for (int i=0; i < items.size(); i++) {
            PropItem anotherItem = items.get(i);
            if (anotherItem.selected) {
                applySkinValue(anotherItem);
                break;
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
        if (selectedItem == null) return;
        // Slider values are stored without scaling, and each change saves and notifies.
        switch (selectedItem.id) {
            case 1: frame.beautySkin.meiBai = value; break;
            case 2: frame.beautySkin.moPi = value; break;
            case 3: frame.beautySkin.jinZhun = value; break;
            case 4: frame.beautySkin.hongRun = value; break;
            case 5: frame.beautySkin.xianMing = value; break;
            case 6: frame.beautySkin.liangDu = value; break;
        }
        binding.seekBarLabel.setText(""+value);
        SceneDataManager.save();
        SceneDataManager.getEventDispatcher().sendPropChangedEvent();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private void applySkinValue(PropItem item) {
        // IDs with no case leave 0.
        int value = 0;
        switch (item.id) {
            case 1: value = frame.beautySkin.meiBai; break;
            case 2: value = frame.beautySkin.moPi; break;
            case 3: value = frame.beautySkin.jinZhun; break;
            case 4: value = frame.beautySkin.hongRun; break;
            case 5: value = frame.beautySkin.xianMing; break;
            case 6: value = frame.beautySkin.liangDu; break;
        }
        binding.seekBar.setProgress(value);
        binding.seekBarLabel.setText(""+value);
    }

    /**
     * Zeroes every skin value, then saves and sends a single event.
     */
    private void resetSkin() {
        frame.beautySkin.meiBai = 0;
        frame.beautySkin.moPi = 0;
        frame.beautySkin.jinZhun = 0;
        frame.beautySkin.hongRun = 0;
        frame.beautySkin.xianMing = 0;
        frame.beautySkin.liangDu = 0;
        SceneDataManager.save();
        SceneDataManager.getEventDispatcher().sendPropChangedEvent();
    }

}
