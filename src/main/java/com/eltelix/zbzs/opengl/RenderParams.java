package com.eltelix.zbzs.opengl;

import com.eltelix.zbzs.data.LayoutMode;

/**
 * Base of every render node: the values SceneRenderer and PlayerController copy from a frame, the
 * node's framebuffer, and the vertex and texture helpers the nodes draw with.
 */
public abstract class RenderParams {

    public RenderContext renderContext;
    // 本节点的渲染缓冲
    public TextureFrameBuffer frame;
    // 0 在最下层，BeautyMergeFilter 按此顺序合并
    public int layerIndex;
    public volatile boolean dirty;

    public volatile String source;

    public volatile LayoutMode layoutMode = LayoutMode.Auto;
    public volatile int rotation;
    public volatile boolean flipX;
    public volatile boolean flipY;
    public volatile float offsetX;
    public volatile float offsetY;
    public volatile float scale = 1f;

    // 抠像
    public volatile boolean filterEnabled;
    public volatile float filterHLeft, filterHRight, filterSLeft, filterSRight, filterVLeft, filterVRight;
    public volatile float red, green, blue;
    public volatile int range, rangeMax;

    // 0..100
    public volatile float volume;

    public volatile int cameraIndex;
    public volatile int cameraQuality;

    public volatile boolean beautySkinEnabled;
    public volatile int beautySkinMeiBai, beautySkinMoPi, beautySkinJinZhun, beautySkinHongRun,
            beautySkinXianMing, beautySkinLiangDu;

    public volatile boolean beautyShapeEnabled;
    public volatile int beautyShapeDaYan, beautyShapeShouLian, beautyShapeZhaiLian, beautyShapeShouQuanGu,
            beautyShapeXiaEGu, beautyShapeFengTaiYangXue, beautyShapeXiaoTou, beautyShapeXiaoLian,
            beautyShapeXiaBa, beautyShapeSuoRenZhong, beautyShapeFaJiXian, beautyShapeYanJianJu,
            beautyShapeQingXie, beautyShapeKaiYanJiao, beautyShapeChangBi, beautyShapeShouBi,
            beautyShapeBiTou, beautyShapeShanGeng, beautyShapeZuiXing, beautyShapeWeiXiaoZuiJiao,
            beautyShapeHeiYanQuan;

    public volatile int beautyFilterId = -1;
    public volatile int beautyFilterChunzhen, beautyFilterMeibai, beautyFilterQingxin, beautyFilterLangman,
            beautyFilterRixi, beautyFilterQingliang, beautyFilterBailan, beautyFilterLandiao,
            beautyFilterChaotuo, beautyFilterFennen, beautyFilterBiaozhun, beautyFilterHuaijiu,
            beautyFilterWeimei, beautyFilterXiangfen, beautyFilterYinghong, beautyFilterYuanqi,
            beautyFilterYunshang;

    /**
     * Runs on the GL thread before the first onDraw.
     */
    public void onInit(RenderContext context) {
        this.renderContext = context;
        prepareFrame();
    }

    public void onDraw() {
    }

    public void onDestroy() {
        release();
    }

    /**
     * Takes a buffer the size of the surface, replacing one of another size.
     */
    public void prepareFrame() {
        if (frame != null && frame.width == renderContext.getRenderBufferW()
                && frame.height == renderContext.getRenderBufferH()) {
            return;
        }
        renderContext.recycleBuffer(frame);
        frame = renderContext.getRenderBuffer();
    }

    public void release() {
        if (renderContext != null) {
            renderContext.recycleBuffer(frame);
        }
        frame = null;
    }

    /**
     * Four x,y pairs for a triangle strip (bottom-left, bottom-right, top-left, top-right) placing
     * a width x height source, turned clockwise by rotation degrees, on the surface: Auto fits it
     * inside, FillH fills the width, FillV the height. Then scale about the centre, then the
     * offset (surface = 2 units; offsetY grows downward as touch y does).
     */
    public float[] buildVertices(float offsetX, float offsetY, float scale, LayoutMode layoutMode, int rotation, int width, int height) {
        float surfaceW = renderContext.surfaceWidth;
        float surfaceH = renderContext.surfaceHeight;
        double angle = Math.toRadians(rotation);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        // 旋转后的外框尺寸
        float boxW = Math.abs(width * cos) + Math.abs(height * sin);
        float boxH = Math.abs(width * sin) + Math.abs(height * cos);

        float fit;
        if (layoutMode == LayoutMode.FillH) {
            fit = surfaceW / boxW;
        } else if (layoutMode == LayoutMode.FillV) {
            fit = surfaceH / boxH;
        } else {
            fit = Math.min(surfaceW / boxW, surfaceH / boxH);
        }
        float halfW = width * fit * scale / 2f;
        float halfH = height * fit * scale / 2f;

        float[] corners = {-halfW, -halfH, halfW, -halfH, -halfW, halfH, halfW, halfH};
        float[] vertices = new float[8];
        for (int i = 0; i < 8; i += 2) {
            float x = corners[i] * cos + corners[i + 1] * sin;
            float y = -corners[i] * sin + corners[i + 1] * cos;
            vertices[i] = x / (surfaceW / 2f) + offsetX;
            vertices[i + 1] = y / (surfaceH / 2f) - offsetY;
        }
        return vertices;
    }

    /**
     * Matches the corner order of buildVertices.
     */
    public float[] buildTexCoords() {
        return new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    }

    /**
     * base x flip: the texture coordinate is mirrored (s -> 1 - s, t -> 1 - t) before base applies.
     * Column-major, as uMatrix takes it.
     */
    public float[] computeTextureMatrix(boolean flipX, boolean flipY, float[] base) {
        float[] m = base.clone();
        for (int i = 0; i < 4; i++) {
            if (flipX) {
                m[12 + i] += m[i];
                m[i] = -m[i];
            }
            if (flipY) {
                m[12 + i] += m[4 + i];
                m[4 + i] = -m[4 + i];
            }
        }
        return m;
    }
}
