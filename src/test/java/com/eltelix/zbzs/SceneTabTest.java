/*
 * Runs the scene tab the way a user reaches it: each test resets the static scene, grants camera
 * and storage permissions, builds ActivityRoot, taps the footer play button and finds the
 * SceneFragment, then registers an event counter. Helpers reach the three layer strips in
 * layer_box and the prop panels, force a 1080 x 1920 layout so RecyclerView rows exist, feed
 * picker results, build touch and key events, and read scene.bin back. The static helpers and
 * Events are shared with SceneRulesTest by static import. Tests cover play gating on UserSession,
 * editing frames in the strips, prop panels writing the current frame and renderer, edit-mode hot
 * areas, and numpad and touch transforms.
 */
package com.eltelix.zbzs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltelix.zbzs.controller.ItemTouchCallback;
import com.eltelix.zbzs.controller.LayerTabAdapter;
import com.eltelix.zbzs.data.DataEventDispatcher;
import com.eltelix.zbzs.data.DataEventListener;
import com.eltelix.zbzs.data.Frame;
import com.eltelix.zbzs.data.FrameType;
import com.eltelix.zbzs.data.Layer;
import com.eltelix.zbzs.data.Scene;
import com.eltelix.zbzs.data.SceneDataManager;
import com.eltelix.zbzs.opengl.GLCanvasHotAreaHelper;
import com.eltelix.zbzs.opengl.RenderParams;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

/** The scene tab run as a user runs it: ActivityRoot, footer tab, permission, SceneFragment. */
@RunWith(RobolectricTestRunner.class)
public class SceneTabTest {

    /** Counts the dispatcher's events, as the renderer and the panels receive them. */
    public static class Events implements DataEventListener {
        /**
         * One public counter per listener callback; tests read totals or compare before and after.
         */
        public int layer, frame, prop;
        public void onCurrLayerChanged() { layer++; }
        public void onCurrFrameChanged() { frame++; }
        public void onCurrFramePropChanged() { prop++; }
    }

    /**
     * These fields are rebuilt by startSceneTab before each test.
     */
    ActivityRoot activity;
    SceneFragment fragment;
    View root;
    Events events = new Events();

    /** The scene lives in statics: each test starts with no scene, no file and no listeners. */
    public static void resetScene() throws Exception {
        set(SceneDataManager.class, null, "mScene", null);
        set(SceneDataManager.class, null, "mEventDispatcher", new DataEventDispatcher());
        // Play gating reads these statics, so each test starts logged out with user id 0.
        UserSession.loggedIn = false;
        UserSession.userId = 0;
        // Without the file, the next SceneDataManager.get builds and saves the default scene.
        sceneFile().delete();
    }

    /**
     * getDeclaredField finds only fields declared on type itself, not inherited ones; owner is
     * null for static fields.
     */
    public static void set(Class<?> type, Object owner, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    /**
     * The field is looked up on the owner's runtime class, so it must be declared on that exact
     * class, not on a superclass.
     */
    public static Object get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    public static void idle() {
        // Runs the main looper's pending tasks, so posted UI work such as fragment transactions
        // and dialogs takes effect before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static File sceneFile() {
        // The scene is stored as scene.bin in the app's external Documents files directory;
        // resetScene deletes it and saved() reads it.
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Documents"), "scene.bin");
    }

    /** What scene.bin holds now. */
    public static Scene saved() throws Exception {
        // Reads with Java serialization; this throws if the file is missing or does not hold a
        // Scene.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(sceneFile()))) {
            return (Scene) in.readObject();
        }
    }

    @Before
    public void startSceneTab() throws Exception {
        resetScene();
        // Permissions are granted before the activity is built, so the scene tab opens without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(ActivityRoot.class).setup().get();
        // The footer's play button opens the scene tab; idle lets the fragment be attached before
        // it is looked up.
        activity.findViewById(R.id.footerbar_play).performClick();
        idle();
        // get() throws NoSuchElementException if no SceneFragment is attached.
        fragment = (SceneFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SceneFragment).findFirst().get();
        root = fragment.getView();
        // Registered after setup, so the counters exclude events fired while the tab started.
        SceneDataManager.getEventDispatcher().addListener(events);
    }

