/*
 * Tells RecyclerView's ItemTouchHelper which drags and swipes a list allows, based on its layout
 * manager, and forwards completed moves and swipes to a LayerTabAdapter by adapter position. Grids
 * drag in all four directions and never swipe; linear lists drag along their axis and swipe across
 * it, so a horizontal strip reorders left and right and swipes up or down.
 */
package com.eltelix.zbzs.controller;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ItemTouchCallback
	extends ItemTouchHelper.Callback
{
	private LayerTabAdapter adapter;
	public ItemTouchCallback( LayerTabAdapter _adapter ) {
		adapter = _adapter;
	}

	@Override
	public int getMovementFlags( @NonNull RecyclerView list, @NonNull RecyclerView.ViewHolder holder )
	{
		int move  = 0;
		int swipe = 0;

		// Any other layout manager, or a linear orientation matched by neither branch, falls
		// through to zero flags, which disables both drag and swipe for the item.
		RecyclerView.LayoutManager layoutManager = list.getLayoutManager();

		if( layoutManager instanceof GridLayoutManager ) {
			// Drag in all directions, no swipe
			return makeMovementFlags(
				ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN,
				0
			);
		} else if( layoutManager instanceof LinearLayoutManager ) {
			int orientation = ((LinearLayoutManager)layoutManager).getOrientation();
			if( orientation == LinearLayoutManager.HORIZONTAL )
			{
				return makeMovementFlags(
					ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,
					ItemTouchHelper.UP   | ItemTouchHelper.DOWN
				);
			}
			else if( orientation == LinearLayoutManager.VERTICAL )
			{
				return makeMovementFlags(
					ItemTouchHelper.UP   | ItemTouchHelper.DOWN,
					ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
				);
			}
		} // if

		return makeMovementFlags( move, swipe );
	}

	@Override
	public boolean onMove( @NonNull RecyclerView list, @NonNull RecyclerView.ViewHolder srcHolder, @NonNull RecyclerView.ViewHolder dstHolder ) {
		// The adapter's result tells ItemTouchHelper whether the move took place; with no adapter
		// the drag is refused.
		if( adapter != null ) {
			return adapter.onItemMove( srcHolder.getAdapterPosition(), dstHolder.getAdapterPosition() );
		}
		return false;
	}

	@Override
	public void onSwiped( @NonNull RecyclerView.ViewHolder holder, int direction ) {
		if( adapter != null ) {
			adapter.onItemSwiped( holder.getAdapterPosition() );
		}
	}
}
