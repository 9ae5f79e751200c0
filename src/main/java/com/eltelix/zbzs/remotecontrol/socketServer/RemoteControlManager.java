/*
 * Holds the process-wide remote-control server as static state. start() replaces any running
 * ServerThread with a new one listening on port, stop() closes it, and the broadcast methods ask
 * every connection's DataSender to queue an update. context must be set through setContext()
 * before the aspect or image code that reads it runs.
 */
package com.eltelix.zbzs.remotecontrol.socketServer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.eltelix.zbzs.remotecontrol.socket.SocketState;

import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteControlManager {


    private static Context context;

    public static int port = 30000;



    private static ServerThread server;
    private static Handler mainHandler;

    /**
     * Width divided by height in pixels, so a 1920 by 1080 display gives about 1.78.
     */
    public static float getDisplayAspect(){
        return context.getResources().getDisplayMetrics().widthPixels*1.0f / context.getResources().getDisplayMetrics().heightPixels*1.0f;
    }
    public static Context getContext(){
        return context;
    }
    public static SocketState getServerState(){
        // Returns NotStart when no server exists, otherwise the thread's own state.
        return server!=null?server.getSocketState():SocketState.NotStart;
    }

    public static void setContext(Context c){
        context = c;
    }

    //所有的网络数据发送都已异步调用

    public static void broadcastScene(){
        if(server!=null){
            CopyOnWriteArrayList<ClientConnection> connections = server.getConnections();
            for(ClientConnection con: connections){
                DataSender sender = con.getSender();
                // A closed connection returns a null sender and is skipped.
                if(sender!=null){
                    sender.sendScene();
                }
            }
        }
    }

    public static void broadcastLayerIndexes(){
        if(server!=null){
            CopyOnWriteArrayList<ClientConnection> connections = server.getConnections();
            for(ClientConnection con: connections){
                DataSender sender = con.getSender();
                if(sender!=null){
                    sender.sendLayerIndexes();
                }
            }
        }
    }

    public static void start() {
        // Stopping first means this manager holds at most one server on the port.
        stop();
        mainHandler = new Handler(Looper.getMainLooper());
        server = new ServerThread(port);
        server.start();
    }

    public static void stop(){
        if(server != null){
            server.close();
        }
        server = null;
    }


}