    Scene scene() {
        return SceneDataManager.get();
    }

    /** Strip `mode`'s adapter, as LayerTabsController made it in layer_box. */
    LayerTabAdapter strip(int mode) {
        // layer_box holds one strip per mode, 0 to 2, in child order.
        ViewGroup list = (ViewGroup) ((ViewGroup) root.findViewById(R.id.layer_box)).getChildAt(mode);
        return (LayerTabAdapter) ((RecyclerView) list.findViewById(R.id.layer_view_list)).getAdapter();
    }

    View stripView(int mode, int id) {
        return ((ViewGroup) root.findViewById(R.id.layer_box)).getChildAt(mode).findViewById(id);
    }

    /** Lays the window out at 1080 x 1920, as the first frame would. */
    void layout() {
        // Rows exist only after a layout pass; without it findViewHolderForAdapterPosition returns
        // null.
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    RecyclerView.ViewHolder row(RecyclerView list, int position) {
        layout();
        // Returns null when the position is not among the laid-out rows.
        return list.findViewHolderForAdapterPosition(position);
    }

    RecyclerView.ViewHolder row(int mode, int position) {
        return row((RecyclerView) stripView(mode, R.id.layer_view_list), position);
    }

    void pick(int mode, int button, String... paths) throws Exception {
        set(DoubleUtils.class, null, "lastClickTime", -10_000L);
        stripView(mode, button).performClick();
        ArrayList<LocalMedia> result = new ArrayList<>();
        for (String path : paths) {
            LocalMedia media = new LocalMedia();
            media.setPath(path);
            result.add(media);
        }
        // The button click registers a result listener in the selector config; calling it with
        // media built from the paths delivers them as the picker would.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(result);
    }

    void play() {
        // Idling after the click lets the dialog or the switch to edit mode appear before
        // assertions.
        root.findViewById(R.id.player_play).performClick();
        idle();
    }

    void answerDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    String nextActivity() {
        // Throws NullPointerException if no activity was started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void sceneTabStartsAfterPermissionAndPlayAsksLoggedOutUserToLogIn() {
        assertEquals(3, ((ViewGroup) root.findViewById(R.id.layer_box)).getChildCount());
        assertTrue(((ViewGroup) root.findViewById(R.id.player_box)).getChildCount() > 0);
        assertEquals(View.VISIBLE, root.findViewById(R.id.player_play).getVisibility());
        assertEquals(4, ((ViewGroup) root.findViewById(R.id.prop_bar_box)).getChildCount());
        // After two seconds of looper time the clock text has the form hh:mm:ss.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(((TextView) root.findViewById(R.id.player_time_text)).getText().toString()
                .matches("\\d\\d:\\d\\d:\\d\\d"));

        // A logged-out user gets a dialog; its answer opens login, and player_ui stays visible
        // because edit mode was not entered.
        play();
        answerDialog();
        assertEquals(ActivityUserLogin.class.getName(), nextActivity());
        assertEquals(View.VISIBLE, root.findViewById(R.id.player_ui).getVisibility());
    }

    @Test
    public void playWithoutDaysAsksForActivationElseEntersEditMode() {
        // Logged in but with user id 0, play leads to activation instead.
        UserSession.loggedIn = true;
        play();
        answerDialog();
        assertEquals(ActivityUserActive.class.getName(), nextActivity());

        // Behind the licence gate: a logged-in, activated user.
        UserSession.userId = 7;
        play();
        // Entering edit mode hides both the player UI and the activity's footer bar.
        assertEquals(View.GONE, root.findViewById(R.id.player_ui).getVisibility());
        assertEquals(View.GONE, ActivityRoot.footerBar.getVisibility());
    }

