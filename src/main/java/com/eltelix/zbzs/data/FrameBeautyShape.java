/*
 * Per-frame face shape settings: an enabled switch, which is on for new frames, and one integer
 * amount for each adjustment, each starting at zero. The object is serialized with its Frame as
 * part of the saved Scene.
 */
package com.eltelix.zbzs.data;

import java.io.Serializable;

public class FrameBeautyShape implements Serializable {

    /**
     * Must match the value in saved scene files. A different UID makes deserialization throw, and
     * SceneDataManager.open then replaces the saved scene with the default one.
     */
    public static final long serialVersionUID = 2L;

    public volatile boolean enabled;
    public volatile int daYan;
    public volatile int shouLian;
    public volatile int zhaiLian;
    public volatile int shouQuanGu;
    public volatile int xiaEGu;
    public volatile int fengTaiYangXue;
    public volatile int xiaoTou;
    public volatile int xiaoLian;
    public volatile int xiaBa;
    public volatile int suoRenZhong;
    public volatile int faJiXian;
    public volatile int yanJianJu;
    public volatile int qingXie;
    public volatile int kaiYanJiao;
    public volatile int changBi;
    public volatile int shouBi;
    public volatile int biTou;
    public volatile int shanGeng;
    public volatile int zuiXing;
    public volatile int weiXiaoZuiJiao;
    public volatile int heiYanQuan;

    public FrameBeautyShape() {
        enabled = true;
        daYan = 0;
        shouLian = 0;
        zhaiLian = 0;
        shouQuanGu = 0;
        xiaEGu = 0;
        fengTaiYangXue = 0;
        xiaoTou = 0;
        xiaoLian = 0;
        xiaBa = 0;
        suoRenZhong = 0;
        faJiXian = 0;
        yanJianJu = 0;
        qingXie = 0;
        kaiYanJiao = 0;
        changBi = 0;
        shouBi = 0;
        biTou = 0;
        shanGeng = 0;
        zuiXing = 0;
        weiXiaoZuiJiao = 0;
        heiYanQuan = 0;
    }

}
