package com.eltelix.zbzs.controller;

import app.binding.MediaItemBinding;
import app.binding.MediaListBinding;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltelix.zbzs.data.Frame;
import com.eltelix.zbzs.data.FrameType;
import com.eltelix.zbzs.data.Layer;
import com.eltelix.zbzs.data.Scene;
import com.eltelix.zbzs.data.SceneDataManager;
import com.eltelix.zbzs.remotecontrol.socketServer.RemoteControlManager;
import com.eltelix.zbzs.util.GlideImageLoader;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;

/**
 * The scene tab's strip for layer `mode` of SceneDataManager: its tab, frame list and add buttons.
 * The scene tab's twin of LayerAdapter; every edit is saved and announced by SceneDataManager.
 */
public class LayerTabAdapter
	extends RecyclerView.Adapter<FrameViewHolder>
	implements View.OnClickListener
{
	public  int              mode;
	public  Layer            layer;
	public  Activity         activity;
	private MediaListBinding binding;
	private boolean          tabOpen     = false;
	private boolean          tabSelected = false;

	public LayerTabAdapter( int _mode, String label, Activity _activity, ViewGroup layerBox )
	{
		mode     = _mode;
		activity = _activity;
		layer    = SceneDataManager.get().layers.get( mode );
		binding  = MediaListBinding.inflate( LayoutInflater.from( activity ), layerBox, true );

		binding.layerTabClosedLabel  .setText( label );
		binding.layerTabSelectedLabel.setText( label );
		binding.layerTabOpenedLabel  .setText( label );
		for( View view : new View[]{ binding.layerTabClosed, binding.layerTabClosedLabel
		                           , binding.layerTabSelected, binding.layerTabSelectedLabel
		                           , binding.layerTabOpened, binding.layerTabOpenedLabel
		                           , binding.layerViewEmpty, binding.layerViewImg, binding.layerViewMp4
		                           , binding.layerViewCamera } ) {
			view.setOnClickListener( this );
		}

		binding.layerViewList.setLayoutManager( new LinearLayoutManager( activity, RecyclerView.HORIZONTAL, false ) );
		binding.layerViewList.setAdapter( this );

		// Drag to reorder, swipe to remove
		new ItemTouchHelper( new ItemTouchCallback( this ) ).attachToRecyclerView( binding.layerViewList );

		updateTab();
	}

	public boolean isTabOpen() {
		return tabOpen;
	}

	public void setTabOpen( boolean open ) {
		tabOpen = open;
		updateTab();
	}

	public void setTabSelected( boolean selected ) {
		tabSelected = selected;
		updateTab();
	}

	/**
	 * As LayerAdapter.setExpanded: the opened tab, list and buttons show while open, the selected
	 * tab while selected and closed, the closed tab otherwise. The camera layer (mode 1) takes
	 * camera frames instead of images and videos.
	 */
	private void updateTab()
	{
		int open = tabOpen ? View.VISIBLE : View.GONE;
		int closed = !tabOpen && !tabSelected ? View.VISIBLE : View.GONE;
		int selected = !tabOpen && tabSelected ? View.VISIBLE : View.GONE;
		int media = tabOpen && mode != 1 ? View.VISIBLE : View.GONE;
		int camera = tabOpen && mode == 1 ? View.VISIBLE : View.GONE;

		binding.layerTabClosed       .setVisibility( closed );
		binding.layerTabClosedLabel  .setVisibility( closed );
		binding.layerTabSelected     .setVisibility( selected );
		binding.layerTabSelectedLabel.setVisibility( selected );
		binding.layerTabOpened       .setVisibility( open );
		binding.layerTabOpenedLabel  .setVisibility( open );
		binding.layerViewList        .setVisibility( open );
		binding.layerViewEmpty       .setVisibility( open );
		binding.layerViewImg         .setVisibility( media );
		binding.layerViewMp4         .setVisibility( media );
		binding.layerViewCamera      .setVisibility( camera );
		binding.layerViewBackTop     .setVisibility( open );
		binding.layerViewBackBottom  .setVisibility( open );
	}

	/**
	 * Does nothing if the frame is not in the layer or is already selected. LayerTabsController
	 * moves the borders when the selection is announced.
	 */
	public void selectFrame( Frame frame )
	{
		int oldIndex = layer.getIndex();
		int newIndex = layer.getIndexBy( frame );
		if( newIndex != -1 && oldIndex != newIndex ) {
			SceneDataManager.selectFrame( mode, newIndex );
		}
	}

	/**
	 * The selection follows the dragged frame; a displaced selected frame takes srcIndex.
	 */
	public boolean onItemMove( int srcIndex, int dstIndex )
	{
		if( !layer.swap( srcIndex, dstIndex ) ) {
			return false;
		}
		notifyItemMoved( srcIndex, dstIndex );
		int selection = layer.getIndex();
		if( selection == srcIndex ) {
			selection = dstIndex;
		} else if( selection == dstIndex ) {
			selection = srcIndex;
		}
		SceneDataManager.selectFrame( mode, selection );
		return true;
	}

	/**
	 * As LayerAdapter.onItemSwiped: removing a frame before the selection shifts it down one;
	 * removing the selected frame selects the next one, or the previous one when it was last, or
	 * -1 when none is left; removing one after it changes nothing.
	 */
	public void onItemSwiped( int index )
	{
		int selection = layer.getIndex();
		if( !layer.removeFrameAt( index ) ) {
			return;
		}
		if( index < selection || ( index == selection && index >= layer.getFrameCount() ) ) {
			selection--;
		}
		notifyItemRemoved( index );
		SceneDataManager.selectFrame( mode, selection );
	}

	/**
	 * New frames go to the end of the layer, the scene goes to connected remotes and the last
	 * frame becomes the selection.
	 */
	private void addFrames( FrameType type, ArrayList<String> paths )
	{
		for( String path : paths ) {
			Frame frame = new Frame();
			frame.setType( type );
			frame.setFilePath( path );
			layer.addFrame( frame );
		}
		if( !paths.isEmpty() ) {
			framesAdded();
		}
	}

	private void framesAdded()
	{
		RemoteControlManager.broadcastScene();
		notifyDataSetChanged();
		SceneDataManager.selectFrame( mode, layer.getFrameCount() - 1 );
	}

	/**
	 * A camera frame set up like the default scene's one in SceneDataManager.
	 */
	public void addCameraFrame()
	{
		Frame frame = new Frame();
		frame.setType( FrameType.Camera );
		frame.cameraIndex = 0;
		frame.cameraQuality = 2;
		frame.beautySkin.meiBai = 50;
		frame.beautySkin.moPi = 50;
		frame.flipX = false;
		frame.filter.enabled = true;
		frame.filter.filterColorIndex = 1;
		layer.addFrame( frame );
		framesAdded();
	}

	public void addEmptyFrame()
	{
		ArrayList<String> paths = new ArrayList<>();
		paths.add( null );
		addFrames( FrameType.Empty, paths );
	}

	/**
	 * Opens PictureSelector's gallery; its result adds image frames (paths as Uri strings) or video
	 * frames (paths as returned). Cancelling leaves the layer unchanged.
	 */
	public void pickMedia( final FrameType type )
	{
		PictureSelector.create( activity )
				.openGallery( type == FrameType.Image ? SelectMimeType.ofImage() : SelectMimeType.ofVideo() )
				.setImageEngine( GlideImageLoader.getInstance() )
				.forResult( new OnResultCallbackListener<LocalMedia>() {
					@Override
					public void onResult( ArrayList<LocalMedia> result ) {
						ArrayList<String> paths = new ArrayList<>();
						for( LocalMedia media : result ) {
							paths.add( type == FrameType.Image ? Uri.parse( media.getPath() ).toString() : media.getPath() );
						}
						addFrames( type, paths );
					}

					@Override
					public void onCancel() {
					}
				} );
	}

	// RecyclerView.Adapter -----------------------------------------------------------------------

	@Override
	@NonNull
	public FrameViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int unused ) {
		return new FrameViewHolder( MediaItemBinding.inflate( LayoutInflater.from( activity ), parent, false ), this );
	}

	@Override
	public void onBindViewHolder( @NonNull FrameViewHolder holder, int index ) {
		holder.bind( layer.getFrameAt( index ) );
	}

	@Override
	public int getItemCount() {
		return layer.getFrameCount();
	}

	/**
	 * A tab tap makes this layer the scene's current one and announces it; LayerTabsController
	 * then opens or closes the tab.
	 */
	@Override
	public void onClick( View view )
	{
		if( view == binding.layerViewEmpty ) {
			addEmptyFrame();
		} else if( view == binding.layerViewImg ) {
			pickMedia( FrameType.Image );
		} else if( view == binding.layerViewMp4 ) {
			pickMedia( FrameType.Video );
		} else if( view == binding.layerViewCamera ) {
			addCameraFrame();
		} else {
			Scene scene = SceneDataManager.get();
			scene.index = mode;
			SceneDataManager.save();
			SceneDataManager.getEventDispatcher().sendLayerChangedEvent();
		}
	}
}