    @Test
    public void layerStripsOpenAddSelectDragAndSwipeFrames() throws Exception {
        // Start: the camera layer is the scene's; a tap on the background tab makes layer 0 current.
        stripView(0, R.id.layer_tab_closed).performClick();
        assertEquals(0, scene().index);
        assertTrue(strip(0).isTabOpen());
        assertEquals(View.VISIBLE, stripView(0, R.id.layer_view_list).getVisibility());
        assertFalse(strip(1).isTabOpen());

        Layer layer = scene().layers.get(0);
        // The default background image sits at 0, so the new empty frame lands at 1 and becomes
        // the selection.
        stripView(0, R.id.layer_view_empty).performClick();
        assertEquals(FrameType.Empty, layer.getFrameAt(1).getType());
        assertEquals(1, layer.getIndex());

        // Two picked paths append frames 2 and 3, and the selection moves to the last added,
        // giving 4 frames with index 3.
        pick(0, R.id.layer_view_img, "content://media/external/images/media/5", "/sdcard/a.jpg");
        assertEquals(4, layer.getFrameCount());
        assertEquals(FrameType.Image, layer.getFrameAt(2).getType());
        assertEquals("content://media/external/images/media/5", layer.getFrameAt(2).getFilePath());
        assertEquals(3, layer.getIndex());

        // The video is appended at 4; with three additions made, at least three frame events have
        // fired.
        pick(0, R.id.layer_view_mp4, "/sdcard/b.mp4");
        assertEquals(FrameType.Video, layer.getFrameAt(4).getType());
        assertEquals("/sdcard/b.mp4", layer.getFrameAt(4).getFilePath());
        assertTrue(events.frame >= 3);

        // A tap on a row selects its frame.
        Frame first = layer.getFrameAt(0);
        // The row's hot area, not the row itself, takes the selecting tap.
        row(0, 0).itemView.findViewById(R.id.layer_item_hotArea).performClick();
        assertEquals(0, layer.getIndex());

        // Drag row 0 onto row 1: the selection follows the dragged frame.
        ItemTouchCallback touch = new ItemTouchCallback(strip(0));
        RecyclerView list = (RecyclerView) stripView(0, R.id.layer_view_list);
        // Row 0 holds the selected frame, so after the move the same object is at 1 and the index
        // follows it.
        assertTrue(touch.onMove(list, row(0, 0), row(0, 1)));
        assertSame(first, layer.getFrameAt(1));
        assertEquals(1, layer.getIndex());

        // Swipe the selected frame away: the next one takes its place.
        touch.onSwiped(row(0, 1), 0);
        assertEquals(4, layer.getFrameCount());
        assertEquals(1, layer.getIndex());
        assertFalse(layer.frameList.contains(first));

        // The file already holds the swipe's result, so each edit is saved as it happens.
        Layer saved = saved().layers.get(0);
        assertEquals(4, saved.getFrameCount());
        assertEquals(1, saved.getIndex());

        // A second tap on the open tab closes it.
        stripView(0, R.id.layer_tab_opened).performClick();
        assertFalse(strip(0).isTabOpen());
    }

    View border(int mode, int position) {
        return row(mode, position).itemView.findViewById(R.id.layer_item_border);
    }

    @Test
    public void cameraStripAddsACameraFrameAndStripsFollowASelectionMadeByKeys() throws Exception {
        // The camera layer is already current, so its strip shows the selected tab, and its image
        // button is hidden.
        stripView(1, R.id.layer_tab_selected).performClick();
        assertTrue(strip(1).isTabOpen());
        assertEquals(View.GONE, stripView(1, R.id.layer_view_img).getVisibility());
        // The new camera frame is appended at 1 and selected; its defaults are checked in the
        // saved file.
        stripView(1, R.id.layer_view_camera).performClick();
        Layer layer = scene().layers.get(1);
        assertEquals(2, layer.getFrameCount());
        assertEquals(1, layer.getIndex());
        Frame camera = saved().layers.get(1).getFrameAt(1);
        assertEquals(FrameType.Camera, camera.getType());
        assertEquals(0, camera.cameraIndex);
        assertEquals(50, camera.beautySkin.moPi);
        assertEquals(1, camera.filter.filterColorIndex);
        assertTrue(events.frame > 0);
        // The selected row's border is INVISIBLE while the other rows' borders are VISIBLE.
        assertEquals(View.INVISIBLE, border(1, 1).getVisibility());

        // Numpad 7 moves layer 1's selection back to 0, and the strip's borders swap to match
        // without a tap.
        key(KeyEvent.KEYCODE_NUMPAD_7);
        assertEquals(0, layer.getIndex());
        assertEquals(View.INVISIBLE, border(1, 0).getVisibility());
        assertEquals(View.VISIBLE, border(1, 1).getVisibility());
    }

