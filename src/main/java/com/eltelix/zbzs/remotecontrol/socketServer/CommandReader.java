/*
 * Decodes framed commands from one client and applies them to the scene on the main thread. run()
 * reads a big-endian int length and then that many payload bytes. dispatchCommand() parses the
 * payload's leading int id and posts the matching action to a main-looper Handler, so scene
 * changes and keyPressTimes updates all happen on the main thread. Held keys repeat through
 * scheduleKeyRepeat() and applyKeyAction(). Any read or parse error runs onError and then close().
 */
package com.eltelix.zbzs.remotecontrol.socketServer;

import android.os.Handler;
import android.os.Looper;

import com.eltelix.zbzs.data.SceneDataManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;

public class CommandReader extends Thread {

    /**
     * Press time in milliseconds per key number, where 0 marks a released key; it is only touched
     * from main-thread callbacks.
     */
    private HashMap<Integer, Long> keyPressTimes = new HashMap<>();

    private DataInputStream input;
    private Runnable onError;
    private Handler handler;
    private ClientConnection connection;

    public CommandReader(ClientConnection connection, DataInputStream input, Runnable onError) {
        this.connection = connection;
        this.input = input;
        this.onError = onError;
        this.handler = new Handler(Looper.getMainLooper());
    }

    private void scheduleKeyRepeat(final int key, long delay) {
        if (delay < 0) delay = 0;
        // close() clears handler, so a key still held when the connection closes stops repeating.
        Handler handler = this.handler;
        if (handler == null) return;
        handler.postDelayed(()->applyKeyAction(key), delay);
    }

    /**
     * Feature values 1, 2 and 3 pick the three toggles; any other value is ignored.
     */
    private void handleToggle(int feature) {
        switch (feature) {
            case 1:
                SceneDataManager.toggleBeauty();
                break;
            case 2:
                SceneDataManager.toggleFilter();
                break;
            case 3:
                SceneDataManager.toggleMute();
                break;
        }
    }

    /**
     * A press starts a repeat chain only when the key has no live press time, so a second press
     * message while the key is held does not start a second chain. A release stores 0, which ends
     * the chain at its next step.
     */
    private void setKeyPressed(int keyNum, boolean value) {
        if(value){
            long now = System.currentTimeMillis();
            if(!keyPressTimes.containsKey(keyNum) || keyPressTimes.get(keyNum)<=0 ){
                keyPressTimes.put(keyNum,now);
                scheduleKeyRepeat(keyNum,0);
            }
        }else{
            keyPressTimes.put(keyNum,0L);
        }
    }

    /**
     * The payload is an int id followed by id-specific int fields. Id 4 sends fixed-point values
     * as (v - 100000) * 0.001, so 100500 gives 0.5 and 99000 gives -1.0; id 5 sends v * 0.001, so
     * 1500 gives 1.5. Unknown ids are ignored.
     */
    private void dispatchCommand(byte[] buffer) throws IOException {
        DataInputStream input = new DataInputStream(new ByteArrayInputStream(buffer));
        int id = input.readInt();
        final float scale1000 = 0.001f;
        if (id == 1) {
            handler.post(()->requestScene());
        } else if (id == 2) {
            int strLen = input.readInt();
            // The length must fit in what is left of the in-memory payload, so the array read
            // below is filled in full; a bad length throws and ends the reader.
            if (strLen < 0 || strLen > input.available()) {
                throw new IOException("Invalid string length: " + strLen);
            }
            byte[] data = new byte[strLen];
            input.read(data, 0, strLen);
            String frameId = new String(data, "UTF-8");
            handler.post(()->requestImage(frameId));
        } else if (id == 3) {
            int layerIndex = input.readInt();
            int frameIndex = input.readInt();
            handler.post(()->selectFrame(layerIndex, frameIndex));
        } else if (id == 4) {
            float x = (input.readInt()-100000)*scale1000;
            float y = (input.readInt()-100000)*scale1000;
            handler.post(()->moveLayer(x,y));
        } else if (id == 5) {
            float scale = input.readInt()*scale1000;
            handler.post(()->scaleLayer(scale));
        } else if (id == 6) {
            int key = input.readInt();
            boolean isPressed = input.readInt() == 1;
            handler.post(()->setKey(key,isPressed));
        } else if (id == 7) {
            int feature = input.readInt();
            handler.post(()->toggleFeature(feature));
        }

    }

