/*
 * Composites a frame's render layers onto the screen with alpha blending, and can first run the
 * lower layers through the MtSDK beauty engine. onInit must run before any drawing: it loads the
 * merge shader program, builds a full-screen quad and caches the attribute and uniform locations
 * that drawPasses uses. drawLayers looks for the first VideoLayer. When that layer's skin beauty
 * flag is on, layers 0 and 1 are drawn into this filter's own framebuffer, handed to
 * applyBeautyAndRender, and the returned texture is drawn to the screen under layer 2. Otherwise
 * layers 0 to 2 go straight to the screen. The SDK render texture is kept across frames, rebuilt
 * when the video rotation changes, and destroyed by release.
 */
package com.eltelix.zbzs.opengl;

import android.opengl.GLES20;

import com.eltelix.zbzs.R;
import com.toivan.sdk.MtSDK;
import com.toivan.sdk.model.MtRotation;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

public class BeautyMergeFilter extends RenderParams {
    /**
     * Linked merge shader program from onInit; every draw in drawPasses uses it.
     */
    private int program;

    // 顶点坐标数组 + 纹理坐标数组

    private FloatBuffer vertexBuffer, texCoordBuffer; //顶点坐标Buffer、纹理坐标Buffer

    private int positionLocation;  //顶点位置
    private int texCoordLocation;  //纹理位置
    private int textureLocation;  //纹理Sampler采样器
    private int matrixLocation; //图层画面矩阵

    /**
     * Column-major 4x4 identity, passed with transpose false, so the shader's uMatrix leaves
     * coordinates unchanged.
     */
    private float[] identityMatrix = new float[]{
            1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f,
    };

    /**
     * In column-major order the second column negates y and the last column adds 1 to it, so for a
     * point with w of 1, y maps to 1 - y: 0 becomes 1 and 1 becomes 0, while x is unchanged.
     */
    private float[] flipMatrix = new float[]{
            1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, -1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 1.0f,
    };

    /**
     * Rotation the SDK render texture was last created for; each beauty frame compares it with the
     * video layer's rotation.
     */
    private int lastRotation = 0;
    /**
     * True while an SDK render texture exists; set by applyBeautyAndRender, and cleared on a
     * rotation change and in release.
     */
    private boolean beautyInitialized = false;

