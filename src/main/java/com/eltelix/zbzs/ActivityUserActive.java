/*
 * Lets the user enter an activation code and sends it to the server through api. The reply is
 * parsed into ActiveResult. On success, the login and account flags in both MainActivity and
 * UserSession are copied from it, and the screen closes once the success alert is tapped. On
 * failure, the MainActivity account flags are cleared, and a reply that asks for login also marks
 * both classes as logged out. A single onClick serves both buttons by comparing the clicked view.
 */
package com.eltelix.zbzs;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.eltelix.zbzs.http.ActiveResult;
import com.eltelix.zbzs.http.LoginResult;
import com.eltelix.zbzs.util.ApiClient;

public class ActivityUserActive extends AbsActivity implements View.OnClickListener {

    private EditText codeInput;
    private Button submitButton;
    private View backButton;

    private void goBack() {
        finish();
    }

    private void submitActivation() {
        // Only an empty code is rejected here; any other code up to the 18-character cap set in
        // onCreate is sent.
        String code = codeInput.getText().toString();
        boolean ok = true;
        if (code == null || code.length() == 0) {
            codeInput.setError("激活码不能为空");
            ok = false;
        }
        if (ok) {
            ProgressDialog dialog = showProgress("正在请求服务器");
            api.activate(code, new ApiClient.ResultCallback() {
                @Override
                public void onResult(String response) {
                    // Dismissed before any branch, so the spinner never stays up behind an alert.
                    dialog.dismiss();
                    if (response != null && response.length() > 0) {
                        ActiveResult result = JSON.parseObject(response, ActiveResult.class);
                        if (result == null) {
                            showAlert("数据解析失败", null);
                            return;
                        }
                        if (result.success) {
                            MainActivity.loggedIn = true;
                            MainActivity.privacyAccepted = result.isFree;
                            MainActivity.accountActivated = result.hasCard;
                            UserSession.loggedIn = true;
                            UserSession.userName = result.name;
                            UserSession.token = result.vipType;
                            UserSession.userId = result.availableDays;
                            UserSession.activated = result.hasYearCard;
                            // These two values come from static fields of LoginResult, not from
                            // this reply.
                            UserSession.adShown = LoginResult.hasNewVersion;
                            UserSession.updateRequired = LoginResult.hasVersionExpired;
                            UserSession.agreedPrivacy = result.isFree;
                            UserSession.firstLaunch = result.hasCard;
                            // The activity finishes only when the user taps the alert's button,
                            // not as soon as the reply arrives.
                            showAlert("恭喜，激活成功", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int idx) {
                                    finish();
                                }
                            });
                        } else {
                            // Cleared on every failed reply, even one that only carries an error
                            // message.
                            MainActivity.privacyAccepted = false;
                            MainActivity.accountActivated = false;
                            // A needLogin reply logs the user out in both MainActivity and
                            // UserSession; any other failure just shows the server's error text.
                            if (result.needLogin) {
                                MainActivity.loggedIn = false;
                                UserSession.loggedIn = false;
                                showAlert("登录已失效，您需要重新登录", null);
                            } else {
                                showAlert(result.error, null);
                            }
                        }
                        // Every non-empty reply returns here, so the request-failure alert below
                        // is reached only for a null or empty response.
                        return;
                    }
                    ActivityUserActive.this.showAlert("请求服务器失败", null);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Buttons are told apart by identity against the stored fields; any other view does
        // nothing.
        if (view == submitButton) {
            submitActivation();
        }
        else if (view == backButton) {
            goBack();
        }
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_user_active);
        codeInput = findViewById(R.id.active_code_input);
        // Caps the typed code at 18 characters.
        codeInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(18) });
        submitButton = findViewById(R.id.active_submit_button);
        submitButton.setOnClickListener(this);
        backButton = findViewById(R.id.headerBackArrow);
        backButton.setOnClickListener(this);
        adjustCutout(findViewById(R.id.headerBack));
    }
}
