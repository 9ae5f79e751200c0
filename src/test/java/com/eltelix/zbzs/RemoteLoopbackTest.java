/*
 * Runs the remote-control activity and the app's socket server in one Robolectric process and
 * drives them end to end over loopback. setUp waits for the server launched at app start to
 * settle, resets the scene singleton, restarts the server on a free port and builds the remote
 * activity; tearDown destroys the activity, disconnects the client and stops the server. Tests
 * feed addresses in through a faked barcode-scanner result and synthesize touch events on the
 * remote's panels. They then poll with waitFor, which pumps the main looper so both sides'
 * handlers run, until the player's scene or a socket state changes. The scene singleton, the
 * server port and the client state are static and shared, which is why setup and teardown order
 * matter.
 */
package com.eltelix.zbzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eltelix.zbzs.data.Frame;
import com.eltelix.zbzs.data.Scene;
import com.eltelix.zbzs.data.SceneDataManager;
import com.eltelix.zbzs.remotecontrol.model.RemoteControlData;
import com.eltelix.zbzs.remotecontrol.socket.SocketState;
import com.eltelix.zbzs.remotecontrol.socketClient.SocketClient;
import com.eltelix.zbzs.remotecontrol.socketServer.RemoteControlManager;
import com.eltelix.zbzs.remotecontrol.view.RemoteControlSceneView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Player (the app's socket server) and remote (ActivityRemoteControl) in one process, on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class RemoteLoopbackTest {
    /**
     * Kept so tearDown and individual tests can step the activity through pause, resume and
     * destroy.
     */
    private ActivityController<ActivityRemoteControl> controller;
    private ActivityRemoteControl activity;
    /**
     * Captured before startPlayer restarts the server, so twoUsersOnLoopback can check that
     * launching the app had already started it.
     */
    private SocketState serverStateAtAppStart;
    private int port;

    /** Runs the main looper (both users' handlers) until cond holds; fails after 8 s. */
    public static void waitFor(BooleanSupplier cond) {
        // The deadline uses real time, not Robolectric's paused looper clock, because the socket
        // threads run on real time; 8_000_000_000 ns is 8 s.
        long end = System.nanoTime() + 8_000_000_000L;
        while (!cond.getAsBoolean()) {
            // Checked before each pump, so a condition that never holds fails the test instead of
            // looping forever.
            assertTrue("timed out", System.nanoTime() < end);
            // Advances the paused main-looper clock by 10 ms, running any posted or delayed
            // messages that fall due, including repeat timers for held keys.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // A real sleep gives the background socket threads time to make progress between
            // pumps.
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /**
     * The condition is false until the deadline passes, so this simply pumps the looper for ms of
     * real time. For example, idle(300) runs about 30 pump cycles, and values above 8000 would hit
     * waitFor's timeout.
     */
    public static void idle(long ms) {
        long end = System.nanoTime() + ms * 1_000_000L;
        waitFor(() -> System.nanoTime() > end);
    }

    public static int freePort() throws Exception {
        // Binding port 0 lets the OS pick a free port. The socket is closed before returning, so
        // the port is free again but is not reserved.
        try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
    }

    /** A fresh default scene and the player's server on a free port (30000 may be held by another run). */
    public static int startPlayer() throws Exception {
        // Clearing the static scene makes the next get() build a new default scene, so edits from
        // an earlier test do not carry over.
        ReflectionHelpers.setStaticField(SceneDataManager.class, "mScene", null);
        SceneDataManager.get();
        // Must be set before start(), which reads the static port.
        RemoteControlManager.port = freePort();
        RemoteControlManager.start();
        // start() completes asynchronously, so the state is polled until the listener is up.
        waitFor(() -> RemoteControlManager.getServerState() == SocketState.StartSuccess);
        return RemoteControlManager.port;
    }

    @Before
    public void setUp() throws Exception {
        // Lets the server started when the application launched finish starting, so the restart
        // below does not race with it.
        waitFor(() -> RemoteControlManager.getServerState() != SocketState.NotStart
                && RemoteControlManager.getServerState() != SocketState.Starting);
        serverStateAtAppStart = RemoteControlManager.getServerState();
        port = startPlayer();
        // setup() runs create, start and resume, leaving the activity visible and its views laid
        // out.
        controller = Robolectric.buildActivity(ActivityRemoteControl.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // The activity goes first, then the client socket, then the server, so the activity is
        // destroyed before its connection is closed.
        controller.pause().stop().destroy();
        SocketClient.disconnect();
        RemoteControlManager.stop();
    }

    private void scan(String contents) {
        // Robolectric records the scanner intent instead of launching it; receiveResult then hands
        // the activity a result carrying SCAN_RESULT, as a real scan would.
        activity.findViewById(R.id.remoteControlQRScanButton).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", contents));
    }

    private String dialogMessage() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private static void touch(View v, int action, float... xy) {
        // Coordinates come in x,y pairs, one pair per pointer, and an odd trailing value is
        // ignored. For example, (10, 10, 110, 10) gives n = 2, with pointer 0 at (10,10) and
        // pointer 1 at (110,10).
        int n = xy.length / 2;
        int[] ids = new int[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        // The action is passed unchanged, with no pointer-index bits. The trailing arguments are
        // metaState 0, x and y precision 1, and deviceId, edgeFlags, source and flags all 0.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, ids, coords, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Scans the player's address and waits for its scene; returns the remote's control view. */
    private ViewGroup connectToPlayer() {
        scan("127.0.0.1:" + port);
        waitFor(() -> SocketClient.getState() == SocketState.StartSuccess);
        ViewGroup panel = activity.findViewById(R.id.remoteControlPanel);
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        ViewGroup remote = (ViewGroup) panel.getChildAt(0);
        // Three stages are awaited: the client is connected, the panel is shown, and the scene
        // view's first child has the child count the test treats as the scene having arrived.
        waitFor(() -> ((ViewGroup) remote.getChildAt(0)).getChildCount() == 3);
        return remote;
    }

    @Test
    public void twoUsersOnLoopback() {
        // Confirms the app's own startup had moved the server out of NotStart before this test
        // replaced it.
        assertNotEquals(SocketState.NotStart, serverStateAtAppStart);
        Scene scene = SceneDataManager.get();
        // The first frame of the first layer; later assertions read its offset and scale directly
        // on the player side.
        Frame image = scene.layers.get(0).frameList.get(0);
        ViewGroup remote = connectToPlayer();
        RemoteControlSceneView sceneView = (RemoteControlSceneView) remote.getChildAt(0);
        View touchPanel = remote.getChildAt(1), buttonPanel = remote.getChildAt(2);
        ViewGroup menu = (ViewGroup) remote.getChildAt(3), keys = (ViewGroup) remote.getChildAt(4);

        // Layers shown, and the image frame's thumbnail asked for, saved and drawn.
        waitFor(() -> RemoteControlData.getIconPath(image.id).exists());
        // Path to the tile: the first child of the scene view's first child, whose first child is
        // the thumbnail ImageView.
        ViewGroup imageTile = (ViewGroup) ((ViewGroup) sceneView.getChildAt(0)).getChildAt(0);
        waitFor(() -> ((ImageView) imageTile.getChildAt(0)).getDrawable() != null);

        // Select the background image frame on the remote.
        imageTile.performClick();
        waitFor(() -> scene.index == 0);

        // One-finger pan: 50 px on a w px wide screen moves by 100/w GL units.
        float w = activity.getResources().getDisplayMetrics().widthPixels;
        touch(touchPanel, MotionEvent.ACTION_DOWN, 10, 10);
        // This first move repeats the down point to set a baseline, so only the next move's 50 px
        // counts. With w = 360, for instance, the expected offset is 100/360 ≈ 0.278, within
        // 0.002.
        touch(touchPanel, MotionEvent.ACTION_MOVE, 10, 10);
        touch(touchPanel, MotionEvent.ACTION_MOVE, 60, 10);
        waitFor(() -> image.offsetX != 0);
        assertEquals(100 / w, image.offsetX, 0.002);

        // Two-finger pinch spreading 100 px to 200 px doubles the scale.
        float scale = image.scale;
        // The first two-pointer move sets a spread of 100 px and the second widens it to 200 px.
        // The ratio 200/100 = 2 is the expected scale factor, within 0.01.
        touch(touchPanel, MotionEvent.ACTION_MOVE, 10, 10, 110, 10);
        touch(touchPanel, MotionEvent.ACTION_MOVE, 10, 10, 210, 10);
        waitFor(() -> image.scale != scale);
        assertEquals(scale * 2, image.scale, 0.01);

        // Button pad: hold the left direction, then the zoom-in key.
        menu.getChildAt(2).performClick();
        // The pad has no usable size until it has been laid out after the menu click.
        waitFor(() -> buttonPanel.getHeight() > 100);
        float cx = buttonPanel.getWidth() / 2f, cy = buttonPanel.getHeight() / 2f;
        // Ring radii are fractions of half the smaller side. For a 300×300 pad, outer = 102 and
        // inner = 45, so the left-direction touch lands midway between them at x = 150 − 73.5 =
        // 76.5, just above centre.
        float outer = Math.min(buttonPanel.getWidth(), buttonPanel.getHeight()) / 2f * 0.68f;
        float inner = Math.min(buttonPanel.getWidth(), buttonPanel.getHeight()) / 2f * 0.3f;
        float x0 = image.offsetX;
        touch(buttonPanel, MotionEvent.ACTION_DOWN, cx - (inner + outer) / 2, cy - 1);
        // A single down must keep moving the frame while held; the test waits for a drift of more
        // than 0.1.
        waitFor(() -> image.offsetX < x0 - 0.1f);
        touch(buttonPanel, MotionEvent.ACTION_UP, cx - (inner + outer) / 2, cy - 1);
        float s0 = image.scale;
        // This is the midpoint of a corner key, mirrored to the right edge. For a 300×300 pad,
        // (150 − 102 + 28.5) / 2 = 38.25, so the touch is at (261.75, 38.25).
        float keyX = (cx - outer + (outer - inner) / 2) / 2, keyY = (cy - outer + (outer - inner) / 2) / 2;
        touch(buttonPanel, MotionEvent.ACTION_DOWN, buttonPanel.getWidth() - keyX, keyY);
        waitFor(() -> image.scale > s0 * 1.1f);
        touch(buttonPanel, MotionEvent.ACTION_UP, buttonPanel.getWidth() - keyX, keyY);

        // Key bar: beauty, filter, mute toggles and the held volume-down key.
        boolean beauty = scene.globalBeauty, filter = scene.globalFilter, mute = scene.globalMute;
        keys.getChildAt(0).performClick();
        keys.getChildAt(1).performClick();
        keys.getChildAt(2).performClick();
        // All three toggles travel as separate messages, so the test waits until every flag has
        // flipped.
        waitFor(() -> scene.globalBeauty != beauty && scene.globalFilter != filter && scene.globalMute != mute);
        float volume = scene.globalVolume;
        touch(keys.getChildAt(3), MotionEvent.ACTION_DOWN, 1, 1);
        // Held, volume-down must keep lowering the level past a 0.15 drop, not just step it once.
        waitFor(() -> scene.globalVolume < volume - 0.15f);
        touch(keys.getChildAt(3), MotionEvent.ACTION_UP, 1, 1);

        // A cancelled gesture (a parent took it) releases the held keys as UP does.
        touch(buttonPanel, MotionEvent.ACTION_DOWN, cx - (inner + outer) / 2, cy - 1);
        // Both held keys are pressed again and then released only by ACTION_CANCEL.
        touch(keys.getChildAt(3), MotionEvent.ACTION_DOWN, 1, 1);
        touch(buttonPanel, MotionEvent.ACTION_CANCEL, cx - (inner + outer) / 2, cy - 1);
        touch(keys.getChildAt(3), MotionEvent.ACTION_CANCEL, 1, 1);
        // Toggling beauty back and waiting for it gives the player time to handle the preceding
        // events before the checks below.
        keys.getChildAt(0).performClick();
        waitFor(() -> scene.globalBeauty == beauty);
        float x1 = image.offsetX;
        // Volume is reset on the player; if volume-down were still held, the 300 ms idle would
        // lower it again and the assertions would fail.
        scene.globalVolume = 0.5f;
        idle(300);
        assertEquals(x1, image.offsetX, 0f);
        assertEquals(0.5f, scene.globalVolume, 0f);

        // A selection made on the player shows on the remote.
        SceneDataManager.selectFrame(1, 0);
        // Selection is changed on the player side and awaited on the remote's own copy of the
        // scene.
        waitFor(() -> sceneView.getScene().selectedIndex == 1);
    }

    @Test
    public void framesAddedOnTheSceneTabReachTheRemote() {
        RemoteControlSceneView sceneView = (RemoteControlSceneView) connectToPlayer().getChildAt(0);
        // Granted up front so building the player activity is not held up by permission requests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityRoot player = Robolectric.buildActivity(ActivityRoot.class).setup().get();
        player.findViewById(R.id.footerbar_play).performClick();
        waitFor(() -> player.findViewById(R.id.layer_box) != null
                && ((ViewGroup) player.findViewById(R.id.layer_box)).getChildCount() > 0);
        View strip = ((ViewGroup) player.findViewById(R.id.layer_box)).getChildAt(0);
        strip.findViewById(R.id.layer_tab_closed).performClick();
        // Tapping the empty slot of the opened first layer strip adds a frame, so the remote's
        // layer must reach two frames.
        strip.findViewById(R.id.layer_view_empty).performClick();
        waitFor(() -> sceneView.getScene().layers.get(0).frames.size() == 2);
    }

    @Test
    public void cancellingAConnectionShowsTheScanButtonAgain() throws Exception {
        // A listener whose accept queue is full leaves the connection at "connecting".
        List<Socket> held = new ArrayList<>();
        // With a backlog of 1, connects are opened, up to 64, until one times out after 300 ms. At
        // that point the queue is full and the remote's connect cannot complete.
        try (ServerSocket full = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            try {
                for (int i = 0; i < 64; i++) {
                    held.add(new Socket());
                    held.get(i).connect(full.getLocalSocketAddress(), 300);
                }
            } catch (SocketTimeoutException expected) {
            }
            scan("127.0.0.1:" + full.getLocalPort());
            View connecting = activity.findViewById(R.id.remoteControlConnecting);
            waitFor(() -> connecting.getVisibility() == View.VISIBLE);
            activity.findViewById(R.id.remoteControlCancelButton).performClick();
            // Gives the looper time to apply the cancel before the client state and views are
            // checked.
            idle(50);
            assertEquals(SocketState.NotStart, SocketClient.getState());
            assertEquals(View.INVISIBLE, connecting.getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.remoteControlQRScanButton).getVisibility());

            // The cancelled connect opens once the queue drains, and the remote closes it at once.
            List<Integer> queued = new ArrayList<>();
            // Local ports of the test's own sockets, so the remote's connection can be told apart
            // when accepted.
            for (Socket socket : held) queued.add(socket.getLocalPort());
            full.setSoTimeout(8000);
            Socket late;
            // Accepts until a peer port not among the queued ones appears, which is the remote's
            // late connection.
            do { late = full.accept(); held.add(late); } while (queued.contains(late.getPort()));
            late.setSoTimeout(8000);
            // End-of-stream (-1) shows the remote closed the connection it had cancelled, rather
            // than keeping it.
            assertEquals(-1, late.getInputStream().read());
        } finally {
            // Closes both the filler sockets and every accepted one, even if an assertion failed.
            for (Socket socket : held) socket.close();
        }
    }

    @Test
    public void invalidAddressesShowDialogAndNeverConnect() {
        // Each address fails parsing, either with no port separator or a non-numeric port; a
        // dialog names it and no connection is attempted.
        for (String address : new String[] {"abc", "host:port", "1.2.3.4:x"}) {
            scan(address);
            assertEquals("无效的连接地址! (" + address + ")", dialogMessage());
            assertEquals(SocketState.NotStart, SocketClient.getState());
        }
    }

    @Test
    public void refusedConnectionShowsStartFail() throws Exception {
        // The port from freePort has already been closed, so nothing listens there and the connect
        // is refused.
        scan("127.0.0.1:" + freePort());
        waitFor(() -> SocketClient.getState() == SocketState.StartFail);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("连接失败!", dialogMessage());
        assertEquals(View.GONE, activity.findViewById(R.id.remoteControlPanel).getVisibility());
    }

    @Test
    public void serverGoingAwayShowsClosedThenReconnectsToLastAddress() {
        View reconnect = activity.findViewById(R.id.remoteControlReconnectButton);
        // The reconnect button stays hidden until a connection has been made.
        assertEquals(View.INVISIBLE, reconnect.getVisibility());
        connectToPlayer();
        controller.pause().resume();
        // Stopping the server drops the live connection, which the client must report as Closed.
        RemoteControlManager.stop();
        waitFor(() -> SocketClient.getState() == SocketState.Closed);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("连接已断开!", dialogMessage());

        // Restarts on the same static port, so the remembered address is valid again.
        RemoteControlManager.start();
        waitFor(() -> RemoteControlManager.getServerState() == SocketState.StartSuccess);
        assertEquals(View.VISIBLE, reconnect.getVisibility());
        reconnect.performClick();
        waitFor(() -> SocketClient.getState() == SocketState.StartSuccess);
    }

    @Test
    public void qrCodeShowsOwnWifiAddress() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing mobile leaves the faked Wi-Fi network as the only one present.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.5"));
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
        // The QR image is read only after this resume, so the faked Wi-Fi address is expected to
        // be picked up by then.
        controller.pause().resume();

        Bitmap qr = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.remoteControlQRCodeImage)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The quiet zone is added around the 0-margin code so the reader can find it.
        int[] padded = new int[(qr.getWidth() + 40) * (qr.getHeight() + 40)];
        // The border starts white; a 20 px margin is added on each side.
        java.util.Arrays.fill(padded, 0xffffffff);
        for (int y = 0; y < qr.getHeight(); y++) {
            // Row y is copied 20 rows down and 20 px in. For a 200 px wide code, row 0 starts at
            // 20 × 240 + 20 = 4820.
            System.arraycopy(pixels, y * qr.getWidth(), padded, (y + 20) * (qr.getWidth() + 40) + 20, qr.getWidth());
        }
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth() + 40, qr.getHeight() + 40, padded)))).getText();
        // The decoded text must be the faked Wi-Fi address with the server's default port, not the
        // loopback test port.
        assertEquals("192.168.1.5:30000", text);
        assertEquals("(192.168.1.5)", ((android.widget.TextView) activity.findViewById(R.id.remoteControlQRScanIP)).getText().toString());
    }
}
