/*
 * Keeps a single current socket connection behind static methods. connect replaces the instance,
 * and startConnection opens the socket on a background thread. After that it creates a
 * SocketReader and a SocketWriter, queues a trigger and starts a 300 ms heartbeat. Every state
 * change is posted to the main thread, where all registered listeners are told. The send methods
 * hand data to the writer's queue and silently drop it when there is no instance or no writer yet.
 * The synchronized close is shared by disconnect and by the reader's and writer's failure
 * callbacks.
 */
package com.eltelix.zbzs.remotecontrol.socketClient;

import android.os.Handler;
import android.os.Looper;

import listener.SocketClientListener;

import com.eltelix.zbzs.remotecontrol.socket.SocketState;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SocketClient {

    private static Handler mainHandler;
    /**
     * Registered listeners. Duplicates are ignored on add, and the list is only walked on the main
     * thread inside notifyListeners.
     */
    private static Vector<SocketClientListener> listeners = new Vector<>();
    public static void addListener(SocketClientListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
    public static void removeListener(SocketClientListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    private static SocketClient instance;

    public static SocketClient getInstance() {
        return instance;
    }

    /**
     * Tears down any existing connection before building a new one, so there is at most one live
     * instance. If an instance exists and the host and port test finds no difference, the call
     * does nothing and the current connection and state are kept.
     */
    public static void connect(String host, int port) {
        if (instance == null || (instance.host != host || instance.port != port)) {
            disconnect();
            instance = new SocketClient();
            instance.startConnection(host, port);
        }
    }

    /**
     * Clearing instance after close means later failure callbacks from the old reader or writer
     * fail the getInstance() == this check. So they never report Closed for a connection the
     * caller already dropped.
     */
    public static void disconnect() {
        if (instance != null) {
            instance.close();
        }
        instance = null;
    }

    /**
     * Returns NotStart whenever there is no current instance, including right after disconnect.
     */
    public static SocketState getState() {
        if (instance != null) {
            return instance.state;
        }
        return SocketState.NotStart;
    }

    /**
     * Uses an index loop over the Vector. It runs only from the Runnable posted in
     * dispatchStateChanged, so listeners are always called on the main thread.
     */
    private static void notifyListeners() {
        for(int i=0; i<listeners.size(); i++) {
            listeners.get(i).onStateChanged();
        }
    }
    /**
     * Each send method reads instance and writer into locals once. A disconnect on another thread
     * can then null the fields between the check and the call without causing a
     * NullPointerException here.
     */
    public static void sendText(String text) {
        SocketClient client = instance;
        if (client != null) {
            SocketWriter writer = client.writer;
            if (writer != null) {
                writer.queueText(text);
            }
        }
    }
    public static void sendInt(int value) {
        SocketClient client = instance;
        if (client != null) {
            SocketWriter writer = client.writer;
            if (writer != null) {
                writer.queueIntCommand(value);
            }
        }
    }
    public static void sendIntWithFlag(int value, boolean on) {
        SocketClient client = instance;
        if (client != null) {
            SocketWriter writer = client.writer;
            if (writer != null) {
                writer.queueIntWithFlag(value, on);
            }
        }
    }
    public static void sendTrigger() {
        SocketClient client = instance;
        if (client != null) {
            SocketWriter writer = client.writer;
            if (writer != null) {
                writer.queueTrigger();
            }
        }
    }
    public static void sendPosition(float x, float y) {
        SocketClient client = instance;
        if (client != null) {
            SocketWriter writer = client.writer;
            if (writer != null) {
                writer.queuePosition(x, y);
            }
        }
    }
    public static void sendScale(float scale) {
        SocketClient client = instance;
        if (client != null) {
            SocketWriter writer = client.writer;
            if (writer != null) {
                writer.queueScale(scale);
            }
        }
    }
    public static void sendPair(int layerIndex, int frameIndex) {
        SocketClient client = instance;
        if (client != null) {
            SocketWriter writer = client.writer;
            if (writer != null) {
                writer.queuePair(layerIndex, frameIndex);
            }
        }
    }
    /**
     * Run by the heartbeat executor's thread. Once close has nulled writer, the tick does nothing.
     */
    private void sendHeartbeat() {
        SocketWriter writer = this.writer;
        if (writer != null) {
            writer.queueHeartbeat();
        }
    }
    //region 成员与方法
    private String host;
    private int port;

    private SocketState state = SocketState.NotStart;
    /**
     * Dispatches only on a real change, so repeated setState calls with the same value do not
     * notify listeners twice.
     */
    private void setState(SocketState state) {
        if (this.state != state) {
            this.state = state;
            dispatchStateChanged();
        }
    }
    /**
     * Creates the main-thread Handler lazily on first use. Posting makes listeners run on the main
     * thread even though setState is called from the connect, reader and writer threads.
     */
    public static void dispatchStateChanged() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(() -> {
            notifyListeners();
        });
    }

    private Socket socket;
    private SocketReader reader;
    private SocketWriter writer;
    private Thread connectThread;
    /**
     * Set by close. The connect thread checks it after the blocking socket open, to catch a
     * disconnect that happened while no socket existed yet.
     */
    private boolean closed;

    private ScheduledExecutorService heartbeatExecutor;

    /**
     * Shuts down any previous executor first, so only one heartbeat schedule runs. The first tick
     * fires at once, and later ticks follow 300 ms after the previous one finishes.
     */
    private void startHeartbeat() {
        stopHeartbeat();
        heartbeatExecutor = Executors.newSingleThreadScheduledExecutor();
        heartbeatExecutor.scheduleWithFixedDelay(
                () -> sendHeartbeat(),
                0,
                300,
                TimeUnit.MILLISECONDS
        );
    }
    private void stopHeartbeat() {
        if (heartbeatExecutor != null) {
            heartbeatExecutor.shutdownNow();
            heartbeatExecutor = null;
        }
    }


    /**
     * Everything after storing host and port runs on connectThread. The Socket constructor blocks,
     * so it cannot run on the calling (typically main) thread.
     */
    public void startConnection(String host, int port) {
        this.host = host;
        this.port = port;
        connectThread = new Thread() {
            private void onReaderDisconnect() {
                close();
                // Only the connection that is still current may report Closed. A replaced or
                // disconnected instance just closes its own resources.
                if (SocketClient.getInstance() == SocketClient.this) {
                    setState(SocketState.Closed);
                }
            }
            private void onWriterDisconnect() {
                close();
                if (SocketClient.getInstance() == SocketClient.this) {
                    setState(SocketState.Closed);
                }
            }

            public void run(){
                setState(SocketState.Starting);
                try {
                    // Blocks until the TCP connection is made or fails. Any failure ends this
                    // attempt with StartFail.
                    socket = new Socket( host, port );
                } catch(Exception e) {
                    e.printStackTrace();
                    close();
                    //连接很可能不成功
                    setState(SocketState.StartFail);
                    return;
                }
                synchronized (SocketClient.this) {
                    // A disconnect while the socket opened found nothing to close: close it now.
                    if (closed) close();
                }
                // A null socket here means close ran during or just after the open, so the
                // connection is reported as Closed instead of StartSuccess.
                if(socket == null) {
                    setState(SocketState.Closed);
                    return;
                }

                // The order matters: the reader and writer need the open socket's streams, and the
                // trigger and heartbeat need the writer to exist. If stream creation throws, close
                // and Closed undo the partial setup.
                setState(SocketState.StartSuccess);
                try {
                    reader = new SocketReader(socket, new DataInputStream(socket.getInputStream()), () -> {
                        onReaderDisconnect();
                    });
                    reader.start();
                    writer = new SocketWriter(socket, new DataOutputStream(socket.getOutputStream()), () -> {
                        onWriterDisconnect();
                    });
                    writer.start();

                    //连接成功后发送trigger
                    sendTrigger();

                    // 启动心跳
                    startHeartbeat();

                } catch (Exception e) {
                    e.printStackTrace();
                    close();
                    setState(SocketState.Closed);
                }
            }
        };
        connectThread.start();

    }

    /**
     * Synchronized: a disconnect and the reader or writer thread's own close on a dropped socket
     * can meet here.
     */
    public synchronized void close() {
        closed = true;
        stopHeartbeat();
        if(socket != null) {
            if (socket.isConnected()) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            socket = null;
        }
        if (reader != null) {
            reader.close();
            reader = null;
        }
        if (writer != null) {
            writer.close();
            writer = null;
        }
    }


    //endregion

}
