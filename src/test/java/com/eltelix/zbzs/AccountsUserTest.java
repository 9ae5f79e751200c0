/*
 * Builds each account screen with Robolectric, types into its EditTexts, clicks its buttons and
 * checks three outcomes: the field error, the dialog message, and the static login flags left in
 * UserSession and MainActivity. Accounts are created beforehand with registerUser, and SMS codes
 * are read back with code(phone), so every test runs against the account server it talks to. Two
 * small helpers are shared: error reads a field's error text, and ok confirms a dialog and then
 * drains the main looper.
 */
package com.eltelix.zbzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Login, register, forgot / reset password, activation and unregister. */
public class AccountsUserTest extends AccountsBaseTest {

    /**
     * Returns null when the field has no error set, so assertEquals can also check for a missing
     * error.
     */
    private static String error(View root, int id) {
        CharSequence e = ((EditText) root.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    private static void ok(AlertDialog dialog) {
        // Idling the main looper after the click lets whatever the positive button posted, such as
        // finishing the activity, run before the caller asserts on it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the send-code button and waits for the countdown the server's reply starts. */
    private static void sendCode(Button sender) {
        sender.performClick();
        // The button turns disabled only when the reply starts the countdown, so polling isEnabled
        // waits out the network round trip.
        await(() -> !sender.isEnabled());
        // The countdown starts at 60 seconds, and no second has passed yet on the paused main
        // looper.
        assertEquals("60s", sender.getText().toString());
    }

    @Test
    public void loginWithPasswordSetsSessionAndSavesPhoneOnly() {
        registerUser("张三", "13800000001", "secret1");
        ActivityUserLogin a = Robolectric.buildActivity(ActivityUserLogin.class).setup().get();
        View root = a.getWindow().getDecorView();
        // A seven-digit number fails the local phone check. With the privacy box still unchecked,
        // one click yields both the field error and the agreement dialog.
        type(root, R.id.login_name_input, "1380000");
        type(root, R.id.login_password_input, "secret1");
        root.findViewById(R.id.login_submit_button).performClick();
        assertEquals("手机号码无效", error(root, R.id.login_name_input));
        assertEquals("请仔细阅读并同意 用户协议 和 隐私政策。", message(ShadowAlertDialog.getLatestAlertDialog()));

        ((CheckBox) root.findViewById(R.id.login_privacy_check)).setChecked(true);
        type(root, R.id.login_name_input, "13800000001");
        // A well-formed phone with the wrong password reaches the server, which refuses it, and
        // the session flag stays false.
        type(root, R.id.login_password_input, "wrong1");
        assertEquals("手机号或密码错误", message(clickForDialog(root.findViewById(R.id.login_submit_button))));
        assertFalse(UserSession.loggedIn);

        type(root, R.id.login_password_input, "secret1");
        AlertDialog done = clickForDialog(root.findViewById(R.id.login_submit_button));
        assertEquals("恭喜，登录成功", message(done));
        assertTrue(UserSession.loggedIn && MainActivity.loggedIn);
        assertEquals("张三", UserSession.userName);
        // A fresh account logs in with user id 0 and is not activated.
        assertEquals(0, UserSession.userId);
        assertFalse(MainActivity.accountActivated);
        ok(done);
        assertTrue(a.isFinishing());

        // A new login screen is pre-filled with the saved phone but an empty password. The
        // activity's private preferences (mode 0) hold no userPass key.
        View again = Robolectric.buildActivity(ActivityUserLogin.class).setup().get().getWindow().getDecorView();
        assertEquals("13800000001", ((EditText) again.findViewById(R.id.login_name_input)).getText().toString());
        assertEquals("", ((EditText) again.findViewById(R.id.login_password_input)).getText().toString());
        assertFalse(a.getPreferences(0).contains("userPass"));
    }

    @Test
    public void loginWithSmsCode() {
        registerUser("赵六", "13800000005", "secret5");
        ActivityUserLogin a = Robolectric.buildActivity(ActivityUserLogin.class).setup().get();
        View root = a.getWindow().getDecorView();
        // Switching to SMS login hides the password field, so only the phone and the code are
        // checked.
        root.findViewById(R.id.login_to_message_button).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.login_password_input).getVisibility());
        ((CheckBox) root.findViewById(R.id.login_privacy_check)).setChecked(true);
        type(root, R.id.login_name_input, "13800000005");
        sendCode(root.findViewById(R.id.login_message_sender));
        // A five-digit code fails the local format check before any request is sent.
        type(root, R.id.login_message_input, "12345");
        root.findViewById(R.id.login_submit_button).performClick();
        assertEquals("验证码无效", error(root, R.id.login_message_input));
        // code(...) reads back the code the server issued for this phone.
        type(root, R.id.login_message_input, code("13800000005"));
        assertEquals("恭喜，登录成功", message(clickForDialog(root.findViewById(R.id.login_submit_button))));
        assertEquals("赵六", UserSession.userName);
    }

    @Test
    public void serverUnreachableOrBadReplyIsReported() throws Exception {
        // With the server stopped, the connection fails, and this is reported as a request failure
        // rather than a refusal.
        server.stop();
        ActivityUserLogin a = Robolectric.buildActivity(ActivityUserLogin.class).setup().get();
        View root = a.getWindow().getDecorView();
        ((CheckBox) root.findViewById(R.id.login_privacy_check)).setChecked(true);
        type(root, R.id.login_name_input, "13800000001");
        type(root, R.id.login_password_input, "secret1");
        assertEquals("请求服务器失败", message(clickForDialog(root.findViewById(R.id.login_submit_button))));
        assertFalse(UserSession.loggedIn);

        // The server now answers with HTML instead of JSON, so the register reply cannot be
        // parsed.
        serveRaw("<html>busy</html>");
        View reg = Robolectric.buildActivity(ActivityUserRegister.class).setup().get().getWindow().getDecorView();
        // form and ids are parallel arrays: form[i] is typed into the field ids[i].
        String[] form = {"李四", "13800000002", "123456", "abc123", "abc123"};
        int[] ids = {R.id.register_name_input, R.id.register_phone_input, R.id.register_message_input,
                R.id.register_password_input1, R.id.register_password_input2};
        for (int i = 0; i < ids.length; i++) type(reg, ids[i], form[i]);
        ((CheckBox) reg.findViewById(R.id.login_privacy_check)).setChecked(true);
        assertEquals("数据解析失败", message(clickForDialog(reg.findViewById(R.id.register_submit_button))));
    }

    @Test
    public void registerSendsCodeWithCountdownAndCreatesUser() {
        ActivityUserRegister a = Robolectric.buildActivity(ActivityUserRegister.class).setup().get();
        View root = a.getWindow().getDecorView();
        Button sender = root.findViewById(R.id.register_message_sender);
        // "138" is too short, so no code is requested and the button stays enabled.
        type(root, R.id.register_phone_input, "138");
        sender.performClick();
        assertEquals("手机号码无效", error(root, R.id.register_phone_input));
        assertTrue(sender.isEnabled());

        type(root, R.id.register_phone_input, "13800000002");
        sendCode(sender);
        // idleFor advances the paused looper's clock. After 30 of the 60 seconds the label reads
        // 30s; 31 more seconds (61 in all) pass the end, restoring the send label and the enabled
        // state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("30s", sender.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("发送", sender.getText().toString());
        assertTrue(sender.isEnabled());

        type(root, R.id.register_name_input, "李四");
        type(root, R.id.register_password_input1, "abc123");
        // Mismatched passwords are caught locally, on the second password field.
        type(root, R.id.register_password_input2, "abc124");
        type(root, R.id.register_message_input, code("13800000002"));
        ((CheckBox) root.findViewById(R.id.login_privacy_check)).setChecked(true);
        root.findViewById(R.id.register_submit_button).performClick();
        assertEquals("两次密码输入不一致", error(root, R.id.register_password_input2));

        type(root, R.id.register_password_input2, "abc123");
        AlertDialog done = clickForDialog(root.findViewById(R.id.register_submit_button));
        assertEquals("恭喜，帐号注册成功", message(done));
        assertTrue(serverLog().contains("registered 13800000002 (李四)"));
        ok(done);
        assertTrue(a.isFinishing());
        // call runs loginForPass directly on a client and returns the raw JSON reply, which proves
        // the new account accepts its password.
        assertTrue(call((c, cb) -> c.loginForPass("13800000002", "abc123", cb)).contains("\"success\":true"));
    }

    @Test
    public void forgottenPasswordIsResetAndBothScreensClose() {
        registerUser("王五", "13800000003", "old123");
        ActivityUserPassForget forget = Robolectric.buildActivity(ActivityUserPassForget.class).setup().get();
        View root = forget.getWindow().getDecorView();
        type(root, R.id.forget_name_input, "13800000003");
        sendCode(root.findViewById(R.id.forget_message_sender));
        String code = code("13800000003");
        // Makes a wrong code of the right length by replacing the sixth digit with the next digit
        // mod 10, so a code ending in 9 ends in 0 instead. It passes the format check, and the
        // server refuses it.
        type(root, R.id.forget_message_input, code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10));
        assertEquals("验证码错误", message(clickForDialog(root.findViewById(R.id.forget_submit_button))));

        type(root, R.id.forget_message_input, code);
        root.findViewById(R.id.forget_submit_button).performClick();
        // A correct code starts the reset screen for a result; the test waits until that intent is
        // queued.
        await(() -> shadowOf(forget).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult next = shadowOf(forget).getNextStartedActivityForResult();
        assertEquals(ActivityUserPassReset.class.getName(), next.intent.getComponent().getClassName());

        // The reset screen is built from the very intent the forget screen sent, with whatever
        // extras it carries.
        ActivityUserPassReset reset = Robolectric.buildActivity(ActivityUserPassReset.class, next.intent).setup().get();
        View r = reset.getWindow().getDecorView();
        type(r, R.id.reset_password_input1, "new123");
        type(r, R.id.reset_password_input2, "new124");
        r.findViewById(R.id.reset_submit_button).performClick();
        assertEquals("两次输入不一致", error(r, R.id.reset_password_input2));
        type(r, R.id.reset_password_input2, "new123");
        AlertDialog done = clickForDialog(r.findViewById(R.id.reset_submit_button));
        assertEquals("密码重置成功", message(done));
        ok(done);
        // The reset screen returns result code 1. Feeding that result back to the forget screen
        // closes it too.
        assertEquals(1, shadowOf(reset).getResultCode());
        assertTrue(reset.isFinishing());
        shadowOf(forget).receiveResult(next.intent, 1, null);
        assertTrue(forget.isFinishing());

        assertTrue(call((c, cb) -> c.loginForPass("13800000003", "new123", cb)).contains("\"success\":true"));
        // Only the new password logs in now; the old one gets success false.
        assertTrue(call((c, cb) -> c.loginForPass("13800000003", "old123", cb)).contains("\"success\":false"));
    }

    @Test
    public void activationNeedsLoginAndIsAlwaysRefused() {
        ActivityUserActive a = Robolectric.buildActivity(ActivityUserActive.class).setup().get();
        View root = a.getWindow().getDecorView();
        // An empty code is rejected locally before the login check.
        root.findViewById(R.id.active_submit_button).performClick();
        assertEquals("激活码不能为空", error(root, R.id.active_code_input));

        type(root, R.id.active_code_input, "ZBZS-2024-0001");
        // Both flags are set by hand without a server login. The server therefore treats the
        // session as expired, and the screen clears both flags.
        MainActivity.loggedIn = true;
        UserSession.loggedIn = true;
        assertEquals("登录已失效，您需要重新登录", message(clickForDialog(root.findViewById(R.id.active_submit_button))));
        assertFalse(MainActivity.loggedIn);
        assertFalse(UserSession.loggedIn);

        registerUser("孙七", "13800000006", "secret6");
        // A real login through the client gives a valid session. The server then refuses this
        // code, and the screen stays open.
        call((c, cb) -> c.loginForPass("13800000006", "secret6", cb));
        assertEquals("激活码无效", message(clickForDialog(root.findViewById(R.id.active_submit_button))));
        assertFalse(MainActivity.accountActivated);
        assertFalse(a.isFinishing());
    }

    @Test
    public void unregisterIsSentForLoggedInUserThenAppExits() {
        ActivityUnregister a = Robolectric.buildActivity(ActivityUnregister.class).setup().get();
        WebView web = a.findViewById(R.id.webView);
        // Only the unregister page may load in the WebView. Any other URL is overridden (true is
        // returned) and handed to an outside activity as intent data, while the WebView keeps its
        // page.
        assertEquals("http://app.example/Protocol/unregister.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/x"));
        assertEquals("http://app.example/Protocol/unregister.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("http://other.example/x", shadowOf(a).getNextStartedActivity().getDataString());
        View button = a.findViewById(R.id.button_unregister);
        // Without a login, the screen shows a dialog and sends no request, which the server log
        // confirms.
        button.performClick();
        assertEquals("您还没有登录帐号，无法开始注销!", message(ShadowAlertDialog.getLatestAlertDialog()));
        assertFalse(serverLog().contains("unregister requested"));

        registerUser("周八", "13800000007", "secret7");
        // loginForPass gives the client its session, and the UserSession flag is set by hand as
        // the login screen would set it.
        call((c, cb) -> c.loginForPass("13800000007", "secret7", cb));
        UserSession.loggedIn = true;
        AlertDialog done = clickForDialog(button);
        assertTrue(message(done).startsWith("注销申请已提交"));
        assertTrue(serverLog().contains("unregister requested for 13800000007"));
        // Confirming the done dialog exits the process; exitStatus captures the status, which must
        // be 0.
        assertEquals(Integer.valueOf(0), exitStatus(() -> ok(done)));
    }
}
