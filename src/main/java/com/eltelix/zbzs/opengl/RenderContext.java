/*
 * A GLSurfaceView on GLES 2.0 that draws only when asked and composites a list of RenderParams
 * nodes. Each frame it compares the requested nodes with those drawn last time. Nodes that left
 * are destroyed, new ones are initialised and marked dirty, dirty ones are drawn, and then
 * BeautyMergeFilter merges all current nodes. The first VideoLayer input creates an external
 * camera texture whose frame callbacks mark inputs dirty and request a render. The
 * CameraSurfaceProvider that feeds it is created, configured and released through tasks on the
 * main thread. Shader programs are compiled once per vertex/fragment resource pair and cached.
 */
package com.eltelix.zbzs.opengl;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Size;

import androidx.annotation.RawRes;
import androidx.core.content.ContextCompat;

import com.eltelix.zbzs.ApplicationMain;
import com.meihu.beautylibrary.manager.MHBeautyManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 渲染上下文
 */
public class RenderContext extends GLSurfaceView implements GLSurfaceView.Renderer {

    public final Activity activity;

    private BeautyMergeFilter compositor;
    /**
     * Keyed by "vertexId_fragmentId". Failed links are never stored.
     */
    private HashMap<String, Integer> programCache = new HashMap<>();
    /**
     * getRenderBuffer takes buffers from here first, otherwise it allocates one.
     */
    private ArrayList<TextureFrameBuffer> renderBufferPool = new ArrayList<>();

    public SurfaceTexture          cameraTexture;
    public int                     cameraTextureId;
    public CameraSurfaceProvider   cameraRenderer;
    public MHBeautyManager beautyManager;

    /**
     * Defaults 0 and 2, restored by removeInput when the last input leaves.
     */
    private int cameraIndex   = 0;
    private int cameraQuality = 2;

    public int                  surfaceWidth, surfaceHeight;
    /**
     * Set by the camera frame callback and cleared on the GL thread when the frame is latched with
     * updateTexImage.
     */
    private boolean             frameAvailable;
    /**
     * Copy-on-write, so onCameraFrame can iterate while inputs are added or removed without a
     * ConcurrentModificationException.
     */
    public  List<VideoLayer>    inputs          = new CopyOnWriteArrayList<VideoLayer>();
    private Size                defaultSize     = new Size(0, 0);

    /**
     * pendingNodes is the requested set, renderedNodes the set drawn in the last frame, and
     * currentNodes this frame's working copy.
     */
    private List<RenderParams> pendingNodes = new ArrayList<RenderParams>();
    private List<RenderParams> renderedNodes = new ArrayList<RenderParams>();
    private List<RenderParams> currentNodes  = new ArrayList<RenderParams>();

    public RenderContext(Activity activity) {
        super(activity);
        // GLSurfaceView requires the client version to be set before setRenderer.
        // RENDERMODE_WHEN_DIRTY means a frame is drawn only after requestRender, which the camera
        // and video frame callbacks call.
        this.setEGLContextClientVersion(2);
        this.setRenderer(this);
        this.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        this.activity = activity;
    }

    private int compileShader(int type, String source) {
        int shaderId = GLES20.glCreateShader(type);
        // glCreateShader returns 0 when it cannot create a shader.
        if (shaderId == 0) {
            throw new RuntimeException("Shader创建失败！glCreateShader()");
        }

        //开始编译
        GLES20.glShaderSource(shaderId, source);
        checkGlError();
        GLES20.glCompileShader(shaderId);
        checkGlError();

        //检测编译状态
        int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shaderId, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

        // On failure the shader is deleted before throwing, and the shader type picks the message.
        if (compileStatus[0] == GLES20.GL_FALSE) {
            String errorInfo = GLES20.glGetShaderInfoLog(shaderId);
            GLES20.glDeleteShader(shaderId);
            if (type == GLES20.GL_VERTEX_SHADER) {
                throw new RuntimeException("Vertex Shader编译失败！" + errorInfo);
            }
            else {
                throw new RuntimeException("Fragment Shader编译失败！" + errorInfo);
            }
        }
        return shaderId;
    }

    /**
     * Must run on the GL thread because it deletes a GL texture. The renderer release is posted to
     * the main thread and runs later.
     */
    private void releaseCamera() {
        this.inputs.clear();
        //delete filter
        getExecutor().execute(() -> releaseCameraRenderer());

        //delete texture
        if (this.cameraTextureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{this.cameraTextureId}, 0);
            checkGlError();
            this.cameraTextureId = 0;
        }

