/*
 * Talks to a running player over raw loopback sockets, writing and reading length-prefixed int
 * packets by hand so the framing is checked apart from the app's own client. The tests cover the
 * scene, thumbnail and layer-index packets the server sends, and check that either end drops the
 * link on a bad length. They also check that a held key repeats until it is released, three
 * seconds pass or the connection ends. Every socket and server socket opened goes into open and is
 * closed in tearDown, which also disconnects SocketClient and stops RemoteControlManager so the
 * next test starts clean.
 */
package com.eltelix.zbzs.remotecontrol;

import static com.eltelix.zbzs.RemoteLoopbackTest.idle;
import static com.eltelix.zbzs.RemoteLoopbackTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.eltelix.zbzs.RemoteLoopbackTest;
import com.eltelix.zbzs.data.Frame;
import com.eltelix.zbzs.data.Scene;
import com.eltelix.zbzs.data.SceneDataManager;
import com.eltelix.zbzs.remotecontrol.model.RemoteControlScene;
import com.eltelix.zbzs.remotecontrol.socket.SocketState;
import com.eltelix.zbzs.remotecontrol.socketClient.SocketClient;
import com.eltelix.zbzs.remotecontrol.socketServer.RemoteControlManager;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The packet rules both ends keep: int length, then int type and the type's fields. */
@RunWith(RobolectricTestRunner.class)
public class RemoteProtocolTest {
    private final List<AutoCloseable> open = new ArrayList<>();
    private int port;

    @Before
    public void setUp() throws Exception {
        // Starts the player for each test and keeps the port its server listens on.
        port = RemoteLoopbackTest.startPlayer();
    }

    @After
    public void tearDown() throws Exception {
        for (AutoCloseable c : open) c.close();
        SocketClient.disconnect();
        RemoteControlManager.stop();
    }

    private Socket connect(int port) throws IOException {
        Socket s = new Socket("127.0.0.1", port);
        // An 8 s read timeout, so a packet that never comes fails the test instead of hanging it.
        s.setSoTimeout(8000);
        open.add(s);
        return s;
    }

    /**
     * Each int is written as 4 big-endian bytes; send(s, 12, 6, 2, 1) writes length 12 and then a
     * 12-byte body.
     */
    private static void send(Socket s, int... ints) throws IOException {
        DataOutputStream out = new DataOutputStream(s.getOutputStream());
        for (int i : ints) out.writeInt(i);
        out.flush();
    }

    private static int available(InputStream in) {
        try { return in.available(); } catch (IOException e) { throw new RuntimeException(e); }
    }

    /** Reads one whole packet, running the player's main looper while it comes. */
    private static byte[] packet(Socket s) throws IOException {
        DataInputStream in = new DataInputStream(s.getInputStream());
        // Waits for the 4-byte length and then the whole body before reading, so readFully never
        // blocks while the looper still has to run.
        waitFor(() -> available(in) >= 4);
        byte[] b = new byte[in.readInt()];
        waitFor(() -> available(in) >= b.length);
        in.readFully(b);
        return b;
    }

    private static void assertClosedByPeer(Socket s) throws IOException {
        InputStream in = s.getInputStream();
        // Reads to end of stream; if the peer keeps the link open, the 8 s timeout throws and
        // fails the test.
        while (in.read() != -1) { }
    }

    @Test
    public void serverFramesSceneThumbnailAndLayerIndexes() throws Exception {
        Scene scene = SceneDataManager.get();
        Frame image = scene.layers.get(0).frameList.get(0);
        Socket s = connect(port);

        // The first packet after connecting is type 1: the JSON length, then the UTF-8 JSON scene,
        // so the body is 8 + jsonLength bytes.
        byte[] p = packet(s);
        DataInputStream d = new DataInputStream(new ByteArrayInputStream(p));
        assertEquals(1, d.readInt());
        int jsonLength = d.readInt();
        assertEquals(8 + jsonLength, p.length);
        RemoteControlScene sent = new Gson().fromJson(new String(p, 8, jsonLength, StandardCharsets.UTF_8), RemoteControlScene.class);
        // The starting scene has selectedIndex 1, type 1 on layer 0, type 3 on layer 1 and an
        // empty layer 2.
        assertEquals(1, sent.selectedIndex);
        assertEquals(image.id, sent.layers.get(0).frames.get(0).id);
        assertEquals(1, sent.layers.get(0).frames.get(0).type);
        assertEquals(3, sent.layers.get(1).frames.get(0).type);
        assertEquals(0, sent.layers.get(2).frames.size());

        byte[] id = image.id.getBytes(StandardCharsets.UTF_8);
        // A type 2 request: the length 8 + id bytes covers the type and id-length ints plus the id
        // bytes.
        send(s, 8 + id.length, 2, id.length);
        s.getOutputStream().write(id);
        p = packet(s);
        d = new DataInputStream(new ByteArrayInputStream(p));
        assertEquals(2, d.readInt());
        assertEquals(id.length, d.readInt());
        byte[] name = new byte[id.length];
        d.readFully(name);
        assertArrayEquals(id, name);
        int jpegLength = d.readInt();
        assertTrue(jpegLength > 0);
        // The reply carries type, id length, id, JPEG length and JPEG, so it is 12 + id + JPEG
        // bytes long.
        assertEquals(12 + id.length + jpegLength, p.length);

        // Selecting frame 0 of layer 0 pushes a 24-byte body of six ints, the first being type 3.
        SceneDataManager.selectFrame(0, 0);
        p = packet(s);
        d = new DataInputStream(new ByteArrayInputStream(p));
        assertEquals(24, p.length);
        for (int expected : new int[] {3, 0, 3, 0, 0, -1}) assertEquals(expected, d.readInt());
    }

