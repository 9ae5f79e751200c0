/*
 * Runs the whole MainActivity under Robolectric and checks what its PlayerController renders. It
 * covers which nodes layer 0 draws as its frame changes, how scene volume, pause, preview and pan
 * reach a video node, and how video and image nodes react when a frame's path changes. setUp
 * builds the activity and sizes the render surface before any test draws. Each test then edits
 * scene frames, calls player.refresh() and then onDrawFrame in that order. It reads private fields
 * such as renderedNodes and layer0Video through RenderSceneTest.field, and tearDown saves at once
 * so the save thread ends.
 */
package com.eltelix.zbzs.opengl;

import static com.eltelix.zbzs.opengl.RenderSceneTest.field;
import static com.eltelix.zbzs.opengl.RenderSceneTest.frame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.Target;
import com.eltelix.zbzs.MainActivity;
import com.eltelix.zbzs.data.Frame;
import com.eltelix.zbzs.data.FrameFilterColor;
import com.eltelix.zbzs.data.FrameType;
import com.eltelix.zbzs.data.Layer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Rendering through MainActivity's PlayerController. */
@RunWith(RobolectricTestRunner.class)
public class RenderPlayerTest {

    private MainActivity activity;
    private PlayerController player;
    /**
     * The player's private renderContext; tests call its GL callbacks directly, passing null for
     * the GL object.
     */
    private RenderContext context;

    @Before
    public void setUp() {
        // Permissions are granted before buildActivity, so the activity's lifecycle runs with
        // storage and camera access already in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        player = activity.getPlayerController();
        context = field(player, "renderContext");
        // Sizes the surface to 1000 by 1000; panFrame turns pixel drags into units against this
        // size.
        context.onSurfaceChanged(null, 1000, 1000);
    }

    @After
    public void tearDown() {
        // the save timer is a real thread: end it, or it saves over the next test's scene.bin
        activity.saveNow();
    }

    /**
     * The context's private list of nodes from the last draw; tests compare it as a set where draw
     * order is not asserted.
     */
    private List<RenderParams> rendered() {
        return field(context, "renderedNodes");
    }

    @Test
    public void drawsTheSceneAndStepsLayerZeroByKey() {
        // With the activity's starting scene, the only node drawn is layer 1's camera node, and it
        // is also the context's single input.
        context.onDrawFrame(null);
        RenderParams camera = field(player, "layer1Camera");
        assertEquals(Arrays.asList(camera), rendered());
        assertEquals(Arrays.asList(camera), context.inputs);
        assertEquals(1, camera.cameraIndex);
        assertEquals(2, camera.cameraQuality);

        Layer layer0 = activity.getScene().layers.get(0);
        layer0.addFrame(frame(FrameType.Image, "/none/a.png"));
        layer0.addFrame(frame(FrameType.Video, "/none/v.mp4"));
        // Index 0 selects the image; refresh() pushes the change into the player's nodes, and the
        // draw that follows shows the image beside the camera.
        layer0.setIndex(0);
        player.refresh();
        context.onDrawFrame(null);
        RenderParams image = field(player, "layer0Image"), video = field(player, "layer0Video");
        assertEquals(new HashSet<>(Arrays.asList(image, camera)), new HashSet<>(rendered()));

        // Registers the path with the shadow player (duration 1000 ms, no preparation delay) so
        // the video node can open it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse("/none/v.mp4")),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // NUMPAD_ENTER steps layer 0 from the image at index 0 to the video at index 1, so the
        // image node drops out and the video node draws.
        player.handleKeyEvent(KeyEvent.KEYCODE_NUMPAD_ENTER, null);
        context.onDrawFrame(null);
        assertEquals(1, layer0.getIndex());
        assertEquals(new HashSet<>(Arrays.asList(video, camera)), new HashSet<>(rendered()));
        assertEquals("/none/v.mp4", video.source);
    }

