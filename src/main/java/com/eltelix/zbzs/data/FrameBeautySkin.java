/*
 * Per-frame skin settings: an enabled switch, on by default, and six integer amounts that start at
 * zero. SceneDataManager's default camera frame sets meiBai and moPi to 50.
 */
package com.eltelix.zbzs.data;

import java.io.Serializable;

public class FrameBeautySkin implements Serializable {

    public static final long serialVersionUID = 2L;

    public volatile boolean enabled;
    public volatile int meiBai;
    public volatile int moPi;
    public volatile int jinZhun;
    public volatile int hongRun;
    public volatile int xianMing;
    public volatile int liangDu;


    public FrameBeautySkin() {
        enabled = true;
        meiBai = 0;
        moPi = 0;
        jinZhun = 0;
        hongRun = 0;
        xianMing = 0;
        liangDu = 0;
    }



}
