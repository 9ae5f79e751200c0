/*
 * An ordered list of frames plus the position of the selected frame within it; SceneDataManager
 * reads index to find the current frame. Removing or swapping frames first checks bounds and
 * returns false, with no change, when an index is out of range. Otherwise the change is made and
 * RemoteControlManager.broadcastScene is called.
 */
package com.eltelix.zbzs.data;

import com.eltelix.zbzs.remotecontrol.socketServer.RemoteControlManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

public class Layer implements Serializable {

    public static final long serialVersionUID = 1L;

    public String id;
    /**
     * Selected frame within frameList. It is -1 on a new layer, so SceneDataManager finds no
     * current frame here until it is set.
     */
    public int index;
    public LayerType type;

    public ArrayList<Frame> frameList;

    public Layer() {
        id = UUID.randomUUID().toString();
        index = -1;
        frameList = new ArrayList<>();
    }


    public void addFrame(Frame frame) {
        frameList.add(frame);
    }

    public Frame getFrameAt(int index) {
        return frameList.get(index);
    }

    public int getFrameCount() {
        return frameList.size();
    }

    public int getIndex() {
        return index;
    }

    public int getIndexBy(Frame frame) {
        // Frame does not override equals, so this matches by identity and returns -1 for a frame
        // that is not in this layer.
        return frameList.indexOf(frame);
    }

    public LayerType getType() {
        return type;
    }

    public boolean removeFrameAt(int index) {
        if (index < 0 || index >= frameList.size()) {
            return false;
        }
        frameList.remove(index);
        RemoteControlManager.broadcastScene();
        return true;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setType(LayerType type) {
        this.type = type;
    }

    public boolean swap(int frameIndex0, int frameIndex1) {
        if (frameIndex0 < 0 || frameIndex0 >= frameList.size()
                || frameIndex1 < 0 || frameIndex1 >= frameList.size()) {
            return false;
        }
        Collections.swap(frameList, frameIndex0, frameIndex1);
        RemoteControlManager.broadcastScene();
        return true;
    }




}