    /** Panel `index` of PropPanel2 in prop_list_box: 0 colour filter, 1 skin, 2 shape, 3 filter. */
    View panel(int index) {
        return ((ViewGroup) root.findViewById(R.id.prop_list_box)).getChildAt(index);
    }

    View title(int index) {
        return ((ViewGroup) root.findViewById(R.id.prop_bar_box)).getChildAt(index);
    }

    /** Taps item `position` of panel `index` and returns the panel's seek bar. */
    SeekBar tapItem(int index, int position) {
        // row lays the window out first so the panel's rows exist before the tap.
        row((RecyclerView) panel(index).findViewById(R.id.recycler_view), position).itemView.performClick();
        return panel(index).findViewById(R.id.seek_bar);
    }

    Frame current() {
        // Throws if the current layer's index is -1, since getFrameAt then gets -1.
        Layer layer = scene().layers.get(scene().index);
        return layer.getFrameAt(layer.getIndex());
    }

    @Test
    public void propPanelsFollowTheFrameTypeAndWriteTheFrame() throws Exception {
        // The default camera frame is current: all four titles, no panel open yet.
        for (int i = 0; i < 4; i++) {
            assertEquals(View.VISIBLE, title(i).getVisibility());
            assertEquals(View.GONE, panel(i).getVisibility());
        }
        // Opening the skin panel alone shows it; its item 1 opens the slider at the frame's meiBai
        // of 50.
        title(1).performClick();
        assertEquals(View.VISIBLE, panel(1).getVisibility());
        SeekBar seek = tapItem(1, 1);
        assertEquals(View.VISIBLE, panel(1).findViewById(R.id.seek_bar_container).getVisibility());
        assertEquals(50, seek.getProgress());
        int props = events.prop;
        // One slider change writes meiBai, fires one prop event, updates the renderer's
        // camera-layer params and the label.
        seek.setProgress(70);
        assertEquals(70, current().beautySkin.meiBai);
        assertEquals(props + 1, events.prop);
        // Reads the fragment's renderer and its cameraLayer params by reflection.
        RenderParams node = (RenderParams) get(get(fragment, "renderer"), "cameraLayer");
        assertEquals(70, node.beautySkinMeiBai);
        assertEquals("70", ((TextView) panel(1).findViewById(R.id.seek_bar_label)).getText().toString());

        // Opening another title closes the open panel, so one panel is open at a time.
        title(0).performClick();
        assertEquals(View.GONE, panel(1).getVisibility());
        // The frame's key colour (1, marked) opens its slider at the first tap.
        tapItem(0, 1);
        assertEquals(View.VISIBLE, panel(0).findViewById(R.id.seek_bar_container).getVisibility());
        // Tapping colour 2 enables the filter and makes 2 the key colour; the slider then writes
        // colour 2's range, 33, to the frame and the renderer.
        seek = tapItem(0, 2);
        assertTrue(current().filter.enabled);
        assertEquals(2, current().filter.filterColorIndex);
        seek.setProgress(33);
        assertEquals(33, current().filter.getColorAt(2).range);
        assertEquals(33, node.range);
        Frame camera = current();
        // The skin change was also written to scene.bin.
        assertEquals(70, saved().layers.get(1).getFrameAt(0).beautySkin.meiBai);

        // An image frame keeps only the colour filter; an empty frame shows no panel.
        stripView(0, R.id.layer_tab_closed).performClick();
        assertEquals(View.VISIBLE, title(0).getVisibility());
        assertEquals(View.GONE, title(1).getVisibility());
        assertEquals(View.GONE, panel(1).getVisibility());
        // A new empty frame becomes current and the whole prop bar is hidden.
        stripView(0, R.id.layer_view_empty).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.prop_bar_box).getVisibility());
        assertNotSame(camera, current());
    }

    @Test
    public void shapeAndBeautyFilterPanelsWriteTheCameraFrame() throws Exception {
        Frame camera = current();
        title(2).performClick();
        // Shape item 1 with the slider at 40 sets daYan; item 0 resets it to 0 and hides the
        // slider.
        tapItem(2, 1).setProgress(40);
        assertEquals(40, camera.beautyShape.daYan);
        tapItem(2, 0);
        assertEquals(0, camera.beautyShape.daYan);
        assertEquals(View.GONE, panel(2).findViewById(R.id.seek_bar_container).getVisibility());

        // Filter item 3 at 60 sets filterID 3 and qingxin, and the renderer follows; item 0 saves
        // filterID -1.
        title(3).performClick();
        assertEquals(View.GONE, panel(2).getVisibility());
        tapItem(3, 3).setProgress(60);
        assertEquals(3, camera.beautyFilter.filterID);
        assertEquals(60, camera.beautyFilter.qingxin);
        RenderParams node = (RenderParams) get(get(fragment, "renderer"), "cameraLayer");
        assertEquals(60, node.beautyFilterQingxin);
        tapItem(3, 0);
        assertEquals(-1, saved().layers.get(1).getFrameAt(0).beautyFilter.filterID);
    }

    void touch(View view, int action, float... xy) {
        // xy holds x,y pairs, pointer i at xy[2i] and xy[2i+1]; integer division drops an odd
        // trailing value.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; the rest of the arguments give zero meta state,
        // precision 1 and no flags.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    boolean key(int code) {
        // Sends only ACTION_DOWN; the return value is whether the activity handled the key.
        return activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    @Test
    public void editModeHotAreasStepToggleAndLeave() throws Exception {
        // Two empty frames after the background image leave layer 0 with three frames, the last
        // selected.
        stripView(0, R.id.layer_tab_closed).performClick();
        stripView(0, R.id.layer_view_empty).performClick();
        stripView(0, R.id.layer_view_empty).performClick();
        Layer back = scene().layers.get(0);
        assertEquals(2, back.getIndex());
        UserSession.loggedIn = true;
        UserSession.userId = 7;
        // Logged in with a user id, play enters edit mode; the layout gives the hot areas a size.
        play();
        layout();

        // Bottom right steps forward, wrapping 2 to 0; bottom left steps back, wrapping 0 to 2.
        root.findViewById(R.id.hot_area_br).performClick();
        assertEquals(0, back.getIndex());
        root.findViewById(R.id.hot_area_bl).performClick();
        assertEquals(2, back.getIndex());
        // Bottom centre turns the global filter off; top centre hides the helper's box by setting
        // its alpha to 0.
        root.findViewById(R.id.hot_area_bc).performClick();
        assertFalse(scene().globalFilter);
        root.findViewById(R.id.hot_area_tc).performClick();
        GLCanvasHotAreaHelper helper = (GLCanvasHotAreaHelper) get(fragment, "hotAreaHelper");
        assertEquals(0f, GLCanvasHotAreaHelper.getBinding(helper).rootBox.getAlpha(), 0f);

        View strip = root.findViewById(R.id.hot_area_r);
        float height = strip.getMeasuredHeight();
        assertTrue(height > 0);
        // Dragging up from half to a quarter of the strip's height, a quarter of it, raises the
        // volume from 1 to 1.25.
        touch(strip, MotionEvent.ACTION_DOWN, 10, height / 2);
        touch(strip, MotionEvent.ACTION_MOVE, 10, height / 4);
        assertEquals(1.25f, scene().globalVolume, 1e-4f);

        // Long-pressing top left leaves edit mode; after entering again, the back key is handled
        // and also leaves it.
        assertTrue(root.findViewById(R.id.hot_area_tl).performLongClick());
        assertEquals(View.VISIBLE, root.findViewById(R.id.player_ui).getVisibility());
        play();
        assertTrue(key(KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, root.findViewById(R.id.player_ui).getVisibility());
    }

    @Test
    public void numpadKeysAndTouchMoveAndScaleTheCurrentFrame() throws Exception {
        Frame camera = current();
        // One press of 6 gives offsetX 0.04 and one press of 9 gives scale 1.05.
        key(KeyEvent.KEYCODE_NUMPAD_6);
        key(KeyEvent.KEYCODE_NUMPAD_9);
        assertEquals(0.04f, camera.offsetX, 1e-6f);
        assertEquals(1.05f, camera.scale, 1e-6f);
        // DEL mutes, numpad dot turns the filter off and minus gives volume 1.1; the scale change
        // is already saved.
        key(KeyEvent.KEYCODE_DEL);
        assertTrue(scene().globalMute);
        key(KeyEvent.KEYCODE_NUMPAD_DOT);
        assertFalse(scene().globalFilter);
        key(KeyEvent.KEYCODE_NUMPAD_SUBTRACT);
        assertEquals(1.1f, scene().globalVolume, 1e-6f);
        assertEquals(1.05f, saved().layers.get(1).getFrameAt(0).scale, 1e-6f);

        // The renderer's surface is 1000 x 500: one finger moves by delta / 1000 * 2.
        ViewGroup box = root.findViewById(R.id.player_box);
        ((android.opengl.GLSurfaceView.Renderer) box.getChildAt(0)).onSurfaceChanged(null, 1000, 500);
        touch(box, MotionEvent.ACTION_DOWN, 100, 100);
        // The first move at the down point changes nothing; the 100 px move right adds 100 / 1000
        // * 2 = 0.2, taking 0.04 to 0.24.
        touch(box, MotionEvent.ACTION_MOVE, 100, 100);
        touch(box, MotionEvent.ACTION_MOVE, 200, 100);
        assertEquals(0.24f, camera.offsetX, 1e-5f);

        // Two fingers spreading from 100 to 200 px apart double the scale.
        touch(box, MotionEvent.ACTION_MOVE, 100, 100, 200, 100);
        // Spreading from 100 to 200 px apart gives a ratio of 2, so the scale goes from 1.05 to
        // 2.1.
        touch(box, MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
        assertEquals(2.1f, camera.scale, 1e-5f);
    }

    @Test
    public void offItemTakesTheArrowFromTheActiveBeautyFilter() {
        // Two taps on filter 3 and then the off item leave the arrow on the off row only.
        title(3).performClick();
        tapItem(3, 3);
        tapItem(3, 3);
        tapItem(3, 0);
        RecyclerView list = panel(3).findViewById(R.id.recycler_view);
        assertEquals(View.VISIBLE, row(list, 0).itemView.findViewById(R.id.arrow_view).getVisibility());
        assertEquals(View.GONE, row(list, 3).itemView.findViewById(R.id.arrow_view).getVisibility());
    }

    @Test
    public void openColourSliderWritesTheColourOfTheFrameSwitchedTo() {
        // The background image frame's key colour is set to 2 while the camera frame is current.
        Frame image = scene().layers.get(0).getFrameAt(0);
        image.filter.filterColorIndex = 2;
        title(0).performClick();
        SeekBar seek = tapItem(0, 1);
        // The slider opened for the camera frame stays open while the image frame becomes current.
        SceneDataManager.selectFrame(0, 0);
        // The open slider writes colour 2, the new frame's key colour, and leaves colour 1 at 45.
        seek.setProgress(44);
        assertEquals(44, image.filter.getColorAt(2).range);
        assertEquals(45, image.filter.getColorAt(1).range);
    }

    @Test
    public void layerKeysIgnoreLayersTheSceneLacks() {
        // Only the background layer remains, so keys for layers 1 and 2 must be refused without a
        // frame event.
        scene().layers.subList(1, 3).clear();
        for (int code : new int[]{KeyEvent.KEYCODE_NUMPAD_DIVIDE, KeyEvent.KEYCODE_NUMPAD_MULTIPLY,
                KeyEvent.KEYCODE_NUMPAD_7, KeyEvent.KEYCODE_NUMPAD_1}) {
            assertFalse(key(code));
        }
        assertEquals(0, events.frame);
    }
}
