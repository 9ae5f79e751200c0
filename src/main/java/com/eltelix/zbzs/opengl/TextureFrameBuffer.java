/*
 * Creates an off-screen render target: an empty RGBA texture of the given size is attached as
 * colour attachment 0 of a new framebuffer. Drawing with framebufferId bound then writes pixels
 * that can later be sampled through textureId. Each GL call is followed by checkGlError, which
 * throws on the first reported error, and four incomplete framebuffer statuses also end
 * construction with an exception. Both constructors run the same steps, and release deletes the
 * framebuffer and then the texture. Every GL call here, in construction and release alike, needs a
 * current GLES 2.0 context on the calling thread.
 */
package com.eltelix.zbzs.opengl;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class TextureFrameBuffer {
    /**
     * GL name of the framebuffer; bind it to render into the texture below.
     */
    public final int framebufferId;    // 渲染目标（FrameBuffer）
    /**
     * GL name of the texture attached as colour attachment 0; it holds whatever was drawn through
     * framebufferId.
     */
    public final int textureId;      // 颜色纹理附件
    public final int width;
    public final int height;
    private FloatBuffer vertexBuffer;
    public TextureFrameBuffer(int width, int height) {
        this.width = width;
        this.height = height;

        // glGetError reports one pending error flag per call, so these two checks throw on errors
        // left by earlier GL code before this constructor issues any call of its own.
        checkGlError();

        checkGlError();

        // 1. 创建纹理（作为颜色附件）
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        checkGlError();

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        checkGlError();

        // 设置纹理参数：线性滤波 + 边缘拉伸
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        checkGlError();
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        checkGlError();
        // In GLES 2.0 a non-power-of-two texture is complete only with clamp-to-edge wrapping and
        // a non-mipmap minification filter, which the linear filter above provides, so sizes such
        // as 1080 × 1920 work.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError();
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError();

        // 分配纹理存储空间（无初始数据）
        GLES20.glTexImage2D(
                GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA,
                width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null
        );
        checkGlError();

        // Attaching the texture needs only its name, so it can be unbound before the framebuffer
        // step.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);// 解绑纹理
        checkGlError();

        this.textureId = textures[0];

        // 2. 创建 Framebuffer
        int[] framebuffers = new int[1];
        GLES20.glGenFramebuffers(1, framebuffers, 0);
        checkGlError();
        // The framebuffer stays bound while the texture is attached and its status is read,
        // because both calls act on the currently bound framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
        checkGlError();

        // 3. 将纹理绑定为颜色附件 0
        GLES20.glFramebufferTexture2D(
                GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textures[0], 0
        );
        checkGlError();

        // 检查 FBO 是否完整
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);

        // 解绑 Framebuffer
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        checkGlError();

        this.framebufferId = framebuffers[0];

            // Only the four incomplete statuses listed throw, each with its own message; a
            // complete status, or any other value, lets the constructor return normally.
            if (status == GLES20.GL_FRAMEBUFFER_COMPLETE) {
            } else if (status == GLES20.GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT) {
                throw new RuntimeException("\u6e32\u67d3\u7f13\u51b2\u521d\u59cb\u5316\u5931\u8d25\uff1a\u6ca1\u6709\u56fe\u50cf\u9644\u52a0\u5230\u7f13\u51b2\u533a1");
            } else if (status == GLES20.GL_FRAMEBUFFER_INCOMPLETE_DIMENSIONS) {
                throw new RuntimeException("\u6e32\u67d3\u7f13\u51b2\u521d\u59cb\u5316\u5931\u8d25\uff1a\u6ca1\u6709\u56fe\u50cf\u9644\u52a0\u5230\u7f13\u51b2\u533a2");
            } else if (status == GLES20.GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT) {
                throw new RuntimeException("\u6e32\u67d3\u7f13\u51b2\u521d\u59cb\u5316\u5931\u8d25\uff1a\u6ca1\u6709\u56fe\u50cf\u9644\u52a0\u5230\u7f13\u51b2\u533a3");
            } else if (status == GLES20.GL_FRAMEBUFFER_UNSUPPORTED) {
                throw new RuntimeException("\u6e32\u67d3\u7f13\u51b2\u521d\u59cb\u5316\u5931\u8d25\uff1a\u6ca1\u6709\u56fe\u50cf\u9644\u52a0\u5230\u7f13\u51b2\u533a4");
            }

    }


    /**
     * glGetError returns and clears one error flag; any value other than GL_NO_ERROR becomes a
     * RuntimeException whose message ends with the numeric code, for example 1282 for
     * GL_INVALID_OPERATION.
     */
    public void checkGlError() {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException("OpenGL \u9519\u8bef\uff1a" + error);
        }
    }

    /**
     * The framebuffer is deleted before its attached texture; both names remain in the final
     * fields afterwards, so the object must not be bound or drawn after this call.
     */
    public void release() {
        GLES20.glDeleteFramebuffers(1, new int[]{framebufferId}, 0);
        checkGlError();
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        checkGlError();
    }

    // 与两参数构造相同，第三个参数未使用
    public TextureFrameBuffer(int width, int height, boolean flag) {
        this.width = width;
        this.height = height;

        // The sequence matches the two-argument constructor: pending errors are checked, then the
        // texture is created, the framebuffer is created, and its status is checked.
        checkGlError();

        checkGlError();

        // 1. 创建纹理（作为颜色附件）
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        checkGlError();

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        checkGlError();

        // 设置纹理参数：线性滤波 + 边缘拉伸
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        checkGlError();
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        checkGlError();
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError();
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError();

        // 分配纹理存储空间（无初始数据）
        GLES20.glTexImage2D(
                GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA,
                width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null
        );
        checkGlError();

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);// 解绑纹理
        checkGlError();

        this.textureId = textures[0];

        // 2. 创建 Framebuffer
        int[] framebuffers = new int[1];
        GLES20.glGenFramebuffers(1, framebuffers, 0);
        checkGlError();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
        checkGlError();

        // 3. 将纹理绑定为颜色附件 0
        GLES20.glFramebufferTexture2D(
                GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textures[0], 0
        );
        checkGlError();

        // 检查 FBO 是否完整
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);

        // 解绑 Framebuffer
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        checkGlError();

        this.framebufferId = framebuffers[0];

            if (status == GLES20.GL_FRAMEBUFFER_COMPLETE) {
            } else if (status == GLES20.GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT) {
                throw new RuntimeException("\u6e32\u67d3\u7f13\u51b2\u521d\u59cb\u5316\u5931\u8d25\uff1a\u6ca1\u6709\u56fe\u50cf\u9644\u52a0\u5230\u7f13\u51b2\u533a1");
            } else if (status == GLES20.GL_FRAMEBUFFER_INCOMPLETE_DIMENSIONS) {
                throw new RuntimeException("\u6e32\u67d3\u7f13\u51b2\u521d\u59cb\u5316\u5931\u8d25\uff1a\u6ca1\u6709\u56fe\u50cf\u9644\u52a0\u5230\u7f13\u51b2\u533a2");
            } else if (status == GLES20.GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT) {
                throw new RuntimeException("\u6e32\u67d3\u7f13\u51b2\u521d\u59cb\u5316\u5931\u8d25\uff1a\u6ca1\u6709\u56fe\u50cf\u9644\u52a0\u5230\u7f13\u51b2\u533a3");
            } else if (status == GLES20.GL_FRAMEBUFFER_UNSUPPORTED) {
                throw new RuntimeException("\u6e32\u67d3\u7f13\u51b2\u521d\u59cb\u5316\u5931\u8d25\uff1a\u6ca1\u6709\u56fe\u50cf\u9644\u52a0\u5230\u7f13\u51b2\u533a4");
            }

    }
}
