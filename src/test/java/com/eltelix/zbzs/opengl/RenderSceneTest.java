/*
 * Builds SceneRenderer directly over a plain FragmentActivity and a three-layer scene, with GLES20
 * and the beauty SDK replaced by recorders. GlRecorder keeps the latest bound framebuffer and
 * texture, the first vertex-attribute array since the last draw, and the latest matrix and
 * uniforms, then snapshots them into a Draw on each glDrawArrays; MtRecorder logs each SDK call as
 * a string. setUp clears both recorders and resets the scene shared through SceneDataManager,
 * because static state outlives each test. start() must run before any draw: it adds the layers,
 * builds the renderer and sizes its surface. The field, frame and layer helpers are
 * package-visible and RenderPlayerTest reuses them.
 */
package com.eltelix.zbzs.opengl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.request.target.Target;
import com.google.common.util.concurrent.ListenableFuture;
import com.eltelix.zbzs.data.Frame;
import com.eltelix.zbzs.data.FrameType;
import com.eltelix.zbzs.data.Layer;
import com.eltelix.zbzs.data.LayoutMode;
import com.eltelix.zbzs.data.Scene;
import com.eltelix.zbzs.data.SceneDataManager;
import com.toivan.sdk.MtSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Rendering through SceneRenderer: nodes per frame type, values, vertices, colour key, merge order. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RenderSceneTest.GlRecorder.class, RenderSceneTest.MtRecorder.class},
        instrumentedPackages = "com.toivan.sdk")
public class RenderSceneTest {

    /** One glDrawArrays: the framebuffer and texture bound, the positions, uEnable and uFilter. */
    static class Draw {
        int framebuffer, texture;
        /**
         * matrix holds the latest glUniformMatrix4fv value, which the Javadoc above does not list.
         */
        float[] positions, matrix, filter;
        float enable;
    }

    @Implements(GLES20.class)
    public static class GlRecorder extends ShadowGLES20 {
        /**
         * Static because shadow methods are static; setUp resets draws and incomplete for each
         * test, while the other fields are overwritten by the GL calls that follow.
         */
        static final List<Draw> draws = new ArrayList<>();
        static int framebuffer, texture, pointers;
        static float enable;
        static float[] positions, matrix, filter;
        static boolean incomplete;

        /** With incomplete set, any framebuffer but the default one reports an incomplete attachment. */
        @Implementation
        protected static int glCheckFramebufferStatus(int target) {
            return incomplete && framebuffer != 0
                    ? GLES20.GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT : GLES20.GL_FRAMEBUFFER_COMPLETE;
        }

        @Implementation
        protected static void glBindFramebuffer(int target, int id) {
            framebuffer = id;
        }

        @Implementation
        protected static void glBindTexture(int target, int id) {
            texture = id;
        }

        @Implementation
        protected static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, Buffer ptr) {
            // Only the first attribute pointer after each draw is captured, taken as the
            // positions; glDrawArrays resets the counter. duplicate() reads the floats without
            // moving the renderer's buffer position.
            if (pointers++ == 0) {
                FloatBuffer b = ((FloatBuffer) ptr).duplicate();
                positions = new float[b.remaining()];
                b.get(positions);
            }
        }

        @Implementation
        protected static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {
            // Cloned so later writes into the renderer's array cannot change a Draw already
            // recorded.
            matrix = value.clone();
        }

        @Implementation
        protected static void glUniform1f(int location, float x) {
            // Every glUniform1f lands here, so enable holds whichever float uniform was set last
            // before the draw.
            enable = x;
        }

        @Implementation
        protected static void glUniform4f(int location, float x, float y, float z, float w) {
            filter = new float[]{x, y, z, w};
        }

