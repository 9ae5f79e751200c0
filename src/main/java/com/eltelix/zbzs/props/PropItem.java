/*
 * Plain data for one list row: resource ids for its label and two icons, plus the flags that
 * PropItemViewHolder.bind reads.
 */
package com.eltelix.zbzs.props;

public class PropItem {
    public int id;
    public int label;
    public int normalIcon;
    public int selectedIcon;
    public boolean selected;
    public boolean hasNew;
    public boolean hasArrow;

    public PropItem(int id, int label, int normal, int selected) {
        this.id = id;
        this.label = label;
        this.normalIcon = normal;
        this.selectedIcon = selected;
    }
}
