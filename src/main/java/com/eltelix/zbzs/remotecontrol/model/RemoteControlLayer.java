/*
 * One remote-scene layer: its frames and the selected frame's index.
 */
package com.eltelix.zbzs.remotecontrol.model;

import java.util.ArrayList;
import java.util.List;

public class RemoteControlLayer {
    public String id;
    public int selectedIndex;
    public List<RemoteControlFrame> frames = new ArrayList<>();
}
