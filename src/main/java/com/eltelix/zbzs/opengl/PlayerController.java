/*
 * Turns keypad presses and touch gestures into edits of the scene's frames, and mirrors each frame
 * onto a fixed set of render nodes inside a RenderContext view. Layers 0 and 2 each have an image
 * node and a video node, and layer 1 has a camera node. rebindSources attaches the node that
 * matches each layer's current frame type, then calls updateSourceParams, which copies frame
 * fields into that node through applyFrameToParams and requests a redraw. Offset and scale edits
 * here go through offsetFrame, panFrame, scaleFrameBy or pinchScaleFrame, and each of these
 * schedules a save on the activity and pushes fresh parameters. Scene data lives in the activity;
 * this class keeps only the selected layer index and gesture-tracking state.
 */
package com.eltelix.zbzs.opengl;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.eltelix.zbzs.MainActivity;
import com.eltelix.zbzs.R;
import com.eltelix.zbzs.data.Frame;
import com.eltelix.zbzs.data.FrameFilterColor;
import com.eltelix.zbzs.data.FrameType;
import com.eltelix.zbzs.data.Layer;
import com.eltelix.zbzs.data.Scene;

/** 播放器中心控制器：持有 RenderContext，管理按键/触屏到参数的映射 */
public class PlayerController implements View.OnTouchListener {
    private MainActivity activity;
    private RenderContext renderContext;

    /**
     * Index of the scene layer whose current frame the move keys, scale keys and touch gestures
     * edit; it is set through setSelectedLayer.
     */
    private int selectedLayer = -1;

    /**
     * True once a single-finger move has recorded lastX/lastY, so the next move can produce a
     * delta; the first move after touch down or after a pinch only records the position.
     */
    private boolean dragging = false;

    /**
     * Last single-pointer position in view pixels, read only while dragging is true.
     */
    private float lastX = 0;
    private float lastY = 0;

    /**
     * True once a two-pointer move has stored a starting pair of positions in the prev fields;
     * until then no scale change is computed.
     */
    private boolean pinching = false;

    /**
     * Pointer 0 positions from the previous and current two-finger move; after each scale step the
     * current values become the previous ones.
     */
    private float prevX0 = 0, prevY0 = 0;
    private float curX0 = 0, curY0 = 0;

    /**
     * Same previous/current pair for pointer 1, kept in step with pointer 0.
     */
    private float prevX1 = 0, prevY1 = 0;
    private float curX1 = 0, curY1 = 0;

    private float lastDistance = 0;

    /**
     * Layer 0 can show an image or a video, so it has one node of each kind, and rebindSources
     * attaches one or the other by frame type.
     */
    private ImageLayer layer0Image;
    private VideoTextureRenderer layer0Video;

    /**
     * Layer 1 is served only by a camera node; updateSourceParams and rebindSources act on it only
     * for Camera frames.
     */
    private VideoLayer layer1Camera;

    /**
     * Layer 2 mirrors layer 0, with one image node and one video node.
     */
    private ImageLayer layer2Image;
    private VideoTextureRenderer layer2Video;

    /**
     * Builds the render view so that it fills its parent, and creates the render nodes, numbered
     * by the scene layer they serve; the nodes are not added to the RenderContext here, because
     * rebindSources attaches them. The touch listener goes on the player_box container, and the
     * render view is then added as that container's child.
     */
    public PlayerController(MainActivity activity) {
        this.activity = activity;
        renderContext = new RenderContext(activity);
        renderContext.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        layer0Image = new ImageLayer(0);
        layer0Video = new VideoTextureRenderer(0);

        layer1Camera = new VideoLayer(1);

        layer2Image = new ImageLayer(2);
        layer2Video = new VideoTextureRenderer(2);

        ViewGroup frameLayout = this.activity.findViewById(R.id.player_box);
        frameLayout.setOnTouchListener(this);
        frameLayout.addView(renderContext);
    }

    // ---------- 辅助：当前选中帧 ----------
    private Frame currentFrame() { return frameAt(selectedLayer); }

    /**
     * Returns the frame at a layer's current index, or null when there is no scene, when the layer
     * index is at or past the layer count, or when the layer's stored index falls outside its
     * frames (for example index 3 in a layer of 3 frames).
     */
    @Nullable
    private Frame frameAt(int layerIndex) {
        Scene scene = activity.getScene();
        if (scene == null) return null;
        Layer layer = layerIndex < scene.layers.size() ? scene.layers.get(layerIndex) : null;
        if (layer == null) return null;
        int frameIndex = layer.getIndex();
        if (frameIndex < 0 || frameIndex >= layer.getFrameCount()) return null;
        return layer.getFrameAt(frameIndex);
    }

