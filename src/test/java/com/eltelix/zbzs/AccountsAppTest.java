/*
 * Robolectric tests for application start-up, the crash handler, the privacy consent screen and
 * the web page screen, each run against the local account server that AccountsBaseTest starts.
 * Crash and exit paths run inside exitStatus, so System.exit is caught instead of ending the test
 * JVM. Work that replies from the server trigger is waited for with await.
 */
package com.eltelix.zbzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;

/** App start, privacy consent, the web page screen and the crash report. */
public class AccountsAppTest extends AccountsBaseTest {

    @Test
    public void appStartSetsUpApplication() {
        ApplicationMain app = (ApplicationMain) context();
        // Start-up must set the static app context, create the ApiClient, set the channel and make
        // the application the default uncaught-exception handler.
        assertSame(app, ApplicationMain.getAppContext());
        assertNotNull(app.apiClient);
        assertEquals("huawei", ApplicationMain.channel);
        assertSame(app, Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void crashIsReportedToLogServerThenProcessEnds() {
        ApplicationMain app = (ApplicationMain) context();
        // The handler ends with exit status 1 and kills the process, and exitStatus captures that
        // status. The report is sent from a worker thread, so the test polls the server log until
        // the exception text appears.
        Integer status = exitStatus(() -> app.uncaughtException(Thread.currentThread(),
                new IllegalStateException("boom")));
        assertEquals(Integer.valueOf(1), status);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        await(() -> serverLog().contains("IllegalStateException: boom"));
        String report = serverLog();
        // Besides the exception, the report carries the app's version name and the channel.
        assertTrue(report.contains("versionName : 3.3.1"));
        assertTrue(report.contains("channel : huawei"));
    }

    @Test
    public void privacyConsentOpensRootAndIsRemembered() {
        ActivityRootPrivacy a = Robolectric.buildActivity(ActivityRootPrivacy.class).setup().get();
        TextView content = a.findViewById(R.id.privacy_content);
        Spanned text = (Spanned) content.getText();
        // The consent text holds exactly two clickable spans, each covering a bracketed title.
        // Clicking one opens ActivityWebView with that title.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] titles = {"用户协议", "隐私政策"};
        for (int i = 0; i < 2; i++) {
            assertEquals("《" + titles[i] + "》", text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            links[i].onClick(content);
            Intent web = shadowOf(a).getNextStartedActivity();
            assertEquals(ActivityWebView.class.getName(), web.getComponent().getClassName());
            assertEquals(titles[i], web.getStringExtra("title"));
        }

        View panel = a.findViewById(R.id.privacy_panel);
        View confirm = a.findViewById(R.id.privacy_confirm);
        // Rejecting hides the panel and shows a confirmation step, and accepting there brings the
        // panel back. Rejecting again and then confirming the rejection exits with status 0.
        a.findViewById(R.id.privacy_reject).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, confirm.getVisibility());
        a.findViewById(R.id.privacy_confirm_accept).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, confirm.getVisibility());
        a.findViewById(R.id.privacy_reject).performClick();
        assertEquals(Integer.valueOf(0), exitStatus(() -> a.findViewById(R.id.privacy_confirm_reject).performClick()));

        // Accepting starts ActivityRoot and finishes this screen. The choice is stored, so a
        // second launch goes straight on to ActivityRoot.
        a.findViewById(R.id.privacy_accept).performClick();
        assertEquals(ActivityRoot.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        ActivityRootPrivacy again = Robolectric.buildActivity(ActivityRootPrivacy.class).setup().get();
        assertEquals(ActivityRoot.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void consentOfAnotherVersionAsksAgain() {
        // A stored key naming a different version does not count as consent, so the screen stays
        // open and asks again.
        context().getSharedPreferences("ActivityRootPrivacy", Context.MODE_PRIVATE).edit()
                .putString("privacy_key", "3.3.0:20").commit();
        ActivityRootPrivacy a = Robolectric.buildActivity(ActivityRootPrivacy.class).setup().get();
        assertFalse(a.isFinishing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.privacy_panel).getVisibility());
        assertTrue(((TextView) a.findViewById(R.id.privacy_content)).getText().toString().contains("《隐私政策》"));
    }

    @Test
    public void webPageScreenShowsTitleAndUrlAndBackCloses() {
        ActivityRootPrivacy host = Robolectric.buildActivity(ActivityRootPrivacy.class).setup().get();
        // openFeedback starts ActivityWebView from the host, and the test builds the screen from
        // that started intent.
        ActivityWebView.openFeedback(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityWebView a = Robolectric.buildActivity(ActivityWebView.class, intent).setup().get();
        assertEquals("客服反馈", ((TextView) a.findViewById(R.id.headerText)).getText().toString());
        WebView web = a.findViewById(R.id.webView);
        assertEquals("http://app-site.example/Protocol/qa.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // A link to another site returns true and goes to an outside viewer, so the screen's own
        // page stays loaded.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/x"));
        assertEquals("http://app-site.example/Protocol/qa.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("http://other.example/x", shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.headerBackArrow).performClick();
        assertTrue(a.isFinishing());
    }
}
