/*
 * Base for the account tests. Before each test it starts an AccountServer on a loopback port and
 * clears the static login state; after each test it stops whichever server is running. The port is
 * chosen once and stored in the zbzs.server property, which ApiClient reads, so every later test
 * and every ApiClient use the same address. Helpers drive the main looper while waiting, read SMS
 * codes from the server log, call ApiClient directly and capture System.exit statuses.
 */
package com.eltelix.zbzs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.eltelix.zbzs.util.ApiClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import accountserver.AccountServer;

/** Shared set-up: a fresh account server stand-in on a loopback port for every test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountsBaseTest {

    /**
     * Static so the static helpers can reach them. server and raw are never both running, since
     * serveRaw stops server before starting raw.
     */
    static int port;
    static AccountServer server;
    static HttpServer raw;
    /**
     * Shared by all tests and never cleared, so it keeps growing across tests; code() therefore
     * takes the last match.
     */
    static final ByteArrayOutputStream log = new ByteArrayOutputStream();

    @Before
    public void startServer() throws IOException {
        // A free port is found by opening and closing a socket on port 0. The property is set only
        // once per JVM, so later tests keep the same port.
        if (System.getProperty("zbzs.server") == null) {
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
            System.setProperty("zbzs.server", "http://127.0.0.1:" + port);
        }
        // The port is read back by dropping everything up to the last colon; for example, a value
        // ending in :5123 gives 5123.
        port = Integer.parseInt(System.getProperty("zbzs.server").replaceAll(".*:", ""));
        server = new AccountServer(port, new PrintStream(log, true, "UTF-8"));
        server.start();
        // These login flags are static, so they are reset here to keep one test's login from
        // carrying into the next.
        UserSession.loggedIn = false;
        UserSession.userName = null;
        UserSession.userId = 0;
        UserSession.activated = false;
        MainActivity.loggedIn = false;
    }

    @After
    public void stopServers() {
        if (server != null) server.stop();
        if (raw != null) raw.stop(0);
        server = null;
        raw = null;
    }

    /** Replaces the stand-in by a server answering every request with this body. */
    static void serveRaw(String body) throws IOException {
        // The same port is reused so ApiClient, which reads the property, reaches the new server.
        // Every path then answers 200 with the given body.
        server.stop();
        server = null;
        raw = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        raw.createContext("/", ex -> {
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(b);
            }
        });
        raw.start();
    }

    static String serverLog() {
        return new String(log.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The last SMS code the server printed for this phone, as a user reads it from the log. */
    static String code(String phone) {
        // Each match overwrites code, so the newest code printed for this phone wins; the result
        // is null if none was printed. The phone goes into the regex unescaped.
        Matcher m = Pattern.compile("SMS code (\\d{6}) for " + phone).matcher(serverLog());
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    static void await(BooleanSupplier done) {
        // Polls every 10 ms for up to 10 seconds. Idling the main looper on each turn runs the
        // callbacks that ApiClient's threads post; without it, done would never become true.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Clicks the view and waits for the message dialog that the server's reply brings. */
    static AlertDialog clickForDialog(View view) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        view.performClick();
        await(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // Ignores the progress dialog shown while the request runs and waits for a newer
            // dialog of another kind.
            return d != before && !(d instanceof ProgressDialog);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** A server reply through the app's own ApiClient. */
    static String call(java.util.function.BiConsumer<ApiClient, ApiClient.ResultCallback> request) {
        AtomicReference<String> reply = new AtomicReference<>();
        // A one-element array so the lambda can write to it. It is set on the main looper and read
        // after idling.
        boolean[] done = {false};
        request.accept(new ApiClient(RuntimeEnvironment.getApplication()), r -> {
            reply.set(r);
            done[0] = true;
        });
        await(() -> done[0]);
        return reply.get();
    }

    /** Creates an account on the server through ApiClient, as the register screen does. */
    static void registerUser(String name, String phone, String pass) {
        call((c, cb) -> c.sendRegisterPhoneCode(phone, cb));
        String code = code(phone);
        call((c, cb) -> c.register(name, phone, code, pass, pass, cb));
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the action and returns the System.exit status it ended with, or null. */
    static Integer exitStatus(Runnable action) {
        Integer[] status = {null};
        SecurityManager previous = System.getSecurityManager();
        // checkPermission allows everything, so only exit is intercepted. checkExit records the
        // status and throws, which keeps the JVM running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            action.run();
        } catch (RuntimeException e) {
            // The exception thrown by checkExit is swallowed once a status has been recorded. Any
            // exception raised before an exit is rethrown.
            if (status[0] == null) throw e;
        } finally {
            // The previous security manager is restored even when the action throws.
            System.setSecurityManager(previous);
        }
        return status[0];
    }
}
