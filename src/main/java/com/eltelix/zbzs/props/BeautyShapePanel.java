package com.eltelix.zbzs.props;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.eltelix.zbzs.R;
import com.eltelix.zbzs.data.SceneDataManager;

import java.util.ArrayList;

/**
 * Panel for face-shape adjustments. Each item owns one field of beautyShape, so several can be
 * non-zero at once, but only one is edited at a time. Item 0 zeroes them all.
 */
public class BeautyShapePanel extends PropPanelBase implements SeekBar.OnSeekBarChangeListener {

    private PropItem selectedItem = null;

    public BeautyShapePanel(Activity activity, ViewGroup parent) {
        super(activity, parent);
    }

    @Override
    public void populateItems(ArrayList<PropItem> items) {
        // Appends without clearing the list, so any entries already in it are kept. Each id equals
        // its list position and the case labels in onProgressChanged and applyShapeValue.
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
        // Every click starts from a closed slider. The listener is detached and selectedItem is
        // nulled, so slider changes cannot write into the previous field.
        selectedItem = null;
        binding.seekBar.setOnSeekBarChangeListener(null);
        binding.seekBarContainer.setVisibility(View.GONE);
        binding.valueText.setVisibility(View.GONE);
        if (item.id == 0) {
            // Item 0 deselects everything and resets all shape values
            for (int i=0; i < items.size(); i++) {
                PropItem anotherItem = items.get(i);
                if (anotherItem.selected) {
                    anotherItem.selected = false;
                    binding.recyclerView.getAdapter().notifyItemChanged(i);
                }
            }
            // Item 0 keeps no selection of its own. It only clears the others and zeroes every
            // field.
            resetShape();
        }
        else {
            // Position 0 is the reset item, so only adjustment items are scanned.
            for (int i=1; i < items.size(); i++) {
                PropItem anotherItem = items.get(i);
                if (anotherItem.selected && anotherItem != item) {
                    anotherItem.selected = false;
                    binding.recyclerView.getAdapter().notifyItemChanged(i);
                }
                else if (anotherItem == item) {
                    // A second tap on the open item closes its slider and leaves its stored value
                    // unchanged.
                    if (anotherItem.selected) {
                        anotherItem.selected = false;
                        binding.recyclerView.getAdapter().notifyItemChanged(i);
                    }
                    else {
                        anotherItem.selected = true;
                        // The stored value is loaded before the listener is attached, so
                        // setProgress does not trigger a save.
                        applyShapeValue(anotherItem);
                        binding.seekBarContainer.setVisibility(View.VISIBLE);
                        binding.valueText.setVisibility(View.VISIBLE);
                        binding.seekBar.setOnSeekBarChangeListener(this);
                        binding.recyclerView.getAdapter().notifyItemChanged(i);
                        selectedItem = item;
                    }
                }
            }
        }
    }

