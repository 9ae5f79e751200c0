/*
 * Static holder of the single Scene the app edits. On first access it is loaded from scene.bin in
 * the app's external documents directory, or built as a three-layer default. Each mutator changes
 * the scene or the selected frame, writes the whole scene back with Java serialization, then fires
 * a change notice through the shared DataEventDispatcher. The selected frame is found in two
 * steps: Scene.index picks a layer, and that layer's index picks a frame.
 */
package com.eltelix.zbzs.data;

import android.os.Environment;

import com.eltelix.zbzs.ApplicationMain;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SceneDataManager {

    private static Scene mScene;
    private static File mFile;

    private static DataEventDispatcher mEventDispatcher = new DataEventDispatcher();

    public static void adjustVolume(float delta) {
        Scene scene = get();
        if (scene == null) return;
        // The result is clamped to the range 0 to 1: 0.9 plus 0.25 gives 1, and 0.1 minus 0.3
        // gives 0. globalVolume is transient, so the save that follows does not write it.
        scene.globalVolume = Math.min(1f, Math.max(0f, scene.globalVolume + delta));
        save();
        getEventDispatcher().sendPropChangedEvent();
    }

    public static Scene get() {
        // The first call loads or builds the scene, and later calls reuse it.
        if (mScene == null) {
            File file = ApplicationMain.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            SceneDataManager.open(new File(file, "scene.bin"));
        }
        return mScene;
    }

    /**
     * Returns null when either the selected layer index or that layer's frame index is out of
     * range, as with the empty default layer whose index is -1. The move and scale methods then do
     * nothing.
     */
    private static Frame getCurrentFrame() {
        Frame result = null;
        Scene scene = SceneDataManager.get();
        if (scene != null) {
            Layer currentLayer = null;
            if (scene.index >= 0 && scene.index < scene.layers.size()) {
                currentLayer = scene.layers.get(scene.index);
            }

            if (currentLayer != null) {
                if (currentLayer.index >= 0 && currentLayer.index < currentLayer.frameList.size()) {
                    result = currentLayer.frameList.get(currentLayer.index);
                }
            }
        }
        return result;
    }

    public static DataEventDispatcher getEventDispatcher() {
        return mEventDispatcher;
    }

    public static void move(float deltaX, float deltaY) {
        Frame currentFrame = getCurrentFrame();
        if (currentFrame != null) {
            currentFrame.offsetX += deltaX;
            currentFrame.offsetY += deltaY;
            save();
            getEventDispatcher().sendPropChangedEvent();
        }
    }

    public static void moveCurrentLayer(float deltaX, float deltaY) {
        if (get() == null) return;

        Frame currentFrame = getCurrentFrame();
        if (currentFrame != null) {
            currentFrame.offsetX += deltaX;
            // Unlike move, deltaY is subtracted here, so a deltaY of 10 lowers offsetY by 10.
            currentFrame.offsetY -= deltaY;
            save();
            getEventDispatcher().sendPropChangedEvent();
        }
    }

    public static void open(File file) {
        // A second call is ignored once a scene is loaded, even when it names a different file,
        // and mFile keeps the first path.
        if (mScene != null) return;

        mFile = file;

        if (file.exists()) {
            try (FileInputStream fis = new FileInputStream(file);
                 ObjectInputStream ois = new ObjectInputStream(fis)) {
                // On success the saved scene is used as it is. A read or class error falls through
                // to building the default scene, which is then written over the file.
                mScene = (Scene) ois.readObject();
                return;
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        // 默认背景
        Layer bottomLayer = new Layer();
        bottomLayer.setType(LayerType.Normal);

        Frame bottomFrame = new Frame();
        bottomFrame.setType(FrameType.Image);
        bottomFrame.filePath = "file:///android_asset/frame_back_default.jpg";
        bottomLayer.addFrame(bottomFrame);
        bottomLayer.setIndex(0);

        // 默认顶部
        Layer topLayer = new Layer();
        topLayer.setType(LayerType.Camera);

        Frame topFrame = new Frame();
        topFrame.setType(FrameType.Camera);
        // The default top layer holds a camera frame with the filter enabled, color 1 selected,
        // and skin meiBai and moPi set to 50.
        topFrame.cameraIndex = 0;
        topFrame.cameraQuality = 2;
        topFrame.beautySkin.meiBai = 50;
        topFrame.beautySkin.moPi = 50;
        topFrame.flipX = false;
        topFrame.filter.enabled = true;
        topFrame.filter.filterColorIndex = 1;

        topLayer.addFrame(topFrame);
        topLayer.setIndex(0);

        // 空Empty层
        Layer emptyLayer = new Layer();
        emptyLayer.setType(LayerType.Normal);

        // 建立场景
        mScene = new Scene();
        mScene.layers.add(bottomLayer);
        mScene.layers.add(topLayer);
        mScene.layers.add(emptyLayer);
        // Selects the camera layer, whose index 0 points at its only frame. The third layer has no
        // frames.
        mScene.index = 1;

        save();
    }

    public static void save() {
        // Overwrites mFile with the whole scene on each call, so open must already have set mFile.
        // Every public mutator ensures this by going through get first. Errors are only printed,
        // so after a failed save the in-memory scene keeps its changes.
        try {
            FileOutputStream fos = new FileOutputStream(mFile);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(mScene);
            oos.flush();
            oos.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void scale(float scale) {
        Frame currentFrame = getCurrentFrame();
        if (currentFrame != null) {
            // Multiplies rather than sets, so successive factors compound: 1.2 followed by 1.5
            // gives 1.8 times the original scale.
            currentFrame.scale *= scale;
            save();
            getEventDispatcher().sendPropChangedEvent();
        }
    }

    public static void scaleCurrentLayer(float scale) {
        if (get() == null) return;

        Frame currentFrame = getCurrentFrame();
        if (currentFrame != null) {
            currentFrame.scale *= scale;
            save();
            getEventDispatcher().sendPropChangedEvent();
        }
    }

    public static void selectFrame(int index, int frameIndex) {
        Scene scene = SceneDataManager.get();
        if (scene == null) return;

        // scene.index is assigned before the layer range check. An out-of-range layer index is
        // therefore kept in memory but not saved, no event is fired, and getCurrentFrame then
        // finds no frame. frameIndex itself is not checked here; getCurrentFrame checks its bounds
        // when reading.
        scene.index = index;
        if (index < 0 || index >= scene.layers.size()) return;

        Layer currentLayer = scene.layers.get(index);
        currentLayer.index = frameIndex;

        save();

        getEventDispatcher().sendFrameChangedEvent();
    }

    public static void toggleBeauty() {
        Scene scene = get();
        if (scene == null) return;
        // globalBeauty is transient, so this save does not record it, and a reloaded scene starts
        // with beauty on again.
        scene.globalBeauty = !scene.globalBeauty;
        save();
        getEventDispatcher().sendPropChangedEvent();
    }

    public static void toggleFilter() {
        Scene scene = get();
        if (scene == null) return;
        scene.globalFilter = !scene.globalFilter;
        save();
        getEventDispatcher().sendPropChangedEvent();
    }

    public static void toggleMute() {
        Scene scene = get();
        if (scene == null) return;
        scene.globalMute = !scene.globalMute;
        save();
        getEventDispatcher().sendPropChangedEvent();
    }

}
