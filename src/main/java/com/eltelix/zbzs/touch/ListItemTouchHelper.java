package com.eltelix.zbzs.touch;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.eltelix.zbzs.controller.ItemTouchCallback;

/**
 * Drag and swipe helper for LayerAdapter's strip: the gestures of ItemTouchCallback (drag along a
 * horizontal list reorders, swipe across it removes), reported to an OnItemActionListener.
 */
public class ListItemTouchHelper
	extends ItemTouchHelper
{
	public interface OnItemActionListener {
		boolean onItemMove( int srcIndex, int dstIndex );
		void onItemSwiped( int index );
	}

	public ListItemTouchHelper( final OnItemActionListener listener ) {
		super( new ItemTouchCallback( null ) {
			@Override
			public boolean onMove( @NonNull RecyclerView list, @NonNull RecyclerView.ViewHolder srcHolder, @NonNull RecyclerView.ViewHolder dstHolder ) {
				return listener.onItemMove( srcHolder.getAdapterPosition(), dstHolder.getAdapterPosition() );
			}

			@Override
			public void onSwiped( @NonNull RecyclerView.ViewHolder holder, int direction ) {
				listener.onItemSwiped( holder.getAdapterPosition() );
			}
		} );
	}
}
