/*
 * Lets a user set a new password by typing it twice. On a submit click, submitPasswordReset
 * validates both fields locally and, if they pass, sends them through the inherited api while an
 * inherited progress dialog is shown. The response callback decodes the reply as an HttpResult and
 * shows an error dialog or a success dialog. Dismissing the success dialog sets result code 1 and
 * closes the activity.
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
import com.eltelix.zbzs.http.HttpResult;

public class ActivityUserPassReset extends AbsActivity implements View.OnClickListener {

    /**
     * Both password fields are capped at 16 characters in onCreate; the other view fields are
     * wired to this activity as click listener there.
     */
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private Button submitButton;
    private View backArrow;

    private void closePage() {
        finish();
    }

    private void submitPasswordReset() {
        String s;
        boolean valid = true;

        // Each check runs even after an earlier one fails, so several fields can show errors at
        // once; valid only ever moves from true to false.
        s = passwordInput.getText().toString();
        if (s == null || s.length() == 0) {
            passwordInput.setError("不能为空");
            valid = false;
        }

        s = confirmPasswordInput.getText().toString();
        if (s == null || s.length() == 0) {
            confirmPasswordInput.setError("不能为空");
            valid = false;
        }

        // The match check runs only when both fields are non-empty, so an empty pair shows the
        // empty-field errors rather than a mismatch error.
        if (valid && !passwordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
            confirmPasswordInput.setError("两次输入不一致");
            valid = false;
        }

        if (valid) {
            String password1 = passwordInput.getText().toString();
            String password2 = confirmPasswordInput.getText().toString();
            // The lambda captures this dialog and hides it first, before any branch of the
            // response handling.
            ProgressDialog progressDialog = showProgress("正在请求服务器");
            api.resetPassword(password1, password2,
                    response -> {
                        progressDialog.hide();
                        // A null or zero-length reply is reported as a failed request and stops
                        // further handling.
                        if (response == null || response.length() <= 0) {
                            showMessageDialog("请求服务器失败", null);
                            return;
                        }

                        // A parse exception is only printed, leaving httpResult null, so it
                        // reaches the same parse-failure dialog as a reply that decodes to null.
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

                        if (!httpResult.success) {
                            // When the server sends no error text, a generic unknown-error message
                            // is shown instead.
                            if (httpResult.error == null || httpResult.error.length() <= 0)
                                showMessageDialog("未知错误", null);
                            else
                                showMessageDialog(httpResult.error, null);
                            return;
                        }
                        showMessageDialog("密码重置成功", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Result code 1 tells the launching screen the reset succeeded; it
                                // is set only when the user dismisses the success dialog, not when
                                // the reply arrives.
                                setResult(1);
                                ActivityUserPassReset.this.finish();
                            }
                        });
                    });
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields assigned in onCreate, so clicks from
        // any other view are ignored.
        if (v == submitButton) {
            submitPasswordReset();
        } else if (v == backArrow) {
            closePage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_pass_reset);

        passwordInput = findViewById(R.id.reset_password_input1);
        // setFilters replaces the whole filter array, so any filters the layout declared for this
        // field are dropped.
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

        confirmPasswordInput = findViewById(R.id.reset_password_input2);
        confirmPasswordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

        submitButton = findViewById(R.id.reset_submit_button);
        submitButton.setOnClickListener(this);

        backArrow = findViewById(R.id.headerBackArrow);
        backArrow.setOnClickListener(this);

        adjustCutout(findViewById(R.id.headerBack));
    }
}