    /** 把帧的变换/滤镜/美颜参数写入渲染参数并请求重绘 */
    private void applyFrameToParams(Frame f, RenderParams p) {
        // A null frame leaves the node's parameters unchanged and triggers no redraw.
        if (f == null) return;

        // Global volume, pause and preview state come from the activity on each call and are
        // combined below with the frame's own values.
        float volume = activity.getVolume();
        boolean paused = activity.isPaused();
        boolean previewEnabled = activity.isPreviewEnabled();

        p.layoutMode = f.layoutMode;

        p.rotation = f.rotate;
        p.flipX = f.flipX;
        p.flipY = f.flipY;

        p.offsetX = f.offsetX;
        p.offsetY = f.offsetY;
        p.scale = f.scale;

        // The colour filter is drawn only when the frame enables it and preview is also on; the
        // frame's own flag is not modified.
        p.filterEnabled = f.filter.enabled && previewEnabled;
        p.filterHLeft = f.filter.hLeft;
        p.filterHRight = f.filter.hRight;
        p.filterSLeft = f.filter.sLeft;
        p.filterSRight = f.filter.sRight;
        p.filterVLeft = f.filter.vLeft;
        p.filterVRight = f.filter.vRight;

        // Only the colour at the frame's selected filterColorIndex is passed on, as its channel
        // values and range.
        FrameFilterColor filterColor = f.filter.getColorAt(f.filter.filterColorIndex);
        p.red = filterColor.red;
        p.green = filterColor.green;
        p.blue = filterColor.blue;
        p.range = filterColor.range;
        p.rangeMax = filterColor.rangeMax;

        // 暂停时音量为 0；否则为全局音量乘帧级音量
        p.volume = paused ? 0 : (volume * f.video.volume);

        p.source = f.getFilePath();

        // Camera fields are copied for every frame type, not only for camera frames.
        p.cameraIndex = f.cameraIndex;
        p.cameraQuality = f.cameraQuality;

        // Beauty skin, shape and filter values are copied field by field, so a field added to the
        // frame's beauty objects has no effect until it is also copied here.
        p.beautySkinEnabled = f.beautySkin.enabled;
        p.beautySkinMeiBai = f.beautySkin.meiBai;
        p.beautySkinMoPi = f.beautySkin.moPi;
        p.beautySkinJinZhun = f.beautySkin.jinZhun;
        p.beautySkinHongRun = f.beautySkin.hongRun;
        p.beautySkinXianMing = f.beautySkin.xianMing;
        p.beautySkinLiangDu = f.beautySkin.liangDu;

        p.beautyShapeEnabled = f.beautyShape.enabled;
        p.beautyShapeDaYan = f.beautyShape.daYan;
        p.beautyShapeShouLian = f.beautyShape.shouLian;
        p.beautyShapeZhaiLian = f.beautyShape.zhaiLian;

        p.beautyShapeShouQuanGu = f.beautyShape.shouQuanGu;
        p.beautyShapeXiaEGu = f.beautyShape.xiaEGu;
        p.beautyShapeFengTaiYangXue = f.beautyShape.fengTaiYangXue;
        p.beautyShapeXiaoTou = f.beautyShape.xiaoTou;
        p.beautyShapeXiaoLian = f.beautyShape.xiaoLian;
        p.beautyShapeXiaBa = f.beautyShape.xiaBa;
        p.beautyShapeSuoRenZhong = f.beautyShape.suoRenZhong;

        p.beautyShapeFaJiXian = f.beautyShape.faJiXian;
        p.beautyShapeYanJianJu = f.beautyShape.yanJianJu;
        p.beautyShapeQingXie = f.beautyShape.qingXie;
        p.beautyShapeKaiYanJiao = f.beautyShape.kaiYanJiao;
        p.beautyShapeChangBi = f.beautyShape.changBi;
        p.beautyShapeShouBi = f.beautyShape.shouBi;
        p.beautyShapeBiTou = f.beautyShape.biTou;
        p.beautyShapeShanGeng = f.beautyShape.shanGeng;
        p.beautyShapeZuiXing = f.beautyShape.zuiXing;
        p.beautyShapeWeiXiaoZuiJiao = f.beautyShape.weiXiaoZuiJiao;
        p.beautyShapeHeiYanQuan = f.beautyShape.heiYanQuan;

        p.beautyFilterId = f.beautyFilter.filterID;
        p.beautyFilterChunzhen = f.beautyFilter.chunzhen;
        p.beautyFilterMeibai = f.beautyFilter.meibai;
        p.beautyFilterQingxin = f.beautyFilter.qingxin;
        p.beautyFilterLangman = f.beautyFilter.langman;
        p.beautyFilterRixi = f.beautyFilter.rixi;
        p.beautyFilterQingliang = f.beautyFilter.qingliang;
        p.beautyFilterBailan = f.beautyFilter.bailan;
        p.beautyFilterLandiao = f.beautyFilter.landiao;
        p.beautyFilterChaotuo = f.beautyFilter.chaotuo;
        p.beautyFilterFennen = f.beautyFilter.fennen;
        p.beautyFilterBiaozhun = f.beautyFilter.biaozhun;
        p.beautyFilterHuaijiu = f.beautyFilter.huaijiu;
        p.beautyFilterWeimei = f.beautyFilter.weimei;
        p.beautyFilterXiangfen = f.beautyFilter.xiangfen;
        p.beautyFilterYinghong = f.beautyFilter.yinghong;
        p.beautyFilterYuanqi = f.beautyFilter.yuanqi;
        p.beautyFilterYunshang = f.beautyFilter.yunshang;

        // dirty is raised before requestRender, so the flag is already set when the redraw is
        // queued.
        p.dirty = true;
        renderContext.requestRender();
    }

