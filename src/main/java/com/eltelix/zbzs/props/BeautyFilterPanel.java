/*
 * Drives the list of eighteen colour filters for the current frame and a slider that edits the
 * strength of the chosen filter. A click moves the arrow marker and toggles selection. Selecting a
 * filter loads its stored strength into the slider before the slider is wired back to this panel.
 * Slider moves then write into frame.beautyFilter, save the scene and broadcast a prop-changed
 * event. The items, binding and frame fields come from the base class, and selectedItem links the
 * click handler to the slider callback.
 */
package com.eltelix.zbzs.props;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.eltelix.zbzs.R;
import com.eltelix.zbzs.data.FrameBeautyFilter;
import com.eltelix.zbzs.data.SceneDataManager;

import java.util.ArrayList;

public class BeautyFilterPanel extends PropPanelBase implements SeekBar.OnSeekBarChangeListener {

    /**
     * Item whose strength the slider currently edits. It is null whenever the slider is hidden and
     * is never item 0, so onProgressChanged can use it to pick a field.
     */
    private PropItem selectedItem = null;

    public BeautyFilterPanel(Activity activity, ViewGroup parent) {
        super(activity, parent);
    }

    @Override
    public void populateItems(ArrayList<PropItem> items) {
        // The list is cleared first, so repeated population still yields exactly eighteen entries.
        // Each ID from 1 to 17 matches a case in onProgressChanged and applyFilterValue, so a new
        // filter needs a case in both.
        items.clear();

        items.add(new PropItem(0, R.string.beauty_filter_normal, R.drawable.filter_normal, R.drawable.filter_normal));
        items.add(new PropItem(1, R.string.beauty_filter_chunzhen, R.drawable.filter_langman, R.drawable.filter_langman));
        items.add(new PropItem(2, R.string.beauty_filter_meibai, R.drawable.filter_meibai, R.drawable.filter_meibai));
        items.add(new PropItem(3, R.string.beauty_filter_qingxin, R.drawable.filter_qingxin, R.drawable.filter_qingxin));
        items.add(new PropItem(4, R.string.beauty_filter_langman, R.drawable.filter_langman, R.drawable.filter_langman));
        items.add(new PropItem(5, R.string.beauty_filter_rixi, R.drawable.filter_rixi, R.drawable.filter_rixi));
        items.add(new PropItem(6, R.string.beauty_filter_qingliang, R.drawable.filter_qingliang, R.drawable.filter_qingliang));
        items.add(new PropItem(7, R.string.beauty_filter_bailan, R.drawable.filter_bailan, R.drawable.filter_bailan));
        items.add(new PropItem(8, R.string.beauty_filter_landiao, R.drawable.filter_landiao, R.drawable.filter_landiao));
        items.add(new PropItem(9, R.string.beauty_filter_chaotuo, R.drawable.filter_chaotuo, R.drawable.filter_chaotuo));
        items.add(new PropItem(10, R.string.beauty_filter_fennen, R.drawable.filter_fennen, R.drawable.filter_fennen));
        items.add(new PropItem(11, R.string.beauty_filter_biaozhun, R.drawable.filter_biaozhun, R.drawable.filter_biaozhun));

        items.add(new PropItem(12, R.string.beauty_filter_huaijiu, R.drawable.filter_huaijiu, R.drawable.filter_huaijiu));
        items.add(new PropItem(13, R.string.beauty_filter_weimei, R.drawable.filter_weimei, R.drawable.filter_weimei));
        items.add(new PropItem(14, R.string.beauty_filter_xiangfen, R.drawable.filter_xiangfen, R.drawable.filter_xiangfen));
        items.add(new PropItem(15, R.string.beauty_filter_yinghong, R.drawable.filter_yinghong, R.drawable.filter_yinghong));
        items.add(new PropItem(16, R.string.beauty_filter_yuanqi, R.drawable.filter_yuanqi, R.drawable.filter_yuanqi));
        items.add(new PropItem(17, R.string.beauty_filter_yunshang, R.drawable.filter_yunshang, R.drawable.filter_yunshang));
    }

    @Override
    public void onItemClicked(PropItem item) {
        // Every click starts from a hidden, detached slider. Only the branch that newly selects a
        // filter shows it again, so deselecting or picking item 0 leaves it hidden.
        selectedItem = null;
        binding.seekBar.setOnSeekBarChangeListener(null);
        binding.seekBarContainer.setVisibility(View.GONE);
        binding.seekBarLabel.setVisibility(View.GONE);

        // The arrow refresh below notifies position 0, which matches item 0 only while it stays
        // first, as populateItems lists it. Its selected flag is left as it is.
        if (item.id == 0) {
            item.hasArrow = true;
            binding.recyclerView.getAdapter().notifyItemChanged(0);
            // Starts at 1 to skip item 0, clearing both arrow and selection from every other item
            // and refreshing only rows that changed.
            for (int i=1; i < items.size(); i++) {
                PropItem anotherItem = items.get(i);
                if (anotherItem.selected || anotherItem.hasArrow) {
                    anotherItem.hasArrow = false;
                    anotherItem.selected = false;
                    binding.recyclerView.getAdapter().notifyItemChanged(i);
                }
            }
            // -1 means no filter applied
            frame.beautyFilter.filterID = -1;
            SceneDataManager.save();
            SceneDataManager.getEventDispatcher().sendPropChangedEvent();
        }
        else {
            // Moves the arrow to the clicked item, clears any other selection and toggles the
            // clicked one. For example, clicking item 3 twice shows the slider the first time. The
            // second time it deselects the item and leaves the slider hidden, while its arrow and
            // filterID 3 remain.
            for (int i=1; i < items.size(); i++) {
                PropItem anotherItem = items.get(i);
                if (anotherItem.hasArrow && anotherItem != item) {
                    anotherItem.hasArrow = false;
                    binding.recyclerView.getAdapter().notifyItemChanged(i);
                }
                if (!anotherItem.hasArrow && anotherItem == item) {
                    anotherItem.hasArrow = true;
                    binding.recyclerView.getAdapter().notifyItemChanged(i);
                }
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
                        // The progress is set while the listener is still detached, so loading the
                        // stored value cannot run onProgressChanged and write it back.
                        applyFilterValue(anotherItem);
                        binding.seekBarContainer.setVisibility(View.VISIBLE);
                        binding.seekBarLabel.setVisibility(View.VISIBLE);
                        binding.seekBar.setOnSeekBarChangeListener(this);
                        binding.recyclerView.getAdapter().notifyItemChanged(i);
                        selectedItem = item;
                    }
                }
            }

