/*
 * Holds one frame's source path, thumbnail path and its display settings: video volume, color-key
 * filter, beauty filter, skin and shape settings, layout, rotation, flips, offset, scale and
 * camera choice. A new frame gets a random UUID id and neutral values. Frames live in a Layer's
 * list and are saved with the whole Scene through Java serialization, while SceneDataManager
 * changes the selected frame's offset and scale in place.
 */
package com.eltelix.zbzs.data;

import java.io.Serializable;
import java.util.UUID;

public class Frame implements Serializable {

    public static final long serialVersionUID = 1L;

    public String id;

    public volatile FrameType type;
    public volatile String filePath;

    // 缩略图
    public volatile String iconPath;

    // 视频相关
    public volatile FrameVideo video;

    // 滤镜属性
    public volatile FrameFilter filter;
    public volatile FrameBeautyFilter beautyFilter;
    public volatile FrameBeautySkin beautySkin;
    public volatile FrameBeautyShape beautyShape;

    // 显示比例设置
    public volatile LayoutMode layoutMode;

    // 旋转
    public volatile int rotate;
    public volatile boolean flipX;
    public volatile boolean flipY;

    public volatile float offsetX;
    public volatile float offsetY;
    /**
     * This is a factor, not an absolute size. SceneDataManager multiplies it, so 1 means unscaled,
     * and scaling by 2 and then by 0.5 returns it to 1.
     */
    public volatile float scale;

    // 相机
    public volatile int cameraIndex;
    public volatile int cameraQuality;

    public Frame() {
        id = UUID.randomUUID().toString();
        video = new FrameVideo();
        filter = new FrameFilter();
        beautyFilter = new FrameBeautyFilter();
        beautySkin = new FrameBeautySkin();
        beautyShape = new FrameBeautyShape();
        layoutMode = LayoutMode.Auto;
        rotate = 0;
        flipX = false;
        flipY = false;

        offsetX = 0;
        offsetY = 0;
        scale = 1f;
    }

    /**
     * Only filePath, iconPath and type have synchronized accessors. The other fields are public
     * volatile values that callers read and write directly.
     */
    public synchronized String getFilePath() {
        return filePath;
    }

    public synchronized String getIconPath() {
        return iconPath;
    }

    public synchronized FrameType getType() {
        return type;
    }

    public synchronized void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public synchronized void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public synchronized void setType(FrameType type) {
        this.type = type;
    }
}
