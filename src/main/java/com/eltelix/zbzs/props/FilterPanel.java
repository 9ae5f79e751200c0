/*
 * Edits the hue, saturation and value ranges of the current frame's filter, plus a menu that loads
 * preset ranges or toggles the filter. initRangeSeek opens one range control, shows the matching
 * color bar, loads its stored bounds and remembers the control in selectedRange. onRangeChanged
 * then turns the 0 to 100 slider values into fractions, switches the filter on and redraws.
 * refreshFilterItems badges the three range controls whenever the filter is off, and runs after
 * any change that can flip the enabled flag.
 */
package com.eltelix.zbzs.props;

import android.view.View;
import android.view.ViewGroup;

import com.eltelix.zbzs.MainActivity;
import com.eltelix.zbzs.R;
import com.eltelix.zbzs.control.RangeSeekBar;

public class FilterPanel extends PropPanel {
    /**
     * Range control last opened by initRangeSeek. onRangeChanged ignores input until this is set.
     */
    private Control selectedRange;

    public FilterPanel(MainActivity activity,
                       ViewGroup titleBar,
                       ViewGroup container) {
        super(activity, "绿幕", titleBar, container);
    }

    private void refreshFilterItems() {
        if (frame == null) return;
        for (int i=0; i<controls.size(); i++) {
            Control item = controls.get(i);
            if (item.id == 0 || item.id == 1 || item.id == 2) {
                // The badge is shown exactly while the filter is off.
                item.badged = !frame.filter.enabled;
            }
        }
        itemList.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onMenuOpened(Control item) {
        if (item.id == 3) {
            addAction(0, "预设");
            // The second action's label depends on whether the filter is on, but either way id 1
            // toggles it.
            addAction(1, frame.filter.enabled ? "禁用" : "启用");
        }
    }

    @Override
    public void reloadControls() {
        addRangeSeek(0, R.string.filter_h,
                R.mipmap.icon_filter_h_circle_0, R.mipmap.icon_filter_h_circle_1);
        addRangeSeek(1, R.string.filter_s,
                R.mipmap.icon_filter_s_circle_0, R.mipmap.icon_filter_s_circle_1);
        addRangeSeek(2, R.string.filter_v,
                R.mipmap.icon_filter_v_circle_0, R.mipmap.icon_filter_v_circle_1);
        addMenu(3, R.string.filter_prefab,
                R.mipmap.icon_other_pref_0, R.mipmap.icon_other_pref_1);
        refreshFilterItems();
    }

    @Override
    public void onActionSelected(PropAction action) {
        if (frame == null) return;
        if (action.id == 0) { // prefab
            // The preset fractions replace all six bounds and switch the filter on. The save is
            // scheduled rather than done at once.
            frame.filter.enabled = true;
            frame.filter.hLeft = 0.29f;
            frame.filter.hRight = 0.49f;
            frame.filter.sLeft = 0.43f;
            frame.filter.sRight = 1.0f;
            frame.filter.vLeft = 0.08f;
            frame.filter.vRight = 1.0f;
            activity.scheduleSave();
            activity.getPlayerController().refresh();
            refreshFilterItems();
        } else if (action.id == 1) {
            frame.filter.enabled = !frame.filter.enabled;
            activity.saveNow();
            activity.getPlayerController().refresh();
            refreshFilterItems();
        }
    }

    @Override
    public void onRangeChanged(int left, int right) {
        if (frame == null) return;
        if (selectedRange == null) return;

        // Moving any range turns the filter on. The old flag is kept so that the badges refresh
        // only when this call actually switched the filter from off to on.
        boolean enabled = frame.filter.enabled;
        frame.filter.enabled = true;
        if (selectedRange.id == 0) {      // h
            // Slider integers become fractions: left 43 and right 100 are stored as 0.43f and
            // 1.0f.
            frame.filter.hLeft = (float) left / 100f;
            frame.filter.hRight = (float) right / 100f;
        } else if (selectedRange.id == 1) {   // s
            frame.filter.sLeft = (float) left / 100f;
            frame.filter.sRight = (float) right / 100f;
        } else if (selectedRange.id == 2) {   // v
            frame.filter.vLeft = (float) left / 100f;
            frame.filter.vRight = (float) right / 100f;
        }
        activity.scheduleSave();
        activity.getPlayerController().refresh();
        if (enabled != frame.filter.enabled) {
            refreshFilterItems();
        }
    }

    @Override
    public void initRangeSeek(Control item, RangeSeekBar<Integer> rangeSeekBar) {
        if (frame == null) return;
        // Only the bar for the opened channel stays visible.
        if (item.id == 0) {   // h
            hueBar.setVisibility(View.VISIBLE);
            saturationBar.setVisibility(View.GONE);
            valueBar.setVisibility(View.GONE);
            // Stored fractions are scaled back to slider integers, and the int cast truncates
            // rather than rounds.
            rangeSeekBar.setSelectedMinValue((int) (frame.filter.hLeft * 100));
            rangeSeekBar.setSelectedMaxValue((int) (frame.filter.hRight * 100));
        } else if (item.id == 1) { // s
            hueBar.setVisibility(View.GONE);
            saturationBar.setVisibility(View.VISIBLE);
            valueBar.setVisibility(View.GONE);
            rangeSeekBar.setSelectedMinValue((int) (frame.filter.sLeft * 100));
            rangeSeekBar.setSelectedMaxValue((int) (frame.filter.sRight * 100));
        }else if (item.id == 2) { // v
            hueBar.setVisibility(View.GONE);
            saturationBar.setVisibility(View.GONE);
            valueBar.setVisibility(View.VISIBLE);
            rangeSeekBar.setSelectedMinValue((int) (frame.filter.vLeft * 100));
            rangeSeekBar.setSelectedMaxValue((int) (frame.filter.vRight * 100));
        }
        selectedRange = item;
    }
}