    /**
     * Surface height of the render view in pixels, or 0 when there is no render context.
     */
    public int getViewHeight() {
        if(renderContext != null){
            return renderContext.surfaceHeight;
        }

        return 0;
    }

    /**
     * Surface width counterpart of getViewHeight, also 0 without a render context.
     */
    public int getWidth() {
        if(renderContext != null){
            return renderContext.surfaceWidth;
        }

        return 0;
    }

    /**
     * Moves a frame by a delta that is already in offset units, doubled as in panFrame, so a
     * keypad step of 0.02 shifts the offset by 0.04; the save is scheduled before the parameters
     * are pushed.
     */
    public synchronized void offsetFrame(Frame frame, float deltaX, float deltaY) {
        if(frame == null){
            return;
        }

        frame.offsetX += (deltaX * 2.0f);
        frame.offsetY += (deltaY * 2.0f);

        activity.scheduleSave();
        updateSourceParams();
    }

    /**
     * Converts a pixel drag into offset units by dividing by the surface size and doubling, so a
     * drag across the full surface width changes offsetX by 2; for example, a 270 px move on a
     * 1080 px surface adds 0.5.
     */
    public void panFrame(Frame frame, float deltaX, float deltaY) {
        if(frame == null){
            return;
        }

        frame.offsetX += (deltaX / renderContext.surfaceWidth * 2.0f);
        frame.offsetY += (deltaY / renderContext.surfaceHeight * 2.0f);

        activity.scheduleSave();
        updateSourceParams();
    }

