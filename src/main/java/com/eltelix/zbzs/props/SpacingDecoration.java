/*
 * Adds a left offset to adapter item 0 so that a horizontal list sits centred while its items take
 * less than the list's inner width. Each item is counted as itemSpacing dp wide, whatever its real
 * width.
 */
package com.eltelix.zbzs.props;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private PropPanelBase owner;
    private float itemSpacing;

    public SpacingDecoration(PropPanelBase owner, float itemSpacing) {
        this.owner = owner;
        this.itemSpacing = itemSpacing;
    }

    public int dpToPx(float dpValue) {
        final float scale = owner.getActivity().getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating, so 46 dp at density 2.75 gives 126.5 + 0.5, which truncates
        // to 127 px.
        return (int) (dpValue * scale + 0.5f);
    }

    // Centers the items horizontally when they do not fill the list width.
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = 0;

        int itemsWidth = parent.getMeasuredWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        // With itemSpacing 46, density 3 and 5 items, this is 138 × 5 = 690 px. In a 1080 px list,
        // item 0 is then shifted by (1080 - 690) / 2 = 195 px.
        int symmetricMarginWidth = dpToPx(this.itemSpacing) * parent.getAdapter().getItemCount();
        if (symmetricMarginWidth < itemsWidth) {
            // The check uses adapter position, so only item 0 is shifted, and only while it is
            // laid out.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = (itemsWidth - symmetricMarginWidth) / 2;
            }
        }
    }
}
