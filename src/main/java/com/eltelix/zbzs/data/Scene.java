package com.eltelix.zbzs.data;

import java.io.Serializable;
import java.util.ArrayList;

public class Scene implements Serializable {

    public static final long serialVersionUID = 1L;

    // 当前层级index
    public int index;

    public ArrayList<Layer> layers;

    /**
     * Transient, never saved; after loading, these read 0 and false, ignoring the initializers.
     */
    public transient float globalVolume = 1;
    public transient boolean globalMute = false;
    public transient boolean globalFilter = true;
    public transient boolean globalBeauty = true;

    public Scene() {
        layers = new ArrayList<>();
    }
}