    /**
     * Maps keypad keys to actions and reports every key as consumed, including unknown keys and
     * cases that return early. Each layer has a previous/next key pair that steps its frame index
     * with wrap-around and then rebinds nodes, because the new frame may be of another type; with
     * 3 frames, previous from index 0 goes to 2 and next from 2 goes to 0.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // 图层 2
        if(keyCode == KeyEvent.KEYCODE_NUMPAD_DIVIDE){
            Scene scene = activity.getScene();
            if (scene == null) return true;
            Layer layer2 = scene.layers.size() > 2 ? scene.layers.get(2) : null;
            if (layer2 == null) return true;
            // An empty layer is left alone; without this check the wrap branch would set the index
            // to 0 - 1 = -1.
            if (layer2.getFrameCount() <= 0) return true;
            int idx2 = layer2.getIndex();
            if (idx2 > 0) {
                idx2--;
            } else {
                idx2 = layer2.getFrameCount() - 1;
            }
            layer2.setIndex(idx2);

            rebindSources();
        }
        else if(keyCode == KeyEvent.KEYCODE_NUMPAD_MULTIPLY){
            Scene scene = activity.getScene();
            if (scene == null) return true;
            Layer layer2 = scene.layers.size() > 2 ? scene.layers.get(2) : null;
            if (layer2 == null) return true;
            if (layer2.getFrameCount() <= 0) return true;
            int idx2 = layer2.getIndex();
            if (idx2 < layer2.getFrameCount() - 1) {
                idx2++;
            } else {
                idx2 = 0;
            }
            layer2.setIndex(idx2);

            rebindSources();
        }

        // 图层 1
        if(keyCode == KeyEvent.KEYCODE_NUMPAD_7){
            Scene scene = activity.getScene();
            if (scene == null) return true;
            Layer layer1 = scene.layers.size() > 1 ? scene.layers.get(1) : null;
            if (layer1 == null) return true;
            if (layer1.getFrameCount() <= 0) return true;
            int idx1 = layer1.getIndex();
            if (idx1 > 0) {
                idx1--;
            } else {
                idx1 = layer1.getFrameCount() - 1;
            }
            layer1.setIndex(idx1);

            rebindSources();
        }
        else if(keyCode == KeyEvent.KEYCODE_NUMPAD_1){
            Scene scene = activity.getScene();
            if (scene == null) return true;
            Layer layer1 = scene.layers.size() > 1 ? scene.layers.get(1) : null;
            if (layer1 == null) return true;
            if (layer1.getFrameCount() <= 0) return true;
            int idx1 = layer1.getIndex();
            if (idx1 < layer1.getFrameCount() - 1) {
                idx1++;
            } else {
                idx1 = 0;
            }
            layer1.setIndex(idx1);

            rebindSources();
        }

        // 图层 0
        if(keyCode == KeyEvent.KEYCODE_NUMPAD_0){
            Scene scene = activity.getScene();
            if (scene == null) return true;
            Layer layer0 = scene.layers.size() > 0 ? scene.layers.get(0) : null;
            if (layer0 == null) return true;
            if (layer0.getFrameCount() <= 0) return true;
            int idx0 = layer0.getIndex();
            if (idx0 > 0) {
                idx0--;
            } else {
                idx0 = layer0.getFrameCount() - 1;
            }
            layer0.setIndex(idx0);

            rebindSources();
        }
        else if(keyCode == KeyEvent.KEYCODE_NUMPAD_DOT){
            // This flag is the one applyFrameToParams combines with each frame's filter switch.
            boolean enabled = activity.isPreviewEnabled();
            activity.setPreviewEnabled(!enabled);
        }
        else if(keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER){
            Scene scene = activity.getScene();
            if (scene == null) return true;
            Layer layer0 = scene.layers.size() > 0 ? scene.layers.get(0) : null;
            if (layer0 == null) return true;
            if (layer0.getFrameCount() <= 0) return true;
            int idx0 = layer0.getIndex();
            if (idx0 < layer0.getFrameCount() - 1) {
                idx0++;
            } else {
                idx0 = 0;
            }
            layer0.setIndex(idx0);

            rebindSources();
        }

        // DEL toggles the activity's pause flag, which applyFrameToParams turns into zero volume.
        if(keyCode == KeyEvent.KEYCODE_DEL){
            boolean paused = activity.isPaused();
            activity.setPaused(!paused);
        }

        // Volume moves by 0.1 per press, with the subtract key raising it and the add key lowering
        // it.
        if(keyCode == KeyEvent.KEYCODE_NUMPAD_SUBTRACT){
            float vol = activity.getVolume();
            vol += 0.1f;
            activity.setVolume(vol);
        }
        else if(keyCode == KeyEvent.KEYCODE_NUMPAD_ADD){
            float vol = activity.getVolume();
            vol -= 0.1f;
            activity.setVolume(vol);
        }

        // Move and scale keys act on the selected layer's current frame and do nothing when there
        // is none; 4/6 step X by -0.02/+0.02 and 8/5 step Y the same way, before offsetFrame
        // doubles the step.
        Frame frame = currentFrame();
        if (frame != null){
            if(keyCode == KeyEvent.KEYCODE_NUMPAD_4){
                float deltaX = -0.02f;
                float deltaY = 0;
                offsetFrame(frame, deltaX, deltaY);
            }
            else if(keyCode == KeyEvent.KEYCODE_NUMPAD_6){
                float deltaX = 0.02f;
                float deltaY = 0;
                offsetFrame(frame, deltaX, deltaY);
            }
            else if(keyCode == KeyEvent.KEYCODE_NUMPAD_8){
                float deltaX = 0;
                float deltaY = -0.02f;
                offsetFrame(frame, deltaX, deltaY);
            }
            else if(keyCode == KeyEvent.KEYCODE_NUMPAD_5){
                float deltaX = 0;
                float deltaY = 0.02f;
                offsetFrame(frame, deltaX, deltaY);
            }

            // Scale keys multiply rather than add, so three presses of 9 give 1.05^3 ≈ 1.158 times
            // the scale, and 3 followed by 9 does not return exactly to the start (0.95 × 1.05 =
            // 0.9975).
            if(keyCode == KeyEvent.KEYCODE_NUMPAD_3){
                scaleFrameBy(frame, 0.95f);
            }
            else if(keyCode == KeyEvent.KEYCODE_NUMPAD_9){
                scaleFrameBy(frame, 1.05f);
            }
        }

        return true;
    }

    /**
     * Only the video nodes of layers 0 and 2 are paused; the layer 1 camera node is not touched.
     */
    public void pauseSources() {
        if(layer2Video != null) {
            layer2Video.pauseVideo();
        }

        if(layer0Video != null) {
            layer0Video.pauseVideo();
        }
    }

