/*
 * Shows a web page under a header title. Each static opener starts this activity with "title" and
 * "url" extras. onCreate reads those extras, shows the title, and loads the URL with JavaScript
 * enabled. A WebViewClient keeps links whose host matches the starting URL's host inside the view
 * and sends any other link to an external ACTION_VIEW intent.
 */
package com.eltelix.zbzs;

import app.binding.WebViewBinding;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ActivityWebView extends AbsActivity {

    private WebViewBinding binding;

    /**
     * All three openers differ only in their title and URL extras; onCreate and the link handler
     * both read those extras back by these exact key names.
     */
    public static void openFeedback(Context context) {
        Intent intent = new Intent(context, ActivityWebView.class);
        intent.putExtra("title", "客服反馈");
        intent.putExtra("url", "http://app-site.example/Protocol/qa.html");
        context.startActivity(intent);
    }

    public static void openPrivacyPolicy(Context context) {
        Intent intent = new Intent(context, ActivityWebView.class);
        intent.putExtra("title", "隐私政策");
        intent.putExtra("url", "http://app-site.example/Protocol/privacy.html");
        context.startActivity(intent);
    }

    public static void openUserAgreement(Context context) {
        Intent intent = new Intent(context, ActivityWebView.class);
        intent.putExtra("title", "用户协议");
        intent.putExtra("url", "http://app-site.example/Protocol/protocol.html");
        context.startActivity(intent);
    }

    private void closePage(View v) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = WebViewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        // The URL extra is read again inside shouldOverrideUrlLoading, so the host comparison
        // always uses the starting page, not the page currently shown.
        String url = intent.getStringExtra("url");
        binding.headerText.setText(title);
        binding.webView.loadUrl(url);
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links on the page's own site open here; any other link goes to the browser.
                if (Uri.parse(intent.getStringExtra("url")).getHost().equals(Uri.parse(url).getHost()))
                    view.loadUrl(url);// 在当前的webview中跳转到新的url
                else startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                // Returning true tells the WebView the navigation has been handled, because this
                // code has already loaded the link itself or passed it to another app.
                return true;
            }
        });
        // The back arrow just finishes the activity; it does not step back through the WebView's
        // page history.
        binding.headerBackArrow.setOnClickListener(v -> closePage(v));

        adjustCutout(binding.headerBack);
    }
}
