/*
 * Per-frame beauty filter settings: which filter is chosen, plus a strength value for each named
 * filter. Every strength starts at zero.
 */
package com.eltelix.zbzs.data;

import java.io.Serializable;

public class FrameBeautyFilter implements Serializable {

    /**
     * Scenes are stored with Java serialization, so changing this UID makes saved scene files fail
     * to load, and SceneDataManager.open then builds the default scene instead.
     */
    public static final long serialVersionUID = 2L;

    public volatile int filterID;    // 当前选中的滤镜ID
    public volatile int chunzhen;    // 春真
    public volatile int meibai;      // 美白
    public volatile int qingxin;     // 清新
    public volatile int langman;     // 浪漫
    public volatile int rixi;        //  日系
    public volatile int qingliang;   // 清凉
    public volatile int bailan;      // 白兰
    public volatile int landiao;      // 蓝调
    public volatile int chaotuo;      // 超脱
    public volatile int fennen;      // 粉嫩
    public volatile int biaozhun;    // 标准
    public volatile int huaijiu;     // 怀旧
    public volatile int weimei;      // 唯美
    public volatile int xiangfen;    // 香粉
    public volatile int yinghong;    // 樱红
    public volatile int yuanqi;      // 元气
    public volatile int yunshang;    // 云尚

    public FrameBeautyFilter() {
        // A new frame starts with -1 here rather than a chosen filter id.
        filterID = -1;
        chunzhen = 0;
        meibai = 0;
        qingxin = 0;
        langman = 0;
        rixi = 0;
        qingliang = 0;
        bailan = 0;
        landiao = 0;
        chaotuo = 0;
        fennen = 0;
        biaozhun = 0;
        huaijiu = 0;
        weimei = 0;
        xiangfen = 0;
        yinghong = 0;
        yuanqi = 0;
        yunshang = 0;
    }



}
