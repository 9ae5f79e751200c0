/*
 * Shows the current Scene through a RenderContext view that it adds, full size, to rootView. It
 * owns five nodes for three scene layers. Layer 0 shows imageLayer or videoLayer, layer 1 shows
 * cameraLayer, and layer 2 shows image2Layer or video2Layer, chosen by the type of that layer's
 * selected frame. updateLayers adds and removes nodes in the context and then calls applyFrames,
 * which copies the selected frames' properties into the nodes. Frame and layer change events take
 * this full path, while property changes only copy values again. While paused, updateLayers
 * removes every node until resume.
 */
package com.eltelix.zbzs.opengl;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.eltelix.zbzs.data.DataEventListener;
import com.eltelix.zbzs.data.Frame;
import com.eltelix.zbzs.data.FrameFilterColor;
import com.eltelix.zbzs.data.FrameType;
import com.eltelix.zbzs.data.Layer;
import com.eltelix.zbzs.data.Scene;
import com.eltelix.zbzs.data.SceneDataManager;

public class SceneRenderer implements DataEventListener {

    private Activity activity;
    private RenderContext renderContext;
    /**
     * Each of these objects is passed to applyFrameParams as a RenderParams. The constructor
     * argument equals the index of the scene layer it is fed from.
     */
    private ImageLayer imageLayer;
    private VideoTextureRenderer videoLayer;
    private VideoLayer cameraLayer;

    private ImageLayer image2Layer;
    private VideoTextureRenderer video2Layer;
    private PreviewTouchListener touchListener;
    /**
     * While true, updateLayers removes every node, whatever the frames hold.
     */
    private boolean paused=false;
    public SceneRenderer(Activity activity, ViewGroup rootView) {


        this.activity = activity;
        renderContext = new RenderContext(activity);
        renderContext.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.addView(renderContext);

        imageLayer = new ImageLayer(0);
        videoLayer = new VideoTextureRenderer(0);
        cameraLayer = new VideoLayer(1);
        image2Layer = new ImageLayer(2);

        video2Layer = new VideoTextureRenderer(2);
        touchListener = new PreviewTouchListener(this, rootView);

        // Nodes are attached for the frames already in the scene before the listener is
        // registered, so something shows before the first event arrives.
        updateLayers();

        SceneDataManager.getEventDispatcher().addListener(this);
    }

    @Nullable
    private Frame getFrame(int layerIndex) {
        // Returns null when no scene is loaded, when layerIndex is outside scene.layers, or when
        // the layer's selected index is outside its frameList. Callers treat each of these cases
        // the same as an Empty frame.
        Scene scene = SceneDataManager.get();
        if (scene == null) {
            return null;
        }

        Layer layer = null;
        if (layerIndex >= 0 && layerIndex < scene.layers.size()) {
            layer = scene.layers.get(layerIndex);
        }

        if (layer == null) {
            return null;
        }

        int frameIndex = layer.index;
        if (frameIndex >= 0 && frameIndex < layer.frameList.size()) {
            return layer.getFrameAt(frameIndex);
        }

        return null;
    }

    /**
     * Copies frame properties only into the node whose type matches the frame: Image or Video for
     * layer 0, Camera for layer 1, and Image or Video for layer 2. Other types leave the node's
     * values as they were. Attachment is not checked, so a node removed while paused still
     * receives values.
     */
    private void applyFrames() {

        if (renderContext == null) {
            return;
        }

        Frame frame = getFrame(0);
        if (frame != null && frame.getType() != FrameType.Empty) {
            if (frame.getType() == FrameType.Image) {
                applyFrameParams(frame, imageLayer);
            } else if (frame.getType() == FrameType.Video) {
                applyFrameParams(frame, videoLayer);
            }
        }


        frame = getFrame(1);
        if (frame != null && frame.getType() != FrameType.Empty) {
            if (frame.getType() == FrameType.Camera) {
                applyFrameParams(frame, cameraLayer);
            }
        }

        frame = getFrame(2);
        if (frame != null && frame.getType() != FrameType.Empty) {
            if (frame.getType() == FrameType.Image) {
                applyFrameParams(frame, image2Layer);
            } else if (frame.getType() == FrameType.Video) {
                applyFrameParams(frame, video2Layer);
            }

        }
    }