    /**
     * Draws to whichever framebuffer is bound. It clears it, optionally draws textureId as a
     * full-screen base with matrix, then draws every entry whose layerIndex lies in
     * [startLayerIndex, endLayerIndex) with flip. Lower layers are drawn first, and entries within
     * a layer follow list order. A textureId of 0 or less skips the base draw. For example, start
     * 0 and end 2 draws all layer 0 entries, then all layer 1 entries, and skips entries of any
     * other layer.
     */
    private void drawPasses(List<RenderParams> renderParams, int textureId, float[] matrix, float[] flip, int startLayerIndex, int endLayerIndex) {
        //开启画面图层混合处理
        GLES20.glViewport(0, 0, renderContext.surfaceWidth, renderContext.surfaceHeight);
        renderContext.checkGlError();
        // Opaque black clear, so areas no layer covers come out black and the previous contents do
        // not show through.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        renderContext.checkGlError();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        renderContext.checkGlError();
        // Source-over blending weights each draw by its alpha, so transparent parts of upper
        // layers let lower ones show.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GLES20.glUseProgram(program);

        // 顶点坐标
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        renderContext.checkGlError();
        GLES20.glEnableVertexAttribArray(positionLocation);
        renderContext.checkGlError();

        // 纹理坐标
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        renderContext.checkGlError();

        // The base texture is drawn before any layer so that the layers blend on top of it.
        if (textureId > 0) {
            GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0); //矩阵
            renderContext.checkGlError();
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0); //纹理位置
            renderContext.checkGlError();
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId); //纹理Sampler采样
            renderContext.checkGlError();
            GLES20.glUniform1i(textureLocation, 0); //纹理位置
            renderContext.checkGlError();

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4); //执行纹理
            renderContext.checkGlError();
        }


        // The outer loop fixes the stacking order by layer index, and the inner loop rescans the
        // whole list once per layer; an empty list draws nothing beyond the clear.
        for (int layerIndex = startLayerIndex; layerIndex < endLayerIndex; layerIndex++) {
            for (int j = 0; j < renderParams.size(); j++) {
                RenderParams params = renderParams.get(j);
                if (params.layerIndex != layerIndex) {
                    continue;
                }

                // Every entry is drawn as the same full-screen quad, so its texture covers the
                // whole surface and only its alpha decides what shows beneath.
                GLES20.glUniformMatrix4fv(matrixLocation, 1, false, flip, 0); //矩阵
                renderContext.checkGlError();
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0); //纹理位置
                renderContext.checkGlError();
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, params.frame.textureId); //纹理Sampler采样
                renderContext.checkGlError();
                GLES20.glUniform1i(textureLocation, 0); //纹理位置
                renderContext.checkGlError();

                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4); //执行纹理
                renderContext.checkGlError();
            }
        }


        //关闭画面图层混合处理
        GLES20.glDisable(GLES20.GL_BLEND);

        renderContext.checkGlError();
    }

    /**
     * Pushes the video layer's settings to the MtSDK and returns the texture id that renderTexture
     * produces from the given input texture. The SDK render texture is created on first use at the
     * surface size, and recreated when the rotation differs from lastRotation.
     */
    private int applyBeautyAndRender(VideoLayer videoLayer, int textureId) {
        // A rotation change invalidates the existing render texture, so it is destroyed here and
        // the block below creates a new one.
        if(beautyInitialized && lastRotation != videoLayer.rotation) {
            beautyInitialized = false;
            MtSDK.get().destroyRenderTexture();
        }

        if (!beautyInitialized) {
            // The SDK rotation is the layer rotation plus 180, modulo 360: 0 gives 180, 90 gives
            // 270, 180 gives 0 and 270 gives 90.
            if(videoLayer.rotation == 0) {
                MtSDK.get().initRenderTexture(renderContext.surfaceWidth, renderContext.surfaceHeight, MtRotation.CLOCKWISE_180, false, 1);
            }else if(videoLayer.rotation == 180) {
                MtSDK.get().initRenderTexture(renderContext.surfaceWidth, renderContext.surfaceHeight, MtRotation.CLOCKWISE_0, false, 1);
            }else if(videoLayer.rotation == 90) {
                MtSDK.get().initRenderTexture(renderContext.surfaceWidth, renderContext.surfaceHeight, MtRotation.CLOCKWISE_270, false, 1);
            }else if(videoLayer.rotation == 270) {
                MtSDK.get().initRenderTexture(renderContext.surfaceWidth, renderContext.surfaceHeight, MtRotation.CLOCKWISE_90, false, 1);
            }
            beautyInitialized = true;
            lastRotation = videoLayer.rotation;
        }

        MtSDK.get().setRenderEnable(true);

        // Skin values are sent only while the skin flag is on; when it is off, only the disable
        // call is made.
        if (videoLayer.beautySkinEnabled) {
            MtSDK.get().setFaceBeautyEnable(true);
            MtSDK.get().setWhitenessValue(videoLayer.beautySkinMeiBai);
            MtSDK.get().setBlurrinessValue(videoLayer.beautySkinMoPi);
            MtSDK.get().setPrecisenessValue(videoLayer.beautySkinJinZhun);
            MtSDK.get().setRosinessValue(videoLayer.beautySkinHongRun);
            MtSDK.get().setClearnessValue(videoLayer.beautySkinXianMing);
            MtSDK.get().setBrightnessValue(videoLayer.beautySkinLiangDu);
        } else {
            MtSDK.get().setFaceBeautyEnable(false);
        }

        // Shape settings follow the same pattern as skin: all values are sent on every frame while
        // enabled, otherwise only the disable call is made.
        if (videoLayer.beautyShapeEnabled) {
            MtSDK.get().setFaceShapeEnable(true);
            MtSDK.get().setEyeEnlargingValue(videoLayer.beautyShapeDaYan);
            MtSDK.get().setCheekThinningValue(videoLayer.beautyShapeShouLian);
            MtSDK.get().setCheekNarrowingValue(videoLayer.beautyShapeZhaiLian);
            MtSDK.get().setCheekboneThinningValue(videoLayer.beautyShapeShouQuanGu);
            MtSDK.get().setJawboneThinningValue(videoLayer.beautyShapeXiaEGu);
            MtSDK.get().setTempleEnlargingValue(videoLayer.beautyShapeFengTaiYangXue);
            MtSDK.get().setHeadLesseningValue(videoLayer.beautyShapeXiaoTou);
            MtSDK.get().setFaceLesseningValue(videoLayer.beautyShapeXiaoLian);
            MtSDK.get().setChinTrimmingValue(videoLayer.beautyShapeXiaBa);
            MtSDK.get().setPhiltrumTrimmingValue(videoLayer.beautyShapeSuoRenZhong);
            MtSDK.get().setForeheadTrimmingValue(videoLayer.beautyShapeFaJiXian);
            MtSDK.get().setEyeSpacingTrimmingValue(videoLayer.beautyShapeYanJianJu);
            MtSDK.get().setEyeCornerTrimmingValue(videoLayer.beautyShapeQingXie);
            MtSDK.get().setEyeCornerEnlargingValue(videoLayer.beautyShapeKaiYanJiao);
            MtSDK.get().setNoseEnlargingValue(videoLayer.beautyShapeChangBi);
            MtSDK.get().setNoseThinningValue(videoLayer.beautyShapeShouBi);
            MtSDK.get().setNoseApexLesseningValue(videoLayer.beautyShapeBiTou);
            MtSDK.get().setNoseRootEnlargingValue(videoLayer.beautyShapeShanGeng);
            MtSDK.get().setMouthTrimmingValue(videoLayer.beautyShapeZuiXing);
            MtSDK.get().setMouthSmilingEnlargingValue(videoLayer.beautyShapeWeiXiaoZuiJiao);
            MtSDK.get().setDarkCircleRemovingValue(videoLayer.beautyShapeHeiYanQuan);
        } else {
            MtSDK.get().setFaceShapeEnable(false);
        }


        // Ids 1 to 17 each select a named filter with that filter's own strength field; any other
        // id, including 0, selects "none" with strength 0.
        switch (videoLayer.beautyFilterId) {
            case 1:
                MtSDK.get().setBeautyFilterName("chunzhen", videoLayer.beautyFilterChunzhen);
                break;
            case 2:
                MtSDK.get().setBeautyFilterName("white", videoLayer.beautyFilterMeibai);
                break;
            case 3:
                MtSDK.get().setBeautyFilterName("qingxin", videoLayer.beautyFilterQingxin);
                break;
            case 4:
                MtSDK.get().setBeautyFilterName("langman", videoLayer.beautyFilterLangman);
                break;
            case 5:
                MtSDK.get().setBeautyFilterName("rixi", videoLayer.beautyFilterRixi);
                break;
            case 6:
                MtSDK.get().setBeautyFilterName("qingliang", videoLayer.beautyFilterQingliang);
                break;
            case 7:
                MtSDK.get().setBeautyFilterName("bailan", videoLayer.beautyFilterBailan);
                break;
            case 8:
                MtSDK.get().setBeautyFilterName("landiao", videoLayer.beautyFilterLandiao);
                break;
            case 9:
                MtSDK.get().setBeautyFilterName("chaotuo", videoLayer.beautyFilterChaotuo);
                break;
            case 10:
                MtSDK.get().setBeautyFilterName("fennen", videoLayer.beautyFilterFennen);
                break;
            case 11:
                MtSDK.get().setBeautyFilterName("biaozhun", videoLayer.beautyFilterBiaozhun);
                break;
            case 12:
                MtSDK.get().setBeautyFilterName("huaijiu", videoLayer.beautyFilterHuaijiu);
                break;
            case 13:
                MtSDK.get().setBeautyFilterName("weimei", videoLayer.beautyFilterWeimei);
                break;
            case 14:
                MtSDK.get().setBeautyFilterName("xiangfen", videoLayer.beautyFilterXiangfen);
                break;
            case 15:
                MtSDK.get().setBeautyFilterName("yinghong", videoLayer.beautyFilterYinghong);
                break;
            case 16:
                MtSDK.get().setBeautyFilterName("yuanqi", videoLayer.beautyFilterYuanqi);
                break;
            case 17:
                MtSDK.get().setBeautyFilterName("yunshang", videoLayer.beautyFilterYunshang);
                break;
            default:
                MtSDK.get().setBeautyFilterName("none", 0);
                break;
        }

        // Runs after all the settings above on every call, so any change to the layer applies from
        // this frame on.
        return MtSDK.get().renderTexture(textureId);
    }

    @Override
    public void onInit(RenderContext context) {
        super.onInit(context);

        //初始化
        program = renderContext.loadProgram(R.raw.merge_vertex, R.raw.merge_frag); //加载着色器程序
        renderContext.checkGlError();

        // 顶点坐标
        vertexBuffer =  ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();  //顶点坐标
        // The four corners are listed in triangle-strip order (bottom-left, bottom-right,
        // top-left, top-right), so a 4-vertex strip covers all of clip space as two triangles. The
        // buffer holds 8 floats of 4 bytes each. It is direct and in native byte order, as
        // client-side vertex arrays require.
        vertexBuffer.put(new float[] {
                -1, -1,
                1, -1,
                -1,  1,
                1, 1,
        });
        ((Buffer) vertexBuffer).position(0);

        renderContext.checkGlError();

        // 纹理坐标
        texCoordBuffer =  ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer(); //纹理坐标
        // The texture coordinates pair with the corners above in the same order, mapping the quad
        // onto the full 0 to 1 texture range. Each buffer is rewound to position 0 after put,
        // because the attribute pointer reads from the current position. The cast to Buffer binds
        // the call to Buffer.position(int) rather than the covariant FloatBuffer override added in
        // Java 9.
        texCoordBuffer.put(new float[]{
                0f, 0f,
                1f, 0f,
                0f, 1f,
                1f, 1f,
        });
        ((Buffer) texCoordBuffer).position(0);

        renderContext.checkGlError();

        //顶点坐标位置
        positionLocation = GLES20.glGetAttribLocation(program, "aPosition"); //顶点着色器位置
        renderContext.checkGlError();
        //纹理坐标位置
        texCoordLocation = GLES20.glGetAttribLocation(program, "aCoord"); //顶点着色器纹理坐标位置
        renderContext.checkGlError();
        //纹理采样片段器
        textureLocation = GLES20.glGetUniformLocation(program, "uTexture"); //片段着色器图层采样位置
        renderContext.checkGlError();
        //图层矩阵位置
        matrixLocation = GLES20.glGetUniformLocation(program, "uMatrix"); //顶点着色器画面变换矩阵位置
        renderContext.checkGlError();
    }

    @Override
    public void release() {
        // Destroys the SDK render texture only if one was created, and clears the flag so the next
        // beauty frame creates a new one.
        if (beautyInitialized) {
            beautyInitialized = false;
            MtSDK.get().destroyRenderTexture();
        }
        super.release();
    }

    @Override
    public void prepareFrame() {
        super.prepareFrame();
    }

    public void drawLayers(List<RenderParams> renderParams) {
        // Draws one frame. It runs the base prepareFrame, then picks the plain or beauty path
        // based on the first VideoLayer in the list.
        super.prepareFrame();

        VideoLayer videoLayer = null;

        // Only the first VideoLayer found is used; any later one does not affect which path is
        // taken.
        for (int i = 0; i < renderParams.size(); i++) {
            RenderParams params = renderParams.get(i);
            if (params instanceof VideoLayer) {
                videoLayer = (VideoLayer) params;
                break;
            }
        }

        // The beauty path depends on the skin flag alone; with no VideoLayer in the list, the
        // plain path is used.
        if(videoLayer != null && videoLayer.beautySkinEnabled) {
            //更新帧纹理彩色图像
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            renderContext.checkGlError();
            // The 2D texture binding is cleared first so that no texture stays bound while this
            // frame's framebuffer is drawn into; layers 0 and 1 are then composited offscreen with
            // no base texture.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frame.framebufferId);
            renderContext.checkGlError();
            drawPasses(renderParams, 0, identityMatrix, identityMatrix,0, 2);
            // The default framebuffer is bound again before the SDK call, so the final pass below
            // draws to the screen.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            renderContext.checkGlError();

            // The offscreen result of layers 0 and 1 is the SDK input, and the texture the SDK
            // returns becomes the base for the final pass.
            int textureId = applyBeautyAndRender(videoLayer, frame.textureId);

            // Draws the processed texture as the base and then layer 2 on top, so layer 2 never
            // goes through the beauty processing.
            drawPasses(renderParams, textureId, identityMatrix, identityMatrix, 2, 3);
        }else {
            //更新帧纹理彩色图像
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            renderContext.checkGlError();
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            renderContext.checkGlError();
            // Without beauty, all three layers go straight to the default framebuffer in a single
            // pass.
            drawPasses(renderParams, 0, identityMatrix, identityMatrix,0, 3);
        }
    }

}
