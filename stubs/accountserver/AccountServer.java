/*
 * Stand-in for the app's account, version and crash-log server (the real one can't be had): the
 * plain HTTP server that com.eltelix.zbzs.util.ApiClient talks to when the system property
 * zbzs.server points the app at it. Users, SMS codes, passwords and sessions are kept in memory;
 * each code "sent" is printed to the log. The version check compares the app's version with this
 * server's settings. Activation is a licence check: it always refuses, and accounts get no paid days.
 *
 * Start: java -cp target/classes accountserver.AccountServer [port]   (default port 8080)
 * Settings (system properties): accountserver.latest (newest version, default 3.3.1),
 * accountserver.minimum (oldest version still allowed, default 3.3.1), accountserver.download
 * (download page of the newest version, default empty).
 */
package accountserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * Each request body is read as a URL-encoded form and matched to an in-memory session by its SID
 * cookie; when no session matches, a new one is made and its cookie is sent back. The request is
 * then answered by path while holding the lock on the server, so the users, codes and sessions
 * maps are touched by one request at a time. Unknown paths and runtime failures give an empty 404,
 * and every other answer is a small JSON object built by hand. Codes are kept per purpose and
 * phone, and each one is removed once it matches, so it works only once. A password reset needs a
 * checked forget code in the same session first.
 */
public class AccountServer {

    static class User {
        String name;
        String phone;
        String password;
        boolean unregisterRequested;
    }

    static class Session {
        String phone;       // logged-in user
        String resetPhone;  // phone whose code was checked for a password reset
    }

    public final Properties settings = new Properties();
    private final PrintStream log;
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();

    public AccountServer(int port, PrintStream log) throws IOException {
        this.log = log;
        settings.setProperty("latest", System.getProperty("accountserver.latest", "3.3.1"));
        settings.setProperty("minimum", System.getProperty("accountserver.minimum", "3.3.1"));
        settings.setProperty("download", System.getProperty("accountserver.download", ""));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        AccountServer s = new AccountServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, System.out);
        s.start();
        System.out.println("Account server on http://127.0.0.1:" + s.getPort()
                + "  (start the app with -Dzbzs.server=http://127.0.0.1:" + s.getPort() + ")");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        String reply;
        try {
            Map<String, String> p = parseForm(ex.getRequestBody());
            String sid = sessionId(ex);
            synchronized (this) {
                Session session = sessions.get(sid);
                if (session == null) {
                    sid = UUID.randomUUID().toString();
                    session = new Session();
                    sessions.put(sid, session);
                    ex.getResponseHeaders().add("Set-Cookie", "SID=" + sid + "; Path=/");
                }
                reply = answer(ex.getRequestURI().getPath(), p, session);
            }
        } catch (RuntimeException e) {
            e.printStackTrace(log);
            reply = null;
        }
        byte[] body = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String path, Map<String, String> p, Session session) {
        String phone = p.getOrDefault("phone", "");
        User user = users.get(phone);
        switch (path) {
            case "/version/check":
            case "/version/info":
                return version(p.getOrDefault("version", ""));
            case "/crash/add":
                log.println("crash log from " + p.get("brand") + " " + p.get("model") + ":\n" + p.get("log"));
                return ok();
            case "/user/loginCode":
                return user == null ? error("该手机号未注册") : sendCode("login", phone);
            case "/user/registerCode":
                return user != null ? error("该手机号已注册") : sendCode("register", phone);
            case "/user/forgetCode":
                return user == null ? error("该手机号未注册") : sendCode("forget", phone);
            case "/user/loginPass":
                if (user == null || !user.password.equals(p.get("pass"))) return error("手机号或密码错误");
                return login(session, user);
            case "/user/login":
                if (user == null) return error("该手机号未注册");
                if (!checkCode("login", phone, p.get("code"))) return error("验证码错误");
                return login(session, user);
            case "/user/register":
                if (user != null) return error("该手机号已注册");
                if (!p.getOrDefault("pass1", "").equals(p.get("pass2"))) return error("两次密码输入不一致");
                if (!checkCode("register", phone, p.get("code"))) return error("验证码错误");
                user = new User();
                user.name = p.get("name");
                user.phone = phone;
                user.password = p.get("pass1");
                users.put(phone, user);
                log.println("registered " + phone + " (" + user.name + ")");
                return ok();
            case "/user/forget":
                if (user == null) return error("该手机号未注册");
                if (!checkCode("forget", phone, p.get("code"))) return error("验证码错误");
                session.resetPhone = phone;
                return ok();
            case "/user/reset":
                User target = users.get(session.resetPhone);
                if (target == null) return error("请先验证手机号");
                if (!p.getOrDefault("pass1", "").equals(p.get("pass2"))) return error("两次密码输入不一致");
                target.password = p.get("pass1");
                session.resetPhone = null;
                log.println("password reset for " + target.phone);
                return ok();
            case "/user/activate":
                if (users.get(session.phone) == null) {
                    return json("success", false, "needLogin", true, "error", "登录已失效");
                }
                // Licence stand-in: no code is ever accepted.
                return json("success", false, "needLogin", false, "error", "激活码无效");
            case "/user/unregister":
                User current = users.get(session.phone);
                if (current == null) return error("您还没有登录");
                current.unregisterRequested = true;
                log.println("unregister requested for " + current.phone);
                return ok();
            default:
                return null;
        }
    }

    private String version(String version) {
        boolean newer = compareVersions(version, settings.getProperty("latest")) < 0;
        boolean expired = compareVersions(version, settings.getProperty("minimum")) < 0;
        String url = newer ? settings.getProperty("download") : "";
        return json("hasNewVersion", newer, "hasVersionExpired", expired, "downloadURL", url,
                "newVersionURL", url, "message", newer ? "最新版本 " + settings.getProperty("latest") : "");
    }

    /** Compares dotted version numbers part by part; missing or non-numeric parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String login(Session session, User user) {
        session.phone = user.phone;
        user.unregisterRequested = false;
        log.println("login " + user.phone);
        return json("success", true, "name", user.name, "availableDays", 0, "isFree", false,
                "hasCard", false, "hasYearCard", false, "vipType", "");
    }

    private String sendCode(String purpose, String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + ":" + phone, code);
        log.println("SMS code " + code + " for " + phone + " (" + purpose + ")");
        return ok();
    }

    private boolean checkCode(String purpose, String phone, String code) {
        String key = purpose + ":" + phone;
        if (code == null || !code.equals(codes.get(key))) return false;
        codes.remove(key);
        return true;
    }

    private static String ok() {
        return json("success", true);
    }

    private static String error(String message) {
        return json("success", false, "error", message);
    }

    private static String json(Object... pairs) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            if (i > 0) sb.append(',');
            sb.append('"').append(pairs[i]).append("\":");
            Object v = pairs[i + 1];
            if (v instanceof String) {
                sb.append('"');
                for (char c : ((String) v).toCharArray()) {
                    if (c == '"' || c == '\\') sb.append('\\').append(c);
                    else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
                }
                sb.append('"');
            } else {
                sb.append(v);
            }
        }
        return sb.append('}').toString();
    }

    private static String sessionId(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList())) {
            for (String cookie : header.split(";")) {
                String[] kv = cookie.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("SID")) return kv[1];
            }
        }
        return "";
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : buf.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
