/*
 * Draws a still image as a layer. Glide decodes the image named by `source` into a Bitmap, and the
 * callback hands it over through pendingBitmap and asks for a render. onDraw, on the GL thread,
 * uploads that bitmap to a texture and draws a quad into the layer's framebuffer. onDraw also
 * notices when source changes or becomes null, drops the old texture and starts a new load. onInit
 * builds the program and buffers that onDraw needs, and onDestroy cancels the load and frees the
 * texture and program.
 */
package com.eltelix.zbzs.opengl;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.eltelix.zbzs.R;
import com.luck.picture.lib.config.PictureMimeType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Objects;

public class ImageLayer extends RenderParams {
    private int programId;
    private GlProgram program;

    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;
    /**
     * Read in column-major order, this matrix negates y and then adds 1, so a texture coordinate v
     * becomes 1 - v (0.25 becomes 0.75) and u is unchanged; it is passed to computeTextureMatrix
     * together with flipX and flipY.
     */
    private float[] flipMatrix = {
            1, 0, 0, 0,
            0, -1, 0, 0,
            0, 0, 1, 0,
            0, 1, 0, 1
    };

    /**
     * Path last handed to Glide; onDraw compares source against it to decide whether a new load
     * must start.
     */
    private String imagePath = null;
    /**
     * -1 means no texture is held; imageWidth and imageHeight are 0 in that state, which makes
     * onDraw skip drawing.
     */
    private int textureId = -1;
    private int imageWidth = 0;
    private int imageHeight = 0;
    /**
     * The Glide callback sets this field and onDraw consumes it, then clears it to null after the
     * upload unless a newer bitmap arrived meanwhile.
     */
    private Bitmap pendingBitmap;

    public ImageLayer(int zindex) {
        this.layerIndex = zindex;
    }

    /**
     * Glide delivers results here; the callback only stores the bitmap and requests a render, and
     * all GL work is left to onDraw.
     */
    private Target<Bitmap> loadTarget = new CustomTarget<Bitmap>() {

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            // The lock pairs with the compare-and-clear in onDraw, so a bitmap stored here while
            // onDraw uploads an earlier one is kept for the next frame.
            synchronized (ImageLayer.this) { pendingBitmap = resource; }
            dirty = true;
            renderContext.requestRender();
        }

        // Only a redraw is requested here; pendingBitmap and any uploaded texture are left as they
        // are.
        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            dirty = true;
            renderContext.requestRender();
        }
    };

    private void loadImage() {
        // Content URIs are parsed into a Uri before loading; any other string, such as a file
        // path, goes to Glide unchanged.
        if (PictureMimeType.isContent(imagePath)) {
            Glide.with(renderContext.activity)
                    .asBitmap()
                    .load(Uri.parse(imagePath)).into(loadTarget);
        } else {
            Glide.with(renderContext.activity)
                    .asBitmap()
                    .load(imagePath).into(loadTarget);
        }
    }

    /**
     * With no texture held, this only resets the fields; afterwards width and height are 0, so
     * onDraw draws nothing until a new bitmap is uploaded.
     */
    private void releaseTexture() {
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            renderContext.checkGlError();
        }
        textureId = -1;
        imageWidth = 0;
        imageHeight = 0;
    }

    @Override
    public void onInit(RenderContext context) {
        super.onInit(context);
        //初始化OpenGL ES小程序
        programId = renderContext.loadProgram(R.raw.image_vertex, R.raw.image_frag);
        renderContext.checkGlError();
        program = new GlProgram(renderContext, programId, false);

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
        // Recording source here makes the first onDraw see no change, so the load started below is
        // not started a second time.
        imagePath = source;

        loadImage();

    }

    @Override
    public void onDestroy() {
        // The target is cleared first so Glide delivers no bitmap to this layer once its texture
        // and program are freed below.
        Glide.with(renderContext.activity)
                .clear(loadTarget);
        releaseTexture();
        program.release();
        super.onDestroy();
    }

    @Override
    public void onDraw() {
        // A null source drops the image at once, and a changed source frees the old texture before
        // loading, so the old picture is not drawn while the new one decodes.
        if (source == null) {
            imagePath = null;
            releaseTexture();
        } else if (!Objects.equals(source, imagePath)) {
            imagePath = source;
            releaseTexture();
            loadImage();
        }
        // The field is read once into a local so the upload and the clear below act on the same
        // bitmap even if the callback replaces the field meanwhile; a recycled bitmap is not
        // uploaded and stays pending.
        Bitmap bitmap = pendingBitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            int[] textures = new int[1];
            // 生成纹理
            GLES20.glGenTextures(1, textures, 0);
            renderContext.checkGlError();
            // Filter parameters are stored in the texture object, so they survive the unbind and
            // rebind that follow.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            renderContext.checkGlError();
            // 设置默认的纹理过滤参数
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
                    GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
                    GLES20.GL_LINEAR);
            renderContext.checkGlError();
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            renderContext.checkGlError();
            // The assignment inside this call records the new texture name in textureId before
            // texImage2D fills it with the bitmap's pixels.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId = textures[0]);
            renderContext.checkGlError();
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            renderContext.checkGlError();

            // 任务完成，解绑
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            renderContext.checkGlError();
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
            // Example: the callback stores A, this frame uploads A, and meanwhile the callback
            // stores B; pendingBitmap is now B, not A, so B is kept and uploaded next frame.
            synchronized (this) { if (pendingBitmap == bitmap) pendingBitmap = null; }
        }
        //解绑纹理
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        renderContext.checkGlError();
        //1. 绑定 FBO 到渲染目标
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frame.framebufferId);
        renderContext.checkGlError();

        //2. 设置视口（必须与 FBO 尺寸一致！）
        GLES20.glViewport(0, 0, renderContext.surfaceWidth, renderContext.surfaceHeight);
        renderContext.checkGlError();

        // 2. 设置清屏颜色
        GLES20.glClearColor(0, 0, 0, 0); // alpha为0，完全透明
        renderContext.checkGlError();
        // 3. 清屏！（色彩缓冲 + 深度缓冲）
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        renderContext.checkGlError();

        // Width and height are nonzero only after an upload, so before the first bitmap or after
        // releaseTexture the layer stays cleared to transparent.
        if (imageWidth > 0 && imageHeight > 0) {
            //顶点坐标构建
            vertexBuffer.position(0);
            // Vertices are rebuilt every frame from offset, scale, layout mode, rotation and the
            // bitmap's pixel size; position is reset before and after put so GL reads from the
            // start.
            vertexBuffer.put(buildVertices(offsetX, offsetY, scale, layoutMode, rotation, imageWidth, imageHeight));
            vertexBuffer.position(0);

            //纹理坐标构建
            textureBuffer.position(0);
            textureBuffer.put(buildTexCoords());
            textureBuffer.position(0);

            float[] matrix = computeTextureMatrix(flipX, flipY, flipMatrix);
            program.draw(vertexBuffer, textureBuffer, textureId, matrix, filterEnabled, red, green, blue, range, rangeMax);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        renderContext.checkGlError();
    }
}
