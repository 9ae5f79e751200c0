/*
 * Turns one- and two-finger touches on a preview view into offset and scale changes of the current
 * frame of the scene's selected layer, as held by SceneDataManager. Each change is saved and a
 * property-changed event is sent through the manager's event dispatcher. Drag and pinch tracking
 * works as in PlayerController: the first move in each mode only records positions, and later
 * moves apply deltas against them.
 */
package com.eltelix.zbzs.opengl;

import android.view.MotionEvent;
import android.view.View;

import com.eltelix.zbzs.data.Frame;
import com.eltelix.zbzs.data.Layer;
import com.eltelix.zbzs.data.Scene;
import com.eltelix.zbzs.data.SceneDataManager;

public class PreviewTouchListener implements View.OnTouchListener {

	private SceneRenderer viewport;

	private boolean dragging = false;

	private float lastX = 0;
	private float lastY = 0;

	private boolean pinching = false;

	private float prevX0 = 0, prevY0 = 0;
	private float curX0 = 0, curY0 = 0;

	private float prevX1 = 0, prevY1 = 0;
	private float curX1 = 0, curY1 = 0;

	/**
	 * Registers itself as the view's touch listener, which replaces any listener set on that view
	 * before.
	 */
	public PreviewTouchListener(SceneRenderer viewport, View view) {
		this.viewport = viewport;
		view.setOnTouchListener(this);
	}

	/**
	 * Pixel deltas are divided by the viewport's video height for X and its video width for Y,
	 * then doubled, giving offset units; the result is saved and announced at once.
	 */
	private void moveFrame(Frame frame, float deltaX, float deltaY) {
        if(frame == null){
            return;
        }

		frame.offsetX += (deltaX / viewport.getVideoHeight() * 2.0f);
		frame.offsetY += (deltaY / viewport.getVideoWidth() * 2.0f);

		SceneDataManager.save();
		SceneDataManager.getEventDispatcher().sendPropChangedEvent();
	}

	/**
	 * Scale changes by the ratio of the new finger distance to the old one, with each axis divided
	 * by twice the same video dimension that moveFrame uses for it.
	 */
	private void scaleFrame(Frame frame, float prevX0, float prevY0, float prevX1, float prevY1, float curX0, float curY0, float curX1, float curY1) {
        if(frame == null){
            return;
        }

        float width = viewport.getVideoHeight();
        float height = viewport.getVideoWidth();

        float doubleWidth = width * 2;
        float doubleHeight = height * 2;

        float prevDeltaX = prevX1 / doubleWidth - prevX0 / doubleWidth;
        float prevDeltaY = prevY1 / doubleHeight - prevY0 / doubleHeight;

        float currentDeltaX = curX1 / doubleWidth - curX0 / doubleWidth;
        float currentDeltaY = curY1 / doubleHeight - curY0 / doubleHeight;

        double prevDistance = Math.sqrt(prevDeltaX * prevDeltaX + prevDeltaY * prevDeltaY);
        double currentDistance = Math.sqrt(currentDeltaX * currentDeltaX + currentDeltaY * currentDeltaY);

        double distanceChange = currentDistance / prevDistance;

        frame.scale = (float) (frame.scale * distanceChange);

        SceneDataManager.save();
        SceneDataManager.getEventDispatcher().sendPropChangedEvent();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
        // The frame is looked up on every event from the scene's selected layer index and that
        // layer's frame index, both range-checked; any miss leaves frame null, and the event is
        // then not consumed.
        Frame frame = null;

        Scene scene = SceneDataManager.get();
        if(scene != null){
            Layer layer = null;
            if(scene.index >= 0 && scene.index < scene.layers.size()){
                layer = scene.layers.get(scene.index);
            }

            if(layer != null){
                if(layer.index >= 0 && layer.index < layer.frameList.size()){
                    frame = layer.frameList.get(layer.index);
                }
            }
        }

		if(frame == null){
		    return false;
		}

		int action = event.getAction();

		if(action == MotionEvent.ACTION_DOWN){
			dragging = false;
			pinching = false;
		}
		else if(action == MotionEvent.ACTION_MOVE){
			if(event.getPointerCount() == 1){
				float currentX = event.getX();
				float currentY = event.getY();

				if(dragging){
					float deltaX = currentX - lastX;
					float deltaY = currentY - lastY;

					moveFrame(frame, deltaX, deltaY);
				}

				lastX = currentX;
				lastY = currentY;

				dragging = true;
				pinching = false;
			}
			else if(event.getPointerCount() >= 2){
				// The pinch baseline is recorded on the first two-finger move and advanced after
				// each scale step.
				if(!pinching){
					prevX0 = event.getX(0);
					prevY0 = event.getY(0);

					prevX1 = event.getX(1);
					prevY1 = event.getY(1);
				}
				else{
					curX0 = event.getX(0);
					curY0 = event.getY(0);

					curX1 = event.getX(1);
					curY1 = event.getY(1);

					scaleFrame(frame, prevX0, prevY0, prevX1, prevY1, curX0, curY0, curX1, curY1);

					prevX0 = curX0;
					prevY0 = curY0;

					prevX1 = curX1;
					prevY1 = curY1;
				}

				dragging = false;
				pinching = true;
			}
		}

		return true;
	}
}
