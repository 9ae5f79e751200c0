/*
 * Connection states that SocketClient moves through and reports to listeners.
 */
package com.eltelix.zbzs.remotecontrol.socket;

public enum SocketState {
    NotStart,
    Starting,
    StartSuccess,
    StartFail,
    Closed

}
