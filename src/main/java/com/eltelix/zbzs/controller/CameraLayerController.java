package com.eltelix.zbzs.controller;

import android.view.ViewGroup;

import com.eltelix.zbzs.MainActivity;
import com.eltelix.zbzs.data.Frame;
import com.eltelix.zbzs.data.FrameType;
import com.eltelix.zbzs.data.Layer;
import com.eltelix.zbzs.remotecontrol.socketServer.RemoteControlManager;

/**
 * The camera layer's strip (mode 1): its camera button adds a camera frame set up like the one in
 * MainActivity's default scene, and selects it.
 */
public class CameraLayerController
	extends LayerAdapter
{
	public CameraLayerController( int _mode, Layer _layer, MainActivity _activity, ViewGroup container, String label ) {
		super( _mode, _layer, _activity, container, label );
	}

	@Override
	public void takeCamera() {
		Frame frame = new Frame();
		frame.setType( FrameType.Camera );
		frame.cameraIndex = 1;
		frame.cameraQuality = 2;
		frame.beautySkin.meiBai = 50;
		frame.beautySkin.moPi = 50;
		frame.flipX = false;
		frame.filter.enabled = true;
		layer.addFrame( frame );
		RemoteControlManager.broadcastScene();

		layer.setIndex( layer.getFrameCount() - 1 );
		activity.saveNow();

		layerList.getAdapter().notifyDataSetChanged();

		activity.selectLayer( layer );
		activity.getPlayerController().refresh();
	}
}
