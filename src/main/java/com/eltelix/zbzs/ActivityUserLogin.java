/*
 * Login screen that signs in with a phone number plus either a password or an SMS code, with both
 * paths sharing one response handler. onCreate wires every clickable view to onClick, which routes
 * by view identity to a validation or navigation step. Each submit path checks the phone, the
 * consent checkbox and the active second factor. It then shows a progress dialog and calls api;
 * the callback hides the dialog and hands the reply to handleLoginResponse. A successful login
 * sets the session flags in MainActivity and UserSession, saves the phone in this activity's
 * preferences, and closes the screen once the alert is tapped.
 */
package com.eltelix.zbzs;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.eltelix.zbzs.http.HttpResult;
import com.eltelix.zbzs.http.LoginResult;
import com.eltelix.zbzs.util.ApiClient;

public class ActivityUserLogin extends AbsActivity implements View.OnClickListener {

    /**
     * Holds the phone number, even though the field and its preference key say name.
     */
    private EditText nameInput;
    /**
     * The password label and input, and the SMS label and input below, are shown or hidden
     * together as pairs by showPasswordLogin and showMessageLogin.
     */
    private TextView passwordLabel;
    private EditText passwordInput;
    private TextView messageLabel;
    private EditText messageInput;

    private Button messageSender;
    private Button submitButton;
    private TextView toMessageButton;
    private TextView toPasswordButton;
    private TextView forgetButton;
    private TextView registerButton;
    private CheckBox privacyCheck;
    private TextView privacyLabel;
    private View backArrow;

    /**
     * Prefills the phone from the same per-activity preferences file that saveCredentials writes;
     * when no phone is saved, the field is left empty.
     */
    private void loadSavedCredentials() {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        String name = prefs.getString("userName", "");
        nameInput.setText(name);
    }

    /**
     * Called only after a successful login, so a failed attempt never overwrites the saved phone.
     */
    private void saveCredentials() {
        String name = nameInput.getText().toString();
        String pass = passwordInput.getText().toString();
        SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
        // An empty phone leaves any phone saved earlier in place.
        if (name != null && name.length() > 0) {
            editor.putString("userName", name);
        }
        // Only the phone is kept; a password saved in plain text by an earlier version is removed.
        if (passwordInput.getVisibility() == View.VISIBLE && pass != null && pass.length() > 0) {
            editor.remove("userPass");
        }
        // commit writes synchronously, so the phone is stored before the success alert is shown.
        editor.commit();
    }

