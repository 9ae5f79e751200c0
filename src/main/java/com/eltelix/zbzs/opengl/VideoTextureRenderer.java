/*
 * A render node that plays the video at its source address in a loop and draws the latest frame
 * into its framebuffer. MediaPlayer writes to a Surface backed by a SurfaceTexture on an external
 * OES texture, and each new frame marks the node dirty and requests a render. onInit builds the
 * texture, surface, program and vertex buffers, and onDestroy frees them; RenderContext calls both
 * as the node joins or leaves. onDraw latches the frame, clears the framebuffer, draws with the
 * node's position, scale, rotation, flip and colour settings, and applies the volume. It then
 * opens or closes the player to match source.
 */
package com.eltelix.zbzs.opengl;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import com.eltelix.zbzs.R;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Objects;

public class VideoTextureRenderer extends RenderParams implements SurfaceTexture.OnFrameAvailableListener {

    private boolean frameReady;
    /**
     * External OES texture that the SurfaceTexture fills with video frames.
     */
    private int     textureId;
    private int     shaderProgram;
    private GlProgram       drawer;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    private MediaPlayer mediaPlayer;
    /**
     * Address of the open player, compared with source to detect a change. It is null when no
     * player is open.
     */
    private String loadedUrl = null;
    /**
     * Zero until onVideoInfo reports a size, and onDraw draws nothing while either is zero.
     */
    private int    videoWidth;
    private int    videoHeight;
    /**
     * Filled by getTransformMatrix before each use in onDraw.
     */
    private float[] transformMatrix = {
            0.0f, -1.0f, 0.0f, 0.0f,
            -1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            1.0f, 1.0f, 0.0f, 1.0f};

    public VideoTextureRenderer(int layer) {
        this.layerIndex = layer;
    }

    private boolean onVideoInfo(MediaPlayer player, int what, int extra) {
        videoWidth = player.getVideoWidth();
        videoHeight = player.getVideoHeight();
        // Returning false marks the info event as not handled.
        return false;
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not go on to call an
     * OnCompletionListener.
     */
    private static boolean onVideoError(MediaPlayer player, int what, int extra) {
        return true;
    }

    /**
     * Marks the node dirty and ready so the first frame is drawn without waiting for a frame
     * callback.
     */
    private void onMediaPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        this.dirty = true;
        this.frameReady = true;
        this.renderContext.requestRender();
    }

