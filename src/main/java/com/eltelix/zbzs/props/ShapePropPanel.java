/*
 * Edits the current frame's face-shape values. The panel has one reset button (id 0) and
 * twenty-one seek controls, ids 1 to 21, each tied to one field of frame.beautyShape. When a seek
 * control is selected, PropPanel calls initSeek, which remembers that control and loads its stored
 * value into the shared seek bar. Dragging then calls onSeekChanged, which writes into the
 * remembered control's field and refreshes the player; lifting the finger calls onSeekReleased to
 * save. Each entry point creates the FrameBeautyShape when the frame has none.
 */
package com.eltelix.zbzs.props;

import android.view.ViewGroup;
import android.widget.SeekBar;

import com.eltelix.zbzs.MainActivity;
import com.eltelix.zbzs.R;
import com.eltelix.zbzs.data.FrameBeautyShape;

public class ShapePropPanel extends PropPanel {

    /**
     * Set only by initSeek. onSeekChanged uses it to pick the field, so it must name the control
     * whose value the seek bar is showing.
     */
    private Control selectedItem;

    public ShapePropPanel(MainActivity activity, ViewGroup titleBar, ViewGroup container) {
        super(activity, "美形", titleBar, container);
    }

    @Override
    public void onSeekChanged(int value) {
        // Nothing is written while no frame is set. A frame without a shape record gets a new one
        // before the value is stored.
        if (frame == null) return;
        if (frame.beautyShape == null) {
            frame.beautyShape = new FrameBeautyShape();
        }
        // selectedItem is the control last passed to initSeek; ids 1-21 follow
        // BeautyShapePanel's order.
        switch (selectedItem.id) {
        case 1: frame.beautyShape.daYan = value; break;
        case 2: frame.beautyShape.shouLian = value; break;
        case 3: frame.beautyShape.zhaiLian = value; break;
        case 4: frame.beautyShape.shouQuanGu = value; break;
        case 5: frame.beautyShape.xiaEGu = value; break;
        case 6: frame.beautyShape.fengTaiYangXue = value; break;
        case 7: frame.beautyShape.xiaoTou = value; break;
        case 8: frame.beautyShape.xiaoLian = value; break;
        case 9: frame.beautyShape.xiaBa = value; break;
        case 10: frame.beautyShape.suoRenZhong = value; break;
        case 11: frame.beautyShape.faJiXian = value; break;
        case 12: frame.beautyShape.yanJianJu = value; break;
        case 13: frame.beautyShape.qingXie = value; break;
        case 14: frame.beautyShape.kaiYanJiao = value; break;
        case 15: frame.beautyShape.changBi = value; break;
        case 16: frame.beautyShape.shouBi = value; break;
        case 17: frame.beautyShape.biTou = value; break;
        case 18: frame.beautyShape.shanGeng = value; break;
        case 19: frame.beautyShape.zuiXing = value; break;
        case 20: frame.beautyShape.weiXiaoZuiJiao = value; break;
        case 21: frame.beautyShape.heiYanQuan = value; break;
        }
        // This only refreshes; saving waits for onSeekReleased, so a drag does not save on every
        // progress step.
        activity.getPlayerController().refresh();
    }

    @Override
    public void onSeekReleased() {
        // Releasing the seek bar saves the scene and refreshes the renderer.
        activity.saveNow();
        // Runs once per finished drag, after onSeekChanged has already written the last value.
        activity.getPlayerController().refresh();
    }