    /**
     * Shared by both login paths; the caller has already hidden the progress dialog before calling
     * this.
     */
    private void handleLoginResponse(String response) {
        if (response == null || response.length() <= 0) {
            showAlert("请求服务器失败", null);
            return;
        }
        LoginResult result = null;
        try {
            result = JSON.parseObject(response, LoginResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == null) {
            showAlert("数据解析失败", null);
            return;
        }
        // The same flag assignments are made after a successful activation, so the two screens
        // leave the session in matching states.
        if (result.success) {
            MainActivity.loggedIn = true;
            MainActivity.privacyAccepted = result.isFree;
            MainActivity.accountActivated = result.hasCard;
            UserSession.loggedIn = true;
            UserSession.userName = result.name;
            UserSession.token = result.vipType;
            UserSession.userId = result.availableDays;
            UserSession.activated = result.hasYearCard;
            UserSession.adShown = LoginResult.hasNewVersion;
            UserSession.updateRequired = LoginResult.hasVersionExpired;
            UserSession.agreedPrivacy = result.isFree;
            UserSession.firstLaunch = result.hasCard;
            saveCredentials();
            showAlert("恭喜，登录成功", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int idx) {
                    finish();
                }
            });
        } else {
            // Unlike the other failure paths, this one shows result.error as it is, with no
            // generic fallback when the text is empty.
            showAlert(result.error, null);
        }
    }

    /**
     * Builds the consent sentence with two tappable ranges, one opening the user agreement and one
     * the privacy policy.
     */
    private void setupPrivacyLinks() {
        String text = "已阅读并同意用户协议和隐私政策";
        // The indices 6..10 (用户协议) and 11..15 (隐私政策)
        SpannableString spannableString = new SpannableString(text);
        // Span ends are exclusive; if the sentence text is changed, both index pairs must be moved
        // to match.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                ActivityWebView.openUserAgreement(ActivityUserLogin.this);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                // Opaque blue with an underline, so both ranges look like links; the second span
                // uses the same style.
                paint.setColor(Color.argb(255, 0x3f, 0xa9, 0xf5));
                paint.setUnderlineText(true);
            }
        }, 6, 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                ActivityWebView.openPrivacyPolicy(ActivityUserLogin.this);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setColor(Color.argb(255, 0x3f, 0xa9, 0xf5));
                paint.setUnderlineText(true);
            }
        }, 11, 15, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The ranges respond to taps only because onCreate gave this label a LinkMovementMethod.
        privacyLabel.setText(spannableString);
    }

    private void goBack() {
        finish();
    }

    private void openForgetPassword() {
        Intent intent = new Intent(this, ActivityUserPassForget.class);
        startActivity(intent);
    }

    /**
     * The phone must be at least 11 characters long; for example, a 10-digit entry gets the
     * invalid-number error and no request is sent.
     */
    private void requestSmsCode() {
        String phone = nameInput.getText().toString();
        boolean ok = true;
        if (phone == null || phone.length() == 0) {
            nameInput.setError("手机号码不能为空");
            ok = false;
        } else if (phone.length() < 11) {
            nameInput.setError("手机号码无效");
            ok = false;
        }
        if (ok) {
            ProgressDialog dialog = showProgress("正在请求服务器");
            api.sendLoginPhoneCode(phone, new ApiClient.ResultCallback() {
                @Override
                public void onResult(String response) {
                    dialog.hide();
                    if (response != null && response.length() > 0) {
                        HttpResult result = null;
                        try {
                            result = JSON.parseObject(response, HttpResult.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (result == null) {
                            showAlert("数据解析失败", null);
                            return;
                        }
                        // The countdown on the send button starts only when the server accepts the
                        // request; a failure leaves the button as it was.
                        if (result.success) startCountdown(messageSender, "发送", 1000, 60);
                        if (!result.success) {
                            if (result.error != null && result.error.length() > 0) {
                                showAlert(result.error, null);
                            } else {
                                showAlert("未知错误", null);
                            }
                        }
                        return;
                    }
                    // Reached only when the reply is null or empty.
                    showAlert("请求服务器失败", null);
                }
            });
        }
    }

    private void openRegister() {
        Intent intent = new Intent(this, ActivityUserRegister.class);
        startActivity(intent);
    }

    /**
     * All checks run even after one fails, so every field error and the consent alert can appear
     * together, but a request is sent only when all of them pass.
     */
    private void submitLogin() {
        String phone = nameInput.getText().toString();
        boolean ok = true;
        if (phone == null || phone.length() == 0) {
            nameInput.setError("手机号码不能为空");
            ok = false;
        } else if (phone.length() < 11) {
            nameInput.setError("手机号码无效");
            ok = false;
        }
        // The consent alert is shown separately from the field errors, which still run below it.
        if (!privacyCheck.isChecked()) {
            showAlert("请仔细阅读并同意 用户协议 和 隐私政策。", ActivityUserLogin::doNothing);
            ok = false;
        }
        // Whether the password field is visible decides the mode: visible means password login,
        // otherwise the SMS-code path is used.
        if (passwordInput.getVisibility() == View.VISIBLE) {
            String pass = passwordInput.getText().toString();
            if (pass == null || pass.length() == 0) {
                passwordInput.setError("密码不能为空");
                ok = false;
            }
            if (ok) {
                ProgressDialog dialog = showProgress("正在请求服务器");
                api.loginForPass(phone, pass, new ApiClient.ResultCallback() {
                    @Override
                    public void onResult(String response) {
                        dialog.hide();
                        handleLoginResponse(response);
                    }
                });
            }
        } else {
            String code = messageInput.getText().toString();
            if (code == null || code.length() == 0) {
                messageInput.setError("验证码不能为空");
                ok = false;
            } else if (code.length() < 6) {
                messageInput.setError("验证码无效");
                ok = false;
            }
            if (ok) {
                ProgressDialog dialog = showProgress("正在请求服务器");
                api.loginForCode(phone, code, new ApiClient.ResultCallback() {
                    @Override
                    public void onResult(String response) {
                        dialog.hide();
                        handleLoginResponse(response);
                    }
                });
            }
        }
    }

    /**
     * Hiding passwordInput here also switches submitLogin to the code path and stops
     * saveCredentials from clearing the stored password key.
     */
    private void showMessageLogin() {
        toMessageButton.setVisibility(View.GONE);
        toPasswordButton.setVisibility(View.VISIBLE);
        messageLabel.setVisibility(View.VISIBLE);
        messageInput.setVisibility(View.VISIBLE);
        messageSender.setVisibility(View.VISIBLE);
        passwordLabel.setVisibility(View.GONE);
        passwordInput.setVisibility(View.GONE);
    }

    private void showPasswordLogin() {
        toMessageButton.setVisibility(View.VISIBLE);
        toPasswordButton.setVisibility(View.GONE);
        messageLabel.setVisibility(View.GONE);
        messageInput.setVisibility(View.GONE);
        messageSender.setVisibility(View.GONE);
        passwordLabel.setVisibility(View.VISIBLE);
        passwordInput.setVisibility(View.VISIBLE);
    }

    /**
     * Compares the clicked view by identity with the stored widgets; a view that matches none of
     * them is ignored.
     */
    @Override
    public void onClick(View view) {
        if (view == messageSender) {
            requestSmsCode();
            return;
        }
        if (view == toMessageButton) {
            showMessageLogin();
            return;
        }
        if (view == toPasswordButton) {
            showPasswordLogin();
            return;
        }
        if (view == forgetButton) {
            openForgetPassword();
            return;
        }
        if (view == registerButton) {
            openRegister();
            return;
        }
        if (view == submitButton) {
            submitLogin();
            return;
        }
        if (view == backArrow) {
            goBack();
            return;
        }
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_user_login);
        nameInput = findViewById(R.id.login_name_input);
        // The phone is capped at 18 characters, the password at 16 and the SMS code at 6.
        nameInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(18) });
        passwordLabel = findViewById(R.id.login_password_label);
        passwordInput = findViewById(R.id.login_password_input);
        passwordInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(16) });
        messageLabel = findViewById(R.id.login_message_label);
        messageInput = findViewById(R.id.login_message_input);
        messageInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6) });
        messageSender = findViewById(R.id.login_message_sender);
        messageSender.setOnClickListener(this);
        submitButton = findViewById(R.id.login_submit_button);
        submitButton.setOnClickListener(this);
        privacyCheck = findViewById(R.id.login_privacy_check);
        privacyLabel = findViewById(R.id.login_privacy_label);
        privacyLabel.setLinksClickable(true);
        privacyLabel.setMovementMethod(new LinkMovementMethod());
        toMessageButton = findViewById(R.id.login_to_message_button);
        toMessageButton.setOnClickListener(this);
        toPasswordButton = findViewById(R.id.login_to_password_button);
        toPasswordButton.setOnClickListener(this);
        forgetButton = findViewById(R.id.login_forget_button);
        forgetButton.setOnClickListener(this);
        registerButton = findViewById(R.id.login_register_button);
        registerButton.setOnClickListener(this);
        backArrow = findViewById(R.id.headerBackArrow);
        backArrow.setOnClickListener(this);
        // Goes through onClick to show the password form, then hides both mode-switch links, so
        // the screen opens in password mode and offers no visible way to switch.
        onClick(toPasswordButton);
        toMessageButton.setVisibility(View.GONE);
        toPasswordButton.setVisibility(View.GONE);
        // Has to run after nameInput is looked up, because it writes into that field.
        loadSavedCredentials();
        // Has to run after privacyLabel is looked up and given its movement method.
        setupPrivacyLinks();
        adjustCutout(findViewById(R.id.headerBack));
    }

    /**
     * No-op listener, so the consent alert only closes.
     */
    private static void doNothing(DialogInterface dialog, int idx) {
    }
}
