/*
 * Lets the user pick one of twenty-one face-shape adjustments for the current frame and set its
 * amount with a shared slider. Selecting an item loads its stored amount from frame.beautyShape
 * into the slider and attaches this panel as listener. Each slider move then writes the amount
 * back into that field, saves the scene and broadcasts a prop-changed event. Item 0 deselects
 * every item and zeroes every adjustment at once. There is no arrow marker here, and selecting an
 * item saves nothing until the slider moves.
 */
package com.eltelix.zbzs.props;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.eltelix.zbzs.R;
import com.eltelix.zbzs.data.SceneDataManager;

import java.util.ArrayList;

public class BeautyShapePanel extends PropPanelBase implements SeekBar.OnSeekBarChangeListener {

    /**
     * Item the slider edits. It is set only when a non-zero item becomes selected and is cleared
     * at the start of every click.
     */
    private PropItem selectedItem = null;

    public BeautyShapePanel(Activity activity, ViewGroup parent) {
        super(activity, parent);
    }

    @Override
    public void populateItems(ArrayList<PropItem> items) {
        // Appends twenty-two items to whatever the list already holds. IDs 1 to 21 each map to one
        // field in onProgressChanged, applyShapeValue and resetShape, so a new adjustment needs a
        // case in all three.
        items.add(new PropItem(0, R.string.beauty_shape_normal, R.drawable.shape_enable_01, R.drawable.shape_enable_02));
        items.add(new PropItem(1, R.string.beauty_shape_daYan, R.drawable.shape_dayan_01, R.drawable.shape_dayan_02));
        items.add(new PropItem(2, R.string.beauty_shape_shouLian, R.drawable.shape_shoulian_01, R.drawable.shape_shoulian_02));
        items.add(new PropItem(3, R.string.beauty_shape_zhaiLian, R.drawable.shape_zhailian_01, R.drawable.shape_zhailian_02));
        items.add(new PropItem(4, R.string.beauty_shape_shouQuanGu, R.drawable.shape_shouquangu_01, R.drawable.shape_shouquangu_02));
        items.add(new PropItem(5, R.string.beauty_shape_xiaEGu, R.drawable.shape_xiaegu_01, R.drawable.shape_xiaegu_02));
        items.add(new PropItem(6, R.string.beauty_shape_fengTaiYangXue, R.drawable.shape_fengtaiyangxue_01, R.drawable.shape_fengtaiyangxue_02));
        items.add(new PropItem(7, R.string.beauty_shape_xiaoTou, R.drawable.shape_xiaotou_01, R.drawable.shape_xiaotou_02));
        items.add(new PropItem(8, R.string.beauty_shape_xiaoLian, R.drawable.shape_xiaolian_01, R.drawable.shape_xiaolian_02));
        items.add(new PropItem(9, R.string.beauty_shape_xiaBa, R.drawable.shape_xiaba_01, R.drawable.shape_xiaba_02));
        items.add(new PropItem(10, R.string.beauty_shape_suoRenZhong, R.drawable.shape_suorenzhong_01, R.drawable.shape_suorenzhong_02));

        items.add(new PropItem(11, R.string.beauty_shape_faJiXian, R.drawable.shape_fajixian_01, R.drawable.shape_fajixian_02));
        items.add(new PropItem(12, R.string.beauty_shape_yanJianJu, R.drawable.shape_yanjianju_01, R.drawable.shape_yanjianju_02));
        items.add(new PropItem(13, R.string.beauty_shape_qingXie, R.drawable.shape_qingxie_01, R.drawable.shape_qingxie_02));
        items.add(new PropItem(14, R.string.beauty_shape_kaiYanJiao, R.drawable.shape_kaiyanjiao_01, R.drawable.shape_kaiyanjiao_02));
        items.add(new PropItem(15, R.string.beauty_shape_changBi, R.drawable.shape_changbi_01, R.drawable.shape_changbi_02));
        items.add(new PropItem(16, R.string.beauty_shape_shouBi, R.drawable.shape_shoubi_01, R.drawable.shape_shoubi_02));
        items.add(new PropItem(17, R.string.beauty_shape_biTou, R.drawable.shape_bitou_01, R.drawable.shape_bitou_02));
        items.add(new PropItem(18, R.string.beauty_shape_shanGeng, R.drawable.shape_shangeng_01, R.drawable.shape_shangeng_02));
        items.add(new PropItem(19, R.string.beauty_shape_zuiXing, R.drawable.shape_zuixing_01, R.drawable.shape_zuixing_02));
        items.add(new PropItem(20, R.string.beauty_shape_weiXiaoZuiJiao, R.drawable.shape_weixiaozuijiao_01, R.drawable.shape_weixiaozuijiao_02));
        items.add(new PropItem(21, R.string.beauty_shape_heiYanQuan, R.drawable.shape_heiyanquan_01, R.drawable.shape_heiyanquan_02));
    }

