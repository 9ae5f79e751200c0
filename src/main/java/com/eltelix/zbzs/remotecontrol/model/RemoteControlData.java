/*
 * Keeps static state for the remote side: the last scene received, one change listener, and the
 * cache subfolder where thumbnails are written. init must run before getIconPath or setImage,
 * since both resolve names against iconDir. setScene replaces the scene, notifies the listener,
 * then requests thumbnails through SocketClient. setImage stores a received JPEG and reports its
 * name. setSelection changes indexes in the stored scene in place.
 */
package com.eltelix.zbzs.remotecontrol.model;

import android.content.Context;

import com.eltelix.zbzs.remotecontrol.socketClient.SocketClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The remote side's copy of the player's scene and the thumbnails it sent, kept in the cache
 * folder. Called on the main thread by SocketReader.
 */
public class RemoteControlData {

    private static File iconDir;
    private static RemoteControlScene scene;
    private static OnSceneChanged listener;

    public static void init(Context context) {
        iconDir = new File(context.getCacheDir(), "remote_control");
        // The result of mkdirs is ignored; it is false when the folder already exists.
        iconDir.mkdirs();
    }

    public static File getIconPath(String icon) {
        return new File(iconDir, icon);
    }

    public static void setOnSceneChanged(OnSceneChanged l) {
        listener = l;
    }

    public static void setScene(RemoteControlScene s) {
        scene = s;
        if (listener != null) {
            listener.onSceneChanged(s);
        }
        // The listener is told even about a null scene; only the thumbnail requests need a scene.
        if (s == null) return;
        // Ask the player for the thumbnail of every image and video frame.
        for (RemoteControlLayer layer : s.layers) {
            for (RemoteControlFrame frame : layer.frames) {
                if (frame.type == 1 || frame.type == 2) {
                    SocketClient.sendText(frame.id);
                }
            }
        }
    }

    public static void setImage(String name, byte[] jpeg) {
        // Any earlier file with the same name is overwritten. If the write fails, the listener is
        // not told.
        try (FileOutputStream out = new FileOutputStream(getIconPath(name))) {
            out.write(jpeg);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (listener != null) {
            listener.onImageSaved(name);
        }
    }

    public static void setSelection(int selectedIndex, int[] layerIndexes) {
        if (scene == null) return;
        scene.selectedIndex = selectedIndex;
        // Bounded by both lengths, so extra indexes are dropped and extra layers keep their old
        // value. For example, 2 indexes for 3 layers update layers 0 and 1 only.
        for (int i = 0; i < layerIndexes.length && i < scene.layers.size(); i++) {
            scene.layers.get(i).selectedIndex = layerIndexes[i];
        }
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }

    public interface OnSceneChanged {
        void onSceneChanged(RemoteControlScene scene);

        void onSelectionChanged();

        void onImageSaved(String name);
    }
}
