/*
 * Writes replies to one client on its own Looper thread; run() creates senderHandler and queues
 * the scene once. sendScene(), requestImage() and sendLayerIndexes() read SceneDataManager on the
 * calling thread, then post the write to senderHandler, so every write to output happens on this
 * thread in the order it was posted. Each message is an int byte count, an int type (1 for scene
 * JSON, 2 for a frame image, 3 for layer indexes) and a body. The count covers the type and the
 * body but not itself. A write failure closes the sender and runs onError.
 */
package com.eltelix.zbzs.remotecontrol.socketServer;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.eltelix.zbzs.data.Frame;
import com.eltelix.zbzs.data.FrameType;
import com.eltelix.zbzs.data.Layer;
import com.eltelix.zbzs.data.Scene;
import com.eltelix.zbzs.data.SceneDataManager;
import com.eltelix.zbzs.remotecontrol.model.RemoteControlFrame;
import com.eltelix.zbzs.remotecontrol.model.RemoteControlLayer;
import com.eltelix.zbzs.remotecontrol.model.RemoteControlScene;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class DataSender extends Thread {

    private ClientConnection connection;

    private DataOutputStream output;
    private Runnable onError;
    /**
     * mainHandler runs the Glide loads. senderHandler exists only once run() has started, and the
     * public methods send nothing before then.
     */
    private Handler mainHandler;
    private Handler senderHandler;

    public DataSender(ClientConnection connection, DataOutputStream output, Runnable onError) {
        this.connection = connection;
        this.output = output;
        this.onError = onError;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }


    /**
     * The thumbnail is 68 pixels high and 68 times the display aspect wide, truncated, so an
     * aspect of 1.78 gives 121 by 68.
     */
    private void sendImage(String imagePath,final String id) {
        try {
            int w = (int)(68.0f*RemoteControlManager.getDisplayAspect());
            int h = 68;
            Glide.with(RemoteControlManager.getContext())
                    .asBitmap()
                    .load(imagePath)
                    .into(new SimpleTarget<Bitmap>(w, h) {
                        @Override
                        public void onResourceReady(@NonNull Bitmap icon, @Nullable Transition<? super Bitmap> transition) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // JPEG compression at quality 80 runs in the Glide callback; only the
                            // socket write is handed to senderHandler.
                            icon.compress(Bitmap.CompressFormat.JPEG, 80, baos);

                            byte[] idBytes = id.getBytes(StandardCharsets.UTF_8);
                            byte[] jpegBytes = baos.toByteArray();

                            senderHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The count is 4 for the type, 4 for the id length and 4
                                        // for the JPEG length, plus both byte arrays, so a 10-byte
                                        // id and a 2000-byte JPEG give 2022.
                                        output.writeInt(8 + 4 + idBytes.length + jpegBytes.length);
                                        output.writeInt(2);//发送图片

                                        output.writeInt(idBytes.length);
                                        output.write(idBytes);
                                        output.writeInt(jpegBytes.length);
                                        output.write(jpegBytes);

                                        output.flush();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        close();
                                        if (onError != null) {
                                            onError.run();
                                        }
                                    }
                                }
                            });
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            close();
            if (onError != null) {
                onError.run();
            }
        }
    }

    private void sendSceneJson(byte[] data) {
        try {
            // The count is 4 for the type and 4 for the length, plus the JSON bytes, so 500 bytes
            // of JSON give 508.
            output.writeInt(8 + data.length);
            output.writeInt(1);//发送清单
            output.writeInt(data.length);
            output.write(data);

            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            close();
            if (onError != null) {
                onError.run();
            }
        }
    }


    private void writeIndexes(int[] indexes, int selectedIndex) {
        try {
            // The count is 12 bytes for the type, the selected index and the array length, plus 4
            // per layer, so three layers give 24.
            output.writeInt(4 * indexes.length + 12);

            output.writeInt(3);//layerIndex

            output.writeInt(selectedIndex);

            output.writeInt(indexes.length);
            for (int i = 0; i < indexes.length; i++) {
                output.writeInt(indexes[i]);
            }
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            close();
            if (onError != null) {
                onError.run();
            }
        }
    }

    public void close() {
        if (senderHandler != null) {
            // Quitting the looper ends run() and drops any writes still queued.
            senderHandler.getLooper().quit();
        }

        if (output != null) {
            try {
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        connection = null;
        output = null;
        onError = null;

    }

    /**
     * Looks up the first frame with this id, scanning layers in order; an unknown id or a missing
     * scene sends nothing. The image load itself is posted to the main thread for Glide.
     */
    public void requestImage(String frameId) {
        if (output == null || senderHandler == null) {
            return;
        }
        Scene scene = SceneDataManager.get();
        if (scene == null) {
            return;
        }
        String imagePath = null;
        for (int i = 0; i < scene.layers.size(); i++) {
            Layer layer = scene.layers.get(i);
            for (int j = 0; j < layer.frameList.size(); j++) {
                Frame frame = layer.frameList.get(j);
                if (frame.id .equals(frameId) ) {
                    imagePath = frame.filePath;
                    break;
                }
            }
            if (imagePath != null) {
                break;
            }
        }
        if (imagePath == null) {
            return;
        }
        final String path = imagePath;
        mainHandler.post(()->sendImage(path,frameId));
    }

    public void sendScene() {
        if (output == null || senderHandler == null) {
            return;
        }
        Scene scene = SceneDataManager.get();

        if (scene == null) {
            return;
        }

        RemoteControlScene sceneInfo = new RemoteControlScene();


        sceneInfo.selectedIndex = scene.index;
        sceneInfo.aspect = RemoteControlManager.getDisplayAspect();
        for (int i = 0; i < scene.layers.size(); i++) {

            Layer layer = scene.layers.get(i);

            RemoteControlLayer layerInfo = new RemoteControlLayer();
            layerInfo.id = layer.id;
            layerInfo.selectedIndex = layer.index;

            for (int j = 0; j < layer.frameList.size(); j++) {
                Frame frame = layer.frameList.get(j);

                RemoteControlFrame frameInfo = new RemoteControlFrame();
                frameInfo.id = frame.id;
                // The icon field carries the frame id, which is the value requestImage() matches
                // when the client asks for the thumbnail.
                frameInfo.icon = frame.id;

                // The type codes are 1 for image, 2 for video, 3 for camera and 0 for anything
                // else.
                frameInfo.type = 0;
                if (frame.type == FrameType.Image) {
                    frameInfo.type = 1;
                } else if (frame.type == FrameType.Video) {
                    frameInfo.type = 2;
                } else if (frame.type == FrameType.Camera) {
                    frameInfo.type = 3;
                }

                layerInfo.frames.add(frameInfo);

            }

            sceneInfo.layers.add(layerInfo);
        }

        Gson gson = new Gson();
        String json = gson.toJson(sceneInfo);

        final byte[] data = json.getBytes(StandardCharsets.UTF_8);
        senderHandler.post(()->sendSceneJson(data));
    }

    public void sendLayerIndexes() {
        if (output == null || senderHandler == null) {
            return;
        }
        Scene scene = SceneDataManager.get();
        if (scene == null) {
            return;
        }
        final int selectedIndex = scene.index;
        // There is one entry per layer, holding that layer's selected frame index in layer order;
        // selectedIndex is the scene's own index.
        final int[] indexes = new int[scene.layers.size()];

        for (int i = 0; i < scene.layers.size(); i++) {

            Layer layer = scene.layers.get(i);
            indexes[i] = layer.index;
        }

        senderHandler.post(()->writeIndexes(indexes,selectedIndex));

    }


    @Override
    public void run() {
        // senderHandler is bound to this thread's Looper, so posted writes run here. The scene is
        // queued at once, so a new client gets it without asking.
        Looper.prepare();
        senderHandler = new Handler();

        sendScene();

        Looper.loop();
    }
}