    /**
     * Reloads the slider for the open item from the new frame's beautyShape, which must be
     * non-null here. With no item open, nothing is touched.
     */
    @Override
    public void onFrameChanged() {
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
        // Progress events with no item open are dropped.
        if (selectedItem == null) return;
        // The value is scaled to a fraction and back, so the stored value is on the same scale as
        // the progress. For example, 40 becomes 0.4f, then 40.0f, then 40.
        int realValue = (int)(100.0f * (value / 100.0f));
        switch (selectedItem.id) {
            case 1: SceneBeautyConfig.beautyShape.daYan  = realValue; break;
            case 2: SceneBeautyConfig.beautyShape.shouLian = realValue; break;
            case 3: SceneBeautyConfig.beautyShape.zhaiLian = realValue; break;
            case 4: SceneBeautyConfig.beautyShape.shouQuanGu = realValue; break;
            case 5: SceneBeautyConfig.beautyShape.xiaEGu = realValue; break;
            case 6: SceneBeautyConfig.beautyShape.fengTaiYangXue = realValue; break;
            case 7: SceneBeautyConfig.beautyShape.xiaoTou = realValue; break;
            case 8: SceneBeautyConfig.beautyShape.xiaoLian = realValue; break;
            case 9: SceneBeautyConfig.beautyShape.xiaBa = realValue; break;
            case 10: SceneBeautyConfig.beautyShape.suoRenZhong = realValue; break;

            case 11: SceneBeautyConfig.beautyShape.faJiXian = realValue; break;
            case 12: SceneBeautyConfig.beautyShape.yanJianJu = realValue; break;
            case 13: SceneBeautyConfig.beautyShape.qingXie = realValue; break;
            case 14: SceneBeautyConfig.beautyShape.kaiYanJiao = realValue; break;
            case 15: SceneBeautyConfig.beautyShape.changBi = realValue; break;
            case 16: SceneBeautyConfig.beautyShape.shouBi = realValue; break;
            case 17: SceneBeautyConfig.beautyShape.biTou = realValue; break;
            case 18: SceneBeautyConfig.beautyShape.shanGeng = realValue; break;
            case 19: SceneBeautyConfig.beautyShape.zuiXing = realValue; break;
            case 20: SceneBeautyConfig.beautyShape.weiXiaoZuiJiao = realValue; break;
            case 21: SceneBeautyConfig.beautyShape.heiYanQuan = realValue; break;
        }
        // The label shows the stored value, not the raw progress.
        binding.valueText.setText(""+realValue);
        SceneDataManager.save();
        SceneDataManager.getEventDispatcher().sendPropChangedEvent();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Ids without a case, such as 0, show 0.
     */
    private void applyShapeValue(PropItem item) {
        int value = 0;
        switch (item.id) {
            case 1: value = SceneBeautyConfig.beautyShape.daYan; break;
            case 2: value = SceneBeautyConfig.beautyShape.shouLian; break;
            case 3: value = SceneBeautyConfig.beautyShape.zhaiLian; break;
            case 4: value = SceneBeautyConfig.beautyShape.shouQuanGu; break;
            case 5: value = SceneBeautyConfig.beautyShape.xiaEGu; break;
            case 6: value = SceneBeautyConfig.beautyShape.fengTaiYangXue; break;
            case 7: value = SceneBeautyConfig.beautyShape.xiaoTou; break;
            case 8: value = SceneBeautyConfig.beautyShape.xiaoLian; break;
            case 9: value = SceneBeautyConfig.beautyShape.xiaBa; break;
            case 10: value = SceneBeautyConfig.beautyShape.suoRenZhong; break;

            case 11: value = SceneBeautyConfig.beautyShape.faJiXian; break;
            case 12: value = SceneBeautyConfig.beautyShape.yanJianJu; break;
            case 13: value = SceneBeautyConfig.beautyShape.qingXie; break;
            case 14: value = SceneBeautyConfig.beautyShape.kaiYanJiao; break;
            case 15: value = SceneBeautyConfig.beautyShape.changBi; break;
            case 16: value = SceneBeautyConfig.beautyShape.shouBi; break;
            case 17: value = SceneBeautyConfig.beautyShape.biTou; break;
            case 18: value = SceneBeautyConfig.beautyShape.shanGeng; break;
            case 19: value = SceneBeautyConfig.beautyShape.zuiXing; break;
            case 20: value = SceneBeautyConfig.beautyShape.weiXiaoZuiJiao; break;
            case 21: value = SceneBeautyConfig.beautyShape.heiYanQuan; break;
        }
        // This applies the inverse of the scaling in onProgressChanged, so the slider shows the
        // stored value on its own scale. For example, 40 becomes 0.4f, then 40.
        value = (int)(100.0f * ((float)value / 100.0f));
        binding.seekBar.setProgress(value);
        binding.valueText.setText(""+value);
    }

    /**
     * All fields are zeroed before one save and one event, so listeners see a single consistent
     * change rather than one per field.
     */
    private void resetShape() {
        SceneBeautyConfig.beautyShape.daYan  = 0;
        SceneBeautyConfig.beautyShape.shouLian = 0;
        SceneBeautyConfig.beautyShape.zhaiLian = 0;
        SceneBeautyConfig.beautyShape.shouQuanGu = 0;
        SceneBeautyConfig.beautyShape.xiaEGu = 0;
        SceneBeautyConfig.beautyShape.fengTaiYangXue = 0;
        SceneBeautyConfig.beautyShape.xiaoTou = 0;
        SceneBeautyConfig.beautyShape.xiaoLian = 0;
        SceneBeautyConfig.beautyShape.xiaBa = 0;
        SceneBeautyConfig.beautyShape.suoRenZhong = 0;

        SceneBeautyConfig.beautyShape.faJiXian = 0;
        SceneBeautyConfig.beautyShape.yanJianJu = 0;
        SceneBeautyConfig.beautyShape.qingXie = 0;
        SceneBeautyConfig.beautyShape.kaiYanJiao = 0;
        SceneBeautyConfig.beautyShape.changBi = 0;
        SceneBeautyConfig.beautyShape.shouBi = 0;
        SceneBeautyConfig.beautyShape.biTou = 0;
        SceneBeautyConfig.beautyShape.shanGeng = 0;
        SceneBeautyConfig.beautyShape.zuiXing = 0;
        SceneBeautyConfig.beautyShape.weiXiaoZuiJiao = 0;
        SceneBeautyConfig.beautyShape.heiYanQuan = 0;
        SceneDataManager.save();
        SceneDataManager.getEventDispatcher().sendPropChangedEvent();
    }

}
