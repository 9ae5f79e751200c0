/*
 * Draws the camera preview as a layer. Each frame it sends the camera settings to the render
 * context and reads the camera texture and its size back. It clears the layer's framebuffer to
 * transparent and, when a camera texture is available, draws it as a quad placed by offset, scale,
 * layout mode, rotation and flips. onInit builds the program and two 32-byte vertex buffers and
 * registers the layer as an input of the render context, and onDestroy removes that registration.
 * The camera texture belongs to the render context, so this layer neither creates nor deletes it.
 */
package com.eltelix.zbzs.opengl;

import android.opengl.GLES20;
import android.util.Size;

import com.eltelix.zbzs.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class VideoLayer extends RenderParams {

    private int programId;
    private GlProgram program;
    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;
    /**
     * Starts as identity and is overwritten each frame with the camera texture's transform, so one
     * array is reused instead of a new one per draw.
     */
    private float[] transformMatrix = {
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1
    };

    public VideoLayer(int zindex) {
        this.layerIndex = zindex;
    }


    @Override
    public void onInit(RenderContext context) {
        super.onInit(context);
        //初始化OpenGL ES小程序
        programId = renderContext.loadProgram(R.raw.video_vertex, R.raw.video_frag);
        renderContext.checkGlError();
        program = new GlProgram(renderContext, programId, true);

        //key:position     value:顶点坐标
        vertexBuffer = ByteBuffer
                .allocateDirect(4 * 2 * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        renderContext.checkGlError();
        //key:textureCo    value:纹理坐标
        textureBuffer = ByteBuffer
                .allocateDirect(4 * 2 * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        renderContext.checkGlError();
        // Registration comes after the program and buffers exist, and onDestroy undoes it before
        // the parent's teardown runs.
        renderContext.addInput(this);
    }

    @Override
    public void onDestroy() {
        renderContext.removeInput(this);
        super.onDestroy();
    }

    @Override
    public void onDraw() {
        // This pushes the camera index and quality every frame, before the camera size is read.
        renderContext.setCameraConfig(cameraIndex,cameraQuality);
        Size srcSize = renderContext.getCameraTextureSize();
        int srcWidth = srcSize.getWidth();
        int srcHeight = srcSize.getHeight();
        //解绑纹理
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        renderContext.checkGlError();
        //1. 绑定 FBO 到渲染目标
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frame.framebufferId);
        renderContext.checkGlError();

        // 设置视口（必须与 FBO 尺寸一致！）
        GLES20.glViewport(0, 0, renderContext.surfaceWidth, renderContext.surfaceHeight);
        renderContext.checkGlError();

        // 设置清屏颜色
        GLES20.glClearColor(0, 0, 0, 0); // alpha为0，完全透明
        renderContext.checkGlError();
        // 清屏！（色彩缓冲 + 深度缓冲）
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        renderContext.checkGlError();
        // Drawing is skipped when the size is zero, no camera texture exists, or its id is not
        // positive, since 0 is never a GL texture name; the framebuffer is already cleared, so the
        // layer is then transparent.
        if (srcWidth > 0 && srcHeight > 0 && renderContext.getCameraTexture()!=null && renderContext.getCameraTextureID()>0) {
            //顶点坐标构建（相机纹理宽高互换）
            vertexBuffer.position(0);
            // Example: a camera size of 1920 × 1080 builds the quad for an image 1080 wide and
            // 1920 tall.
            vertexBuffer.put(buildVertices(offsetX, offsetY, scale, layoutMode, rotation, srcHeight, srcWidth));
            vertexBuffer.position(0);
            //纹理坐标构建
            textureBuffer.position(0);
            textureBuffer.put(buildTexCoords());
            textureBuffer.position(0);
            int textureId = renderContext.getCameraTextureID();
            // This refreshes transformMatrix in place before computeTextureMatrix combines it with
            // the flips.
            renderContext.getCameraTexture().getTransformMatrix(transformMatrix);
            float[] matrix = computeTextureMatrix(flipX, flipY, transformMatrix);
            program.draw(vertexBuffer, textureBuffer, textureId, matrix, filterEnabled, red, green, blue, range, rangeMax);
        }
        //解绑 FBO
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        renderContext.checkGlError();
    }
}