    /**
     * Overwrites every render field from the frame and the scene, marks the node dirty and asks
     * the context to render. Scene-wide flags gate some values: filterEnabled needs both the frame
     * filter and globalFilter, and beautySkinEnabled needs globalBeauty. beautyShapeEnabled uses
     * the frame flag alone.
     */
    private void applyFrameParams(Frame frame, RenderParams renderParams) {
        if (frame == null) {
            return;
        }
        Scene scene = SceneDataManager.get();

        float globalVolume = scene.globalVolume;
        boolean globalMute = scene.globalMute;
        boolean globalFilter = scene.globalFilter;


        renderParams.layoutMode = frame.layoutMode;
        renderParams.rotation = frame.rotate;
        renderParams.flipX = frame.flipX;
        renderParams.flipY = frame.flipY;
        renderParams.offsetX = frame.offsetX;
        renderParams.offsetY = frame.offsetY;
        renderParams.scale = frame.scale;

        renderParams.filterEnabled = frame.filter.enabled && globalFilter;
        renderParams.filterHLeft = frame.filter.hLeft;
        renderParams.filterHRight = frame.filter.hRight;
        renderParams.filterSLeft = frame.filter.sLeft;
        renderParams.filterSRight = frame.filter.sRight;
        renderParams.filterVLeft = frame.filter.vLeft;
        renderParams.filterVRight = frame.filter.vRight;

        // Only the colour entry at filterColorIndex is used; the other entries in the frame's
        // filter are not copied.
        FrameFilterColor filterColor = frame.filter.getColorAt(frame.filter.filterColorIndex);

        renderParams.red = filterColor.red;
        renderParams.green = filterColor.green;
        renderParams.blue = filterColor.blue;
        renderParams.range = filterColor.range;
        renderParams.rangeMax = filterColor.rangeMax;

        float volume = frame.video.volume;

        // The effective volume is the frame volume times globalVolume, clamped to 0..100. For
        // example, 80 × 1.5 = 120 becomes 100, and 80 × -0.2 becomes 0. globalMute then forces 0
        // on the node but leaves the frame's own value unchanged.
        volume = volume * globalVolume;
        volume = Math.min(100, volume);
        volume = Math.max(0, volume);

        renderParams.volume = globalMute ? 0 : volume;

        // The file path, camera index and camera quality are copied on every call, whatever the
        // frame type.
        renderParams.source = frame.getFilePath();
        renderParams.cameraIndex = frame.cameraIndex;
        renderParams.cameraQuality = frame.cameraQuality;

        renderParams.beautySkinEnabled = frame.beautySkin.enabled && scene.globalBeauty;
        renderParams.beautySkinMeiBai = frame.beautySkin.meiBai;
        renderParams.beautySkinMoPi = frame.beautySkin.moPi;
        renderParams.beautySkinJinZhun = frame.beautySkin.jinZhun;
        renderParams.beautySkinHongRun = frame.beautySkin.hongRun;
        renderParams.beautySkinXianMing = frame.beautySkin.xianMing;
        renderParams.beautySkinLiangDu = frame.beautySkin.liangDu;

        renderParams.beautyShapeEnabled = frame.beautyShape.enabled;
        renderParams.beautyShapeDaYan = frame.beautyShape.daYan;
        renderParams.beautyShapeShouLian = frame.beautyShape.shouLian;
        renderParams.beautyShapeZhaiLian = frame.beautyShape.zhaiLian;
        renderParams.beautyShapeShouQuanGu = frame.beautyShape.shouQuanGu;
        renderParams.beautyShapeXiaEGu = frame.beautyShape.xiaEGu;
        renderParams.beautyShapeFengTaiYangXue = frame.beautyShape.fengTaiYangXue;
        renderParams.beautyShapeXiaoTou = frame.beautyShape.xiaoTou;
        renderParams.beautyShapeXiaoLian = frame.beautyShape.xiaoLian;
        renderParams.beautyShapeXiaBa = frame.beautyShape.xiaBa;
        renderParams.beautyShapeSuoRenZhong = frame.beautyShape.suoRenZhong;
        renderParams.beautyShapeFaJiXian = frame.beautyShape.faJiXian;
        renderParams.beautyShapeYanJianJu = frame.beautyShape.yanJianJu;
        renderParams.beautyShapeQingXie = frame.beautyShape.qingXie;
        renderParams.beautyShapeKaiYanJiao = frame.beautyShape.kaiYanJiao;
        renderParams.beautyShapeChangBi = frame.beautyShape.changBi;
        renderParams.beautyShapeShouBi = frame.beautyShape.shouBi;
        renderParams.beautyShapeBiTou = frame.beautyShape.biTou;
        renderParams.beautyShapeShanGeng = frame.beautyShape.shanGeng;
        renderParams.beautyShapeZuiXing = frame.beautyShape.zuiXing;
        renderParams.beautyShapeWeiXiaoZuiJiao = frame.beautyShape.weiXiaoZuiJiao;
        renderParams.beautyShapeHeiYanQuan = frame.beautyShape.heiYanQuan;

        renderParams.beautyFilterId = frame.beautyFilter.filterID;
        renderParams.beautyFilterChunzhen = frame.beautyFilter.chunzhen;
        renderParams.beautyFilterMeibai = frame.beautyFilter.meibai;
        renderParams.beautyFilterQingxin = frame.beautyFilter.qingxin;
        renderParams.beautyFilterLangman = frame.beautyFilter.langman;
        renderParams.beautyFilterRixi = frame.beautyFilter.rixi;
        renderParams.beautyFilterQingliang = frame.beautyFilter.qingliang;
        renderParams.beautyFilterBailan = frame.beautyFilter.bailan;
        renderParams.beautyFilterLandiao = frame.beautyFilter.landiao;
        renderParams.beautyFilterChaotuo = frame.beautyFilter.chaotuo;
        renderParams.beautyFilterFennen = frame.beautyFilter.fennen;
        renderParams.beautyFilterBiaozhun = frame.beautyFilter.biaozhun;
        renderParams.beautyFilterHuaijiu = frame.beautyFilter.huaijiu;
        renderParams.beautyFilterWeimei = frame.beautyFilter.weimei;
        renderParams.beautyFilterXiangfen = frame.beautyFilter.xiangfen;
        renderParams.beautyFilterYinghong = frame.beautyFilter.yinghong;
        renderParams.beautyFilterYuanqi = frame.beautyFilter.yuanqi;
        renderParams.beautyFilterYunshang = frame.beautyFilter.yunshang;

        // Every call marks the node dirty and requests a render, even when no value changed.
        renderParams.dirty = true;

        renderContext.requestRender();
    }


