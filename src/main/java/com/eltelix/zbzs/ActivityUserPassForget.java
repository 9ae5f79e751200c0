/*
 * Handles the first step of password recovery: the user asks for an SMS code for a phone number,
 * then submits the phone and code for checking. Sending a code starts a countdown on the send
 * button once the server accepts it. A successful check opens ActivityUserPassReset with request
 * code 110, and when that screen returns, onActivityResult closes this one too. Both requests hide
 * the progress dialog first and map an empty reply, a parse failure, the server's error text, or a
 * missing error to an alert.
 */
package com.eltelix.zbzs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.eltelix.zbzs.http.HttpResult;
import com.eltelix.zbzs.util.ApiClient;

public class ActivityUserPassForget extends AbsActivity implements View.OnClickListener {

    private EditText nameInput;
    private EditText codeInput;
    private Button sendCodeButton;
    private Button submitButton;
    private View backArrow;

    private void goBack() {
        finish();
    }

    /**
     * Only the phone is checked before a code is requested; for example, a 10-character entry
     * shows the invalid-number error and nothing is sent.
     */
    private void requestCode() {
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
            // The server call runs asynchronously; the local dialog variable is captured so the
            // callback can hide it.
            api.sendForgetPhoneCode(phone, new ApiClient.ResultCallback() {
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
                        // The countdown starts only when the server accepts; a rejected request
                        // leaves the button usable right away.
                        if (result.success) startCountdown(sendCodeButton, "发送", 1000, 60);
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
                    ActivityUserPassForget.this.showAlert("请求服务器失败", null);
                }
            });
        }
    }

    /**
     * Both fields are checked before deciding, so phone and code errors can show at the same time.
     * The 6-character cap plus the length check means the code must be exactly 6 long.
     */
    private void submitReset() {
        String phone = nameInput.getText().toString();
        boolean ok = true;
        if (phone == null || phone.length() == 0) {
            nameInput.setError("手机号码不能为空");
            ok = false;
        } else if (phone.length() < 11) {
            nameInput.setError("手机号码无效");
            ok = false;
        }
        String code = codeInput.getText().toString();
        if (code == null || code.length() == 0) {
            codeInput.setError("验证码不能为空");
            ok = false;
        } else if (code.length() < 6) {
            codeInput.setError("验证码无效");
            ok = false;
        }
        if (ok) {
            ProgressDialog dialog = showProgress("正在请求服务器");
            api.forgetPassword(phone, code, new ApiClient.ResultCallback() {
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
                        if (result.success) {
                            // This request code must match the value checked in onActivityResult.
                            startActivityForResult(new Intent(ActivityUserPassForget.this, ActivityUserPassReset.class), 110);
                        } else if (result.error != null && result.error.length() > 0) {
                            showAlert(result.error, null);
                        } else {
                            showAlert("未知错误", null);
                        }
                        return;
                    }
                    // Reached only when the reply is null or empty.
                    showAlert("请求服务器失败", null);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes on any result code, so even backing out of the reset screen closes this one as
        // well.
        if (requestCode == 110) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == sendCodeButton) {
            requestCode();
            return;
        }
        if (view == submitButton) {
            submitReset();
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
        setContentView(R.layout.activity_user_pass_forget);
        nameInput = findViewById(R.id.forget_name_input);
        // The phone is capped at 18 characters and the code at 6, matching the login screen.
        nameInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(18) });
        codeInput = findViewById(R.id.forget_message_input);
        codeInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6) });
        sendCodeButton = findViewById(R.id.forget_message_sender);
        sendCodeButton.setOnClickListener(this);
        submitButton = findViewById(R.id.forget_submit_button);
        submitButton.setOnClickListener(this);
        backArrow = findViewById(R.id.headerBackArrow);
        backArrow.setOnClickListener(this);
        adjustCutout(findViewById(R.id.headerBack));
    }
}
