/*
 * Listens on a port and turns each accepted socket into a ClientConnection, whose reader and
 * sender threads start at once. state moves from NotStart to Starting. It then becomes StartFail
 * if the port can't be bound, or StartSuccess, and finally Closed when the accept loop ends.
 * close() closes every connection and the server socket, which makes the blocked accept() throw
 * and ends run().
 */
package com.eltelix.zbzs.remotecontrol.socketServer;

import com.eltelix.zbzs.remotecontrol.socket.SocketState;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServerThread extends Thread{

    private SocketState state = SocketState.NotStart;
    private int port;
    private ServerSocket serverSocket;
    // The accept loop adds while the main thread's broadcasts walk the list.
    private CopyOnWriteArrayList<ClientConnection> connections = new CopyOnWriteArrayList<>();

    public ServerThread(int port) {
        this.port = port;

    }


    public void close() {
        for(int i = 0;i<connections.size();i++){
            connections.get(i).close();
        }
        // After close, connections is null, so getConnections() returns null while
        // getConnectionCount() returns 0.
        connections.clear();
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (Exception e) {

            }
        }
        serverSocket = null;
        connections = null;
    }



    public int getConnectionCount(){
        return connections!=null?connections.size():0;
    }



    public CopyOnWriteArrayList<ClientConnection> getConnections() {
        return connections;
    }

    public SocketState getSocketState() {
        return state;
    }

    @Override
    public void run() {
        state = SocketState.Starting;
        try {
            serverSocket = new ServerSocket(port);
        } catch (IOException e) {
            state = SocketState.StartFail;
            return;
        }
        state = SocketState.StartSuccess;

        try{
            while (serverSocket != null && !serverSocket.isClosed()) {
                // A client that has closed stays in the list, with a null reader and sender, until
                // close() clears the list.
                Socket socket = serverSocket.accept();
                DataInputStream input = new DataInputStream(socket.getInputStream());
                DataOutputStream output = new DataOutputStream(socket.getOutputStream());
                connections.add(new ClientConnection(socket,input,output));
            }
            close();
            state = SocketState.Closed;
        }catch (Exception e){
            state = SocketState.Closed;
        }
    }
}
