/*
 * One key color for FrameFilter: three channel values, which the built-in table sets to 0 or 1,
 * plus the range and rangeMax integers. The two create methods build a color either from explicit
 * values or as a field-by-field copy. Entries that FrameFilter adds to a frame's list are
 * therefore copies, not the table's shared objects.
 */
package com.eltelix.zbzs.data;

import java.io.Serializable;

public class FrameFilterColor implements Serializable {

    public static final long serialVersionUID = 2L;

    public float red;
    public float green;
    public float blue;

    public int range;
    public int rangeMax;

    public static FrameFilterColor create(float red, float green, float blue, int range, int rangeMax) {
        FrameFilterColor color = new FrameFilterColor();
        color.red = red;
        color.green = green;
        color.blue = blue;
        color.range = range;
        color.rangeMax = rangeMax;
        return color;
    }

    public static FrameFilterColor create(FrameFilterColor source) {
        FrameFilterColor color = new FrameFilterColor();
        color.red = source.red;
        color.green = source.green;
        color.blue = source.blue;
        color.range = source.range;
        color.rangeMax = source.rangeMax;
        return color;
    }

}
