package com.eltelix.zbzs.remotecontrol.model;

/**
 * One frame as the player sends it: type 0 empty, 1 image, 2 video, 3 camera; icon names its thumbnail.
 */
public class RemoteControlFrame {
    public String id;
    public String icon;
    public int type;
}
