/*
 * Shows a remote account-deletion notice in a WebView and lets a logged-in user submit a deletion
 * request. A button click checks UserSession.loggedIn, then shows a progress dialog and passes it
 * into the request callback. That callback hides the dialog and turns the server reply into a
 * single alert. On success, that alert's button ends the whole process, so the app must be started
 * again afterwards.
 */
package com.eltelix.zbzs;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import app.binding.UserUnregisterBinding;
import com.eltelix.zbzs.http.HttpResult;
import com.eltelix.zbzs.util.ApiClient;

public class ActivityUnregister extends AbsActivity {

    /**
     * Created on the first unregister click that passes the login check, and reused for every
     * later click.
     */
    private ApiClient requester;
    private UserUnregisterBinding binding;

    private void goBack(View view) {
        finish();
    }

    private static void exitApp(DialogInterface dialog, int idx) {
        System.exit(0);
    }

    /**
     * Checks run in a fixed order: empty reply, unparsable reply, success, then the server's error
     * text, or a generic message when the server sent none.
     */
    private void handleResponse(ProgressDialog dialog, String response) {
        dialog.hide();
        if (response == null || response.length() <= 0) {
            showAlert("请求服务器失败", null);
            return;
        }
        HttpResult result = null;
        // A parse exception is only logged and leaves result null, so it ends in the parse-failure
        // alert.
        try {
            result = JSON.parseObject(response, HttpResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == null) {
            showAlert("数据解析失败", null);
            return;
        }
        if (result.success) {
            showAlert("注销申请已提交，您的帐号将在15日后自动删除，如果在这期间您有登录此帐号的行为将自动撤回此次注销申请。", ActivityUnregister::exitApp);
        } else if (result.error != null && result.error.length() > 0) {
            showAlert(result.error, null);
        } else {
            showAlert("未知错误", null);
        }
    }

    private void requestUnregister(View view) {
        // Checked before anything else, so a logged-out user never reaches the server.
        if (!UserSession.loggedIn) {
            showAlert("您还没有登录帐号，无法开始注销!", ActivityUnregister::doNothing);
            return;
        }
        if (requester == null) requester = new ApiClient(this);
        ProgressDialog dialog = showProgress("正在请求服务器");
        requester.unregister(str -> handleResponse(dialog, str));
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        binding = UserUnregisterBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.webView.loadUrl("http://app.example/Protocol/unregister.html");
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the app's own pages open here; any other link goes to the browser.
                if ("app.example".equals(Uri.parse(url).getHost())) view.loadUrl(url);
                else startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                // Returning true in both branches tells the WebView that this code has handled the
                // navigation itself.
                return true;
            }
        });
        binding.headerBackArrow.setOnClickListener(this::goBack);
        binding.buttonUnregister.setOnClickListener(this::requestUnregister);
        adjustCutout(binding.headerBack);
    }

    /**
     * No-op button handler, so the alert's button only closes the dialog.
     */
    private static void doNothing(DialogInterface dialog, int idx) {
    }
}
