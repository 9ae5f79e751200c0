/*
 * Background thread with its own Looper. The queue methods post write jobs to its Handler, so
 * packets go out one at a time on this thread in the order they were queued. Each packet is an int
 * length covering the type and payload, an int message type, then the payload. If any write fails,
 * the writer closes itself and runs onDisconnect. Until run has created the Handler, and after the
 * socket is closed, the queue methods drop their messages.
 */
package com.eltelix.zbzs.remotecontrol.socketClient;

import android.os.Handler;
import android.os.Looper;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class SocketWriter extends Thread {

    private Socket socket;
    private DataOutputStream output;
    private Handler handler;

    private Runnable onDisconnect;

    /**
     * handler stays null here. It is created in run on the writer thread, so queue calls made
     * before the thread starts looping are dropped.
     */
    public SocketWriter(Socket socket, DataOutputStream output, Runnable onDisconnect) {
        this.socket = socket;
        this.output = output;
        this.onDisconnect = onDisconnect;
    }

    /**
     * Heartbeat is type 0 with no payload, so the length is 4.
     */
    private void writeHeartbeat() {
        try {
            // 包长度只包含类型（4）
            output.writeInt(4);      // 包长度
            output.writeInt(0); // 消息类型

            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            close();
            if (onDisconnect != null) onDisconnect.run();
        }
    }
    /**
     * For text "ab" the payload is 2 bytes, so contentLength is 4 + 4 + 2 = 10.
     */
    private void writeText(String text) {
        try {
            byte[] textBytes = text.getBytes(StandardCharsets.UTF_8); // 文本内容的字节数组

            // 包长度只包含类型 + 文本长度 + 文本内容
            int contentLength = 4 + 4 + textBytes.length; // 消息类型(4) + 长度(4) + 内容

            output.writeInt(contentLength);      // 包长度
            output.writeInt(2);                 // 消息类型
            output.writeInt(textBytes.length);  // 内容长度
            output.write(textBytes);            // 写入内容
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            close();
            if (onDisconnect != null) onDisconnect.run();
        }
    }

    /**
     * Type 7 with one int payload, so the length is 4 + 4 = 8.
     */
    private void writeIntCommand(int command) {
        try {
            // 包长度只包含类型 + 数据块长度（8）
            output.writeInt(8);      // 包长度
            output.writeInt(7);      // 消息类型
            output.writeInt(command);        // command 值

            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            close();
            if (onDisconnect != null) onDisconnect.run();
        }
    }

    /**
     * Type 6 with two ints, the command and the flag as 0 or 1, so the length is 12.
     */
    private void writeIntWithFlag(int command, boolean pressed) {
        try {
            // 包长度只包含类型 + 数据块长度（12）
            output.writeInt(12);        // 包长度
            output.writeInt(6);         // 消息类型
            output.writeInt(command);         // int 值
            output.writeInt(pressed ? 1 : 0); // bool 转 int，0 或 1

            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            close();
            if (onDisconnect != null) onDisconnect.run();
        }
    }

    /**
     * Trigger is type 1 with no payload, so the length is 4.
     */
    private void writeTrigger() {
        try {
            // 包长度只包含类型（4）
            output.writeInt(4);         // 包长度
            output.writeInt(1);         // 消息类型

            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            close();
            if (onDisconnect != null) onDisconnect.run();
        }
    }

    /**
     * Sends coordinates as integers scaled by 1000 and offset by 100000, with y negated. For
     * example, x = 0.5 gives 500 + 100000 = 100500, and y = 0.5 gives -500 + 100000 = 99500. The
     * cast truncates toward zero, so values finer than 0.001 are dropped.
     */
    private void writePosition(float x, float y) {
        try {
            // 将浮点数转换为整型
            int ix = (int)(x * 1000) + 100000;
            int iy = (int)(-1.0f * y * 1000) + 100000;

            // 包长度只包含类型 + 数据块长度（12）
            output.writeInt(12);        // 包长度
            output.writeInt(4);         // 消息类型

            output.writeInt(ix);               // x 坐标
            output.writeInt(iy);               // y 坐标

            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            close();
            if (onDisconnect != null) onDisconnect.run();
        }
    }
    /**
     * Scaled by 1000 and truncated, so a scale of 1.25 is sent as 1250.
     */
    private void writeScale(float scale) {
        try {
            // 将浮点数转换为整型
            int i= (int)(scale * 1000);

            // 包长度只包含类型 + 数据块长度（8）
            output.writeInt(8);        // 包长度
            output.writeInt(5);         // 消息类型

            output.writeInt(i);               // 缩放值

            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            close();
            if (onDisconnect != null) onDisconnect.run();
        }
    }

    /**
     * Type 3 with the layer and frame indexes as two ints, so the length is 12.
     */
    private void writePair(int layerIndex, int frameIndex) {
        try {
            // 包长度只包含类型 + 数据块长度（12）
            output.writeInt(12);        // 包长度
            output.writeInt(3);         // 消息类型

            output.writeInt(layerIndex);
            output.writeInt(frameIndex);

            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            close();
            if (onDisconnect != null) onDisconnect.run();
        }
    }

    /**
     * Quitting the Looper lets Looper.loop in run return, which ends the thread, and any write
     * jobs still queued are discarded. Fields are nulled so the queue methods stop posting.
     */
    public void close() {
        if (handler != null) {
            handler.getLooper().quit();
        }
        if (output != null) {
            try {
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            output = null;
        }
        if (socket != null) {
            if (socket.isConnected()) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            socket = null;
        }
    }

    /**
     * Every queue method uses the same guard: with no socket, a disconnected socket or no Handler
     * yet, the message is silently dropped.
     */
    public void queueHeartbeat() {
        if (socket == null || handler == null || !socket.isConnected()) return;
        handler.post(() -> writeHeartbeat());
    }
    public void queueText(String text) {
        if (socket == null || handler == null || !socket.isConnected()) return;
        handler.post(() -> writeText(text));
    }
    public void queueIntCommand(int command) {
        if (socket == null || handler == null || !socket.isConnected()) return;
        handler.post(() -> writeIntCommand(command));
    }
    public void queueIntWithFlag(int command, boolean pressed) {
        if (socket == null || handler == null || !socket.isConnected()) return;
        handler.post(() -> writeIntWithFlag(command, pressed));
    }

    public void queueTrigger() {
        if (socket == null || handler == null || !socket.isConnected()) return;
        handler.post(() -> writeTrigger());
    }
    public void queuePosition(float x, float y) {
        if (socket == null || handler == null || !socket.isConnected()) return;
        handler.post(() -> writePosition(x, y));
    }
    public void queueScale(float scale) {
        if (socket == null || handler == null || !socket.isConnected()) return;
        handler.post(() -> writeScale(scale));
    }
    public void queuePair(int layerIndex, int frameIndex) {
        if (socket == null || handler == null || !socket.isConnected()) return;
        handler.post(() -> writePair(layerIndex, frameIndex));
    }

    /**
     * Looper.prepare must come before the Handler is created, so that the Handler is bound to this
     * thread's Looper. Looper.loop then blocks until close quits it.
     */
    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler();
        Looper.loop();

    }
}
