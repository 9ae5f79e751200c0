/*
 * Shows the privacy agreement before the main screen. If the stored acknowledged key equals the
 * current version string, it goes straight to ActivityRoot instead. Accepting opens the main
 * screen and saves the key. Rejecting swaps the panel for a confirmation layout, where rejecting
 * again exits the process and accepting returns to the agreement.
 */
package com.eltelix.zbzs;

import app.binding.ActivityRootPrivacyBinding;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

/// 显示隐私协议界面
public class ActivityRootPrivacy extends AbsActivity implements View.OnClickListener {
    private ActivityRootPrivacyBinding binding;

    private void showPrivacyText() {
        SpannableString text = new SpannableString("在您使用我们的服务之前，请务必审慎阅读、充分理解《用户协议》和《隐私政策》的条款。\n" +
                "        并且我们会申请获取您的设备信息， 以向您提供正常的服务。\n" +
                "        同时您应特别注意前述协议中免除或者限制我们责任的条款、对您权利进行限制的条款。如您已详细阅读用户协议、隐私政策，请点击【同意并继续】开始使用我们的服务。");
        // Offsets 24–30 and 31–37 are zero-based with the end excluded, and cover the two
        // bracketed titles in the first sentence. Any edit to the text before them means these
        // numbers must move too.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ActivityWebView.openUserAgreement(ActivityRootPrivacy.this);
            }
        }, 24, 30, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ActivityWebView.openPrivacyPolicy(ActivityRootPrivacy.this);
            }
        }, 31, 37, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        this.binding.content.setText(text);
    }

    private void openMain() {
        Intent intent = new Intent();
        intent.setClass(this, ActivityRoot.class);
        // CLEAR_TOP together with finish keeps this screen off the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.finish();
    }

    @Override
    public void onClick(View view) {
        if (this.binding.rejectButton == view) {
            this.binding.panel.setVisibility(View.GONE);
            this.binding.confirmLayout.setVisibility(View.VISIBLE);
        }
        else if (this.binding.acceptButton == view) {
            this.openMain();
            UserSession.savePrivacyKey(this);
        }
        else if (this.binding.confirmRejectButton == view) {
            System.exit(0);
        }
        else if (this.binding.confirmAcceptButton == view) {
            this.binding.panel.setVisibility(View.VISIBLE);
            this.binding.confirmLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = ActivityRootPrivacyBinding.inflate(getLayoutInflater());
        setContentView(this.binding.getRoot());

        // The mask image gets this listener but matches no branch in onClick, so taps on it do
        // nothing.
        this.binding.maskImage.setOnClickListener(this);
        this.binding.panel.setVisibility(View.VISIBLE);
        this.binding.rejectButton.setOnClickListener(this);
        this.binding.acceptButton.setOnClickListener(this);
        this.binding.confirmLayout.setVisibility(View.GONE);
        this.binding.confirmRejectButton.setOnClickListener(this);
        this.binding.confirmAcceptButton.setOnClickListener(this);

        this.binding.content.setLinksClickable(true);
        // LinkMovementMethod is what lets the ClickableSpans respond to taps.
        this.binding.content.setMovementMethod(new LinkMovementMethod());

        String privacyKeyVersion = UserSession.getVersionString(this);
        String ackPrivacyKeyVersion = UserSession.getPrivacyKey(this);
        // Both values must be non-null and equal. A first launch, with no stored key, shows the
        // agreement.
        if (       privacyKeyVersion != null
                && ackPrivacyKeyVersion != null
                && privacyKeyVersion.equals(ackPrivacyKeyVersion)) {
            this.openMain();
        }
        else {
            this.showPrivacyText();
        }
    }
}