    @Test
    public void serverDropsClientOnBadLengths() throws Exception {
        Socket negative = connect(port);
        // A negative length makes the server close the connection.
        send(negative, -1, 0);
        assertClosedByPeer(negative);
        Socket textTooLong = connect(port);
        // Length 8 holds only the type and the text length, so a text length of 100 runs past the
        // body and the server closes the connection.
        send(textTooLong, 8, 2, 100);
        assertClosedByPeer(textTooLong);
    }

    @Test
    public void clientDropsServerOnBadLengths() throws Exception {
        // A fake player on a free port sends each bad packet once SocketClient has connected; the
        // client must then reach Closed.
        for (int[] bad : new int[][] {{-1, 0}, {12, 3, 0, 5}}) {
            ServerSocket fakePlayer = new ServerSocket(0);
            fakePlayer.setSoTimeout(8000);
            open.add(fakePlayer);
            SocketClient.connect("127.0.0.1", fakePlayer.getLocalPort());
            Socket peer = fakePlayer.accept();
            open.add(peer);
            waitFor(() -> SocketClient.getState() == SocketState.StartSuccess);
            send(peer, bad);
            waitFor(() -> SocketClient.getState() == SocketState.Closed);
        }
    }

    @Test
    public void heldKeyRepeatsUntilReleasedOrThreeSeconds() throws Exception {
        Scene scene = SceneDataManager.get();
        SceneDataManager.selectFrame(0, 0);
        Frame image = scene.layers.get(0).frameList.get(0);
        Socket s = connect(port);
        // A type 6 packet with 2 and 1 holds a key that moves the selected image's offsetX.
        send(s, 12, 6, 2, 1);
        waitFor(() -> image.offsetX > 0.1f);
        boolean beauty = scene.globalBeauty;
        // Releases with 0, then in the same write sends a type 7 packet with 1 that flips
        // globalBeauty; seeing the flip shows the release before it was handled.
        send(s, 12, 6, 2, 0, 8, 7, 1);
        waitFor(() -> scene.globalBeauty != beauty);
        float released = image.offsetX;
        // 300 ms with no change in offsetX shows the repeat stopped on release.
        idle(300);
        assertEquals(released, image.offsetX, 0f);

        send(s, 12, 6, 2, 1);
        waitFor(() -> image.offsetX > released);
        // Held past three seconds with no release, the repeat stops on its own.
        idle(3500);
        float held = image.offsetX;
        idle(300);
        assertEquals(held, image.offsetX, 0f);
    }

    @Test
    public void heldKeyAndLoadingImageEndWithTheConnection() throws Exception {
        Scene scene = SceneDataManager.get();
        SceneDataManager.selectFrame(0, 0);
        Frame image = scene.layers.get(0).frameList.get(0);
        Socket s = connect(port);
        // Drains the scene packet so the reads that follow start at a packet boundary.
        packet(s);
        send(s, 12, 6, 2, 1);
        waitFor(() -> image.offsetX > 0.1f);
        // A thumbnail not yet in memory loads after the connection has closed.
        Glide.tearDown();
        byte[] id = image.id.getBytes(StandardCharsets.UTF_8);
        send(s, 8 + id.length, 2, id.length);
        s.getOutputStream().write(id);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Waits up to 8 s for the server to post work to the main looper, then runs it before the
        // connection is stopped.
        for (long end = System.nanoTime() + 8_000_000_000L; main.isIdle(); Thread.sleep(5)) {
            assertTrue("timed out", System.nanoTime() < end);
        }
        main.idle();
        // Stopping the manager ends the connection; after 1 s, offsetX must stay put, showing the
        // held key ended with it.
        RemoteControlManager.stop();
        idle(1000);
        float stopped = image.offsetX;
        idle(200);
        assertEquals(stopped, image.offsetX, 0f);
    }
}