    @Override
    public void reloadControls() {
        // Id 0 is the one Button and the only case onButtonClicked handles. Each seek id must
        // match a case in both initSeek and onSeekChanged, or the bar would read and write
        // nothing. The _02 icon is drawn while a control is active.
        addButton(0, R.string.beauty_shape_normal,
                R.drawable.shape_enable_01, R.drawable.shape_enable_02);
        addSeek(1, R.string.beauty_shape_daYan,
                R.drawable.shape_dayan_01, R.drawable.shape_dayan_02);
        addSeek(2, R.string.beauty_shape_shouLian,
                R.drawable.shape_shoulian_01, R.drawable.shape_shoulian_02);
        addSeek(3, R.string.beauty_shape_zhaiLian,
                R.drawable.shape_zhailian_01, R.drawable.shape_zhailian_02);
        addSeek(4, R.string.beauty_shape_shouQuanGu,
                R.drawable.shape_shouquangu_01, R.drawable.shape_shouquangu_02);
        addSeek(5, R.string.beauty_shape_xiaEGu,
                R.drawable.shape_xiaegu_01, R.drawable.shape_xiaegu_02);
        addSeek(6, R.string.beauty_shape_fengTaiYangXue,
                R.drawable.shape_fengtaiyangxue_01, R.drawable.shape_fengtaiyangxue_02);
        addSeek(7, R.string.beauty_shape_xiaoTou,
                R.drawable.shape_xiaotou_01, R.drawable.shape_xiaotou_02);
        addSeek(8, R.string.beauty_shape_xiaoLian,
                R.drawable.shape_xiaolian_01, R.drawable.shape_xiaolian_02);
        addSeek(9, R.string.beauty_shape_xiaBa,
                R.drawable.shape_xiaba_01, R.drawable.shape_xiaba_02);
        addSeek(10, R.string.beauty_shape_suoRenZhong,
                R.drawable.shape_suorenzhong_01, R.drawable.shape_suorenzhong_02);
        addSeek(11, R.string.beauty_shape_faJiXian,
                R.drawable.shape_fajixian_01, R.drawable.shape_fajixian_02);
        addSeek(12, R.string.beauty_shape_yanJianJu,
                R.drawable.shape_yanjianju_01, R.drawable.shape_yanjianju_02);
        addSeek(13, R.string.beauty_shape_qingXie,
                R.drawable.shape_qingxie_01, R.drawable.shape_qingxie_02);
        addSeek(14, R.string.beauty_shape_kaiYanJiao,
                R.drawable.shape_kaiyanjiao_01, R.drawable.shape_kaiyanjiao_02);
        addSeek(15, R.string.beauty_shape_changBi,
                R.drawable.shape_changbi_01, R.drawable.shape_changbi_02);
        addSeek(16, R.string.beauty_shape_shouBi,
                R.drawable.shape_shoubi_01, R.drawable.shape_shoubi_02);
        addSeek(17, R.string.beauty_shape_biTou,
                R.drawable.shape_bitou_01, R.drawable.shape_bitou_02);
        addSeek(18, R.string.beauty_shape_shanGeng,
                R.drawable.shape_shangeng_01, R.drawable.shape_shangeng_02);
        addSeek(19, R.string.beauty_shape_zuiXing,
                R.drawable.shape_zuixing_01, R.drawable.shape_zuixing_02);
        addSeek(20, R.string.beauty_shape_weiXiaoZuiJiao,
                R.drawable.shape_weixiaozuijiao_01, R.drawable.shape_weixiaozuijiao_02);
        addSeek(21, R.string.beauty_shape_heiYanQuan,
                R.drawable.shape_heiyanquan_01, R.drawable.shape_heiyanquan_02);
    }

    @Override
    public void initSeek(Control item, SeekBar seekBar) {
        if (frame == null) return;
        if (frame.beautyShape == null) {
            frame.beautyShape = new FrameBeautyShape();
        }

        // Stored before setProgress. That call fires onProgressChanged when the value differs,
        // which reaches onSeekChanged, and selectedItem must already point here. The echoed call
        // writes the same value back and refreshes.
        selectedItem = item;
        // An id without a case leaves the bar at 0.
        int progress = 0;
        switch (item.id) {
        case 1: progress = frame.beautyShape.daYan; break;
        case 2: progress = frame.beautyShape.shouLian; break;
        case 3: progress = frame.beautyShape.zhaiLian; break;
        case 4: progress = frame.beautyShape.shouQuanGu; break;
        case 5: progress = frame.beautyShape.xiaEGu; break;
        case 6: progress = frame.beautyShape.fengTaiYangXue; break;
        case 7: progress = frame.beautyShape.xiaoTou; break;
        case 8: progress = frame.beautyShape.xiaoLian; break;
        case 9: progress = frame.beautyShape.xiaBa; break;
        case 10: progress = frame.beautyShape.suoRenZhong; break;
        case 11: progress = frame.beautyShape.faJiXian; break;
        case 12: progress = frame.beautyShape.yanJianJu; break;
        case 13: progress = frame.beautyShape.qingXie; break;
        case 14: progress = frame.beautyShape.kaiYanJiao; break;
        case 15: progress = frame.beautyShape.changBi; break;
        case 16: progress = frame.beautyShape.shouBi; break;
        case 17: progress = frame.beautyShape.biTou; break;
        case 18: progress = frame.beautyShape.shanGeng; break;
        case 19: progress = frame.beautyShape.zuiXing; break;
        case 20: progress = frame.beautyShape.weiXiaoZuiJiao; break;
        case 21: progress = frame.beautyShape.heiYanQuan; break;
        }
        // PropPanel sets the number label after this returns, so the label is right even when the
        // progress did not change.
        seekBar.setProgress(progress);
    }

    @Override
    public void onButtonClicked(Control item) {
        // Only id 0 acts. Any other id just returns, after a shape record has been created if the
        // frame had none.
        if (frame == null) return;
        if (frame.beautyShape == null) {
            frame.beautyShape = new FrameBeautyShape();
        }

        // Zeroes every shape value at once, then saves the scene and redraws so the reset shows.
        switch (item.id) {
        // With every value at 0, reopening any seek control shows its bar at 0.
        case 0: // normal
            frame.beautyShape.daYan = 0;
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
            activity.saveNow();
            activity.getPlayerController().refresh();
            break;
        }
    }
}
