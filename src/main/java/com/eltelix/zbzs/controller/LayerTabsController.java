/*
 * Keeps three layer tabs in step with the scene data, one LayerTabAdapter for each of the layer
 * indexes 0, 1 and 2, all placed in the shared layerBox. The constructor registers with the
 * SceneDataManager event dispatcher, creates the tabs, and then runs both handlers once so the
 * tabs match the data before any event arrives. A layer change decides which tab is open and
 * selected, and a frame change redraws every row of every tab.
 */
package com.eltelix.zbzs.controller;

import app.binding.ActivityRootPlayBinding;

import android.app.Activity;

import com.eltelix.zbzs.SceneFragment;
import com.eltelix.zbzs.data.DataEventListener;
import com.eltelix.zbzs.data.SceneDataManager;

public class LayerTabsController
	implements DataEventListener
{
	private Activity activity;
	private ActivityRootPlayBinding binding;

	private LayerTabAdapter backTab;
	private LayerTabAdapter cameraTab;
	private LayerTabAdapter frontTab;
	
	public LayerTabsController( SceneFragment fragment, ActivityRootPlayBinding _binding )
	{
		activity = fragment.getActivity();
		binding  = _binding;

		SceneDataManager.getEventDispatcher().addListener( this );

		// Each label has a newline between its two characters so the tab text stacks vertically.
		backTab   = new LayerTabAdapter( 0, "背\n景", activity, binding.layerBox );
		cameraTab = new LayerTabAdapter( 1, "相\n机", activity, binding.layerBox );
		frontTab  = new LayerTabAdapter( 2, "前\n景", activity, binding.layerBox );

		onCurrLayerChanged();
		onCurrFrameChanged();
	}
	
	// DataEventListeners -------------------------------------------------------------------------

	@Override
	public void onCurrLayerChanged()
	{
		int index = SceneDataManager.get().index;
		if( index == 0 )
		{
			// The current layer's tab flips its open state instead of being forced open, so a
			// second event for the same layer closes it again; the other two tabs are closed and
			// unselected. An index outside 0 to 2 changes nothing.
			backTab.setTabOpen( !backTab.isTabOpen() );
			backTab.setTabSelected( true  );
			cameraTab.setTabOpen  ( false );
			cameraTab.setTabSelected( false );
			frontTab.setTabOpen   ( false );
			frontTab.setTabSelected( false );
		}
		else if( index == 1 )
		{
			backTab  .setTabOpen( false );
			backTab.setTabSelected( false );
			cameraTab.setTabOpen( !cameraTab.isTabOpen() );
			cameraTab.setTabSelected( true );
			frontTab .setTabOpen( false );
			frontTab.setTabSelected( false );
		}
		else if( index == 2 )
		{
			backTab  .setTabOpen( false );
			backTab.setTabSelected( false );
			cameraTab.setTabOpen( false );
			cameraTab.setTabSelected( false );
			frontTab .setTabOpen( !frontTab .isTabOpen() );
			frontTab.setTabSelected( true );
		}
	}
	
	/**
	 * A selection made anywhere (strip, keys, hot area, remote) moves the strips' borders. The
	 * payload lets a dragged row keep its holder.
	 */
	@Override
	public void onCurrFrameChanged()
	{
		for( LayerTabAdapter tab : new LayerTabAdapter[]{ backTab, cameraTab, frontTab } ) {
			tab.notifyItemRangeChanged( 0, tab.getItemCount(), "selection" );
		}
	}
	
	@Override
	public void onCurrFramePropChanged()
	{
	}
}
