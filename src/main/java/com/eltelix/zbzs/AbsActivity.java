/*
 * Base activity for the app's screens. It builds an ApiClient in onCreate, so api stays null until
 * a subclass has called super.onCreate. It also offers helpers for modal dialogs, a button
 * countdown and header padding for the status bar; these helpers are independent and share no
 * state.
 */
package com.eltelix.zbzs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.eltelix.zbzs.util.ApiClient;

/**
 * Base of every activity: one ApiClient, the message, confirm and progress dialogs, the SMS code
 * countdown and the header cutout padding.
 */
public class AbsActivity extends AppCompatActivity {

    public ApiClient api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = new ApiClient(this);
    }

    /** One message dialog; its OK button runs the listener (may be null). */
    public AlertDialog showAlert(String message, DialogInterface.OnClickListener listener) {
        // The dialog is not cancelable, so back and outside taps do nothing and only the button
        // closes it. The button dismisses the dialog even when the listener is null.
        return new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
                .setPositiveButton("确定", listener).show();
    }

    /**
     * This method and showDialog only delegate to showAlert.
     */
    public AlertDialog showMessageDialog(String message, DialogInterface.OnClickListener listener) {
        return showAlert(message, listener);
    }

    public AlertDialog showDialog(String message, DialogInterface.OnClickListener listener) {
        return showAlert(message, listener);
    }

    public AlertDialog showConfirmDialog(String message, DialogInterface.OnClickListener okListener,
                                         DialogInterface.OnClickListener cancelListener) {
        // Each button runs its listener and then dismisses the dialog; back cannot close it.
        return new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
                .setPositiveButton("确定", okListener).setNegativeButton("取消", cancelListener).show();
    }

    public ProgressDialog showProgress(String message) {
        // The caller owns the returned dialog and must dismiss it, since the user cannot cancel
        // it.
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /** Disables the button for count ticks of intervalMs, showing the ticks left, then shows label. */
    public CountDownTimer startCountdown(Button button, String label, long intervalMs, int count) {
        button.setEnabled(false);
        // Shows the full count at once, before the first tick arrives.
        button.setText(count + "s");
        return new CountDownTimer(intervalMs * count, intervalMs) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the time left up to whole intervals. With intervalMs 1000 and count 60, a
                // tick at 59990 ms left shows 60s and one at 1 ms shows 1s, so the button never
                // reads 0s while disabled.
                button.setText((millisUntilFinished + intervalMs - 1) / intervalMs + "s");
            }

            @Override
            public void onFinish() {
                button.setText(label);
                button.setEnabled(true);
            }
        }.start();
    }

    /** Pads the header below the status bar and any display cutout. */
    public void adjustCutout(View header) {
        // Captured once, outside the listener, so each new inset pass starts from the layout's own
        // padding instead of adding the bar height again.
        int top = header.getPaddingTop();
        ViewCompat.setOnApplyWindowInsetsListener(header, (view, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.statusBars() | WindowInsetsCompat.Type.displayCutout());
            view.setPadding(view.getPaddingLeft(), top + bars.top, view.getPaddingRight(), view.getPaddingBottom());
            // The insets are returned unconsumed so child views still receive them.
            return insets;
        });
        // Forces an inset pass now, so the padding applies even if insets were dispatched before
        // the listener was set.
        ViewCompat.requestApplyInsets(header);
    }
}
