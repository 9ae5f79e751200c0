package listener;

/**
 * Told on the main thread whenever SocketClient's state changes; read SocketClient.getState().
 */
public interface SocketClientListener {
    void onStateChanged();
}