        //delete listeners
        if (this.cameraTexture != null) {
            this.cameraTexture.setOnFrameAvailableListener(null);
            this.cameraTexture.release();
            this.cameraTexture = null;
        }
    }

    /**
     * cameraRenderer is assigned later by a main-thread task, queued after any release of the old
     * one, so the texture, not the renderer, tells whether the camera is set up.
     */
    private void createCameraTexture(int cameraIndex, int cameraQuality) {
        // Returns at once if a texture already exists, so repeated calls keep the first camera
        // settings.
        if (this.cameraTexture != null) return;

        int[] tex = new int[1];
        GLES20.glGenTextures(tex.length, tex, 0);
        checkGlError();
        //设置纹理参数
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, tex[0]);
        checkGlError();
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError();
        //重置绑定
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        checkGlError();

        this.cameraTextureId = tex[0];
        this.cameraTexture = new SurfaceTexture(this.cameraTextureId);
        this.cameraTexture.setOnFrameAvailableListener((surfaceTexture -> onCameraFrame(surfaceTexture)));

        this.cameraIndex = cameraIndex;
        this.cameraQuality = cameraQuality;

        // The task captures the arguments, not the fields, so a later setCameraConfig does not
        // change what it builds.
        getExecutor().execute(() -> createCameraRenderer(cameraIndex, cameraQuality));
    }

    private void releaseCameraRenderer() {
        if (this.cameraRenderer != null) {
            this.cameraRenderer.release();
            this.cameraRenderer = null;
        }
    }

    /**
     * Marks every input dirty so each one redraws with the new camera frame in the next
     * onDrawFrame.
     */
    private void onCameraFrame(SurfaceTexture surfaceTexture) {
        this.frameAvailable = true;
        for (VideoLayer input : inputs) {
            input.dirty = true;
        }
        requestRender();
    }

    /**
     * Runs on the main thread and reads cameraTexture as it is when the task runs.
     */
    private void createCameraRenderer(int cameraIndex, int cameraQuality) {
        this.cameraRenderer = new CameraSurfaceProvider(this, this.cameraTexture);
        this.cameraRenderer.setConfig(cameraIndex, cameraQuality);
    }

    private void configureCameraRenderer(int cameraIndex, int cameraQuality) {
        this.cameraRenderer.setConfig(cameraIndex, cameraQuality);
    }

    private String readRawResource(@RawRes int resId) {
        InputStream is = activity.getResources()
                                .openRawResource(resId);
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr);
        String s;
        StringBuilder builder = new StringBuilder();

        // try-with-resources closes the reader and the stream beneath it. Each line gets its '\n'
        // back so shader line structure survives.
        try (br) {
            while ((s = br.readLine()) != null) {
                builder.append(s).append('\n');
            }
        }
        catch (IOException e) {
            // Read failures give null instead of an exception.
            return null;
        }
        return builder.toString();
    }

    public void addNode(RenderParams node) {
        // Duplicates are ignored. The node is initialised in the next onDrawFrame, not here.
        if (!pendingNodes.contains(node)) {
            pendingNodes.add(node);
        }
    }

    /**
     * The first input creates the camera texture with its camera index and quality. Later inputs
     * reuse that texture whatever their own settings.
     */
    public void addInput(VideoLayer input) {
        if (this.cameraTexture == null) {
            createCameraTexture(input.cameraIndex, input.cameraQuality);
        }
        // Only the first add of an input has an effect.
        if (!inputs.contains(input)) {
            inputs.add(input);
        }
    }

    public void checkGlError() {
        int code = GLES20.glGetError();
        // Release builds discard the error, and glGetError clears the flag it reports, so only
        // debuggable builds fail here.
        if (code != GLES20.GL_NO_ERROR && ApplicationMain.debuggable) {
            throw new RuntimeException("OpenGL 错误：" + code);
        }
    }

    public SurfaceTexture getCameraTexture() {
        return cameraTexture;
    }

    public int getCameraTextureID() {
        return this.cameraTextureId;
    }

    /**
     * Returns 0×0 until the main-thread task has created the camera renderer.
     */
    public Size getCameraTextureSize() {
        if (this.cameraRenderer != null) {
            return this.cameraRenderer.getResolution();
        }
        return this.defaultSize;
    }

    /**
     * Tasks run later on the activity's UI thread, not on the GL thread that calls this.
     */
    public Executor getExecutor() {
        return ContextCompat.getMainExecutor(this.activity);
    }

    public TextureFrameBuffer getRenderBuffer() {
        if (renderBufferPool.size() > 0) {
            TextureFrameBuffer buffer = renderBufferPool.get(0);
            renderBufferPool.remove(buffer);
            return buffer;
        }
        // New buffers take the current surface size, which is 0×0 before onSurfaceChanged has run.
        return new TextureFrameBuffer(getRenderBufferW(), getRenderBufferH());
    }

    public int getRenderBufferH() {
        return this.surfaceHeight;
    }

    public int getRenderBufferW() {
        return this.surfaceWidth;
    }

    public int loadProgram(@RawRes int vShader, @RawRes int fShader) {
        // For example, resources 10 and 20 give the key "10_20", and a later call with the same
        // pair returns the cached id without GL work.
        String key = vShader + "_" + fShader;
        if (programCache.containsKey(key)) {
            return programCache.get(key);
        }

        String vShaderSrc = readRawResource(vShader);
        String fShaderSrc = readRawResource(fShader);

        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vShaderSrc);
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fShaderSrc);

        //创建程序id
        int programId = GLES20.glCreateProgram();
        checkGlError();

        //如果程序id创建失败，则抛出异常信息
        if (programId == 0) {
            throw new RuntimeException("创建着色器失败！");
        }

        //关联顶点着色器
        GLES20.glAttachShader(programId, vertexShader);
        checkGlError();
        //关联片段着色器
        GLES20.glAttachShader(programId, fragmentShader);
        checkGlError();
        //链接程序id，经过链接之后，程序就可以执行了
        GLES20.glLinkProgram(programId);
        checkGlError();

        //检测链接状态
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, linkStatus, 0);

        // On a link failure the program and its shaders are deleted and nothing is cached, so the
        // next call tries again.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            String errMsg = GLES20.glGetProgramInfoLog(programId);
            //清理程序id
            GLES20.glDeleteProgram(programId);
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
            throw new RuntimeException("链接着色器失败! " + errMsg);
        }

        programCache.put(key, programId);
        return programId;
    }

    /**
     * The node is destroyed in the next onDrawFrame, when it is found in renderedNodes but not in
     * pendingNodes.
     */
    public void removeNode(RenderParams node) {
        if (pendingNodes.contains(node)) {
            pendingNodes.remove(node);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Latches at most one camera image per frame. The flag stays set while no camera texture
        // exists.
        if (this.frameAvailable) {
            if (this.cameraTexture != null) {
                this.frameAvailable = false;
                this.cameraTexture.updateTexImage();
            }
        }

        // Works on a snapshot, so changes to pendingNodes affect the next frame, not this one.
        this.currentNodes.clear();
        for (int i = 0; i < this.pendingNodes.size(); i++) {
            this.currentNodes.add(this.pendingNodes.get(i));
        }
        // For example, with pending {A,B} and last drawn {B,C}, C is destroyed here, A is
        // initialised below, and renderedNodes becomes {A,B}.
        for (int i = 0; i < this.renderedNodes.size(); i++) {
            RenderParams node = this.renderedNodes.get(i);
            if (!this.currentNodes.contains(node)) {
                node.onDestroy();
            }
        }

        for (int i = 0; i < this.currentNodes.size(); i++) {
            RenderParams node = this.currentNodes.get(i);
            // New nodes are marked dirty before onInit so they draw in their first frame.
            if (!this.renderedNodes.contains(node)) {
                node.dirty = true;
                node.onInit(this);
            }
        }

        for (int i = 0; i < this.currentNodes.size(); i++) {
            RenderParams node = this.currentNodes.get(i);
            // Clean nodes are not redrawn and still go to the compositor.
            if (node.dirty) {
                node.dirty = false;
                currentNodes.get(i).onDraw();
            }
        }

        //美颜
        if(beautyManager == null){
            synchronized (RenderContext.class) {
                if (beautyManager == null) {
                    beautyManager = new MHBeautyManager(activity, true);
                }
            }
        }

        // 合并图层
        if (this.compositor == null) {
            this.compositor = new BeautyMergeFilter();
            this.compositor.onInit(this);
        }
        this.compositor.drawLayers(currentNodes);

        // update rendered
        this.renderedNodes.clear();
        for (int i = 0; i < this.currentNodes.size(); i++) {
            this.renderedNodes.add(this.currentNodes.get(i));
        }
        this.currentNodes.clear();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // These values size render buffers and node viewports.
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    /**
     * Null is ignored. The buffer is released, not returned to renderBufferPool.
     */
    public void recycleBuffer(TextureFrameBuffer buffer) {
        if (buffer == null) return;
        buffer.release();
    }

    /**
     * When the last input leaves, the settings reset and the camera is torn down. Because GL textures
     * are deleted, this must run on the GL thread.
     */
    public void removeInput(VideoLayer input) {
        if (this.inputs.contains(input)) {
            this.inputs.remove(input);
        }
        // Also runs when the input was not present, as long as the list is empty.
        if (this.inputs.size() == 0) {
            //复位
            this.cameraIndex = 0;
            this.cameraQuality = 2;
            //删除渲染器等
            releaseCamera();
        }
    }

    /**
     * Ignored until the camera renderer exists and has inputs. Only a real change queues a
     * reconfiguration on the main thread.
     */
    public void setCameraConfig(int cameraIndex, int cameraQuality) {
        if (this.cameraRenderer == null) return;
        if (this.inputs.size() <= 0) return;
        if (this.cameraIndex != cameraIndex || this.cameraQuality != cameraQuality) {
            this.cameraIndex = cameraIndex;
            this.cameraQuality = cameraQuality;
            // The lambda captures the new values. The fields are updated at once so repeated
            // identical calls do not queue again.
            getExecutor().execute(() -> configureCameraRenderer(cameraIndex, cameraQuality));
        }
    }
}