    private void openVideo(String path) {
        // Any previous player is released first, so at most one player exists per node.
        closePlayer();
        loadedUrl = path;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(renderContext.activity, Uri.parse(path));

            // The surface must be attached before prepareAsync so decoded frames reach the
            // texture.
            mediaPlayer.setSurface(surface);

            mediaPlayer.setLooping(true);
            mediaPlayer.setOnInfoListener((player, what, extra) -> onVideoInfo(player, what, extra));
            mediaPlayer.setOnErrorListener((player, what, extra) -> onVideoError(player, what, extra));
            mediaPlayer.setOnPreparedListener((player) -> onMediaPrepared(player));
            mediaPlayer.prepareAsync();
            videoWidth = 0;
            videoHeight = 0;
        }
        catch (IOException e) {
            e.printStackTrace();
            // closePlayer also clears loadedUrl, so the next onDraw sees a mismatch and tries to
            // open the same source again.
            closePlayer();
        }
    }

    private void closePlayer() {
        if (mediaPlayer != null) {
            // Listeners are detached before release so no callback reaches a released player.
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setSurface(null);
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        videoWidth = 0;
        videoHeight = 0;
        loadedUrl = null;
    }

    @Override
    public void onInit(RenderContext renderContext) {
        // Must run on the GL thread, and RenderContext calls it from onDrawFrame.
        super.onInit(renderContext);
        int[] texture = new int[1];
        GLES20.glGenTextures(texture.length, texture, 0);
        renderContext.checkGlError();

        //设置纹理参数
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture[0]);
        renderContext.checkGlError();
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        renderContext.checkGlError();

        //重置绑定
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        renderContext.checkGlError();

        this.textureId = texture[0];
        this.surfaceTexture = new SurfaceTexture(this.textureId);
        this.surfaceTexture.setOnFrameAvailableListener(this);
        this.surface = new Surface(this.surfaceTexture);
        this.shaderProgram = this.renderContext.loadProgram(R.raw.video_vertex, R.raw.video_frag);
        renderContext.checkGlError();

        this.drawer = new GlProgram(this.renderContext, this.shaderProgram, true);

        // 32 bytes hold 8 floats, an x,y pair for each of four vertices. The texture-coordinate
        // buffer below has the same layout.
        vertexBuffer = ByteBuffer.allocateDirect(32)
                                 .order(ByteOrder.nativeOrder())
                                 .asFloatBuffer();
        renderContext.checkGlError();

        texCoordBuffer = ByteBuffer.allocateDirect(32)
                                   .order(ByteOrder.nativeOrder())
                                   .asFloatBuffer();
        renderContext.checkGlError();

        // A source set before init is opened here. Later changes are picked up in onDraw.
        if (this.source != null) {
            openVideo(this.source);
        }
    }

    @Override
    public void onDestroy() {
        // The player is closed first so it stops writing into the surface before the surface and
        // texture are released.
        closePlayer();

        GLES20.glDeleteTextures(1, new int[]{this.textureId}, 0);
        renderContext.checkGlError();
        this.textureId = 0;

        this.surfaceTexture.release();
        this.surfaceTexture.setOnFrameAvailableListener(null);
        this.surfaceTexture = null;

        this.surface.release();
        this.surface = null;

        this.drawer.release();
        this.drawer = null;

        super.onDestroy();
    }

    @Override
    public void onDraw() {
        // Latches at most one new video image per draw.
        if (this.frameReady) {
            this.frameReady = false;
            this.surfaceTexture.updateTexImage();
        }

        // 当前地址的视频尚未加载
        boolean notReady = (this.source == null || !Objects.equals(this.source, loadedUrl));
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        renderContext.checkGlError();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frame.framebufferId);
        renderContext.checkGlError();
        GLES20.glViewport(0, 0, this.renderContext.surfaceWidth, this.renderContext.surfaceHeight);
        renderContext.checkGlError();
        // Clearing to transparent black means a layer with no ready video adds nothing when the
        // compositor merges the frames.
        GLES20.glClearColor(0, 0, 0, 0);
        renderContext.checkGlError();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        renderContext.checkGlError();

        // Draws only when the player matches source and a size is known, so a new video stays
        // blank until onVideoInfo runs.
        if (!notReady && (videoWidth > 0 && videoHeight > 0)) {
            ((Buffer) vertexBuffer).position(0);
            // Position is reset before the put so the data starts at index 0, and reset again
            // after so GL reads from the start.
            vertexBuffer.put(buildVertices(this.offsetX, this.offsetY, this.scale, this.layoutMode, this.rotation, videoWidth, videoHeight));
            ((Buffer) vertexBuffer).position(0);

            ((Buffer) texCoordBuffer).position(0);
            texCoordBuffer.put(buildTexCoords());
            ((Buffer) texCoordBuffer).position(0);
            this.surfaceTexture.getTransformMatrix(transformMatrix);
            float[] matrix = computeTextureMatrix(this.flipX, this.flipY, transformMatrix);

            this.drawer.draw(vertexBuffer, texCoordBuffer, textureId, matrix, this.filterEnabled, this.red, this.green, this.blue, this.range, this.rangeMax);
        }

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        this.renderContext.checkGlError();

        if (mediaPlayer != null) {
            // Volume runs from 0 to 100 here, so 50 becomes 0.5 on both channels. It is applied
            // only while the player is playing.
            float volume = this.volume / 100.0f;
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.setVolume(volume, volume);
            }
        }
        // Reconciling the player after drawing means a changed source appears only in later
        // frames.
        if (this.source == null) {
            closePlayer();
        }
        else if (!Objects.equals(this.source, loadedUrl)) {
            openVideo(this.source);
        }
    }

    /**
     * MediaPlayer throws IllegalStateException in states where pause or start is not allowed. Such
     * exceptions are printed and swallowed.
     */
    public void pauseVideo() {
        if (this.mediaPlayer != null) {
            try {
                this.mediaPlayer.pause();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void resumeVideo() {
        if (this.mediaPlayer != null) {
            try {
                this.mediaPlayer.start();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        // Ignored while renderContext is null. Otherwise the dirty flag makes RenderContext draw
        // this node in the next frame.
        if (this.renderContext != null) {
            this.dirty = true;
            this.frameReady = true;
            this.renderContext.requestRender();
        }
    }
}
