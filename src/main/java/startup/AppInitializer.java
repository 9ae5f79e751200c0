/*
 * Starts the remote-control socket server and registers a static listener that broadcasts layer
 * indexes to remotes. It fires whenever the current layer or frame changes; frame-prop changes are
 * ignored.
 */
package startup;

import android.app.Application;

import com.eltelix.zbzs.data.DataEventListener;
import com.eltelix.zbzs.data.SceneDataManager;
import com.eltelix.zbzs.remotecontrol.socketServer.RemoteControlManager;

/**
 * Start-up work called once from ApplicationMain.onCreate: starts the remote-control socket
 * server and lets connected remotes follow the player's selection.
 */
public class AppInitializer {

    private static final DataEventListener selectionListener = new DataEventListener() {
        @Override
        public void onCurrLayerChanged() {
            RemoteControlManager.broadcastLayerIndexes();
        }

        @Override
        public void onCurrFrameChanged() {
            RemoteControlManager.broadcastLayerIndexes();
        }

        @Override
        public void onCurrFramePropChanged() {
        }
    };

    public static void init(Application app) {
        RemoteControlManager.start();
        // Removing the listener before adding it means a repeated init call does not register the
        // same listener twice.
        SceneDataManager.getEventDispatcher().removeListener(selectionListener);
        SceneDataManager.getEventDispatcher().addListener(selectionListener);
    }
}
