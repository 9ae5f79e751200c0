/*
 * Wires the player's touch zones to scene navigation and playback controls on the owning
 * MainActivity. Each frame zone reads the current scene and takes one layer from scene.layers by
 * position: 0 for background, 1 for camera, 2 for front. It steps that layer's selected index with
 * wraparound and asks the player controller to refresh so the new frame shows. Other zones leave
 * player mode on long press, toggle the grid overlay or the preview, and turn a vertical drag on
 * the right edge into volume changes. Every listener is attached once, in the constructor.
 */
package com.eltelix.zbzs.controller;

import android.view.MotionEvent;
import android.view.View;

import com.eltelix.zbzs.MainActivity;
import com.eltelix.zbzs.R;
import com.eltelix.zbzs.data.Layer;
import com.eltelix.zbzs.data.Scene;

public class HotAreaController
{
	private MainActivity activity;

	public HotAreaController( MainActivity activity )
	{
		this.activity = activity;

		// Leave player mode
		this.activity.findViewById( R.id.hot_area_tl ).setOnLongClickListener(
			new View.OnLongClickListener() {
				@Override
				public boolean onLongClick( View v ) {
					// Returning true consumes the long press, so the click listener on this same
					// zone does not also fire and step the front frame back.
					getActivity().setPlayerMode( false );
					return true;
				}
			}
		);

		// Previous front frame
		this.activity.findViewById( R.id.hot_area_tl ).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Scene scene = getActivity().getScene();
					if (scene == null) return;

					// A null layer or a layer with no frames ends the tap unchanged; the count
					// check also keeps the wrap target below from becoming -1.
					Layer frontLayer = scene.layers.get(2);
					if (frontLayer == null) { return; }
					if (frontLayer.getFrameCount() <= 0 ) { return; }

					int newIndex = frontLayer.getIndex();
					// Stepping back from the first frame wraps to the last: with 5 frames, index 0
					// becomes 4.
					if (newIndex > 0) {
						newIndex--;
					} else {
						newIndex = frontLayer.getFrameCount() - 1;
					}

					frontLayer.setIndex(newIndex);
					getActivity().getPlayerController().refresh();
				}
			}
		);

		// Toggle grid overlay
		this.activity.findViewById( R.id.hot_area_tc ).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					View grid = getActivity().findViewById(R.id.player_grids);
					// Alpha below 0.1 counts as hidden, so the overlay toggles between 0.2 and
					// fully transparent whatever small value it starts at.
					if (grid.getAlpha( ) < 0.1) {
						grid.setAlpha(0.2f); // Show
					} else {
						grid.setAlpha(0.0f); // Hide
					}

				}
			}
		);

		// Next front frame
		this.activity.findViewById( R.id.hot_area_tr ).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Scene scene = getActivity().getScene();
					if (scene == null) return;

					Layer frontLayer = scene.layers.get(2);
					if (frontLayer == null) { return; }
					if (frontLayer.getFrameCount() <= 0 ) {return; }

					int newIndex = frontLayer.getIndex();
					// Stepping past the last frame wraps to the first: with 5 frames, index 4
					// becomes 0.
					if (newIndex < frontLayer.getFrameCount() - 1) {
						newIndex++;
					} else {
						newIndex = 0;
					}
					frontLayer.setIndex(newIndex);
					getActivity().getPlayerController().refresh();
				}
			}
		);

		// Previous camera frame
		this.activity.findViewById( R.id.hot_area_mt ).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Scene scene = getActivity().getScene();
					if (scene == null) return;

					// The mt and mb zones step layer 1 in the same way that the top corners step
					// the front layer.
					Layer cameraLayer = scene.layers.get(1);
					if (cameraLayer == null) { return; }
					if (cameraLayer.getFrameCount() <= 0 ) { return; }

					int newIndex = cameraLayer.getIndex();
					if (newIndex > 0) {
						newIndex--;
					} else {
						newIndex = cameraLayer.getFrameCount() - 1;
					}
					cameraLayer.setIndex(newIndex);
					getActivity().getPlayerController().refresh();
				}
			}
		);

		// Next camera frame
		this.activity.findViewById( R.id.hot_area_mb ).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Scene scene = getActivity().getScene();
					if (scene == null) return;

					Layer cameraLayer = scene.layers.get(1);
					if (cameraLayer == null) { return; }
					if (cameraLayer.getFrameCount() <= 0 ) { return; }

					int newIndex = cameraLayer.getIndex();
					if (newIndex < cameraLayer.getFrameCount() - 1) {
						newIndex++;
					} else {
						newIndex = 0;
					}
					cameraLayer.setIndex(newIndex);
					getActivity().getPlayerController().refresh();
				}
			}
		);

		// Previous background frame
		this.activity.findViewById( R.id.hot_area_bl ).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Scene scene = getActivity().getScene();
					if (scene == null) return;

					Layer bgLayer = scene.layers.get(0);
					if (bgLayer == null) { return; }
					if (bgLayer.getFrameCount() <= 0 ) { return; }

					int newIndex = bgLayer.getIndex();
					if (newIndex > 0) {
						newIndex--;
					} else {
						newIndex = bgLayer.getFrameCount() - 1;
					}
					bgLayer.setIndex(newIndex);
					getActivity().getPlayerController().refresh();
				}
			}
		);

		// Toggle preview
		this.activity.findViewById( R.id.hot_area_bc ).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The activity holds the preview state; this only flips whatever it currently
					// reports.
					getActivity().setPreviewEnabled( !getActivity().isPreviewEnabled() );
				}
			}
		);

		// Next background frame
		this.activity.findViewById( R.id.hot_area_br ).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Scene scene = getActivity().getScene();
					if (scene == null) return;

					Layer bgLayer = scene.layers.get(0);
					if (bgLayer == null) { return; }
					if (bgLayer.getFrameCount() <= 0 ) { return; }

					int newIndex = bgLayer.getIndex();
					if (newIndex < bgLayer.getFrameCount() - 1) {
						newIndex++;
					} else {
						newIndex = 0;
					}
					bgLayer.setIndex(newIndex);
					getActivity().getPlayerController().refresh();
				}
			}
		);

		// Volume Control
		this.activity.findViewById( R.id.hot_area_r ).setOnTouchListener(
			new View.OnTouchListener() {

				// Y of the previous event, kept between ACTION_DOWN and each ACTION_MOVE so every
				// move applies only its own increment.
				private float lastY;

				@Override
				public boolean onTouch( View view, MotionEvent event )
				{
					if( event.getAction() == MotionEvent.ACTION_DOWN ) {
						lastY = event.getY();

					} else if( event.getAction() == MotionEvent.ACTION_MOVE ) {
						float currY = event.getY();
						// The drag distance is divided by the player view height, so a full-height
						// drag changes the volume by 1.0. A downward drag gives a positive delta
						// and lowers the volume: with a height of 1000 px, a 100 px move down
						// subtracts 0.1.
						float deltaY = (currY - lastY) / getActivity().getPlayerController().getViewHeight();
						float newVolume = getActivity().getVolume() - deltaY;

						getActivity().setVolume(newVolume);

						lastY = currY;
					}

					// Every event is consumed, ACTION_DOWN included, which is what keeps the MOVE
					// events of the gesture coming to this view.
					return true;
				} // onTouch

			} // OnTouchListener
		); // setOnTouchListener()
	}

	public MainActivity getActivity() { return activity; }
}