    /**
     * For each layer: paused, no frame or an Empty frame removes that layer's nodes. An Image or
     * Video frame attaches the matching node and removes the other node of the pair. Any other
     * type, such as a Camera frame on layer 0, matches no branch and leaves the nodes as they
     * were.
     */
    private void updateLayers() {
        if (renderContext == null) {
            return;
        }

        Frame frame = getFrame(0);
        if (paused||frame == null || frame.getType() == FrameType.Empty) {
            renderContext.removeNode(imageLayer);
            renderContext.removeNode(videoLayer);
        } else if (frame.getType() == FrameType.Image) {
            renderContext.addNode(imageLayer);
            renderContext.removeNode(videoLayer);
        } else if (frame.getType() == FrameType.Video) {
            renderContext.removeNode(imageLayer);
            renderContext.addNode(videoLayer);
        }

        frame = getFrame(1);
        if (paused||frame == null || frame.getType() == FrameType.Empty) {
            // A layer-1 frame that is neither Camera nor Empty leaves cameraLayer attached or
            // detached as it was.
            renderContext.removeNode(cameraLayer);
        } else if (frame.getType() == FrameType.Camera) {
            renderContext.addNode(cameraLayer);
        }

        frame = getFrame(2);
        if (paused||frame == null || frame.getType() == FrameType.Empty) {
            renderContext.removeNode(image2Layer);
            renderContext.removeNode(video2Layer);
        } else if (frame.getType() == FrameType.Image) {
            renderContext.addNode(image2Layer);
            renderContext.removeNode(video2Layer);
        } else if (frame.getType() == FrameType.Video) {
            renderContext.removeNode(image2Layer);
            renderContext.addNode(video2Layer);
        }

        // Properties are applied after the attachment changes, so a node that was just attached
        // receives the current frame values.
        applyFrames();
    }


    public int getVideoWidth(){
        return renderContext!=null?renderContext.surfaceHeight:0;
    }

    public int getVideoHeight(){
        return renderContext!=null?renderContext.surfaceWidth:0;
    }

    /**
     * Videos are paused before the nodes are removed, and resume restarts them before nodes are
     * attached again. Both end in updateLayers, so resume reads the current frames again rather
     * than restoring the earlier set of nodes.
     */
    public void pause(){
        paused=true;
        if(video2Layer!=null){
            video2Layer.pauseVideo();
        }
        if(videoLayer!=null){
            videoLayer.pauseVideo();
        }

        updateLayers();
    }
    public void resume(){
        paused=false;

        if(video2Layer!=null){
            video2Layer.resumeVideo();
        }
        if(videoLayer!=null){
            videoLayer.resumeVideo();
        }
        updateLayers();
    }

    /**
     * Frame and layer changes can change which node a layer needs, so they take the full
     * attach-then-apply path.
     */
    @Override
    public void onCurrFrameChanged() {
        updateLayers();
    }

    /**
     * Property changes only copy values again; no node is added or removed.
     */
    @Override
    public void onCurrFramePropChanged() {
        applyFrames();
    }

    @Override
    public void onCurrLayerChanged() {
        updateLayers();
    }
}
