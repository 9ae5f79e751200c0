/*
 * Ties one accepted client socket to a CommandReader thread that decodes incoming commands and a
 * DataSender thread that writes replies. The constructor starts both threads, and an error in
 * either one calls close(). close() stops both threads, shuts down and closes the socket, and
 * nulls every field, so getReader() and getSender() return null afterwards.
 */
package com.eltelix.zbzs.remotecontrol.socketServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

public class ClientConnection {
    private Socket socket;

    private CommandReader reader;
    private DataSender sender;

    public ClientConnection(Socket socket, DataInputStream input, DataOutputStream output) {
        this.socket = socket;

        reader = new CommandReader(this, input, ()->onReaderError());
        sender = new DataSender(this, output, ()->onSenderError());
        // A reader that fails at once closes the connection and clears sender before it starts.
        DataSender newSender = sender;

        reader.start();
        newSender.start();
    }

    private void onReaderError() {
        close();
    }

    private void onSenderError() {
        close();
    }

    /**
     * Each step checks for null, so a second call, such as one from each thread's error path, does
     * nothing further.
     */
    public void close() {
        if (reader != null) {
            reader.close();
        }
        if (sender != null) {
            sender.close();
        }
        if (socket != null) {
            try {
                socket.shutdownInput();
                socket.shutdownOutput();
                socket.close();
            } catch (Exception e) {
            }
        }
        socket = null;
        reader = null;
        sender = null;
    }

    public CommandReader getReader() {
        return reader;
    }

    public DataSender getSender() {
        return sender;
    }
}