            // Saves and broadcasts only when the active filter actually changes, so a click that
            // merely deselects causes no save.
            if (frame.beautyFilter.filterID != item.id) {
                frame.beautyFilter.filterID = item.id;
                SceneDataManager.save();
                SceneDataManager.getEventDispatcher().sendPropChangedEvent();
            }
        }
    }

    @Override
    public void onFrameChanged() {
        // A frame without filter data gets an object holding -1, the no-filter value, and is saved
        // at once so the loop below and the slider callback have fields to read.
        if (frame.beautyFilter == null) {
            frame.beautyFilter = new FrameBeautyFilter();
            frame.beautyFilter.filterID = -1;
            SceneDataManager.save();
        }
        // Items before the first selected one get an arrow only if their ID equals the stored
        // filter ID. At the first selected item, the slider is loaded with its strength and the
        // walk stops, leaving later arrows unchanged. With filterID 5 and nothing selected, only
        // item 5 ends up with an arrow.
        for (int i=0; i < items.size(); i++) {
            PropItem anotherItem = items.get(i);
            if (anotherItem.selected) {
                applyFilterValue(anotherItem);
                break;
            }
            else {
                anotherItem.hasArrow = anotherItem.id == frame.beautyFilter.filterID;
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
        // Does nothing unless a filter is selected. fromUser is ignored, so setProgress calls that
        // change the value while the listener is attached are saved too.
        if (selectedItem == null) return;
        // Adjusting strength also makes the edited filter the active one.
        frame.beautyFilter.filterID = selectedItem.id;
        switch (selectedItem.id) {
            case 1: frame.beautyFilter.chunzhen = value; break;
            case 2: frame.beautyFilter.meibai = value; break;
            case 3: frame.beautyFilter.qingxin = value; break;
            case 4: frame.beautyFilter.langman = value; break;
            case 5: frame.beautyFilter.rixi = value; break;
            case 6: frame.beautyFilter.qingliang = value; break;
            case 7: frame.beautyFilter.bailan = value; break;
            case 8: frame.beautyFilter.landiao = value; break;
            case 9: frame.beautyFilter.chaotuo = value; break;
            case 10: frame.beautyFilter.fennen = value; break;
            case 11: frame.beautyFilter.biaozhun = value; break;

            case 12: frame.beautyFilter.huaijiu = value; break;
            case 13: frame.beautyFilter.weimei = value; break;
            case 14: frame.beautyFilter.xiangfen = value; break;
            case 15: frame.beautyFilter.yinghong = value; break;
            case 16: frame.beautyFilter.yuanqi = value; break;
            case 17: frame.beautyFilter.yunshang = value; break;
        }
        binding.seekBarLabel.setText(""+value);
        // Every change, including each step of a drag, saves the scene and fires an event.
        SceneDataManager.save();
        SceneDataManager.getEventDispatcher().sendPropChangedEvent();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private void applyFilterValue(PropItem item) {
        // IDs with no case below leave the slider at 0.
        int value = 0;
        switch (item.id) {
            case 1: value = frame.beautyFilter.chunzhen; break;
            case 2: value = frame.beautyFilter.meibai; break;
            case 3: value = frame.beautyFilter.qingxin; break;
            case 4: value = frame.beautyFilter.langman; break;
            case 5: value = frame.beautyFilter.rixi; break;
            case 6: value = frame.beautyFilter.qingliang; break;
            case 7: value = frame.beautyFilter.bailan; break;
            case 8: value = frame.beautyFilter.landiao; break;
            case 9: value = frame.beautyFilter.chaotuo; break;
            case 10: value = frame.beautyFilter.fennen; break;
            case 11: value = frame.beautyFilter.biaozhun; break;

            case 12: value = frame.beautyFilter.huaijiu; break;
            case 13: value = frame.beautyFilter.weimei; break;
            case 14: value = frame.beautyFilter.xiangfen; break;
            case 15: value = frame.beautyFilter.yinghong; break;
            case 16: value = frame.beautyFilter.yuanqi; break;
            case 17: value = frame.beautyFilter.yunshang; break;
        }
        binding.seekBar.setProgress(value);
        binding.seekBarLabel.setText(""+value);
    }

}