    @Override
    public void onItemClicked(PropItem item) {
        // The slider is hidden and detached before anything else, so it stays hidden unless this
        // click newly selects an adjustment.
        selectedItem = null;
        binding.seekBar.setOnSeekBarChangeListener(null);
        binding.seekBarContainer.setVisibility(View.GONE);
        binding.seekBarLabel.setVisibility(View.GONE);
        if (item.id == 0) {
            // Item 0 deselects everything and resets all shape values
            for (int i=0; i < items.size(); i++) {
                PropItem anotherItem = items.get(i);
                // The loop starts at 0, so the reset item's own selection is cleared as well, and
                // only rows that actually flip are refreshed.
                if (anotherItem.selected) {
                    anotherItem.selected = false;
                    binding.recyclerView.getAdapter().notifyItemChanged(i);
                }
            }
            // Runs after the selections are cleared and always saves and notifies, even when every
            // amount was already 0.
            resetShape();
        }
        else {
            // Skips index 0. A first click on an item selects it and clears any other selection; a
            // second click deselects it and keeps the slider hidden. Clicking item 2 and then item
            // 5 leaves only item 5 selected, with its stored amount on the slider.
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
                    }
                    else {
                        anotherItem.selected = true;
                        // Loaded while the listener is detached, so setting the progress cannot
                        // run onProgressChanged and save again.
                        applyShapeValue(anotherItem);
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
        // Loads the current frame's amount for the first selected item, if any, into the slider.
        // Because the listener is attached then, a changed progress also runs onProgressChanged,
        // which writes it back into the same field and saves.
        for (int i=0; i < items.size(); i++) {
            PropItem anotherItem = items.get(i);
            if (anotherItem.selected) {
                applyShapeValue(anotherItem);
                break;
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
        // Ignores slider events while nothing is selected, which is the state after item 0 or a
        // deselecting click.
        if (selectedItem == null) return;
        // Divides by 100 and multiplies back, so 50 becomes 0.5f and then 50. The int cast drops
        // any fraction.
        int realValue = (int)(100.0f * (value / 100.0f));
        switch (selectedItem.id) {
            case 1: frame.beautyShape.daYan  = realValue; break;
            case 2: frame.beautyShape.shouLian = realValue; break;
            case 3: frame.beautyShape.zhaiLian = realValue; break;
            case 4: frame.beautyShape.shouQuanGu = realValue; break;
            case 5: frame.beautyShape.xiaEGu = realValue; break;
            case 6: frame.beautyShape.fengTaiYangXue = realValue; break;
            case 7: frame.beautyShape.xiaoTou = realValue; break;
            case 8: frame.beautyShape.xiaoLian = realValue; break;
            case 9: frame.beautyShape.xiaBa = realValue; break;
            case 10: frame.beautyShape.suoRenZhong = realValue; break;

            case 11: frame.beautyShape.faJiXian = realValue; break;
            case 12: frame.beautyShape.yanJianJu = realValue; break;
            case 13: frame.beautyShape.qingXie = realValue; break;
            case 14: frame.beautyShape.kaiYanJiao = realValue; break;
            case 15: frame.beautyShape.changBi = realValue; break;
            case 16: frame.beautyShape.shouBi = realValue; break;
            case 17: frame.beautyShape.biTou = realValue; break;
            case 18: frame.beautyShape.shanGeng = realValue; break;
            case 19: frame.beautyShape.zuiXing = realValue; break;
            case 20: frame.beautyShape.weiXiaoZuiJiao = realValue; break;
            case 21: frame.beautyShape.heiYanQuan = realValue; break;
        }
        // Every change, including each step of a drag, saves the scene and notifies listeners.
        binding.seekBarLabel.setText(""+realValue);
        SceneDataManager.save();
        SceneDataManager.getEventDispatcher().sendPropChangedEvent();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private void applyShapeValue(PropItem item) {
        // IDs with no case below, such as 0, give 0.
        int value = 0;
        switch (item.id) {
            case 1: value = frame.beautyShape.daYan; break;
            case 2: value = frame.beautyShape.shouLian; break;
            case 3: value = frame.beautyShape.zhaiLian; break;
            case 4: value = frame.beautyShape.shouQuanGu; break;
            case 5: value = frame.beautyShape.xiaEGu; break;
            case 6: value = frame.beautyShape.fengTaiYangXue; break;
            case 7: value = frame.beautyShape.xiaoTou; break;
            case 8: value = frame.beautyShape.xiaoLian; break;
            case 9: value = frame.beautyShape.xiaBa; break;
            case 10: value = frame.beautyShape.suoRenZhong; break;

            case 11: value = frame.beautyShape.faJiXian; break;
            case 12: value = frame.beautyShape.yanJianJu; break;
            case 13: value = frame.beautyShape.qingXie; break;
            case 14: value = frame.beautyShape.kaiYanJiao; break;
            case 15: value = frame.beautyShape.changBi; break;
            case 16: value = frame.beautyShape.shouBi; break;
            case 17: value = frame.beautyShape.biTou; break;
            case 18: value = frame.beautyShape.shanGeng; break;
            case 19: value = frame.beautyShape.zuiXing; break;
            case 20: value = frame.beautyShape.weiXiaoZuiJiao; break;
            case 21: value = frame.beautyShape.heiYanQuan; break;
        }
        // Same round trip as in onProgressChanged, so a stored 50 shows as 50 on both slider and
        // label.
        value = (int)(100.0f * ((float)value / 100.0f));
        binding.seekBar.setProgress(value);
        binding.seekBarLabel.setText(""+value);
    }

    /**
     * Zeroes all twenty-one adjustments, then saves once and sends one event rather than one per
     * field.
     */
    private void resetShape() {
        frame.beautyShape.daYan  = 0;
        frame.beautyShape.shouLian = 0;
        frame.beautyShape.zhaiLian = 0;
        frame.beautyShape.shouQuanGu = 0;
        frame.beautyShape.xiaEGu = 0;
        frame.beautyShape.fengTaiYangXue = 0;
        frame.beautyShape.xiaoTou = 0;
        frame.beautyShape.xiaoLian = 0;
        frame.beautyShape.xiaBa = 0;
        frame.beautyShape.suoRenZhong = 0;

        frame.beautyShape.faJiXian = 0;
        frame.beautyShape.yanJianJu = 0;
        frame.beautyShape.qingXie = 0;
        frame.beautyShape.kaiYanJiao = 0;
        frame.beautyShape.changBi = 0;
        frame.beautyShape.shouBi = 0;
        frame.beautyShape.biTou = 0;
        frame.beautyShape.shanGeng = 0;
        frame.beautyShape.zuiXing = 0;
        frame.beautyShape.weiXiaoZuiJiao = 0;
        frame.beautyShape.heiYanQuan = 0;
        SceneDataManager.save();
        SceneDataManager.getEventDispatcher().sendPropChangedEvent();
    }

}