    /**
     * Resumes the same two video nodes that pauseSources pauses.
     */
    public void resumeSources() {
        if(layer2Video != null) {
            layer2Video.resumeVideo();
        }

        if(layer0Video != null) {
            layer0Video.resumeVideo();
        }
    }

    /**
     * Pushes each layer's current frame into the node for its type; a null or Empty frame, or a
     * type that the layer has no node for, leaves that layer's node unchanged. Nodes are not
     * attached or detached here, so a change of frame index needs rebindSources.
     */
    public void updateSourceParams() {
        if(renderContext == null){
            return;
        }

        Frame f0 = frameAt(0);
        if(f0 != null && f0.getType() != FrameType.Empty){
            if(f0.getType() == FrameType.Image){
                applyFrameToParams(f0, layer0Image);
            }
            else if(f0.getType() == FrameType.Video){
                applyFrameToParams(f0, layer0Video);
            }
        }

        Frame f1 = frameAt(1);
        if(f1 != null && f1.getType() != FrameType.Empty){
            if(f1.getType() == FrameType.Camera){
                applyFrameToParams(f1, layer1Camera);
            }
        }

        Frame f2 = frameAt(2);
        if(f2 != null && f2.getType() != FrameType.Empty){
            if(f2.getType() == FrameType.Image){
                applyFrameToParams(f2, layer2Image);
            }
            else if(f2.getType() == FrameType.Video){
                applyFrameToParams(f2, layer2Video);
            }
        }
    }

    /**
     * Public entry point that does a full rebind followed by a parameter push.
     */
    public void refresh() {
        rebindSources();
    }

    /**
     * For each layer, attaches the node that matches the current frame type and detaches the other
     * one, and detaches every node of a layer whose frame is missing or Empty. It then pushes
     * parameters so that newly attached nodes start with the frame's values.
     */
    public void rebindSources() {
        if(renderContext == null){
            return;
        }

        Frame f0 = frameAt(0);
        if(f0 != null && f0.getType() != FrameType.Empty){
            if(f0.getType() == FrameType.Image){
                renderContext.addNode(layer0Image);
                renderContext.removeNode(layer0Video);
            }
            else if(f0.getType() == FrameType.Video){
                renderContext.removeNode(layer0Image);
                renderContext.addNode(layer0Video);
            }
        }
        else{
            renderContext.removeNode(layer0Image);
            renderContext.removeNode(layer0Video);
        }

        Frame f1 = frameAt(1);
        if(f1 != null && f1.getType() != FrameType.Empty){
            // A non-Empty frame on layer 1 that is not a camera frame leaves the camera node
            // attached or detached as it was.
            if(f1.getType() == FrameType.Camera){
                renderContext.addNode(layer1Camera);
            }
        }
        else{
            renderContext.removeNode(layer1Camera);
        }

        Frame f2 = frameAt(2);
        if(f2 != null && f2.getType() != FrameType.Empty){
            if(f2.getType() == FrameType.Image){
                renderContext.addNode(layer2Image);
                renderContext.removeNode(layer2Video);
            }
            else if(f2.getType() == FrameType.Video){
                renderContext.removeNode(layer2Image);
                renderContext.addNode(layer2Video);
            }
        }
        else{
            renderContext.removeNode(layer2Image);
            renderContext.removeNode(layer2Video);
        }

        updateSourceParams();
    }

