/*
 * Gives each RecyclerView item the same inset on all four sides, so two neighbouring items end up
 * twice the spacing apart.
 */
package com.eltelix.zbzs.remotecontrol.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
   /**
    * Held in pixels; the scene view passes 2 dp converted by display density.
    */
   private int spacing;

   public SpacingItemDecoration(int spacing) {
      this.spacing = spacing;
   }

   @Override
   public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      outRect.top = spacing;// 设置上间距
      outRect.bottom = spacing;// 设置下间距
      outRect.left = spacing;// 设置左间距
      outRect.right = spacing;// 设置右间距

   }
}
