/*
 * Shows the app's home page in a WebView with JavaScript on, and exposes the fragment to page
 * script as injectedObject for clipboard copy, alert dialogs and downloads. After each page
 * finishes loading it asks the page to play its first video element. Links to other hosts open in
 * an external viewer. Hiding the fragment swaps the page for about:blank, and showing it loads the
 * home page again. A download runs only when its file name stays inside the public Pictures
 * directory.
 */
package com.eltelix.zbzs;

import app.binding.ActivityRootHomeBinding;

import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;

public class WebFragment extends Fragment {

    private ActivityRootHomeBinding binding;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        binding = ActivityRootHomeBinding.inflate(layoutInflater, viewGroup, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.webView.loadUrl("http://app.example/Material/Index");
        WebSettings webSettings = binding.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Page script can call every public @JavascriptInterface method of this fragment through
        // the name injectedObject.
        binding.webView.addJavascriptInterface(this, "injectedObject");
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    // A javascript: URL runs this snippet in the current page, starting its first
                    // video element.
                    binding.webView.loadUrl("javascript:(document.getElementsByTagName('video')[0].play());");
                }
                catch (Exception e) {
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the app's own pages open here; any other link goes to the browser,
                // so no other page reaches injectedObject.
                if ("app.example".equals(Uri.parse(url).getHost())) view.loadUrl(url);
                else startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                // Returning true stops the WebView from loading the URL on its own, which is why
                // the same-host case is loaded explicitly.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });

        ((AbsActivity) getActivity()).adjustCutout(binding.webView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // A blank page halts whatever was playing while hidden, and since the home page is
            // loaded fresh when shown, page state is not kept.
            binding.webView.loadUrl("about:blank");
        }
        else {
            binding.webView.loadUrl("http://app.example/Material/Index");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 页面调用的JS接口 -----------------------------------------------------------------------------------

    @JavascriptInterface
    public void copyToClipboard(String text) {
        // Called from page script; the text is copied as plain text with no label, and a toast
        // confirms it.
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(
                Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(null, text);
        clipboard.setPrimaryClip(clipData);
        Toast.makeText(getContext(), "已复制到剪贴板", Toast.LENGTH_SHORT).show();
    }

    private static void onDialogConfirm(DialogInterface dialog, int which) {
    }

    @JavascriptInterface
    public void alert(String msg) {
        // 弹出信息框
        ((ActivityRoot) getContext()).showAlert(msg, (dialogInterface, i) -> onDialogConfirm(dialogInterface, i));
    }

    @JavascriptInterface
    public void downloadFile(String title, String url, String destFilename) {
        // A name that would land outside Pictures is dropped silently, with no toast and no
        // download.
        if (!isInsidePicturesDir(destFilename)) {
            return;
        }
        Toast.makeText(getContext(), "开始下载", Toast.LENGTH_SHORT).show();
        DownloadManager dm = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, destFilename);
        // The notification shows during the download and stays after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        dm.enqueue(request);
    }

    private static boolean isInsidePicturesDir(String destFilename) {
        // A null name, or a failure to resolve the paths below, counts as outside.
        if (destFilename == null) {
            return false;
        }
        try {
            // Both paths are canonicalized so that ".." segments resolve before the comparison;
            // for example "a/../../x.jpg" ends up outside Pictures and fails.
            File base = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getCanonicalFile();
            File target = new File(base, destFilename).getCanonicalFile();
            // The trailing separator stops a sibling directory whose name merely starts with the
            // same text from passing, and turns down a name that resolves to Pictures itself.
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

}