    /**
     * Multiplies the stored scale, so repeated calls compound; a factor of 1 changes nothing but
     * still schedules a save.
     */
    public void scaleFrameBy(Frame frame, float factor) {
        if(frame == null){
            return;
        }

        frame.scale *= factor;

        activity.scheduleSave();
        updateSourceParams();
    }

    /**
     * Scales by the ratio of the current finger distance to the previous one, with X divided by
     * twice the surface width and Y by twice the surface height. On a 1000 × 1000 surface, fingers
     * 200 px apart that move to 300 px apart give distances of 0.1 and 0.15, a ratio of 1.5, so a
     * scale of 1.0 becomes 1.5.
     */
    public synchronized void pinchScaleFrame(Frame frame, float prevX0, float prevY0, float prevX1, float prevY1, float curX0, float curY0, float curX1, float curY1) {
        if(frame == null){
            return;
        }

        int width = renderContext.surfaceWidth;
        int height = renderContext.surfaceHeight;

        float prevDeltaX = prevX1 / (width * 2.0f) - prevX0 / (width * 2.0f);
        float prevDeltaY = prevY1 / (height * 2.0f) - prevY0 / (height * 2.0f);

        float currentDeltaX = curX1 / (width * 2.0f) - curX0 / (width * 2.0f);
        float currentDeltaY = curY1 / (height * 2.0f) - curY0 / (height * 2.0f);

        double prevDistance = Math.sqrt(prevDeltaX * prevDeltaX + prevDeltaY * prevDeltaY);
        double currentDistance = Math.sqrt(currentDeltaX * currentDeltaX + currentDeltaY * currentDeltaY);

        double distanceChange = currentDistance / prevDistance;
        frame.scale = (float) (frame.scale * distanceChange);

        activity.scheduleSave();
        updateSourceParams();
    }

    /**
     * Changes which layer the move keys, scale keys and touch gestures edit.
     */
    public void setSelectedLayer(int layer) {
        this.selectedLayer = layer;
    }

    /**
     * Returns false when there is no current frame, so the gesture is not consumed; otherwise
     * every event is consumed. One pointer drags, two or more pinch, and only pointers 0 and 1 are
     * read.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Frame frame = currentFrame();
        if(frame == null) return false;

        int action = event.getAction();

        // A new touch clears both modes, so the first move only records positions instead of
        // jumping from stale coordinates.
        if(action == MotionEvent.ACTION_DOWN){
            dragging = false;
            pinching = false;
        }
        else if(action == MotionEvent.ACTION_MOVE){
            if(event.getPointerCount() == 1){
                float currentX = event.getX();
                float currentY = event.getY();

                // The first single-pointer move after touch down or after a pinch has no previous
                // point, so it only stores one.
                if(dragging){
                    float deltaX = currentX - lastX;
                    float deltaY = currentY - lastY;

                    panFrame(frame, deltaX, deltaY);
                }

                lastX = currentX;
                lastY = currentY;

                dragging = true;
                pinching = false;
            }
            else if(event.getPointerCount() >= 2){
                float deltaX = (event.getX(1) - event.getX(0));
                float deltaY = (event.getY(1) - event.getY(0));

                float distance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);

                // The first two-finger move stores the starting positions; later moves scale
                // against the last pair and then make the current pair the new baseline, so
                // scaling accumulates step by step.
                if(!pinching){
                    prevX0 = event.getX(0);
                    prevY0 = event.getY(0);

                    prevX1 = event.getX(1);
                    prevY1 = event.getY(1);
                }
                else{
                    curX0 = event.getX(0);
                    curY0 = event.getY(0);

                    curX1 = event.getX(1);
                    curY1 = event.getY(1);

                    pinchScaleFrame(frame, prevX0, prevY0, prevX1, prevY1, curX0, curY0, curX1, curY1);

                    prevX0 = curX0;
                    prevY0 = curY0;

                    prevX1 = curX1;
                    prevY1 = curY1;
                }

                lastDistance = distance;

                // Clearing dragging makes a return to one finger start a fresh drag, instead of
                // using lastX/lastY from before the pinch.
                dragging = false;
                pinching = true;
            }
        }

        return true;
    }
}
