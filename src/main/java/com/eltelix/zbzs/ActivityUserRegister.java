/*
 * Runs account registration: the user enters name, phone, SMS code and a password twice, and must
 * tick the privacy checkbox. sendVerificationCode checks the phone number and asks the inherited
 * api to send a code; on success it starts a countdown on the send button. submitRegistration
 * validates every field and the checkbox, then calls api.register. Both request callbacks hide the
 * progress dialog first, decode the reply as an HttpResult, and show the server's error, a generic
 * fallback, or the success result. onCreate must set up the fields and the label's movement method
 * before setupPrivacyLabel adds the clickable spans.
 */
package com.eltelix.zbzs;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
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

public class ActivityUserRegister extends AbsActivity implements View.OnClickListener {

    private EditText nameInput;
    private EditText phoneInput;
    private EditText codeInput;
    private Button sendCodeButton;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private Button submitButton;
    private View backArrow;
    private CheckBox privacyCheckBox;
    private TextView privacyLabel;

    /**
     * Turns the agreement sentence into a label with two links. Characters 6 to 10 hold the
     * user-agreement phrase and 11 to 15 the privacy-policy phrase. Each span opens the matching
     * ActivityWebView page. If the sentence text changes, these offsets must be recomputed or the
     * links will cover the wrong characters.
     */
    private void setupPrivacyLabel() {
        SpannableString spanString = new SpannableString("已阅读并同意用户协议和隐私政策");

        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ActivityWebView.openUserAgreement(ActivityUserRegister.this);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Both links are drawn in fully opaque blue and underlined, overriding the default
                // link styling.
                ds.setColor(Color.argb(255, 63, 169, 245));
                ds.setUnderlineText(true);
            }
        }, 6, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ActivityWebView.openPrivacyPolicy(ActivityUserRegister.this);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.argb(255, 63, 169, 245));
                ds.setUnderlineText(true);
            }
        }, 11, 15, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        privacyLabel.setText(spanString);
    }

    private void closePage() {
        finish();
    }

    private void sendVerificationCode() {
        String phone;
        boolean valid = true;

        phone = phoneInput.getText().toString();
        // A number is rejected if shorter than 11 characters; the input filter allows up to 18, so
        // any length from 11 to 18 passes. For example, a 7-digit entry gets the invalid-number
        // error and no request is sent.
        if (phone == null || phone.length() == 0) {
            phoneInput.setError("手机号码不能为空");
            valid = false;
        } else if (phone.length() < 11) {
            phoneInput.setError("手机号码无效");
            valid = false;
        }

        if (valid) {
            ProgressDialog progressDialog = showProgress("正在请求服务器");
            api.sendRegisterPhoneCode(phone, response -> {
                // The dialog is hidden before any check, so it closes on every response path,
                // including failures.
                progressDialog.hide();
                if (response == null || response.length() <= 0) {
                    showMessageDialog("请求服务器失败", null);
                    return;
                }

                HttpResult httpResult = null;
                try {
                    httpResult = JSON.parseObject(response, HttpResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (httpResult == null) {
                    showMessageDialog("数据解析失败", null);
                    return;
                }

                // Only a successful send starts the countdown on the send button, using the
                // inherited startCountdown; a failed send leaves the button as it was.
                if (httpResult.success) startCountdown(sendCodeButton, "发送", 1000, 60);

                if (!httpResult.success) {
                    if (httpResult.error != null && httpResult.error.length() > 0)
                        showMessageDialog(httpResult.error, null);
                    else
                        showMessageDialog("未知错误", null);
                }
            });
        }
    }

    /**
     * A no-op listener for the privacy reminder, so dismissing it just returns the user to the
     * form.
     */
    private static void ignorePrivacyClick(DialogInterface dialog, int which) {
    }

    /**
     * Validates every field before sending anything. Each check can add its own error, so several
     * fields may be flagged in one pass. The phone rules match sendVerificationCode. Because the
     * code field is capped at 6 characters and anything shorter is rejected, the code must be
     * exactly 6 characters long.
     */
    private void submitRegistration() {
        String str;
        boolean valid = true;

        str = passwordInput.getText().toString();
        if (str == null || str.length() == 0) {
            passwordInput.setError("密码不能为空");
            valid = false;
        }

        str = confirmPasswordInput.getText().toString();
        if (str == null || str.length() == 0) {
            confirmPasswordInput.setError("密码不能为空");
            valid = false;
        }

        // Equality is compared only when both password fields are non-empty, so empty fields show
        // the empty-field error instead of a mismatch.
        if (valid && !passwordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
            confirmPasswordInput.setError("两次密码输入不一致");
            valid = false;
        }

        str = nameInput.getText().toString();
        if (str == null || str.length() == 0) {
            nameInput.setError("名称不能为空");
            valid = false;
        }

        str = phoneInput.getText().toString();
        if (str == null || str.length() == 0) {
            phoneInput.setError("手机号码不能为空");
            valid = false;
        } else if (str.length() < 11) {
            phoneInput.setError("手机号码无效");
            valid = false;
        }

        str = codeInput.getText().toString();
        if (str == null || str.length() == 0) {
            codeInput.setError("验证码不能为空");
            valid = false;
        } else if (str.length() < 6) {
            codeInput.setError("验证码无效");
            valid = false;
        }

        // The unticked checkbox is checked last and blocks submission even if all fields are
        // valid; its reminder dialog can appear while field errors are also shown.
        if (!privacyCheckBox.isChecked()) {
            showMessageDialog("请仔细阅读并同意 用户协议 和 隐私政策。",
                    ActivityUserRegister::ignorePrivacyClick);
            valid = false;
        }

        if (valid) {
            // The values are read again from the fields here, after validation, rather than reused
            // from the checks.
            String name = nameInput.getText().toString();
            String phone = phoneInput.getText().toString();
            String code = codeInput.getText().toString();
            String password1 = passwordInput.getText().toString();
            String password2 = confirmPasswordInput.getText().toString();
            ProgressDialog progressDialog = showProgress("正在请求服务器");
            api.register(name, phone, code, password1, password2,
                    response -> {
                        progressDialog.hide();
                        // A null or empty reply counts as a failed request; nothing is parsed.
                        if (response == null || response.length() <= 0) {
                            showMessageDialog("请求服务器失败", null);
                            return;
                        }

                        HttpResult httpResult = null;
                        try {
                            httpResult = JSON.parseObject(response, HttpResult.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (httpResult == null) {
                            showMessageDialog("数据解析失败", null);
                            return;
                        }

                        // A server-side failure shows the server's message, or a generic
                        // unknown-error text if that message is null or empty.
                        if (!httpResult.success) {
                            if (httpResult.error == null || httpResult.error.length() <= 0)
                                showMessageDialog("未知错误", null);
                            else
                                showMessageDialog(httpResult.error, null);
                            return;
                        }

                        // The activity closes only when the user dismisses the success dialog;
                        // unlike the password reset screen, no result code is set.
                        showMessageDialog("恭喜，帐号注册成功", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityUserRegister.this.finish();
                            }
                        });
                    });
        }
    }

    @Override
    public void onClick(View v) {
        // One listener handles the three clickable views, matched by identity; any other view is
        // ignored.
        if (v == sendCodeButton) {
            sendVerificationCode();
        } else if (v == submitButton) {
            submitRegistration();
        } else if (v == backArrow) {
            closePage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_register);

        nameInput = findViewById(R.id.register_name_input);
        // Name and phone are capped at 18 characters, the code at 6 and both passwords at 16.
        // setFilters replaces any filters set in the layout.
        nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});

        phoneInput = findViewById(R.id.register_phone_input);
        phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});

        codeInput = findViewById(R.id.register_message_input);
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        sendCodeButton = findViewById(R.id.register_message_sender);
        sendCodeButton.setOnClickListener(this);

        passwordInput = findViewById(R.id.register_password_input1);
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

        confirmPasswordInput = findViewById(R.id.register_password_input2);
        confirmPasswordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

        privacyCheckBox = findViewById(R.id.login_privacy_check);
        privacyLabel = findViewById(R.id.login_privacy_label);
        privacyLabel.setLinksClickable(true);
        // LinkMovementMethod is what passes taps on the label to its ClickableSpans; without it
        // the links in setupPrivacyLabel would not respond.
        privacyLabel.setMovementMethod(new LinkMovementMethod());

        submitButton = findViewById(R.id.register_submit_button);
        submitButton.setOnClickListener(this);

        backArrow = findViewById(R.id.headerBackArrow);
        backArrow.setOnClickListener(this);

        adjustCutout(findViewById(R.id.headerBack));

        // This must run after privacyLabel is assigned above, because setupPrivacyLabel writes
        // straight into that field.
        setupPrivacyLabel();
    }
}
