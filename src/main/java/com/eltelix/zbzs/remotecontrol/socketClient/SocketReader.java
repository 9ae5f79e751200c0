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

    private static int readLength(DataInputStream dis, int elementSize) throws IOException {
        int length = dis.readInt();
        if (length < 0 || length > dis.available() / elementSize) {
            throw new IOException("Invalid length: " + length);
        }
        return length;
    }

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

    private void dispatchMessage(byte[] bytes) throws IOException{
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bytes));
        int msg = dis.readInt();
        if (msg == 1) {
            int bytesLength = readLength(dis, 1);
            byte[] bb = new byte[bytesLength];
            dis.read(bb, 0, bytesLength);
            try {
                String json = new String(bb, "UTF-8");

                Gson gson = new Gson();
                RemoteControlScene scene = gson.fromJson(json, RemoteControlScene.class);

                handler.post(() -> {
                    applyScene(json, scene);
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (msg == 2) {
            int bytesLength = readLength(dis, 1);
            byte[] bb = new byte[bytesLength];
            dis.read(bb, 0, bytesLength);
            int bytesImgLength = readLength(dis, 1);
            byte[] bImg = new byte[bytesImgLength];
            dis.read(bImg, 0, bytesImgLength);
            String imgName = new String(bb, "UTF-8");
            handler.post(() -> applyImage(imgName, bImg));
        } else if (msg == 3) {
            int bytesSelectionIdLength = dis.readInt();
            int switchesLength = readLength(dis, 4);
            int[] selection = new int[switchesLength];
            for(int i = 0; i<switchesLength; i++) {
                selection[i] = dis.readInt();
            }

            handler.post(() -> applySelection(bytesSelectionIdLength, selection));
        }
    }

    private static void applyScene(String json, RemoteControlScene scene) {
        RemoteControlData.setScene(scene);
    }
    private static void applyImage(String imgName, byte[] bImg) {
        RemoteControlData.setImage(imgName, bImg);
    }
    private static void applySelection(int selectionId, int[] selection) {
        RemoteControlData.setSelection(selectionId, selection);
    }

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
        try {
            while(true) {
                // 每个数据包：int 长度 + 内容（int 消息类型 + 数据）
                if (input.available() > 4) {
                    int byteJsonLength = input.readInt();
                    if (byteJsonLength < 0) {
                        throw new IOException("Invalid packet length: " + byteJsonLength);
                    }
                    byte[] bb = readPacket(byteJsonLength);
                    dispatchMessage(bb);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            close();
            socket = null;
            input = null;
            if (onDisconnect != null) {
                onDisconnect.run();
            }
            socket = null;
            input = null;
        }
    }
    //endregion
}
