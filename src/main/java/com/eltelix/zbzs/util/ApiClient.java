/*
 * Each public method names one endpoint path and hands its name/value pairs to post. post runs
 * request on a new thread and delivers the result through a main-looper Handler. request encodes
 * the pairs as a form body, attaches the stored cookies, sends the body, saves the reply's cookies
 * and returns the body only for 2xx statuses. server replaces whichever base URL it is given with
 * the property value, so one property redirects both the account and the log endpoints.
 */
package com.eltelix.zbzs.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.eltelix.zbzs.ApplicationMain;
import com.eltelix.zbzs.UserSession;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Account, version and crash-log requests. Each is a form POST made off the main thread; the reply
 * body, or null when the request failed, is handed to the callback on the main thread. The server
 * keeps the session in a cookie, held in one store for every ApiClient. The system property
 * zbzs.server, when set, points SERVER_URL and LOG_URL at another server (such as the stand-in
 * in stubs/accountserver); without it they keep their values.
 */
public class ApiClient {

    public interface ResultCallback {
        void onResult(String json);
    }

    /**
     * Static, so a login cookie set through one instance is sent by every other. The null store
     * selects the default in-memory store, and ACCEPT_ALL keeps every cookie the server sets.
     */
    private static final CookieManager COOKIES = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

    private final Context context;

    public ApiClient(Context context) {
        this.context = context;
    }

    public void checkVersion(ResultCallback cb) {
        // If the package lookup fails, the check still goes out with an empty version string.
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        post(server(UserSession.SERVER_URL) + "/version/check", cb, "version", version, "channel", ApplicationMain.channel);
    }

    public void getVersionInfo(String version, ResultCallback cb) {
        post(server(UserSession.SERVER_URL) + "/version/info", cb, "version", version);
    }

    public void addCrashLog(String log, String brand, String model, ResultCallback cb) {
        post(server(UserSession.LOG_URL) + "/crash/add", cb, "log", log, "brand", brand, "model", model);
    }

    public void sendLoginPhoneCode(String phone, ResultCallback cb) {
        post(server(UserSession.SERVER_URL) + "/user/loginCode", cb, "phone", phone);
    }

    public void loginForPass(String phone, String pass, ResultCallback cb) {
        post(server(UserSession.SERVER_URL) + "/user/loginPass", cb, "phone", phone, "pass", pass);
    }

    public void loginForCode(String phone, String code, ResultCallback cb) {
        post(server(UserSession.SERVER_URL) + "/user/login", cb, "phone", phone, "code", code);
    }

    public void sendRegisterPhoneCode(String phone, ResultCallback cb) {
        post(server(UserSession.SERVER_URL) + "/user/registerCode", cb, "phone", phone);
    }

    public void register(String name, String phone, String code, String pass1, String pass2, ResultCallback cb) {
        post(server(UserSession.SERVER_URL) + "/user/register", cb, "name", name, "phone", phone, "code", code,
                "pass1", pass1, "pass2", pass2);
    }

    public void sendForgetPhoneCode(String phone, ResultCallback cb) {
        post(server(UserSession.SERVER_URL) + "/user/forgetCode", cb, "phone", phone);
    }

    public void forgetPassword(String phone, String code, ResultCallback cb) {
        post(server(UserSession.SERVER_URL) + "/user/forget", cb, "phone", phone, "code", code);
    }

    public void resetPassword(String pass1, String pass2, ResultCallback cb) {
        post(server(UserSession.SERVER_URL) + "/user/reset", cb, "pass1", pass1, "pass2", pass2);
    }

    public void activate(String code, ResultCallback cb) {
        post(server(UserSession.SERVER_URL) + "/user/activate", cb, "code", code);
    }

    public void unregister(ResultCallback cb) {
        post(server(UserSession.SERVER_URL) + "/user/unregister", cb);
    }

    /**
     * The property replaces the whole base URL. Once it is set, the version check, the account
     * calls and the crash log all go to that one server.
     */
    private static String server(String url) {
        return System.getProperty("zbzs.server", url);
    }

    private void post(String url, ResultCallback cb, String... params) {
        // Each call starts its own thread, so replies can arrive in any order.
        new Thread(() -> {
            String reply = request(url, params);
            // The callback always runs on the main thread and gets null for any failure.
            new Handler(Looper.getMainLooper()).post(() -> cb.onResult(reply));
        }).start();
    }

    private static String request(String url, String... params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            // Params come in name, value pairs, and an unpaired trailing name is skipped. For
            // example, ("phone","1","x") gives phone=1. Only values are URL-encoded, and a null
            // value is sent as empty.
            for (int i = 0; i + 1 < params.length; i += 2) {
                if (form.length() > 0) form.append('&');
                form.append(params[i]).append('=')
                        .append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
            }
            // Parsing first makes a malformed URL fail into the catch; the URI also keys the
            // cookie store.
            URI uri = new URI(url);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            // Stored cookies that match this URI come back as request headers. They must be added
            // before getOutputStream, since request headers are fixed once the body is opened.
            for (Map.Entry<String, List<String>> e : COOKIES.get(uri, conn.getRequestProperties()).entrySet()) {
                for (String value : e.getValue()) conn.addRequestProperty(e.getKey(), value);
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = conn.getResponseCode();
            // Cookies are stored before the status check, so error replies can still set them.
            COOKIES.put(uri, conn.getHeaderFields());
            // Integer division keeps the hundreds digit. For example, 204 gives 2 and passes,
            // while 302 gives 3 and returns null.
            if (status / 100 != 2) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the early null return for a non-2xx status.
            if (conn != null) conn.disconnect();
        }
    }
}
