/*
 * Fills a panel with one button per beauty filter and stores the tapped button's id as the current
 * frame's filter. PropPanel.setFrame clears the control list and then calls reloadControls, which
 * adds the buttons. A tap reaches onButtonClicked through PropPanel.selectControl, which calls it
 * again when the same button is tapped a second time. Every button passes 0 as its selected icon,
 * so ControlHolder.bind always draws these buttons with the normal icon and colour, even while one
 * is active.
 */
package com.eltelix.zbzs.props;

import android.view.ViewGroup;

import com.eltelix.zbzs.MainActivity;
import com.eltelix.zbzs.R;
import com.eltelix.zbzs.data.FrameBeautyFilter;

public class FilterPropPanel extends PropPanel {

    public FilterPropPanel(MainActivity activity, ViewGroup titleBar, ViewGroup container) {
        super(activity, "滤镜", titleBar, container);
    }

    @Override
    public void reloadControls() {
        // The ids are what onButtonClicked copies into filterID, so renumbering a button changes
        // the value written into saved frames. The 1000 button carries the beauty_mh_filter_no
        // label, and the beauty_mh_pro labels use the 1101 to 1107 range.
        addButton(1000, R.string.beauty_mh_filter_no, R.mipmap.ic_filter_no, 0);
        addButton(1001, R.string.beauty_mh_filter_langman, R.mipmap.ic_filter_langman, 0);
        addButton(1002, R.string.beauty_mh_filter_qingxin, R.mipmap.ic_filter_qingxin, 0);
        addButton(1003, R.string.beauty_mh_filter_weimei, R.mipmap.ic_filter_weimei, 0);
        addButton(1004, R.string.beauty_mh_filter_fennen, R.mipmap.ic_filter_fennen, 0);
        addButton(1005, R.string.beauty_mh_filter_huaijiu, R.mipmap.ic_filter_huaijiu, 0);
        addButton(1006, R.string.beauty_mh_filter_qingliang, R.mipmap.ic_filter_qingliang, 0);
        addButton(1007, R.string.beauty_mh_filter_landiao, R.mipmap.ic_filter_landiao, 0);
        addButton(1008, R.string.beauty_mh_filter_rixi, R.mipmap.ic_filter_rixi, 0);
        addButton(1009, R.string.beauty_mh_filter_chengshi, R.mipmap.ic_filter_chengshi, 0);
        addButton(1010, R.string.beauty_mh_filter_chulian, R.mipmap.ic_filter_chulian, 0);
        addButton(1011, R.string.beauty_mh_filter_chuxin, R.mipmap.ic_filter_chuxin, 0);
        addButton(1012, R.string.beauty_mh_filter_danse, R.mipmap.ic_filter_danse, 0);
        addButton(1013, R.string.beauty_mh_filter_fanchase, R.mipmap.ic_filter_fanchase, 0);
        addButton(1014, R.string.beauty_mh_filter_hupo, R.mipmap.ic_filter_hupo, 0);
        addButton(1015, R.string.beauty_mh_filter_meiwei, R.mipmap.ic_filter_meiwei, 0);
        addButton(1016, R.string.beauty_mh_filter_mitaofen, R.mipmap.ic_filter_mitaofen, 0);
        addButton(1017, R.string.beauty_mh_filter_naicha, R.mipmap.ic_filter_naicha, 0);
        addButton(1018, R.string.beauty_mh_filter_pailide, R.mipmap.ic_filter_pailide, 0);
        addButton(1019, R.string.beauty_mh_filter_wutuobang, R.mipmap.ic_filter_wutuobang, 0);
        addButton(1020, R.string.beauty_mh_filter_xiyou, R.mipmap.ic_filter_xiyou, 0);
        addButton(1021, R.string.beauty_mh_filter_riza, R.mipmap.ic_filter_riza, 0);
        addButton(1101, R.string.beauty_mh_pro_filter_heimao, R.mipmap.ic_filter_heimao, 0);
        addButton(1102, R.string.beauty_mh_pro_filter_heibai, R.mipmap.ic_filter_heibai, 0);
        addButton(1103, R.string.beauty_mh_pro_filter_bulukelin, R.mipmap.ic_filter_bulukelin, 0);
        addButton(1104, R.string.beauty_mh_pro_filter_pingjing, R.mipmap.ic_filter_pingjing, 0);
        addButton(1105, R.string.beauty_mh_pro_filter_lengku, R.mipmap.ic_filter_lengku, 0);
        addButton(1106, R.string.beauty_mh_pro_filter_kaiwen, R.mipmap.ic_filter_kaiwen, 0);
        addButton(1107, R.string.beauty_mh_pro_filter_lianai, R.mipmap.ic_filter_lianai, 0);
    }

    @Override
    public void onButtonClicked(Control item) {
        // A tap with no frame set does nothing. A frame without a filter record gets one here, so
        // the record exists only once a filter has been picked.
        if (frame == null) return;
        if (frame.beautyFilter == null) {
            frame.beautyFilter = new FrameBeautyFilter();
        }
        // The control id is stored unchanged. For example, tapping the button added with 1003 sets
        // filterID to 1003.
        frame.beautyFilter.filterID = item.id;

        // The scene is saved and the renderer refreshed so the chosen filter becomes visible.
        activity.saveNow();
        activity.getPlayerController().refresh();
    }
}