    /**
     * Keys 1 and 2 move horizontally by 0.04. Keys 3 and 4 move vertically by 0.04 times the
     * display aspect, which is 0.0712 for an aspect of 1.78. Keys 5 and 6 scale by 0.95 or 1.05,
     * and keys 7 and 8 change the volume by 0.1.
     */
    private void applyKeyAction(int keyNum) {
        if(keyPressTimes.get(keyNum) > 0){
            float offset = 0.02f;
            float zoomOffset = 0.05f;
            float volumeOffset = 0.1f;
            switch (keyNum){
                case 1:
                    SceneDataManager.move(-offset*2,0);
                    break;
                case 2:
                    SceneDataManager.move(offset*2,0);
                    break;
                case 3:
                    SceneDataManager.move(0,-offset*RemoteControlManager.getDisplayAspect()*2);
                    break;
                case 4:
                    SceneDataManager.move(0, offset*RemoteControlManager.getDisplayAspect()*2);
                    break;
                case 5:
                    SceneDataManager.scale(1.0f-zoomOffset);
                    break;
                case 6:
                    SceneDataManager.scale(1.0f+zoomOffset);
                    break;
                case 7:
                    SceneDataManager.adjustVolume(-volumeOffset);
                    break;
                case 8:
                    SceneDataManager.adjustVolume(volumeOffset);
                    break;
            }
        }
        // The press time is read again after the action, so a release that arrived in the meantime
        // stops the chain. At 60 ms steps, a held key fires about 50 more times before the
        // 3-second limit.
        long time = keyPressTimes.get(keyNum);
        long now = System.currentTimeMillis();
        // keep repeating every 60 ms while the key is held, for at most 3 seconds
        if(time > 0 && (now - time < 3000)){
            scheduleKeyRepeat(keyNum,60);
        }
    }

    private void requestScene() {
        if(connection!=null){
            // The scene JSON is built here on the main thread, and only the write is handed to the
            // sender's thread.
            connection.getSender().sendScene();
        }
    }

    private void requestImage(String frameId) {
        if(connection!=null){
            connection.getSender().requestImage(frameId);
        }
    }

    private void selectFrame(int layerIndex, int frameIndex) {
        SceneDataManager.selectFrame(layerIndex, frameIndex);
        // The scene is sent back so the client sees the new selection.
        if (connection != null) {
            connection.getSender().sendScene();
        }
    }

    private static void moveLayer(float x , float y){
        SceneDataManager.moveCurrentLayer(x,y);
    }

    private static void scaleLayer(float scale){
        SceneDataManager.scaleCurrentLayer(scale);
    }

    private void setKey(int key, boolean down) {
        setKeyPressed(key,down);
    }

    private void toggleFeature(int feature) {
        handleToggle(feature);
    }


    /**
     * Reads exactly len bytes in chunks of at most 8192. The buffer grows as data arrives rather
     * than being sized to len up front, and a stream that ends early throws EOFException.
     */
    private static byte[] readPayload(DataInputStream in, int len) throws IOException {
        if (len < 0) {
            throw new IOException("Invalid command length: " + len);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 8192));
        byte[] chunk = new byte[8192];
        int remaining = len;
        while (remaining > 0) {
            int count = in.read(chunk, 0, Math.min(chunk.length, remaining));
            if (count < 0) {
                throw new EOFException();
            }
            out.write(chunk, 0, count);
            remaining -= count;
        }
        return out.toByteArray();
    }

    public void close() {
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Clearing connection makes later scene and image requests do nothing, and clearing input
        // ends the loop in run().
        connection = null;
        handler = null;
        input = null;
        onError = null;
    }

    @Override
    public void run() {
        try {
            // The loop waits until more than 4 bytes are buffered before reading the length, then
            // blocks in readPayload() until the whole payload has arrived.
            while (input != null) {
                DataInputStream in = input;
                if (in != null && in.available() > 4) {
                    int len = in.readInt();

                    byte[] payload = readPayload(in, len);
                    dispatchCommand(payload);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // onError closes the whole connection, including the sender and the socket.
            if (onError != null) {
                onError.run();
            }
        }
        close();
    }
}
