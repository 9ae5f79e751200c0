/*
 * Binds one frame of a layer into a list row and turns taps on that row into frame selection. bind
 * stores the frame as the tag of the tap area and shows the icon, camera or empty marker according
 * to the frame type. It loads image or video previews through Glide and hides the border on the
 * selected frame, reading layer and activity from the owning LayerTabAdapter. onClick reads the
 * tag back and hands the frame to the adapter's selectFrame.
 */
package com.eltelix.zbzs.controller;

import app.binding.MediaItemBinding;

import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.eltelix.zbzs.data.Frame;
import com.eltelix.zbzs.data.FrameType;
import com.luck.picture.lib.config.PictureMimeType;

public class FrameViewHolder
	extends RecyclerView.ViewHolder
	implements View.OnClickListener
{
	private MediaItemBinding binding;
	private LayerTabAdapter adapter;
	public FrameViewHolder( MediaItemBinding binding
						  , LayerTabAdapter _adapter )
	{
		super( binding.getRoot() );

		this.binding = binding;
		binding.layerItemHotArea.setOnClickListener( this );

		adapter = _adapter;
	}

	public void bind( Frame frame )
	{
		// The tag is the only link from the tapped view back to its frame, so it must be set on
		// every bind; rows are reused and would otherwise select a stale frame.
		binding.layerItemHotArea.setTag( frame );

		// Do Bind
		if (frame.getType() == FrameType.Image || frame.getType() == FrameType.Video) {
			binding.layerItemIcon.setVisibility(View.VISIBLE);
		} else {
			binding.layerItemIcon.setVisibility(View.GONE );
		}

		if (frame.getType() == FrameType.Camera) {
			binding.layerItemCamera.setVisibility(View.VISIBLE);
		} else {
			binding.layerItemCamera.setVisibility(View.GONE);
		}

		if (frame.getType() == FrameType.Empty){
			binding.layerItemEmpty.setVisibility(View.VISIBLE);
		} else {
			binding.layerItemEmpty.setVisibility(View.GONE);
		}

		// The border is hidden on the selected frame and shown on every other, so the selected row
		// stands out by lacking it.
		if (adapter.layer.getIndexBy(frame) == adapter.layer.getIndex()) {
			binding.layerItemBorder.setVisibility(View.INVISIBLE);
		} else {
			binding.layerItemBorder.setVisibility(View.VISIBLE);
		}

		if (frame.getType() == FrameType.Image
				|| frame.getType() == FrameType.Video) {
			String fileName = frame.getFilePath();

			// Content paths (isContent) are parsed to a Uri before loading. All others go to Glide as
			// plain strings.
			if (PictureMimeType.isContent(fileName)) {
				Glide.with(adapter.activity)
						.load(Uri.parse(fileName))
						.into(binding.layerItemIcon);
			}
			else {
				Glide.with(adapter.activity)
						.load(frame.getFilePath())
						.into(binding.layerItemIcon);
			}
		}
	}

	@Override
	public void onClick( View view ) {
		adapter.selectFrame( (Frame)(view.getTag()) );
	}
}
