/*
 * Robolectric tests of ActivityRoot against the local server. They cover the version-check dialog
 * for each combination of the server's latest, minimum and download settings, and the footer tabs
 * and the fragments they create. They also cover the home page's JavaScript bridge and link
 * handling, and the user centre when logged out, logged in, as a member and as a permanent member.
 * Each test launches a fresh ActivityRoot and keeps it in root, so intents it starts can be read
 * back.
 */
package com.eltelix.zbzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

/** Version check, main tabs, home page and user centre, all in ActivityRoot. */
public class AccountsRootTest extends AccountsBaseTest {

    /**
     * The download link the version tests give the server and expect back in the view intent.
     */
    private static final String URL = "http://dl.example/zbzs.apk";

    private ActivityRoot root;

    /**
     * Also stores the activity in root, where the version tests read started intents from.
     */
    private ActivityRoot launchRoot() {
        return root = Robolectric.buildActivity(ActivityRoot.class).setup().get();
    }

    /** Starts ActivityRoot with the server's versions set and returns the dialog the reply brings. */
    private AlertDialog versionDialog(String latest, String minimum, String download) {
        // The settings are set before launch because ActivityRoot checks the version on start. The
        // dialog appears only after the reply reaches the main looper, hence the wait.
        server.settings.setProperty("latest", latest);
        server.settings.setProperty("minimum", minimum);
        server.settings.setProperty("download", download);
        launchRoot();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idles the main looper so work posted by the button handler runs before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newVersionOffersOptionalDownload() {
        // Latest is above the installed version and minimum equals it, so the update is optional.
        // Accepting opens the link in a viewer and does not exit.
        AlertDialog dialog = versionDialog("3.4.0", "3.3.1", URL);
        assertEquals("有新的版本可用，是否下载？", message(dialog));
        assertTrue(UserSession.adShown);
        assertFalse(UserSession.updateRequired);
        assertNull(exitStatus(() -> click(dialog, AlertDialog.BUTTON_POSITIVE)));
        Intent open = shadowOf(root).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(URL, open.getDataString());
    }

    @Test
    public void newVersionWithoutUrlOnlyTells() {
        // With an empty download link the dialog only informs, and confirming does not exit.
        AlertDialog dialog = versionDialog("3.4.0", "3.3.1", "");
        assertEquals("有新的版本可用.", message(dialog));
        assertNull(exitStatus(() -> click(dialog, AlertDialog.BUTTON_POSITIVE)));
    }

    @Test
    public void expiredVersionDownloadsThenExitsOrExits() {
        // Minimum is above the installed version, so the update is forced. Both buttons exit with
        // 0, and the positive one first opens the download link.
        AlertDialog dialog = versionDialog("3.4.0", "3.4.0", URL);
        assertEquals("当前版本已无法继续使用，请下载新版本.", message(dialog));
        assertTrue(UserSession.updateRequired);
        assertEquals(Integer.valueOf(0), exitStatus(() -> click(dialog, AlertDialog.BUTTON_NEGATIVE)));
        assertEquals(Integer.valueOf(0), exitStatus(() -> click(dialog, AlertDialog.BUTTON_POSITIVE)));
        assertEquals(URL, shadowOf(root).getNextStartedActivity().getDataString());
    }

    @Test
    public void expiredVersionWithoutUrlExits() {
        // A forced update without a link offers no download, and confirming exits.
        AlertDialog dialog = versionDialog("3.4.0", "3.4.0", "");
        assertEquals("当前版本已无法继续使用.", message(dialog));
        assertEquals(Integer.valueOf(0), exitStatus(() -> click(dialog, AlertDialog.BUTTON_POSITIVE)));
    }

    @Test
    public void expiredVersionWithNoNewerOneExits() {
        // Latest equals the installed version but minimum is above it, so the version still counts
        // as expired. The dialog gives the no-download message even though a link is set.
        AlertDialog dialog = versionDialog("3.3.1", "3.4.0", URL);
        assertEquals("当前版本已无法继续使用.", message(dialog));
        assertEquals(Integer.valueOf(0), exitStatus(() -> click(dialog, AlertDialog.BUTTON_POSITIVE)));
    }

    /** Current version, no server, or a reply that is not JSON: no dialog, flags unchanged. */
    @Test
    public void currentVersionOrBadReplyShowsNoDialog() throws Exception {
        // Handling a valid reply sets channelName to an empty string here. Waiting for that change
        // shows the reply arrived, so the missing dialog really means the version is current.
        UserSession.channelName = "unchanged";
        launchRoot();
        await(() -> "".equals(UserSession.channelName));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(UserSession.adShown || UserSession.updateRequired);

        // Pass 0 stops the server so the request fails, and pass 1 answers with HTML. Neither pass
        // gives a usable reply to wait for, so the test waits a fixed 1.5 seconds and then checks
        // that nothing changed.
        for (int i = 0; i < 2; i++) {
            UserSession.channelName = "unchanged";
            if (i == 0) server.stop();
            else serveRaw("<html>busy</html>");
            launchRoot();
            long end = System.currentTimeMillis() + 1500;
            await(() -> System.currentTimeMillis() > end);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals("unchanged", UserSession.channelName);
        }
    }

    @Test
    public void footerTabsMakeEachFragmentOnceThenShowAndHide() {
        ActivityRoot a = launchRoot();
        // The home tab's WebFragment is added when the activity starts.
        Fragment home = a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(home instanceof WebFragment);

        a.findViewById(R.id.footerbar_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Fragments are added once and then hidden or shown. The user centre becomes the second
        // fragment, and its label takes the selected colour while home's goes back to normal.
        Fragment user = a.getSupportFragmentManager().getFragments().get(1);
        assertTrue(user instanceof UserCenterFragment);
        assertTrue(home.isHidden());
        assertFalse(user.isHidden());
        int selected = a.getResources().getColor(R.color.color_selected_label);
        int normal = a.getResources().getColor(R.color.color_normal_label);
        assertEquals(selected, ((TextView) a.findViewById(R.id.footerbar_user_label)).getCurrentTextColor());
        assertEquals(normal, ((TextView) a.findViewById(R.id.footerbar_home_label)).getCurrentTextColor());
        WebView web = home.getView().findViewById(R.id.webView);
        // The home page is blanked while hidden and loads its index page again when shown.
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());

        a.findViewById(R.id.footerbar_home_label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, a.getSupportFragmentManager().getFragments().size());
        assertFalse(home.isHidden());
        assertTrue(user.isHidden());
        assertEquals(selected, ((TextView) a.findViewById(R.id.footerbar_home_label)).getCurrentTextColor());
        assertEquals("http://app.example/Material/Index", shadowOf(web).getLastLoadedUrl());

        // The user tab view and its button both lead to the same fragment, which is reused rather
        // than created again.
        a.findViewById(R.id.footerbar_user_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(user, a.getSupportFragmentManager().getFragments().get(1));
        assertFalse(user.isHidden());

        // The play tab adds SceneFragment as the third fragment and hides the other two.
        a.findViewById(R.id.footerbar_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment scene = a.getSupportFragmentManager().getFragments().get(2);
        assertTrue(scene instanceof SceneFragment);
        assertFalse(scene.isHidden());
        assertTrue(home.isHidden() && user.isHidden());
        assertEquals(selected, ((TextView) a.findViewById(R.id.footerbar_play_label)).getCurrentTextColor());
        assertEquals(normal, ((TextView) a.findViewById(R.id.footerbar_user_label)).getCurrentTextColor());
    }

    @Test
    public void homePageServesItsJavaScriptCalls() {
        ActivityRoot a = launchRoot();
        WebView web = a.findViewById(R.id.webView);
        assertEquals("http://app.example/Material/Index", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The fragment itself is registered as the page's JavaScript interface, so the test calls
        // its methods directly, as the page would.
        WebFragment page = (WebFragment) shadowOf(web).getJavascriptInterface("injectedObject");

        page.copyToClipboard("素材 42");
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("素材 42", clip.getPrimaryClip().getItemAt(0).getText().toString());

        page.alert("你好");
        assertEquals("你好", message(ShadowAlertDialog.getLatestAlertDialog()));

        DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
        // Two downloads are requested but only one reaches DownloadManager; the file name
        // containing a parent-directory part is refused.
        page.downloadFile("图", "http://dl.example/a.jpg", "a.jpg");
        page.downloadFile("图", "http://dl.example/b.jpg", "../b.jpg");
        assertEquals(1, shadowOf(dm).getRequestCount());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // Links on the app's own site load in place, and others go to an outside viewer.
        client.shouldOverrideUrlLoading(web, "http://app.example/Material/Detail");
        client.shouldOverrideUrlLoading(web, "http://other.example/x");
        assertEquals("http://app.example/Material/Detail", shadowOf(web).getLastLoadedUrl());
        assertEquals("http://other.example/x", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void userCentreWhenLoggedOutOffersLoginAndPages() {
        ActivityRoot a = launchRoot();
        a.findViewById(R.id.footerbar_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = a.findViewById(R.id.user_name);
        // When logged out, the name shows a placeholder, the membership line is hidden and tapping
        // the name opens login.
        assertEquals("未登录", name.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.user_vip_days).getVisibility());

        name.performClick();
        assertEquals(ActivityUserLogin.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.remoteControlClient).performClick();
        assertEquals(ActivityRemoteControl.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        int[] ids = {R.id.user_qa, R.id.user_protocol, R.id.user_privacy};
        String[] titles = {"客服反馈", "用户协议", "隐私政策"};
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            assertEquals(titles[i], shadowOf(a).getNextStartedActivity().getStringExtra("title"));
        }

        // Unregistering while logged out shows a message and starts no activity.
        a.findViewById(R.id.user_unregister).performClick();
        assertEquals("您还没有登录帐号，无法开始注销!", message(ShadowAlertDialog.getLatestAlertDialog()));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void userCentreShowsNameAndMembershipEnd() {
        ActivityRoot a = launchRoot();
        // Login state is set after launch; the user centre reads it when the tab is shown.
        UserSession.loggedIn = true;
        UserSession.userName = "张三";
        a.findViewById(R.id.footerbar_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = a.findViewById(R.id.user_name);
        TextView days = a.findViewById(R.id.user_vip_days);
        assertEquals("张三", name.getText().toString());
        // With userId still 0, the membership line stays hidden.
        assertEquals(View.GONE, days.getVisibility());

        // The expected end date is today plus 30 days, the same number as userId. It is written
        // year, month, day, and the month is Calendar's zero-based field plus 1.
        UserSession.userId = 30;
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DATE, 30);
        // Switching to home and back makes the user centre show the new state.
        a.findViewById(R.id.footerbar_home).performClick();
        a.findViewById(R.id.footerbar_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(end.get(Calendar.YEAR) + "年" + (end.get(Calendar.MONTH) + 1) + "月" + end.get(Calendar.DATE) + "日到期",
                days.getText().toString());
        assertEquals(View.VISIBLE, days.getVisibility());

        // Once activated, the line shows the permanent-member text instead of a date.
        UserSession.activated = true;
        a.findViewById(R.id.footerbar_home).performClick();
        a.findViewById(R.id.footerbar_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("永久会员", days.getText().toString());

        // When logged in, unregistering opens ActivityUnregister.
        a.findViewById(R.id.user_unregister).performClick();
        assertEquals(ActivityUnregister.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
