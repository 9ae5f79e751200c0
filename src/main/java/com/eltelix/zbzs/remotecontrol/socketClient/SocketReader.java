/*
 * Background thread that reads length-prefixed packets from the socket. In each packet the first
 * int selects the message kind. The matching payload is decoded and posted to the main thread,
 * where RemoteControlData is updated with a scene, an image or a selection. Any read or decode
 * exception ends the loop, closes the stream and socket, and runs onDisconnect once.
 */
package com.eltelix.zbzs.remotecontrol.socketClient;

import android.os.Handler;
import android.os.Looper;

import com.eltelix.zbzs.remotecontrol.model.RemoteControlData;
import com.eltelix.zbzs.remotecontrol.model.RemoteControlScene;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;

public class SocketReader extends Thread {
    private Socket socket;
    private DataInputStream input;
    private Handler handler;

    private Runnable onDisconnect;

    public SocketReader(Socket socket, DataInputStream input, Runnable onDisconnect) {
        this.socket = socket;
        this.input = input;
        handler = new Handler(Looper.getMainLooper());
        this.onDisconnect = onDisconnect;
    }

    /**
     * Rejects counts that could not fit in the bytes left in the packet. For example, with 10
     * bytes left and elementSize 4 at most 2 ints are allowed, so a count of 3 throws and ends the
     * reader.
     */
    private static int readLength(DataInputStream dis, int elementSize) throws IOException {
        int length = dis.readInt();
        if (length < 0 || length > dis.available() / elementSize) {
            throw new IOException("Invalid length: " + length);
        }
        return length;
    }

    /**
     * Loops because a single read may return fewer bytes than asked for. It keeps going until
     * exactly length bytes are collected, and a stream end before that throws EOFException. The
     * initial capacity is capped at 8192 so a large declared length does not allocate up front.
     */
    private byte[] readPacket(int length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
        byte[] buffer = new byte[8192];
        int remaining = length;
        while (remaining > 0) {
            int curReadNum = input.read(buffer, 0, Math.min(buffer.length, remaining));
            if (curReadNum < 0) {
                throw new EOFException();
            }
            if (curReadNum > 0) {
                out.write(buffer, 0, curReadNum);
                remaining -= curReadNum;
            }
        }
        return out.toByteArray();
    }

    /**
     * Payload layouts: type 1 has an int length followed by UTF-8 JSON; type 2 has a length and
     * name, then a length and JPEG bytes; type 3 has the selected index, a count and that many
     * ints. Any other type is ignored.
     */
    private void dispatchMessage(byte[] bytes) throws IOException{
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bytes));
        int msg = dis.readInt();
        if (msg == 1) {
            int jsonLength = readLength(dis, 1);
            byte[] jsonBytes = new byte[jsonLength];
            dis.read(jsonBytes, 0, jsonLength);
            // A JSON or charset failure is only logged. The packet is dropped but the connection
            // stays open.
            try {
                String json = new String(jsonBytes, "UTF-8");

                Gson gson = new Gson();
                RemoteControlScene scene = gson.fromJson(json, RemoteControlScene.class);

                // Parsing happens on the reader thread, while applying the result is posted to the
                // main thread.
                handler.post(() -> {
                    applyScene(json, scene);
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (msg == 2) {
            int nameLength = readLength(dis, 1);
            byte[] nameBytes = new byte[nameLength];
            dis.read(nameBytes, 0, nameLength);
            int jpegLength = readLength(dis, 1);
            byte[] jpeg = new byte[jpegLength];
            dis.read(jpeg, 0, jpegLength);
            String imgName = new String(nameBytes, "UTF-8");
            handler.post(() -> applyImage(imgName, jpeg));
        } else if (msg == 3) {
            int selectedIndex = dis.readInt();
            int layerCount = readLength(dis, 4);
            int[] layerIndexes = new int[layerCount];
            for(int i = 0; i<layerCount; i++) {
                layerIndexes[i] = dis.readInt();
            }

            handler.post(() -> applySelection(selectedIndex, layerIndexes));
        }
    }

    private static void applyScene(String json, RemoteControlScene scene) {
        RemoteControlData.setScene(scene);
    }
    private static void applyImage(String imgName, byte[] jpeg) {
        RemoteControlData.setImage(imgName, jpeg);
    }
    private static void applySelection(int selectedIndex, int[] layerIndexes) {
        RemoteControlData.setSelection(selectedIndex, layerIndexes);
    }

    /**
     * Called both from run's error path and possibly from other threads. The connected check skips
     * closing a socket that never connected.
     */
    public void close() {
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (socket != null) {
            if (socket.isConnected()) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //region 线程循环读网络数据
    @Override
    public void run() {
        // Runs until an exception. That is the only way out, so closing the socket from elsewhere
        // is what stops this thread.
        try {
            while(true) {
                // 每个数据包：int 长度 + 内容（int 消息类型 + 数据）
                if (input.available() > 4) {
                    int packetLength = input.readInt();
                    if (packetLength < 0) {
                        throw new IOException("Invalid packet length: " + packetLength);
                    }
                    byte[] packet = readPacket(packetLength);
                    dispatchMessage(packet);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            close();
            // Fields are nulled after close, so a later close call from the owner skips both
            // branches.
            socket = null;
            input = null;
            if (onDisconnect != null) {
                onDisconnect.run();
            }
        }
    }
    //endregion
}
