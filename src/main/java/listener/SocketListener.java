package listener;

/**
 * The same listener under the name the remote-control screen uses.
 */
public interface SocketListener extends SocketClientListener {
}