    @Test
    public void followsPauseVolumePreviewAndPan() {
        Layer layer0 = activity.getScene().layers.get(0);
        Frame f = frame(FrameType.Video, "/none/v.mp4");
        f.video.volume = 80;
        f.filter.enabled = true;
        layer0.addFrame(f);
        layer0.setIndex(0);
        player.refresh();
        RenderParams video = field(player, "layer0Video");
        assertEquals(80f, video.volume, 0);
        assertTrue(video.filterEnabled);
        // The node copies the colour of the frame's selected key index, so green and rangeMax must
        // match that FrameFilterColor.
        FrameFilterColor key = f.filter.getColorAt(f.filter.filterColorIndex);
        assertEquals(key.green, video.green, 0);
        assertEquals(key.rangeMax, video.rangeMax, 0);

        // Scene volume 0.5 times the frame's 80 gives 40; pausing then sets the node's volume to
        // 0.
        activity.setVolume(0.5f);
        assertEquals(40f, video.volume, 0);
        activity.setPaused(true);
        assertEquals(0f, video.volume, 0);

        // In player mode NUMPAD_DOT turns the node's filter preview off even though the frame's
        // filter stays enabled.
        activity.setPlayerMode(true);
        player.handleKeyEvent(KeyEvent.KEYCODE_NUMPAD_DOT, null);
        assertFalse(video.filterEnabled);

        // a drag of 100 x 50 px on a 1000 px surface moves the frame by 0.2 x 0.1 units
        player.setSelectedLayer(0);
        player.panFrame(f, 100, 50);
        assertEquals(0.2f, video.offsetX, 1e-6f);
        assertEquals(0.1f, video.offsetY, 1e-6f);
    }

    @Test
    public void videoNodeWaitsForItsSourceKeepsAnEqualOneAndSurvivesAFailedOpen() {
        Layer layer0 = activity.getScene().layers.get(0);
        // The video frame starts with no path, so the first draw gives the node nothing to open.
        Frame f = frame(FrameType.Video, null);
        layer0.addFrame(f);
        layer0.setIndex(0);
        player.refresh();
        context.onDrawFrame(null);
        RenderParams video = field(player, "layer0Video");

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse("/none/v.mp4")),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        f.filePath = "/none/v.mp4";
        player.refresh();
        context.onDrawFrame(null);
        MediaPlayer playing = field(video, "mediaPlayer");
        // new String gives a path that is equal but a different object; assertSame shows the node
        // compares by value and keeps its player instead of reopening.
        f.filePath = new String("/none/v.mp4");
        player.refresh();
        context.onDrawFrame(null);
        assertSame(playing, field(video, "mediaPlayer"));

        // as on a device, calls the idle state refuses throw (a failed setDataSource leaves it idle)
        ShadowMediaPlayer.addException(DataSource.toDataSource(activity, Uri.parse("/none/bad.mp4")), new IOException());
        // Each player created from here on asserts on calls made in an invalid state, so any use
        // of the player left idle by the failed open fails the test.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        f.filePath = "/none/bad.mp4";
        player.refresh();
        context.onDrawFrame(null);
        // After the failed open, the node holds no MediaPlayer.
        assertNull(field(video, "mediaPlayer"));
    }

    @Test
    public void imageNodeLoadsItsPathAgainAfterASpellWithoutSource() throws Exception {
        Layer layer0 = activity.getScene().layers.get(0);
        Frame f = frame(FrameType.Image, "/none/a.png");
        String path = f.filePath;
        layer0.addFrame(f);
        layer0.setIndex(0);
        player.refresh();
        context.onDrawFrame(null);
        Target<Bitmap> target = field(field(player, "layer0Image"), "loadTarget");
        Request load = target.getRequest();
        // Polls up to 500 times 10 ms apart, about 5 s, idling the main looper so Glide's
        // callbacks arrive, until the first load ends.
        for (int i = 0; i < 500 && load.isRunning(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(load.isRunning());

        // A null path then the same path again: the node must start a fresh load rather than treat
        // the path as unchanged.
        f.filePath = null;
        player.refresh();
        context.onDrawFrame(null);
        f.filePath = path;
        player.refresh();
        context.onDrawFrame(null);
        assertTrue(target.getRequest().isRunning());
    }
}
