/*
 * Starts MainActivity with Robolectric after granting permissions, then checks its saved scene,
 * its three layer strips, its seven property panels, keys, touch, player mode and the version
 * message. One AccountServer runs on a free port for the whole class, and each test resets the
 * static login flags and the server's latest version. start keeps the controller and the activity
 * in fields so that finish can save and destroy them after every test. The helpers reach inside
 * the views in three ways: by view id, by binding fresh view holders and clicking their hot areas,
 * and by reflection into DoubleUtils and ItemTouchHelper.
 */
package com.eltelix.zbzs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.eltelix.zbzs.control.RangeSeekBar;
import com.eltelix.zbzs.controller.LayerAdapter;
import com.eltelix.zbzs.data.Frame;
import com.eltelix.zbzs.data.FrameBeautyShape;
import com.eltelix.zbzs.data.FrameType;
import com.eltelix.zbzs.data.Layer;
import com.eltelix.zbzs.data.LayoutMode;
import com.eltelix.zbzs.data.Scene;
import com.eltelix.zbzs.opengl.RenderContext;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import accountserver.AccountServer;

/** The legacy editor MainActivity, started by an intent as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class LegacyMainActivityTest {
    /**
     * Shared by every test: started once before the class and stopped once after it.
     */
    private static AccountServer server;
    /**
     * Null when no activity was built, or after a test has torn its own activity down, so finish
     * skips the teardown.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the OS pick a free port, which getPort then reads back.
        server = new AccountServer(0, System.out);
        server.start();
        // The zbzs.server property carries this server's address to the code under test; it is
        // cleared after the class.
        System.setProperty("zbzs.server", "http://127.0.0.1:" + server.getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("zbzs.server");
    }

    @Before
    public void resetState() {
        // These flags are static and would otherwise leak from one test into the next.
        MainActivity.loggedIn = false;
        MainActivity.accountActivated = false;
        // newerVersionOnServerShowsMessageDialog raises this value, so every test starts again
        // from 3.3.1.
        server.settings.setProperty("latest", "3.3.1");
    }

    @After
    public void finish() {
        // the save timer is a real thread: end it, or it saves over the next test's scene.bin
        if (activity != null) activity.saveNow();
        // Drives the activity through the rest of its lifecycle, down to destroy.
        if (controller != null) controller.pause().stop().destroy();
    }

    // ---- helpers ----

    private MainActivity start(String... granted) {
        // Permissions are granted before the activity is built, so its setup sees them. A call
        // with no arguments leaves every permission denied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        activity = controller.get();
        // Runs the main-thread work that setup posted, before the test starts asserting.
        idle();
        return activity;
    }

    private MainActivity startGranted() {
        return start(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of a strip's frame, scrolled into view and laid out. */
    private static RecyclerView.ViewHolder row(RecyclerView list, int index) {
        list.scrollToPosition(index);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // scroll is given 100 ms of looper time to lay the row out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(index);
    }

    private LayerAdapter strip(int layer) {
        // Layer index 0 to 2 maps onto the three strip containers, each of which holds its own
        // list.
        int[] ids = {R.id.layer_0, R.id.layer_1, R.id.layer_2};
        RecyclerView list = activity.findViewById(ids[layer]).findViewById(R.id.layer_view_list);
        return (LayerAdapter) list.getAdapter();
    }

    private Layer layer(int i) {
        return activity.getScene().layers.get(i);
    }

    private void tapFrame(LayerAdapter strip, int index) {
        // Binds a fresh holder instead of finding the on-screen row, so the adapter's click
        // listener runs without any layout.
        RecyclerView.ViewHolder holder = strip.createViewHolder(strip.layerList, 0);
        strip.bindViewHolder(holder, index);
        holder.itemView.findViewById(R.id.layer_item_hotArea).performClick();
    }

    private void pick(View button, String... paths) throws Exception {
        // Moving DoubleUtils' static lastClickTime far into the past keeps the picker's
        // double-click guard from swallowing this click.
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -10000);
        button.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The picker activity is not run. Instead, its result goes straight to the listener the
        // activity registered, as the picker would deliver it.
        assertEquals("com.luck.picture.lib.basic.PictureSelectorSupporterActivity", started.getComponent().getClassName());
        ArrayList<LocalMedia> result = new ArrayList<>();
        for (String path : paths) {
            // Each path becomes a LocalMedia with only its path set, in the order given.
            LocalMedia media = new LocalMedia();
            media.setPath(path);
            result.add(media);
        }
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(result);
        idle();
    }

    private ViewGroup box(int i) {
        // Panels 0 to 6 are layout, video, camera, green screen, skin, shape and filter, as the
        // tests below use them.
        int[] ids = {R.id.prop_box_0, R.id.prop_box_1, R.id.prop_box_2, R.id.prop_box_3, R.id.prop_box_4,
                R.id.prop_box_5, R.id.prop_box_6};
        return activity.findViewById(ids[i]);
    }

    private RecyclerView controls(int box) {
        return box(box).findViewById(R.id.prop_view_itemList);
    }

    /** Taps the control at a position of a panel's row, as its row view does. */
    private void tapControl(int box, int position) {
        RecyclerView list = controls(box);
        // Uses the same fresh-holder approach as tapFrame, but clicks the control's hot area.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        holder.itemView.findViewById(R.id.prop_view_item_hot).performClick();
    }

    /** Picks an entry of the menu that is open on a panel. */
    private void tapAction(int box, String label) {
        RecyclerView list = box(box).findViewById(R.id.prop_view_actList);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Binds each menu entry in turn and clicks the first whose text matches. If none matches
        // it fails, so a renamed entry shows up as an error instead of a silent no-op.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            TextView text = holder.itemView.findViewById(R.id.prop_view_item_action);
            if (label.equals(text.getText().toString())) {
                text.performClick();
                return;
            }
        }
        throw new AssertionError("no action " + label);
    }

    private boolean panelShown(int box) {
        // Each panel's title is a label in prop_bar_box, in the order MainActivity makes them.
        ViewGroup bar = activity.findViewById(R.id.prop_bar_box);
        // A visible title means the panel applies to the frame that is selected.
        return bar.getChildAt(box).getVisibility() == View.VISIBLE;
    }

    private static ItemTouchHelper.Callback callback(ItemTouchHelper helper) throws Exception {
        // ItemTouchHelper keeps its callback in the private field mCallback, so reflection is the
        // only way to drive onMove and onSwiped by hand.
        Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
        f.setAccessible(true);
        return (ItemTouchHelper.Callback) f.get(helper);
    }

    /** The GL surface gets its size, as GLSurfaceView's thread would tell the renderer. */
    private void surfaceChanged(int width, int height) {
        ViewGroup playerBox = activity.findViewById(R.id.player_box);
        for (int i = 0; i < playerBox.getChildCount(); i++) {
            // Only children that are RenderContext get the size. The GL argument is null because
            // no GL context exists here.
            if (playerBox.getChildAt(i) instanceof RenderContext) {
                ((RenderContext) playerBox.getChildAt(i)).onSurfaceChanged(null, width, height);
            }
        }
    }

    private static MotionEvent touch(int action, float x, float y) {
        // Down time and event time are both now, with meta state 0, which makes a single-pointer
        // event.
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    private void awaitDialog() throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds, idling the looper each time so a
        // reply posted to the main thread can show its dialog. It returns quietly if no dialog
        // appears.
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    // ---- permissions ----

    @Test
    public void storageDeniedShowsTipAndSetsUpNothing() {
        // With nothing granted, request code 1 is answered with both storage permissions denied.
        // The result is a tip, a dialog and no scene.
        start();
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("您没有同意存储权限，软件无法正常运行！",
                ((TextView) activity.findViewById(R.id.permission_error_tip)).getText().toString());
        assertEquals("您没有同意存储权限，软件将无法正常运行！",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(activity.getScene());
    }

    @Test
    public void storageGrantedThenCameraDeniedSetsUpSceneAfterDialog() {
        start();
        assertNull(activity.getScene());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // After storage is granted, the answer to request 1 makes the activity ask for the camera
        // next, with CAMERA as the first permission it asks for.
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        // The camera answer uses request code 2. The scene is set up only after the denial dialog
        // is confirmed.
        activity.onRequestPermissionsResult(2, asked, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您没有同意相机权限，相机将无法正常工作！", shadowOf(dialog).getMessage().toString());
        assertNull(activity.getScene());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNotNull(activity.getScene());
    }

    // ---- scene ----

    @Test
    public void defaultSceneIsSavedAndReloaded() {
        startGranted();
        // The first start writes scene.bin into the Documents directory of the app's external
        // files.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "scene.bin");
        assertTrue(file.exists());
        Scene scene = activity.getScene();
        // The default scene has three layers. Only the middle one holds a frame: a selected camera
        // frame with its default settings.
        assertEquals(3, scene.layers.size());
        assertEquals(0, layer(0).getFrameCount());
        assertEquals(0, layer(2).getFrameCount());
        Frame camera = layer(1).getFrameAt(0);
        assertEquals(FrameType.Camera, camera.getType());
        assertEquals(0, layer(1).getIndex());
        assertEquals(1, camera.cameraIndex);
        assertEquals(2, camera.cameraQuality);
        assertEquals(50, camera.beautySkin.meiBai);
        assertTrue(camera.filter.enabled);
        // the camera strip starts open, with the camera button instead of image and video
        assertEquals(View.VISIBLE, strip(1).cameraButton.getVisibility());
        assertEquals(View.GONE, strip(1).imageButton.getVisibility());

        strip(0).emptyButton.performClick(); // an edit is saved (saveNow)
        // A full teardown, with controller nulled so finish does not destroy the activity twice.
        // The next start must read the saved edit back.
        controller.pause().stop().destroy();
        controller = null;
        startGranted();
        assertEquals(1, layer(0).getFrameCount());
        assertEquals(FrameType.Empty, layer(0).getFrameAt(0).getType());
    }

    // ---- layer strips ----

    @Test
    public void backgroundStripAddsEmptyImageAndVideoFrames() throws Exception {
        startGranted();
        LayerAdapter strip = strip(0);
        assertEquals(View.GONE, strip.imageButton.getVisibility());
        // Opening strip 0 collapses strip 1, so only one strip is open at a time.
        activity.findViewById(R.id.layer_0).findViewById(R.id.layer_tab_closed).performClick();
        assertTrue(strip.expanded);
        assertFalse(strip(1).expanded);
        assertEquals(View.VISIBLE, strip.imageButton.getVisibility());

        strip.emptyButton.performClick();
        assertEquals(FrameType.Empty, layer(0).getFrameAt(0).getType());
        assertEquals(0, layer(0).getIndex());
        // An empty frame has no properties, so the panel bar stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.prop_bar_box).getVisibility());

        // Two paths append two image frames after the empty one, and the selection moves to the
        // last one added, index 2.
        pick(strip.imageButton, "/sdcard/a.jpg", "content://media/external/images/media/7");
        assertEquals(3, layer(0).getFrameCount());
        assertEquals(FrameType.Image, layer(0).getFrameAt(1).getType());
        assertEquals("/sdcard/a.jpg", layer(0).getFrameAt(1).getFilePath());
        assertEquals("content://media/external/images/media/7", layer(0).getFrameAt(2).getFilePath());
        assertEquals(2, layer(0).getIndex());
        assertTrue(panelShown(0));  // layout
        assertFalse(panelShown(1)); // video

        // A video frame shows the video and green-screen panels, but not the camera panel.
        pick(strip.videoButton, "/sdcard/b.mp4");
        assertEquals(FrameType.Video, layer(0).getFrameAt(3).getType());
        assertEquals("/sdcard/b.mp4", layer(0).getFrameAt(3).getFilePath());
        assertEquals(3, layer(0).getIndex());
        assertTrue(panelShown(1));
        assertTrue(panelShown(3));  // green screen
        assertFalse(panelShown(2)); // camera

        // a tap on the open tab closes the strip
        activity.findViewById(R.id.layer_0).findViewById(R.id.layer_tab_opened).performClick();
        assertFalse(strip.expanded);
    }

    @Test
    public void cameraStripAddsDefaultCameraFrame() {
        startGranted();
        // The new camera frame is appended and selected with the same defaults as the scene's
        // first one.
        strip(1).cameraButton.performClick();
        assertEquals(2, layer(1).getFrameCount());
        Frame frame = layer(1).getFrameAt(1);
        assertEquals(FrameType.Camera, frame.getType());
        assertEquals(1, layer(1).getIndex());
        assertEquals(1, frame.cameraIndex);
        assertEquals(2, frame.cameraQuality);
        assertEquals(50, frame.beautySkin.moPi);
        assertTrue(frame.filter.enabled);
        for (int box = 0; box < 7; box++) {
            assertTrue("panel " + box, panelShown(box) == (box != 1)); // all but video
        }
    }

    @Test
    public void frameSelectReorderAndSwipe() throws Exception {
        startGranted();
        LayerAdapter strip = strip(2);
        activity.selectLayer(layer(2));
        // Three empty frames are added. The selection follows the last one, index 2, before the
        // tap moves it back to 0.
        strip.emptyButton.performClick();
        strip.emptyButton.performClick();
        strip.emptyButton.performClick();
        Frame a = layer(2).getFrameAt(0), b = layer(2).getFrameAt(1);
        assertEquals(2, layer(2).getIndex());
        tapFrame(strip, 0);
        assertEquals(0, layer(2).getIndex());

        RecyclerView list = strip.layerList;
        ItemTouchHelper.Callback cb = callback(strip.touchHelper);
        RecyclerView.ViewHolder h0 = row(list, 0);
        RecyclerView.ViewHolder h1 = row(list, 1);
        // horizontal strip: drag along it, swipe across it
        int flags = cb.getMovementFlags(list, h0);
        assertEquals(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, flags >> 16 & 0xff);
        assertEquals(ItemTouchHelper.UP | ItemTouchHelper.DOWN, flags >> 8 & 0xff);

        // Moving row 0 onto row 1 swaps a and b. The selected frame a is now at 1, and the index
        // follows it.
        assertTrue(cb.onMove(list, h0, h1)); // the selected frame moves, the selection follows it
        assertEquals(b, layer(2).getFrameAt(0));
        assertEquals(a, layer(2).getFrameAt(1));
        assertEquals(1, layer(2).getIndex());

        // Swiping b at row 0, which comes before the selection at 1, leaves two frames. The index
        // drops to 0 so that it stays on a.
        cb.onSwiped(row(list, 0), ItemTouchHelper.UP); // before the selection
        assertEquals(2, layer(2).getFrameCount());
        assertEquals(0, layer(2).getIndex());
        assertEquals(a, layer(2).getFrameAt(0));
        strip.onItemSwiped(2); // outside the strip: nothing
        assertEquals(2, layer(2).getFrameCount());
        tapFrame(strip, 1);
        // Removing the selected last frame (index 1 of 2) hands the selection to frame 0.
        strip.onItemSwiped(1); // the selected, last frame: the one before takes over
        assertEquals(0, layer(2).getIndex());
        assertEquals(a, layer(2).getFrameAt(0));
        strip.onItemSwiped(0); // the only frame
        // With no frames left, the index is -1 and the panel bar hides.
        assertEquals(-1, layer(2).getIndex());
        assertEquals(View.GONE, activity.findViewById(R.id.prop_bar_box).getVisibility());
    }

    // ---- panels ----

    @Test
    public void panelTitlesToggleOnePanelAtATime() {
        startGranted();
        ViewGroup bar = activity.findViewById(R.id.prop_bar_box);
        bar.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, box(0).getVisibility());
        // Showing panel 3 hides panel 0, and a second tap on the same title hides panel 3 itself.
        bar.getChildAt(3).performClick();
        assertEquals(View.GONE, box(0).getVisibility());
        assertEquals(View.VISIBLE, box(3).getVisibility());
        bar.getChildAt(3).performClick();
        assertEquals(View.GONE, box(3).getVisibility());
    }

    @Test
    public void layoutPanelRotatesFillsAndFlips() throws Exception {
        startGranted();
        // camera frames get no rotate and no vertical flip
        assertEquals(3, controls(0).getAdapter().getItemCount());
        // Of the three camera controls, position 2 is the horizontal flip.
        tapControl(0, 2);
        assertTrue(layer(1).getFrameAt(0).flipX);

        pick(strip(0).imageButton, "/sdcard/a.jpg");
        Frame frame = layer(0).getFrameAt(0);
        // An image frame gets five controls: rotate, fill H, fill V, flip X and flip Y, at
        // positions 0 to 4.
        assertEquals(5, controls(0).getAdapter().getItemCount());
        frame.offsetX = 0.5f;
        frame.offsetY = 0.25f;
        frame.scale = 2;
        // Rotate adds 90 degrees and resets offset and scale. Four taps go 90, 180, 270 and back
        // to 0.
        tapControl(0, 0);
        assertEquals(90, frame.rotate);
        assertEquals(0, frame.offsetX, 0);
        assertEquals(0, frame.offsetY, 0);
        assertEquals(1, frame.scale, 0);
        tapControl(0, 0);
        tapControl(0, 0);
        tapControl(0, 0);
        assertEquals(0, frame.rotate);

        frame.offsetX = 0.5f;
        tapControl(0, 3);
        tapControl(0, 4);
        assertTrue(frame.flipX);
        assertTrue(frame.flipY);
        assertEquals(0.5f, frame.offsetX, 0); // flips keep the offset
        // The fill modes reset the offset, unlike the flips.
        tapControl(0, 1);
        assertEquals(LayoutMode.FillH, frame.layoutMode);
        assertEquals(0, frame.offsetX, 0);
        tapControl(0, 2);
        assertEquals(LayoutMode.FillV, frame.layoutMode);
    }

    @Test
    public void videoPanelSeekWritesVolume() throws Exception {
        startGranted();
        pick(strip(0).videoButton, "/sdcard/b.mp4");
        Frame frame = layer(0).getFrameAt(0);
        frame.video.volume = 40;
        // Opening the control loads the frame's current volume, 40, into the seek bar.
        tapControl(1, 0);
        SeekBar seek = box(1).findViewById(R.id.prop_view_seekBar);
        assertEquals(View.VISIBLE, box(1).findViewById(R.id.prop_view_seekBarBox).getVisibility());
        assertEquals(40, seek.getProgress());
        // Moving the bar writes the volume through its listener and updates the label.
        seek.setProgress(70);
        assertEquals(70, frame.video.volume);
        assertEquals("70", ((TextView) box(1).findViewById(R.id.prop_view_seekBarLabel)).getText().toString());
        tapControl(1, 0); // a second tap closes the seek bar
        assertEquals(View.GONE, box(1).findViewById(R.id.prop_view_seekBarBox).getVisibility());
    }

    @Test
    public void cameraPanelTogglesCameraAndSetsQuality() {
        startGranted();
        Frame frame = layer(1).getFrameAt(0);
        // Control 0 switches the camera index from 1 to 2.
        tapControl(2, 0);
        assertEquals(2, frame.cameraIndex);
        // Control 1 opens a menu of three qualities. Picking one stores it as 0 or 1 and closes
        // the menu.
        tapControl(2, 1);
        RecyclerView menu = box(2).findViewById(R.id.prop_view_actList);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(3, menu.getAdapter().getItemCount());
        tapAction(2, "低清");
        assertEquals(0, frame.cameraQuality);
        assertEquals(View.GONE, menu.getVisibility());
        tapControl(2, 1);
        tapAction(2, "标清");
        assertEquals(1, frame.cameraQuality);
    }

    @Test
    public void greenScreenPresetEnableAndRangesDraggedOnRangeBar() {
        startGranted();
        Frame frame = layer(1).getFrameAt(0);
        tapControl(3, 3);
        tapAction(3, "禁用");
        assertFalse(frame.filter.enabled);
        RecyclerView list = controls(3);
        // After disabling, the freshly bound row for control 0 shows its disabled icon.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.prop_view_item_icon_dis).getVisibility());
        tapControl(3, 3);
        // The preset turns the filter back on and restores the left bounds of H, S and V.
        tapAction(3, "预设");
        assertTrue(frame.filter.enabled);
        assertEquals(0.29f, frame.filter.hLeft, 1e-6);
        assertEquals(0.43f, frame.filter.sLeft, 1e-6);
        assertEquals(0.08f, frame.filter.vLeft, 1e-6);

        tapControl(3, 0); // H
        ViewGroup rangeBox = box(3).findViewById(R.id.prop_view_rangeSeekBarBox);
        TextView rangeLabel = box(3).findViewById(R.id.prop_view_rangeSeekBarLabel);
        assertEquals(View.VISIBLE, rangeBox.getVisibility());
        // The label shows the range in percent: hLeft 0.29 reads as 29, and the right bound reads
        // as 49.
        assertEquals("29 - 49", rangeLabel.getText().toString());
        RangeSeekBar<?> bar = (RangeSeekBar<?>) rangeBox.getChildAt(rangeBox.getChildCount() - 1);
        // The bar is laid out 1000 px wide, so a touch at x lands at x/1000. For example, 500
        // gives 0.5 and 0 gives 0.
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, 1000, bar.getMeasuredHeight());
        // At 500 the touch is nearer the max thumb (490) than the min thumb (290), so only hRight
        // moves.
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 500, 5)); // nearer the max thumb
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 500, 5));
        assertEquals(0.5f, frame.filter.hRight, 1e-6);
        assertEquals(0.29f, frame.filter.hLeft, 1e-6);
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 5));   // the min thumb
        assertEquals(0f, frame.filter.hLeft, 1e-6);
        // The min thumb is dragged from 0 towards 1000 but stops at the max thumb, 0.5, giving "50
        // - 50".
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 1000, 5)); // stops at the max thumb
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1000, 5));
        assertEquals(0.5f, frame.filter.hLeft, 1e-6);
        assertEquals("50 - 50", rangeLabel.getText().toString());

        tapControl(3, 1); // S shows its own range and writes only S
        assertEquals("43 - 100", rangeLabel.getText().toString());
        // The filter is disabled again to show that the drag below re-enables it.
        tapControl(3, 3);
        tapAction(3, "禁用");
        tapControl(3, 1);
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1000, 5));
        // The S max thumb moves from 1000 to 500, giving sRight 0.5 while hRight keeps its value.
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 500, 5));
        assertEquals(0.5f, frame.filter.sRight, 1e-6);
        assertEquals(0.5f, frame.filter.hRight, 1e-6);
        assertTrue(frame.filter.enabled); // a drag turns the filter on
    }

    @Test
    public void skinPanelLevelsAndReset() {
        startGranted();
        Frame frame = layer(1).getFrameAt(0);
        SeekBar seek = box(4).findViewById(R.id.prop_view_seekBar);
        // Control 1 holds meiBai and control 4 holds hongRun. Each opens the shared seek bar at
        // its own stored value, 50 and 0.
        tapControl(4, 1);
        assertEquals(50, seek.getProgress());
        seek.setProgress(70);
        tapControl(4, 4);
        assertEquals(0, seek.getProgress());
        seek.setProgress(20);
        assertEquals(70, frame.beautySkin.meiBai);
        assertEquals(20, frame.beautySkin.hongRun);
        assertEquals(50, frame.beautySkin.moPi);
        // Control 0 resets all three skin values to 0.
        tapControl(4, 0);
        assertEquals(0, frame.beautySkin.meiBai);
        assertEquals(0, frame.beautySkin.moPi);
        assertEquals(0, frame.beautySkin.hongRun);
    }

    @Test
    public void shapePanelWritesItsTwentyOneValuesAndResets() {
        startGranted();
        FrameBeautyShape shape = layer(1).getFrameAt(0).beautyShape;
        SeekBar seek = box(5).findViewById(R.id.prop_view_seekBar);
        // 22 controls: a reset at position 0 followed by the 21 shape values.
        assertEquals(22, controls(5).getAdapter().getItemCount());
        for (int id = 1; id <= 21; id++) {
            // Each control id gets the value id, so the fields read in order must come out as 1 to
            // 21.
            tapControl(5, id);
            seek.setProgress(id);
        }
        int[] values = {shape.daYan, shape.shouLian, shape.zhaiLian, shape.shouQuanGu, shape.xiaEGu,
                shape.fengTaiYangXue, shape.xiaoTou, shape.xiaoLian, shape.xiaBa, shape.suoRenZhong,
                shape.faJiXian, shape.yanJianJu, shape.qingXie, shape.kaiYanJiao, shape.changBi, shape.shouBi,
                shape.biTou, shape.shanGeng, shape.zuiXing, shape.weiXiaoZuiJiao, shape.heiYanQuan};
        for (int i = 0; i < 21; i++) {
            assertEquals("shape " + (i + 1), i + 1, values[i]);
        }
        // Reopening control 7 shows its stored value, 7.
        tapControl(5, 7);
        assertEquals(7, seek.getProgress());
        tapControl(5, 0);
        assertEquals(0, shape.daYan);
        assertEquals(0, shape.heiYanQuan);
    }

    @Test
    public void filterPanelStoresTappedFilterId() {
        startGranted();
        Frame frame = layer(1).getFrameAt(0);
        assertEquals(29, controls(6).getAdapter().getItemCount());
        // Each position stores its own filter id; for example, position 22 gives 1101 and position
        // 3 gives 1003.
        tapControl(6, 22);
        assertEquals(1101, frame.beautyFilter.filterID);
        tapControl(6, 3);
        assertEquals(1003, frame.beautyFilter.filterID);
    }

    // ---- keys and touch ----

    @Test
    public void numpadKeysStepMoveScaleAndMute() {
        startGranted();
        // Adds a second camera frame, which is selected at index 1, so the keys act on it.
        strip(1).cameraButton.performClick();
        Frame frame = layer(1).getFrameAt(1);
        // Numpad 6 moves x by +0.04, numpad 8 moves y by -0.04, and numpad 9 scales by 1.05.
        activity.onKeyDown(KeyEvent.KEYCODE_NUMPAD_6, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_NUMPAD_6));
        activity.onKeyDown(KeyEvent.KEYCODE_NUMPAD_8, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_NUMPAD_8));
        activity.onKeyDown(KeyEvent.KEYCODE_NUMPAD_9, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_NUMPAD_9));
        assertEquals(0.04f, frame.offsetX, 1e-6);
        assertEquals(-0.04f, frame.offsetY, 1e-6);
        assertEquals(1.05f, frame.scale, 1e-6);
        activity.onKeyDown(KeyEvent.KEYCODE_NUMPAD_1, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_NUMPAD_1));
        assertEquals(0, layer(1).getIndex()); // wraps past the last frame
        activity.onKeyDown(KeyEvent.KEYCODE_NUMPAD_7, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_NUMPAD_7));
        // Numpad 7 steps the selection back from 0 and wraps to the last frame, 1.
        assertEquals(1, layer(1).getIndex());
        activity.onKeyDown(KeyEvent.KEYCODE_NUMPAD_ADD, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_NUMPAD_ADD));
        assertEquals(0.9f, activity.getVolume(), 1e-6);
        // The delete key pauses playback.
        activity.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertTrue(activity.isPaused());
        activity.onKeyDown(KeyEvent.KEYCODE_NUMPAD_DOT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_NUMPAD_DOT));
        assertTrue(activity.isPreviewEnabled()); // preview toggles only in player mode
    }

    @Test
    public void touchPansAndPinchesTheSelectedFrame() {
        startGranted();
        ViewGroup playerBox = activity.findViewById(R.id.player_box);
        // The renderer is told the surface is 1000 by 500, and the pan is scaled by that size.
        surfaceChanged(1000, 500);
        Frame frame = layer(1).getFrameAt(0);
        playerBox.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        playerBox.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100));
        // The first move at the down point sets the base. The pan of 100 px and 50 px then gives 2
        // × 100 / 1000 = 0.2 and 2 × 50 / 500 = 0.2.
        playerBox.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 200, 150));
        assertEquals(0.2f, frame.offsetX, 1e-5);
        assertEquals(0.2f, frame.offsetY, 1e-5);

        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        // Two pointers held 200 px and then 220 px apart scale the frame by 220 / 200 = 1.1.
        for (float span : new float[]{200, 220}) {
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            coords[0].x = 100;
            coords[1].x = 100 + span;
            long now = SystemClock.uptimeMillis();
            playerBox.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 2, props, coords,
                    0, 0, 1, 1, 0, 0, 0, 0));
        }
        assertEquals(1.1f, frame.scale, 1e-5);
    }

    // ---- player mode ----

    @Test
    public void playerModeNeedsLoginThenActivation() {
        startGranted();
        // Without a login, play shows a dialog whose OK starts the login screen.
        activity.findViewById(R.id.player_play).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您还没有登录", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(ActivityUserLogin.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        MainActivity.loggedIn = true; // as ActivityUserLogin leaves it; the account is not activated
        activity.findViewById(R.id.player_play).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您还没有激活帐号", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(ActivityUserActive.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Neither refusal enters player mode, so the grid stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.player_grids).getVisibility());
    }

    @Test
    public void hotAreasStepLayersToggleGridPreviewAndVolume() {
        startGranted();
        // Layer 0 ends with three frames (index 2), layer 2 with two (index 1), and layer 1 with
        // two cameras (index 1).
        for (int i = 0; i < 3; i++) strip(0).emptyButton.performClick();
        for (int i = 0; i < 2; i++) strip(2).emptyButton.performClick();
        strip(1).cameraButton.performClick();
        surfaceChanged(1000, 500);
        // begins behind the licence gate: a logged-in, activated account as the session leaves it
        MainActivity.loggedIn = true;
        MainActivity.accountActivated = true;
        // Player mode shows the grid and hides the layer strips.
        activity.findViewById(R.id.player_play).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.player_grids).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layer_box).getVisibility());

        // tl steps layer 2 back and tr forward, mb and mt do the same for layer 1, and bl and br
        // for layer 0. Every step wraps at either end.
        activity.findViewById(R.id.hot_area_tl).performClick();
        assertEquals(0, layer(2).getIndex());
        activity.findViewById(R.id.hot_area_tl).performClick();
        assertEquals(1, layer(2).getIndex()); // wraps back to the last
        activity.findViewById(R.id.hot_area_tr).performClick();
        assertEquals(0, layer(2).getIndex());
        activity.findViewById(R.id.hot_area_mb).performClick();
        assertEquals(0, layer(1).getIndex());
        activity.findViewById(R.id.hot_area_mt).performClick();
        assertEquals(1, layer(1).getIndex());
        activity.findViewById(R.id.hot_area_br).performClick();
        // br steps forward from index 2, the last of three frames, and wraps to 0. bl then steps
        // back from 0 and wraps to 2.
        assertEquals(0, layer(0).getIndex());
        activity.findViewById(R.id.hot_area_bl).performClick();
        assertEquals(2, layer(0).getIndex());

        View grid = activity.findViewById(R.id.player_grids);
        // tc toggles the grid's alpha between 0 and 0.2.
        activity.findViewById(R.id.hot_area_tc).performClick();
        assertEquals(0f, grid.getAlpha(), 0);
        activity.findViewById(R.id.hot_area_tc).performClick();
        assertEquals(0.2f, grid.getAlpha(), 0);

        activity.findViewById(R.id.hot_area_bc).performClick();
        assertFalse(activity.isPreviewEnabled());

        View volume = activity.findViewById(R.id.hot_area_r);
        volume.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 300));
        volume.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 5, 400)); // down a fifth of the height
        assertEquals(0.8f, activity.getVolume(), 1e-5);
        // The second move, back up by 50 px, brings the volume to 0.9.
        volume.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 5, 350));
        assertEquals(0.9f, activity.getVolume(), 1e-5);

        // A long click on tl leaves player mode and turns the preview back on.
        activity.findViewById(R.id.hot_area_tl).performLongClick(); // leaves player mode
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layer_box).getVisibility());
        assertTrue(activity.isPreviewEnabled()); // the editor shows the green screen again
    }

    // ---- version message ----

    @Test
    public void newerVersionOnServerShowsMessageDialog() throws Exception {
        // A newer version on the server produces a dialog once the version check replies;
        // awaitDialog waits for it.
        server.settings.setProperty("latest", "3.4.0");
        startGranted();
        awaitDialog();
        assertEquals("有新的版本信息", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void unreadableSavedSceneIsKeptWhileTheDefaultIsShown() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "scene.bin");
        // Three bytes cannot be read as a scene, so the default scene is shown. The file must
        // still hold the same three bytes afterwards.
        Files.write(file.toPath(), new byte[]{1, 2, 3}); // e.g. a partial write
        startGranted();
        assertEquals(3, activity.getScene().layers.size());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(file.toPath()));
    }
}
