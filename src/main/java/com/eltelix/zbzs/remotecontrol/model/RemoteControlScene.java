/*
 * The remote scene: its layers, selected layer index and aspect.
 */
package com.eltelix.zbzs.remotecontrol.model;

import java.util.ArrayList;
import java.util.List;

public class RemoteControlScene {
    public int selectedIndex;
    public float aspect;
    public List<RemoteControlLayer> layers = new ArrayList<>();
}
