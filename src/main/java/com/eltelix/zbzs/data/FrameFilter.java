/*
 * Per-frame color-key filter settings: hue, saturation and value bounds given as fractions, the
 * index of the chosen key color, and a per-frame list of key colors. The list is kept in step with
 * a built-in color table shared by every instance. getColorAt first brings the stored list up to
 * the table's length and values, then returns one entry.
 */
package com.eltelix.zbzs.data;

import java.io.Serializable;
import java.util.ArrayList;

public class FrameFilter implements Serializable {

    public static final long serialVersionUID = 2L;

    public boolean enabled;

    // 默认的颜色范围
    public float hLeft = 0.29f;
    public float hRight = 0.49f;

    public float sLeft = 0.43f;
    public float sRight = 1f;

    public float vLeft = 0.08f;
    public float vRight = 1f;

    public int filterColorIndex;

    /**
     * May be shorter than the built-in table or hold null entries. checkColors fills these in
     * before getColorAt reads the list.
     */
    public ArrayList<FrameFilterColor> colors;

    public FrameFilter() {
        enabled = false;

        // 默认的颜色范围
        hLeft = 0.29f;
        hRight = 0.49f;

        sLeft = 0.43f;
        sRight = 1f;

        vLeft = 0.08f;
        vRight = 1f;

        filterColorIndex = 0;

        colors = new ArrayList<>();
    }

    private void checkColors() {
        ArrayList<FrameFilterColor> allColors = getAllColors();

        for (int i = 0; i < allColors.size(); i++) {
            if (i < colors.size()) {
                if (colors.get(i) == null) {
                    colors.set(i, FrameFilterColor.create(allColors.get(i)));
                } else {
                    // The color channels and rangeMax are overwritten from the table, but each
                    // stored entry keeps its own range. A per-frame range setting therefore
                    // survives while the table's other values always win.
                    colors.get(i).red = allColors.get(i).red;
                    colors.get(i).green = allColors.get(i).green;
                    colors.get(i).blue = allColors.get(i).blue;
                    colors.get(i).rangeMax = allColors.get(i).rangeMax;
                }
            } else {
                colors.add(FrameFilterColor.create(allColors.get(i)));
            }
        }
    }

    /**
     * Built once on first use and shared by every FrameFilter. As a static field it is never
     * written with a serialized frame.
     */
    private static ArrayList<FrameFilterColor> allColors = null;

    private static ArrayList<FrameFilterColor> getAllColors() {
        if (allColors == null) {
            allColors = new ArrayList<>();
            allColors.add(FrameFilterColor.create(0f, 0f, 0f, 0, 100));
            allColors.add(FrameFilterColor.create(0f, 1f, 0f, 45, 100));
            allColors.add(FrameFilterColor.create(0f, 0f, 1f, 0, 100));
            allColors.add(FrameFilterColor.create(1f, 1f, 1f, 30, 15));
        }
        return allColors;
    }

    public FrameFilterColor getColorAt(int index) {
        checkColors();
        // Any out-of-range index falls back to entry 1. For example, getColorAt(7) with four
        // colors returns the second color.
        if (index < 0 || index >= colors.size()) {
            index = 1;
        }
        return colors.get(index);
    }

    public int getColorCount() {
        return getAllColors().size();
    }

}
