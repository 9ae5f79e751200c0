/*
 * Builds one collapsible layer tab over a Layer: a header in closed, selected or opened form, a
 * horizontal strip of its frames, and buttons that add empty, image or video frames. The
 * constructor inflates media_list into the given container, routes every click to onClick,
 * attaches ListItemTouchHelper for drag and swipe, and starts collapsed. Edits to the frames or
 * their selection update the layer and its selected index, then call activity.selectLayer and
 * saveNow and notify the list; all but onItemMove also refresh the player controller.
 * LayerItemViewHolder binds one frame per row and sends taps into selectFrame.
 */
package com.eltelix.zbzs.controller;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.eltelix.zbzs.MainActivity;
import com.eltelix.zbzs.R;
import com.eltelix.zbzs.data.Frame;
import com.eltelix.zbzs.data.FrameType;
import com.eltelix.zbzs.data.Layer;
import com.eltelix.zbzs.remotecontrol.socketServer.RemoteControlManager;
import com.eltelix.zbzs.touch.ListItemTouchHelper;
import com.eltelix.zbzs.util.GlideImageLoader;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class LayerAdapter
	extends RecyclerView.Adapter
	implements View.OnClickListener
	         , ListItemTouchHelper.OnItemActionListener
{
	/**
	 * Picks which add buttons appear: mode 1 shows only the camera button, and any other value
	 * shows the image and video buttons.
	 */
	public  int                 mode;
	public  Layer               layer;
	public  MainActivity        activity;
	public  LayoutInflater      inflater;
	private View                tabClosed;
	private TextView            tabClosedLabel;
	private View                tabSelected;
	private TextView            tabSelectedLabel;
	private View                tabOpened;
	private TextView            tabOpenedLabel;

	public RecyclerView         layerList;
	public View                 emptyButton;
	public View                 imageButton;
	public View                 videoButton;
	public View                 cameraButton;
	public ListItemTouchHelper  touchHelper;

	/**
	 * setExpanded writes both flags after updating the views; onClick reads expanded to decide
	 * whether a header tap collapses the tab.
	 */
	public  boolean              expanded = false;
	public  boolean              editing  = false;
	public View                 backTopView;
	public View                 backBottomView;

	public LayerAdapter( int        _mode
	                   , Layer      _layer
	                   , MainActivity _activity
	                   , ViewGroup  container
	                   , String     label )
	{
		mode     = _mode;
		layer    = _layer;
		activity = _activity;
		inflater = LayoutInflater.from( activity );

		// Passing true attaches the inflated layout to container and returns container, so the
		// findViewById calls below search the container.
		View layout = inflater.inflate( R.layout.media_list, container, true );

		tabClosed      = layout.findViewById( R.id.layer_tab_closed       );
		tabClosed     .setOnClickListener( this );
		tabClosed     .setVisibility( View.VISIBLE );
		tabClosedLabel = layout.findViewById( R.id.layer_tab_closed_label );
		tabClosedLabel.setOnClickListener( this );
		tabClosedLabel.setText( label );

		tabSelected      = layout.findViewById( R.id.layer_tab_selected       );
		tabSelected     .setOnClickListener( this );
		tabSelected     .setVisibility( View.GONE );
		tabSelectedLabel = layout.findViewById( R.id.layer_tab_selected_label );
		tabSelectedLabel.setOnClickListener( this );
		tabSelectedLabel.setText( label );

		tabOpened      = layout.findViewById( R.id.layer_tab_opened       );
		tabOpened     .setOnClickListener( this );
		tabSelected     .setVisibility( View.GONE );
		tabOpenedLabel = layout.findViewById( R.id.layer_tab_opened_label );
		tabOpenedLabel.setOnClickListener( this );
		tabOpenedLabel.setText( label );

		layerList = layout.findViewById( R.id.layer_view_list );
		layerList.setLayoutManager( new LinearLayoutManager( activity, RecyclerView.HORIZONTAL, false ) );
		layerList.setAdapter      ( this );

		emptyButton = layout.findViewById( R.id.layer_view_empty );
		emptyButton.setOnClickListener( this );

		imageButton = layout.findViewById( R.id.layer_view_img );
		imageButton.setOnClickListener( this );

		videoButton = layout.findViewById( R.id.layer_view_mp4 );
		videoButton.setOnClickListener( this );

		cameraButton = layout.findViewById( R.id.layer_view_camera );
		cameraButton.setOnClickListener( this );

		backTopView    = layout.findViewById( R.id.layer_view_back_top );
		backTopView   .setVisibility( View.GONE );

		backBottomView = layout.findViewById( R.id.layer_view_back_bottom );
		backBottomView.setVisibility( View.GONE );

		// Drag to reorder, swipe to remove
		touchHelper = new ListItemTouchHelper( this );
		touchHelper.attachToRecyclerView( layerList );

		// Collapsed and not editing shows only the closed header and hides the strip, the buttons
		// and the back views.
		setExpanded( false, false );
	}

	private Bitmap makeThumbnail( Bitmap source )
	{
		Point size = getDisplaySize();
		// The width is fixed at 64 px and the height is 64 times the display height divided by its
		// width in integer arithmetic: on a 1080 x 2340 display, 2340 / 1080 is 2, giving 64 x
		// 128.
		return ThumbnailUtils.extractThumbnail( source, 64, (size.y / size.x) * 64 );
	}

	private File getIconFile()
	{
		File folder = activity.getExternalFilesDir( Environment.DIRECTORY_DOCUMENTS );
		File iconDir  = new File( folder, "icons" );

		File file = new File( iconDir, "0.jpg" );
		// Probes 0.jpg, 1.jpg and so on and returns the first name with no file yet; in a fresh
		// folder that is 0.jpg. The folder is created after the search, so the returned file can
		// be opened for writing at once.
		for( int i=1; i<Integer.MAX_VALUE && file.exists(); ++i ) {
			file = new File( iconDir, i + ".jpg" );
		}

		if( !iconDir.exists() ) {
			iconDir.mkdirs();
		}

		return file;
	}

	private String saveIcon( Bitmap bitmap )
	{
		// A null bitmap gives a null path, the same result as a failed write, so a caller checks
		// one value.
		if( bitmap == null ) {
			return null;
		}

		File iconFile = getIconFile();

		try {
			FileOutputStream stream = new FileOutputStream( iconFile );
			// Written as JPEG at quality 100, then flushed and closed before the path is returned;
			// any exception is printed and yields null.
			bitmap.compress( Bitmap.CompressFormat.JPEG, 100, stream );
			stream.flush();
			stream.close();

			return iconFile.toString();
		} catch( Exception error ) {
			error.printStackTrace();
		}
		return null;
	}

	// Internal -----------------------------------------------------------------------------------

	private Point getDisplaySize()
	{
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize( size );

		return size;
	}

	private void selectFrame( Frame clickedFrame ) {
		int  oldIndex = layer.getIndex();
		int  newIndex = layer.getIndexBy( clickedFrame );
		// -1 means the frame is not in this layer, and tapping the already selected frame does
		// nothing. With selection 1, tapping frame 3 sets index 3 and redraws rows 1 and 3, so the
		// missing border moves from one row to the other.
		if( newIndex != -1 && oldIndex != newIndex )
		{
			// Update the selected frame
			layer.setIndex( newIndex );
			activity.selectLayer(layer );
			activity.saveNow();
			if( oldIndex != -1 ) { layerList.getAdapter().notifyItemChanged( oldIndex ); }
			if( newIndex != -1 ) { layerList.getAdapter().notifyItemChanged( newIndex ); }
			activity.getPlayerController().refresh();
		}
	} // selectFrame()
	
	// OnItemActionListener -----------------------------------------------------------------------
	
	@Override
	public void onItemSwiped( int index ) {
		if( layer != null && layer.removeFrameAt( index ) ) {
			int oldSelection = layer.getIndex();
			int newSelection = oldSelection;
			// Trace with 5 frames and selection 2: swiping 0 moves the selection to 1 so it keeps
			// the same frame; swiping 2 keeps index 2, which now holds the next frame; swiping 4
			// leaves 2. When the selected frame was last, as with selection 4 and a swipe of 4,
			// the count is now 4 and the selection drops to 3. Removing the only frame gives -1.
			if( index < oldSelection ) {
				newSelection = oldSelection - 1;
			} else if( index == oldSelection ) {
				if( index >= layer.getFrameCount() ) {
					newSelection = oldSelection - 1;
				}
				if( newSelection < 0 ) {
					newSelection = -1;
				}
			}

			layer.setIndex( newSelection );
			activity.selectLayer( layer );
			activity.saveNow();

			// The removal is announced first, so the row passed to notifyItemChanged is counted in
			// the list's new numbering.
			layerList       .getAdapter().notifyItemRemoved(index );
			layerList.getAdapter().notifyItemChanged( newSelection );

			activity.getPlayerController().refresh();
		}

	}
	
	@Override
	public boolean onItemMove( int srcIndex, int dstIndex ) {
		// When swap succeeds the list animates the move and the selected index follows its frame:
		// with selection 3, moving 3 to 2 selects 2, and moving 2 to 3 also selects 2, the
		// position the selected frame was swapped into.
		if( layer != null && layer.swap(srcIndex, dstIndex ) ) {
			layerList.getAdapter().notifyItemMoved(srcIndex, dstIndex);

			if (layer.getIndex() == srcIndex) {
			    layer.setIndex( dstIndex );
			}
			else if (layer.getIndex() == dstIndex) {
			    layer.setIndex( srcIndex );
			}
			activity.selectLayer( layer );
			activity.saveNow();
			return true;
		}
		return false;
	}
	
	// RecyclerView.Adapter -----------------------------------------------------------------------
	
	@Override
	@NonNull
	public RecyclerView.ViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int unused ) {
		View view = inflater.inflate( R.layout.media_item, parent, false );
		// Every row gets a LayerItemViewHolder, which is what lets onBindViewHolder cast without a
		// check; the view type argument is ignored.
		return new LayerItemViewHolder( view );
	}

	public void addEmptyFrame() {
		Frame frame = new Frame();
		frame.setType(FrameType.Empty);
		layer.addFrame(frame);
		RemoteControlManager.broadcastScene();

		// The new frame is appended, so the selection moves to it: with 3 frames before the add,
		// the index becomes 3.
		layer.setIndex( layer.getFrameCount() - 1 );
		activity.saveNow();

		layerList.getAdapter().notifyDataSetChanged();

		activity.selectLayer( layer );
		activity.getPlayerController().refresh();
	}

	public void pickImages() {
		PictureSelector.create(activity)
				.openGallery(SelectMimeType.ofImage())
				.setImageEngine(GlideImageLoader.getInstance())
				.forResult(new OnResultCallbackListener<LocalMedia>() {
					@Override
					public void onResult(ArrayList<LocalMedia> result) {
						addImages(result);
					}

					@Override
					public void onCancel() {
					}
				});
	}

	public void addImages(ArrayList<LocalMedia> imagePath) {
		// Each picked item becomes an Image frame appended in pick order, its path parsed to a Uri
		// and stored in string form. An empty result leaves the layer, selection and list as they
		// were.
		int addingCount = imagePath.size();
		int addedCount = 0;

		for (int i = 0; i < addingCount; i++) {
			String filePath = imagePath.get(i).getPath();
			Uri uri = Uri.parse(filePath);
			Frame frame = new Frame();
			frame.setType(FrameType.Image);
			frame.setFilePath(uri.toString());
			layer.addFrame(frame);
			addedCount ++;
		}

		if (addedCount > 0) {
			RemoteControlManager.broadcastScene();
			// The selection moves to the last added frame: picking three images into an empty
			// layer selects index 2.
			layer.setIndex(layer.getFrameCount() - 1);
			activity.saveNow();

			layerList.getAdapter().notifyDataSetChanged();

			activity.selectLayer(layer);
			activity.getPlayerController().refresh();
		}
	}

	public void pickVideos() {
		PictureSelector.create(activity)
				.openGallery(SelectMimeType.ofVideo())
                .setImageEngine(GlideImageLoader.getInstance())
				.forResult(new OnResultCallbackListener<LocalMedia>() {
					@Override
					public void onResult(ArrayList<LocalMedia> result) {
						addVideos(result);
					}

					@Override
					public void onCancel() {
					}
				});
	}

	public void addVideos(ArrayList<LocalMedia> videoPath) {
		int addingCount = videoPath.size();
		int addedCount = 0;
		for (int i = 0; i < addingCount; i++) {
			Frame frame = new Frame();
			frame.setType(FrameType.Video);
			// Video paths are stored as the picker returned them, without the Uri round trip used
			// for images.
			frame.setFilePath(videoPath.get(i).getPath());
			layer.addFrame(frame);
			addedCount ++;
		}

		if (addedCount > 0) {
			RemoteControlManager.broadcastScene();
			layer.setIndex(layer.getFrameCount() - 1);
			activity.saveNow();

			layerList.getAdapter().notifyDataSetChanged();

			activity.selectLayer(layer);
			activity.getPlayerController().refresh();
		}
	}

	public void takeCamera() {
	}

	public void bindFrame(Frame frame, View border, ImageView icon) {
		// Only Image and Video frames get a Glide load into the icon; bind hides the icon for the
		// other types.
		if (frame.getType() == FrameType.Image
				|| frame.getType() == FrameType.Video) {
			String fileName = frame.getFilePath();

			if (PictureMimeType.isContent(fileName)) {
				Glide.with(activity)
						.load(Uri.parse(fileName))
						.into(icon);
			}
			else {
				Glide.with(activity)
						.load(frame.getFilePath())
						.into(icon);
			}
		}

		// The border is hidden on the selected frame and left visible on all others.
		if (layer.getIndexBy(frame) == layer.getIndex()) {
			border.setVisibility(View.INVISIBLE);
		} else {
			border.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBindViewHolder( @NonNull RecyclerView.ViewHolder holder, int index )
	{
		Frame frame = layer.getFrameAt(index);
		((LayerItemViewHolder)holder).bind(frame);
	}
	
	@Override
	public int getItemCount() {
		return layer.getFrameCount();
	}
	
	@Override
	public void onClick( View view ) {
		try {
			// Buttons are matched by identity. Any other registered view is a header or its label,
			// which collapses the tab when it is open and otherwise asks the activity to select
			// this layer.
			if( emptyButton == view ) {
				addEmptyFrame();

			} else if( imageButton == view ) {
				pickImages();

			} else if( videoButton == view ) {
				pickVideos();

			} else if( cameraButton == view ) {
				takeCamera();

			} else {
				if( expanded ) {
					// Collapsing keeps the current editing flag, so a tab that was editing returns
					// to the selected header form.
					setExpanded( false, editing );
				} else {
					activity.selectLayer( layer );
				}
			} // if



		} catch( Exception error ) {
			// Any exception from an action is shown to the user as its stack trace, one element
			// per line, instead of leaving the click handler.
			StackTraceElement[] arr = error.getStackTrace();
			StringBuffer traceBuffer = new StringBuffer();
			for (int i = 0; i < arr.length; i++) {
				traceBuffer.append(arr[i].toString() + "\n");
			}

			activity.showAlert(traceBuffer.toString(), null);

		}
	}
	
	// Layer Helpers ------------------------------------------------------------------------------

	public class LayerItemViewHolder
		extends RecyclerView.ViewHolder
		implements View.OnClickListener
	{
		private View border;
		private ImageView icon;
		private View hotArea;
		private View cameraView;
		private View emptyView;

		public LayerItemViewHolder(View view)
		{
			super(view);
			border = view.findViewById(R.id.layer_item_border);
			icon = view.findViewById(R.id.layer_item_icon);
			cameraView = view.findViewById(R.id.layer_item_camera);
			emptyView = view.findViewById(R.id.layer_item_empty);

			hotArea = view.findViewById(R.id.layer_item_hotArea);
			hotArea.setOnClickListener(this);
		}

		public void bind( Frame frame )
		{
			hotArea.setTag(frame);

			// Each view is null-checked, so a row still binds when its layout lacks one of them.
			if (icon != null) {
				// Do Bind
				if (frame.getType() == FrameType.Image || frame.getType() == FrameType.Video) {
					icon.setVisibility(View.VISIBLE);
				} else {
					icon.setVisibility(View.GONE);
				}
			}

			if (cameraView != null) {
				if (frame.getType() == FrameType.Camera) {
					cameraView.setVisibility(View.VISIBLE);
				} else {
					cameraView.setVisibility(View.GONE);
				}
			}

			if (emptyView != null) {
				if (frame.getType() == FrameType.Empty) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
				}
			}

			bindFrame(frame, border, icon);
		}

		/**
		 * The frame comes from the tag set in bind and goes through onFrameTapped into the
		 * adapter's private selectFrame.
		 */
		@Override
		public void onClick( View view ) { onFrameTapped( LayerAdapter.this, (Frame)(view.getTag()) ); }
	}

	public static void onFrameTapped( LayerAdapter adapter, Frame frame )
	{
		adapter.selectFrame( frame );
	}

	public void setExpanded( boolean _expanded, boolean _editing )
	{
		// One header form shows at a time: opened when expanded, selected when only editing,
		// closed when neither. With expanded false and editing true, the closed and opened headers
		// hide and the selected header shows.
		tabClosed     .setVisibility( _expanded || _editing ? View.GONE    : View.VISIBLE );
		tabClosedLabel.setVisibility( _expanded || _editing ? View.GONE    : View.VISIBLE );

		tabSelected     .setVisibility( _expanded || !_editing ? View.GONE    : View.VISIBLE );
		tabSelectedLabel.setVisibility( _expanded || !_editing ? View.GONE    : View.VISIBLE );

		tabOpened     .setVisibility( _expanded ? View.VISIBLE : View.GONE    );
		tabOpenedLabel.setVisibility( _expanded ? View.VISIBLE : View.GONE    );

		layerList   .setVisibility( _expanded ? View.VISIBLE : View.GONE    );
		emptyButton .setVisibility( _expanded ? View.VISIBLE : View.GONE    );
		// Mode 1 swaps the image and video buttons for the camera button; the empty button shows
		// in every mode.
		imageButton .setVisibility( _expanded && mode != 1 ? View.VISIBLE : View.GONE    );
		videoButton .setVisibility( _expanded && mode != 1 ? View.VISIBLE : View.GONE    );
		cameraButton.setVisibility( _expanded && mode == 1 ? View.VISIBLE : View.GONE    );

		backTopView   .setVisibility( _expanded ? View.VISIBLE : View.GONE    );
		backBottomView.setVisibility( _expanded ? View.VISIBLE : View.GONE    );

		// The flags are stored last, matching the views just set.
		expanded = _expanded;
		editing = _editing;
	}

}
