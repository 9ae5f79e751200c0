/*
 * Root of the saved data: the list of layers, the selected layer index, and scene-wide volume,
 * mute, filter and beauty switches that are not serialized.
 */
package com.eltelix.zbzs.data;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class Scene implements Serializable {

    public static final long serialVersionUID = 1L;

    // 当前层级index
    public int index;

    public ArrayList<Layer> layers;

    /**
     * Transient, never saved; readObject gives a loaded scene the values a fresh one has.
     */
    public transient float globalVolume = 1;
    public transient boolean globalMute = false;
    public transient boolean globalFilter = true;
    public transient boolean globalBeauty = true;

    public Scene() {
        layers = new ArrayList<>();
    }

    /**
     * Deserialization skips field initializers, so transient fields arrive as 0 or false. This
     * method resets the ones whose fresh value differs; globalMute already arrives with its fresh
     * value of false.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        globalVolume = 1;
        globalFilter = true;
        globalBeauty = true;
    }
}
