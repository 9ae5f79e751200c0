/*
 * Tests the scene data rules without the full scene tab: how the persisted scene is created,
 * saved, reloaded and recovered from a bad file, how numpad keys step frames, and how a
 * LayerTabAdapter keeps the selected frame through swipes and drags. Each test starts from
 * resetScene, so no scene, no file and no listener is left from an earlier test. load() then
 * clears the cached scene, so SceneDataManager.get must read scene.bin or build and save a
 * default, and it registers the event counter. Assertions check both the scene in memory and,
 * through saved(), what the file holds.
 */
package com.eltelix.zbzs;

import static com.eltelix.zbzs.SceneTabTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.eltelix.zbzs.controller.LayerTabAdapter;
import com.eltelix.zbzs.data.Frame;
import com.eltelix.zbzs.data.FrameType;
import com.eltelix.zbzs.data.Layer;
import com.eltelix.zbzs.data.Scene;
import com.eltelix.zbzs.data.SceneDataManager;
import com.eltelix.zbzs.opengl.KeyController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/** Scene data and the rules the scene tab rests on. */
@RunWith(RobolectricTestRunner.class)
public class SceneRulesTest {

    /**
     * Counts dispatcher events; it is registered only by load, so events fired before load are not
     * counted.
     */
    Events events = new Events();

    @Before
    public void noScene() throws Exception {
        resetScene();
    }

    /**
     * Clearing mScene before get forces a fresh read of scene.bin (or a new default), so each call
     * returns a new Scene object rather than the cached one.
     */
    Scene load() throws Exception {
        set(SceneDataManager.class, null, "mScene", null);
        Scene scene = SceneDataManager.get();
        SceneDataManager.getEventDispatcher().addListener(events);
        return scene;
    }

    @Test
    public void defaultSceneIsCreatedSavedAndLoadedAgain() throws Exception {
        Scene scene = load();
        // The default scene starts with layer 1, the camera layer, current.
        assertEquals(1, scene.index);
        assertEquals("file:///android_asset/frame_back_default.jpg", scene.layers.get(0).getFrameAt(0).getFilePath());
        Frame camera = scene.layers.get(1).getFrameAt(0);
        assertEquals(FrameType.Camera, camera.getType());
        assertEquals(50, camera.beautySkin.meiBai);
        assertEquals(0, scene.layers.get(2).getFrameCount());
        assertTrue(sceneFile().exists());

        // Moving the current camera frame fires exactly one prop event, and the reload below shows
        // the new offset was written to the file.
        SceneDataManager.move(0.5f, 0f);
        assertEquals(1, events.prop);
        Scene again = load();
        assertNotSame(scene, again);
        assertEquals(camera.id, again.layers.get(1).getFrameAt(0).id);
        assertEquals(0.5f, again.layers.get(1).getFrameAt(0).offsetX, 0f);
    }

    @Test
    public void unreadableSceneFileGivesTheDefaultSceneAndIsOverwritten() throws Exception {
        // The file is filled with bytes that are not a serialized Scene, so reading it fails.
        sceneFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(sceneFile())) {
            out.write("not a scene".getBytes());
        }
        Scene scene = load();
        assertEquals(3, scene.layers.size());
        // saved() reads a camera frame back, which shows the unreadable file was replaced by the
        // default scene.
        assertEquals(FrameType.Camera, saved().layers.get(1).getFrameAt(0).getType());
    }

    @Test
    public void frameStepsWrapAndLeaveAnEmptyLayerAlone() throws Exception {
        Scene scene = load();
        KeyController keys = new KeyController();
        // These two keys leave the empty layer 2 at index -1 and fire no frame event.
        keys.onKeyDown(KeyEvent.KEYCODE_NUMPAD_MULTIPLY, null);
        keys.onKeyDown(KeyEvent.KEYCODE_NUMPAD_DIVIDE, null);
        assertEquals(-1, scene.layers.get(2).getIndex());
        assertEquals(0, events.frame);

        // One frame: forward and back both land on it.
        Layer back = scene.layers.get(0);
        // With a single frame on layer 0, stepping forward (Enter) and back (0) both wrap to index
        // 0, and each step still fires a frame event, giving 2.
        keys.onKeyDown(KeyEvent.KEYCODE_NUMPAD_ENTER, null);
        assertEquals(0, back.getIndex());
        keys.onKeyDown(KeyEvent.KEYCODE_NUMPAD_0, null);
        assertEquals(0, back.getIndex());
        assertEquals(2, events.frame);
    }

    /** Layer 2 with `count` empty frames, `selected` current, in a strip of its own. */
    LayerTabAdapter strip(int count, int selected) throws Exception {
        Scene scene = load();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayerTabAdapter strip = new LayerTabAdapter(2, "前\n景", activity, new LinearLayout(activity));
        for (int i = 0; i < count; i++) {
            strip.addEmptyFrame();
        }
        // The selection is set after the loop because adding a frame can move the selection onto
        // the new frame.
        SceneDataManager.selectFrame(2, selected);
        return strip;
    }

    @Test
    public void swipeKeepsTheSelectionOnItsFrameOrTheNextOne() throws Exception {
        // Trace: frames f0..f4 with f2 selected; swiping 0 shifts f2 to index 1, swiping 3 removes
        // f4 after it, then swiping the selected f2 at 1 leaves f3 at index 1 as the new
        // selection.
        LayerTabAdapter strip = strip(5, 2);
        Frame selected = strip.layer.getFrameAt(2);
        strip.onItemSwiped(0);
        assertSame(selected, strip.layer.getFrameAt(strip.layer.getIndex()));
        strip.onItemSwiped(3);
        assertSame(selected, strip.layer.getFrameAt(strip.layer.getIndex()));
        Frame next = strip.layer.getFrameAt(2);
        strip.onItemSwiped(1);
        assertEquals(1, strip.layer.getIndex());
        assertSame(next, strip.layer.getFrameAt(1));
        assertEquals(1, saved().layers.get(2).getIndex());
    }

    @Test
    public void swipingTheLastOrOnlyFrameSelectsThePreviousOrNone() throws Exception {
        // Swiping the last of two frames moves the selection to the previous one (index 0);
        // swiping the only frame leaves index -1, and a move on the empty list is refused.
        LayerTabAdapter strip = strip(2, 1);
        strip.onItemSwiped(1);
        assertEquals(0, strip.layer.getIndex());
        strip.onItemSwiped(0);
        assertEquals(-1, strip.layer.getIndex());
        assertFalse(strip.onItemMove(0, 1));
    }

    @Test
    public void dragMovesTheSelectionWithItsFrame() throws Exception {
        // Moving the selected frame from 1 to 2 carries the index to 2; moving the other frame
        // from 1 to 2 pushes the selected one back to 1.
        LayerTabAdapter strip = strip(3, 1);
        Frame selected = strip.layer.getFrameAt(1);
        assertTrue(strip.onItemMove(1, 2));
        assertEquals(2, strip.layer.getIndex());
        assertTrue(strip.onItemMove(1, 2));
        assertEquals(1, strip.layer.getIndex());
        assertSame(selected, strip.layer.getFrameAt(1));
    }

    @Test
    public void loadedSceneKeepsAFreshScenesVolumeAndEffects() throws Exception {
        // The first load creates and saves a fresh scene; the second reads the file, and its
        // volume, filter, beauty and mute values must match a fresh scene's.
        load();
        Scene again = load();
        assertEquals(1f, again.globalVolume, 0f);
        assertTrue(again.globalFilter && again.globalBeauty && !again.globalMute);
    }
}