        @Implementation
        protected static void glDrawArrays(int mode, int first, int count) {
            // Each recorder method assigns a new array, so the references stored here keep their
            // values after later calls.
            Draw d = new Draw();
            d.framebuffer = framebuffer;
            d.texture = texture;
            d.positions = positions;
            d.matrix = matrix;
            d.enable = enable;
            d.filter = filter;
            draws.add(d);
            pointers = 0;
        }
    }

    /** Records what BeautyMergeFilter hands the beauty SDK. */
    @Implements(MtSDK.class)
    public static class MtRecorder {
        /**
         * One entry per SDK call in call order, such as "whiteness 55" or "filter white 70".
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected void setFaceBeautyEnable(boolean enable) {
            calls.add("beauty " + enable);
        }

        @Implementation
        protected void setWhitenessValue(int value) {
            calls.add("whiteness " + value);
        }

        @Implementation
        protected void setEyeEnlargingValue(int value) {
            calls.add("eye " + value);
        }

        @Implementation
        protected void destroyRenderTexture() {
            calls.add("destroy");
        }

        @Implementation
        protected void setBeautyFilterName(String name, int level) {
            calls.add("filter " + name + " " + level);
        }
    }

    private FragmentActivity activity;
    private Scene scene;
    private SceneRenderer renderer;
    private RenderContext context;

    // Reads a field declared on the owner's own class, not an inherited one, cast to whatever T
    // the caller expects; a missing field becomes an AssertionError.
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static Frame frame(FrameType type, String path) {
        Frame frame = new Frame();
        frame.setType(type);
        frame.filePath = path;
        return frame;
    }

    // A null frame gives an empty layer with no index set, which leaves that slot with no node.
    static Layer layer(Frame frame) {
        Layer layer = new Layer();
        if (frame != null) {
            layer.addFrame(frame);
            layer.setIndex(0);
        }
        return layer;
    }

    @Before
    public void setUp() {
        // The recorders are static and would otherwise carry draws, the incomplete flag and SDK
        // calls into the next test.
        GlRecorder.draws.clear();
        GlRecorder.incomplete = false;
        MtRecorder.calls.clear();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The scene comes from SceneDataManager and is shared, so its layers and global switches
        // are reset; filter and beauty start on, and tests turn them off themselves.
        scene = SceneDataManager.get();
        scene.layers.clear();
        scene.globalVolume = 1;
        scene.globalMute = false;
        scene.globalFilter = true;
        scene.globalBeauty = true;
    }

    /** Builds the renderer over layers 0..2 and sizes the surface. */
    private void start(Frame f0, Frame f1, Frame f2) {
        scene.layers.add(layer(f0));
        scene.layers.add(layer(f1));
        scene.layers.add(layer(f2));
        FrameLayout root = new FrameLayout(activity);
        // SceneRenderer puts its RenderContext in root as the first child, which is read back
        // here.
        renderer = new SceneRenderer(activity, root);
        context = (RenderContext) root.getChildAt(0);
        context.onSurfaceChanged(null, 1000, 1000);
    }

    // The name is a private field of the renderer, such as "imageLayer" or "cameraLayer".
    private RenderParams node(String name) {
        return field(renderer, name);
    }

    /** The Glide callback of an image node, with a bitmap of the given size. */
    private void loadBitmap(String node, int width, int height) {
        // Calls the Glide target's onResourceReady directly, so the test picks the bitmap size
        // without a file; 400 by 200 gives a 2:1 aspect.
        Target<Bitmap> target = field(node(node), "loadTarget");
        target.onResourceReady(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), null);
    }

    // Keeps the last of all recorded draws whose bound framebuffer is the node's own, and fails if
    // there is none.
    private Draw lastDrawInto(RenderParams node) {
        Draw found = null;
        for (Draw d : GlRecorder.draws) {
            if (d.framebuffer == node.frame.framebufferId) found = d;
        }
        assertNotNull("nothing drawn into the node's buffer", found);
        return found;
    }

    // The textures drawn into one framebuffer, in draw order; framebuffer 0 is the default one,
    // the screen.
    private List<Integer> texturesDrawnInto(int framebuffer) {
        List<Integer> textures = new ArrayList<>();
        for (Draw d : GlRecorder.draws) {
            if (d.framebuffer == framebuffer) textures.add(d.texture);
        }
        return textures;
    }

    private void frameChanged() {
        SceneDataManager.getEventDispatcher().sendFrameChangedEvent();
    }

    @Test
    public void composesImageCameraAndImageThroughTheBeautyPass() {
        Frame cam = frame(FrameType.Camera, null);
        cam.cameraIndex = 1;
        cam.cameraQuality = 2;
        start(frame(FrameType.Image, "/none/a.png"), cam, frame(FrameType.Image, "/none/b.png"));
        // The first draw creates the nodes and their load targets; then bitmaps arrive and the
        // recorder is cleared, so only the next draw is checked.
        context.onDrawFrame(null);
        loadBitmap("imageLayer", 400, 200);
        loadBitmap("image2Layer", 400, 200);
        GlRecorder.draws.clear();
        context.onDrawFrame(null);

        RenderParams image = node("imageLayer"), camera = node("cameraLayer"), image2 = node("image2Layer");
        assertEquals(new HashSet<>(Arrays.asList(image, camera, image2)),
                new HashSet<>(RenderSceneTest.<List<RenderParams>>field(context, "renderedNodes")));
        // each image is uploaded and drawn into its own buffer; the camera registers as the input
        assertTrue(lastDrawInto(image).texture > 0);
        assertTrue(lastDrawInto(image2).texture > 0);
        assertEquals(Arrays.asList(camera), context.inputs);
        // Main-looper work runs before the camera renderer's lensFacing and quality are read.
        shadowOf(Looper.getMainLooper()).idle();
        // the camera frame's index and quality reach the camera as lens and mode
        assertEquals(1, (int) field(context.cameraRenderer, "lensFacing"));
        assertEquals(2, (int) field(context.cameraRenderer, "quality"));

        // beauty on (a camera frame's default): layers 0 and 1 go through the SDK, layer 2 on top
        RenderParams compositor = field(context, "compositor");
        // The compositor's buffer gets layer 0's image and then the camera; the screen then gets
        // the compositor's texture and then layer 2's image.
        assertEquals(Arrays.asList(image.frame.textureId, camera.frame.textureId),
                texturesDrawnInto(compositor.frame.framebufferId));
        assertEquals(Arrays.asList(compositor.frame.textureId, image2.frame.textureId), texturesDrawnInto(0));
        assertTrue(MtRecorder.calls.contains("beauty true"));

        // beauty toggled off: the three layers go straight to the screen, in layer order
        SceneDataManager.toggleBeauty();
        GlRecorder.draws.clear();
        context.onDrawFrame(null);
        assertEquals(Arrays.asList(image.frame.textureId, camera.frame.textureId, image2.frame.textureId),
                texturesDrawnInto(0));
    }

    @Test
    public void attachesOneNodePerSlotByFrameType() {
        Frame f0 = frame(FrameType.Video, "/none/v.mp4");
        Frame f2 = frame(FrameType.Image, "/none/b.png");
        start(f0, frame(FrameType.Empty, null), f2);
        // The context's live list, read once and checked again after each event.
        List<RenderParams> pending = field(context, "pendingNodes");
        // The Empty frame on layer 1 attaches no node, so only the video and the second image
        // wait.
        assertEquals(Arrays.asList(node("videoLayer"), node("image2Layer")), pending);

        // After type changes and a replaced layer 1 frame, the frame-changed event swaps each
        // slot's node to match.
        f0.setType(FrameType.Image);
        f2.setType(FrameType.Video);
        scene.layers.get(1).frameList.set(0, frame(FrameType.Camera, null));
        frameChanged();
        assertEquals(new HashSet<>(Arrays.asList(node("imageLayer"), node("cameraLayer"), node("video2Layer"))),
                new HashSet<>(pending));

        f2.setType(FrameType.Empty);
        // Index 5 is past layer 0's only frame, so layer 0 attaches nothing, just as layer 2's
        // Empty frame does.
        scene.layers.get(0).setIndex(5);
        frameChanged();
        assertEquals(Arrays.asList(node("cameraLayer")), pending);

        // pause() empties the pending list and resume() attaches the current nodes again.
        renderer.pause();
        assertTrue(pending.isEmpty());
        renderer.resume();
        assertEquals(Arrays.asList(node("cameraLayer")), pending);
    }

    @Test
    public void copiesTheFrameAndSceneValuesIntoTheNode() {
        Frame f0 = frame(FrameType.Video, "/none/v.mp4");
        f0.layoutMode = LayoutMode.FillV;
        f0.rotate = 90;
        f0.flipY = true;
        f0.offsetX = 0.25f;
        f0.scale = 2f;
        f0.video.volume = 80;
        f0.filter.enabled = true;
        // Index 3 is the white key; the asserts below expect red, green and blue of 1, range 30
        // and rangeMax 15.
        f0.filter.filterColorIndex = 3;
        f0.filter.hLeft = 0.1f;
        Frame camera = frame(FrameType.Camera, null);
        camera.cameraIndex = 1;
        camera.cameraQuality = 2;
        camera.beautySkin.moPi = 40;
        camera.beautyShape.heiYanQuan = 7;
        camera.beautyFilter.filterID = 3;
        camera.beautyFilter.qingxin = 60;
        scene.globalVolume = 0.5f;
        start(f0, camera, null);

        RenderParams video = node("videoLayer");
        assertEquals(f0.filePath, video.source);
        assertEquals(LayoutMode.FillV, video.layoutMode);
        assertEquals(90, video.rotation);
        assertTrue(video.flipY);
        assertEquals(0.25f, video.offsetX, 0);
        assertEquals(2f, video.scale, 0);
        assertEquals(0.1f, video.filterHLeft, 0);
        assertTrue(video.filterEnabled);
        assertArrayEquals(new float[]{1, 1, 1}, new float[]{video.red, video.green, video.blue}, 0);
        assertEquals(30, video.range);
        assertEquals(15, video.rangeMax);
        // Frame volume 80 times scene volume 0.5 gives 40.
        assertEquals(40f, video.volume, 0.001);

        RenderParams cam = node("cameraLayer");
        assertEquals(1, cam.cameraIndex);
        assertEquals(2, cam.cameraQuality);
        assertEquals(40, cam.beautySkinMoPi);
        assertEquals(7, cam.beautyShapeHeiYanQuan);
        assertEquals(3, cam.beautyFilterId);
        assertEquals(60, cam.beautyFilterQingxin);

        // volume is clamped to 100 and muted to 0; the scene's filter switch overrides the frame's
        scene.globalVolume = 1.5f;
        SceneDataManager.getEventDispatcher().sendPropChangedEvent();
        assertEquals(100f, video.volume, 0);
        scene.globalMute = true;
        scene.globalFilter = false;
        SceneDataManager.getEventDispatcher().sendPropChangedEvent();
        assertEquals(0f, video.volume, 0);
        assertFalse(video.filterEnabled);
    }

    @Test
    public void placesTheImageByLayoutRotationScaleAndOffset() {
        Frame f0 = frame(FrameType.Image, "/none/a.png");
        start(f0, null, null);
        context.onDrawFrame(null);
        loadBitmap("imageLayer", 400, 200);
        // For a 400 by 200 bitmap on a square surface, Auto fits the width (x -1..1, y -0.5..0.5),
        // FillV fills the height and doubles both, and 90 degrees swaps the axes. In the last
        // case, scale 0.5 halves Auto to ±0.5 and ±0.25, then offsetX adds 0.2 to x and offsetY
        // subtracts 0.1 from y: x -0.3..0.7, y -0.35..0.15.
        Object[][] cases = {
                // layout, rotate, scale, offsetX, offsetY -> bottom-left, bottom-right, top-left, top-right
                {LayoutMode.Auto, 0, 1f, 0f, 0f, new float[]{-1, -0.5f, 1, -0.5f, -1, 0.5f, 1, 0.5f}},
                {LayoutMode.FillV, 0, 1f, 0f, 0f, new float[]{-2, -1, 2, -1, -2, 1, 2, 1}},
                {LayoutMode.Auto, 90, 1f, 0f, 0f, new float[]{-0.5f, 1, -0.5f, -1, 0.5f, 1, 0.5f, -1}},
                {LayoutMode.FillH, 90, 1f, 0f, 0f, new float[]{-1, 2, -1, -2, 1, 2, 1, -2}},
                {LayoutMode.Auto, 0, 0.5f, 0.2f, 0.1f, new float[]{-0.3f, -0.35f, 0.7f, -0.35f, -0.3f, 0.15f, 0.7f, 0.15f}},
        };
        for (Object[] c : cases) {
            f0.layoutMode = (LayoutMode) c[0];
            f0.rotate = (Integer) c[1];
            f0.scale = (Float) c[2];
            f0.offsetX = (Float) c[3];
            f0.offsetY = (Float) c[4];
            // The prop-changed event copies the edited frame values into the node before the draw.
            SceneDataManager.getEventDispatcher().sendPropChangedEvent();
            context.onDrawFrame(null);
            assertArrayEquals(Arrays.toString(c), (float[]) c[5], lastDrawInto(node("imageLayer")).positions, 1e-5f);
        }

        // flipX mirrors s on top of the upload's vertical flip: (0,0) samples (1,1)
        f0.flipX = true;
        SceneDataManager.getEventDispatcher().sendPropChangedEvent();
        context.onDrawFrame(null);
        float[] m = lastDrawInto(node("imageLayer")).matrix;
        // In the column-major matrix, entries 0 and 5 scale s and t and entries 12 and 13 offset
        // them, so -1 with +1 maps coordinate 0 to 1 on both axes.
        assertArrayEquals(new float[]{-1, -1, 1, 1}, new float[]{m[0], m[5], m[12], m[13]}, 0);
    }

    @Test
    public void keysTheChosenColourOnlyWhenFrameAndSceneFilterAreOn() {
        Frame f0 = frame(FrameType.Image, "/none/a.png");
        f0.filter.enabled = true;
        f0.filter.filterColorIndex = 1;
        start(f0, null, null);
        context.onDrawFrame(null);
        loadBitmap("imageLayer", 400, 200);
        context.onDrawFrame(null);
        Draw d = lastDrawInto(node("imageLayer"));
        assertEquals(1f, d.enable, 0);
        // Index 1 keys pure green; the fourth uFilter value is the range over 100, 0.45 here and
        // 0.3 for white's range of 30 below.
        assertArrayEquals(new float[]{0, 1, 0, 0.45f}, d.filter, 1e-5f);

        // white keys with range 30 although its rangeMax is 15
        f0.filter.filterColorIndex = 3;
        SceneDataManager.getEventDispatcher().sendPropChangedEvent();
        context.onDrawFrame(null);
        assertArrayEquals(new float[]{1, 1, 1, 0.3f}, lastDrawInto(node("imageLayer")).filter, 1e-5f);

        scene.globalFilter = false;
        SceneDataManager.getEventDispatcher().sendPropChangedEvent();
        context.onDrawFrame(null);
        d = lastDrawInto(node("imageLayer"));
        assertEquals(0f, d.enable, 0);
        // With the scene filter off, uEnable becomes 0 and the range 0, while the colour stays
        // green.
        assertArrayEquals(new float[]{0, 1, 0, 0}, d.filter, 0);
    }

    @Test
    public void handsTheCameraBeautyValuesAndFilterNameToTheSdk() {
        Frame camera = frame(FrameType.Camera, null);
        camera.beautySkin.meiBai = 55;
        camera.beautyShape.daYan = 12;
        camera.beautyFilter.filterID = 2;
        camera.beautyFilter.meibai = 70;
        start(null, camera, null);
        context.onDrawFrame(null);
        // The first draw sends the switch, then skin, shape and filter in that order; filter id 2
        // is named white, with the frame's meibai of 70 as its level.
        assertEquals(Arrays.asList("beauty true", "whiteness 55", "eye 12", "filter white 70"), MtRecorder.calls);

        // Ids 1 and 17 name chunzhen and yunshang with their level of 9; -1 and 18 fall outside
        // and send none at level 0.
        Object[][] cases = {{1, "filter chunzhen 9"}, {17, "filter yunshang 9"}, {-1, "filter none 0"}, {18, "filter none 0"}};
        camera.beautyFilter.chunzhen = 9;
        camera.beautyFilter.yunshang = 9;
        for (Object[] c : cases) {
            camera.beautyFilter.filterID = (Integer) c[0];
            SceneDataManager.getEventDispatcher().sendPropChangedEvent();
            // Cleared after the event and before the draw, so the last entry belongs to that draw.
            MtRecorder.calls.clear();
            context.onDrawFrame(null);
            assertEquals(c[1], MtRecorder.calls.get(MtRecorder.calls.size() - 1));
        }

        // With the shape group disabled, its eye value is no longer sent.
        camera.beautyShape.enabled = false;
        SceneDataManager.getEventDispatcher().sendPropChangedEvent();
        MtRecorder.calls.clear();
        context.onDrawFrame(null);
        assertFalse(MtRecorder.calls.contains("eye 12"));
    }

    @Test
    public void playsTheVideoAtFrameTimesSceneVolume() {
        // A file URI, registered with the shadow player under the same string, so the node can
        // open it.
        Frame f0 = frame(FrameType.Video, "file:///sdcard/clip.mp4");
        f0.video.volume = 80;
        scene.globalVolume = 0.5f;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(f0.filePath)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        start(f0, null, null);
        context.onDrawFrame(null);
        // Idling the main looper lets the player's prepare and start callbacks run before
        // isPlaying is checked.
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer player = field(node("videoLayer"), "mediaPlayer");
        assertTrue(player.isPlaying());
        context.onDrawFrame(null);
        // 80 out of 100 times scene volume 0.5 gives 0.4 on MediaPlayer's 0..1 scale.
        assertEquals(0.4f, shadowOf(player).getLeftVolume(), 1e-5f);
    }

    @Test
    public void keepsOneCameraTextureAndRendererWhileInputsComeAndGoBeforeTheMainThreadRuns() {
        start(null, null, null);
        VideoLayer a = new VideoLayer(0), b = new VideoLayer(2);
        context.addInput(a);
        SurfaceTexture texture = context.cameraTexture;
        context.addInput(b);
        // The second input reuses the camera texture made for the first, rather than getting its
        // own.
        assertSame(texture, context.cameraTexture);
        shadowOf(Looper.getMainLooper()).idle();

        // the last input leaves and a new one comes before the queued release has run
        context.removeInput(a);
        context.removeInput(b);
        context.addInput(a);
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper runs, a texture and renderer exist, and the renderer reads that same
        // texture.
        assertNotNull(context.cameraTexture);
        assertNotNull(context.cameraRenderer);
        assertSame(context.cameraTexture, field(context.cameraRenderer, "surfaceTexture"));
    }

    @Test
    public void aCameraReleasedBeforeItsProviderIsReadyStaysQuiet() throws Exception {
        start(null, null, null);
        // The test passes if nothing throws while the provider future completes after release and
        // the main looper runs.
        CameraSurfaceProvider camera = new CameraSurfaceProvider(context, null);
        camera.setConfig(1, 2);
        ListenableFuture<?> future = field(camera, "cameraProviderFuture");
        camera.release();
        for (int i = 0; i < 500 && !future.isDone(); i++) Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anIncompleteFramebufferFailsItsConstruction() {
        GlRecorder.incomplete = true;
        // Both constructors check the framebuffer status and throw when it is incomplete.
        assertThrows(RuntimeException.class, () -> new TextureFrameBuffer(4, 4));
        assertThrows(RuntimeException.class, () -> new TextureFrameBuffer(4, 4, true));
    }

    @Test
    public void releasingTheCompositorFreesTheBeautyTexture() {
        start(null, frame(FrameType.Camera, null), null);
        context.onDrawFrame(null);
        RenderParams compositor = field(context, "compositor");
        MtRecorder.calls.clear();
        // Releasing the compositor makes exactly one SDK call, destroy, and clears its
        // beautyInitialized flag.
        compositor.release();
        assertEquals(Arrays.asList("destroy"), MtRecorder.calls);
        assertFalse(RenderSceneTest.<Boolean>field(compositor, "beautyInitialized"));
    }
}
