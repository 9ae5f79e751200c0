/*
 * How a frame is fitted for display; new frames start with Auto.
 */
package com.eltelix.zbzs.data;

public enum LayoutMode {
    Auto,
    FillH,
    FillV
}
