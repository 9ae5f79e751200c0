/*
 * Shows the user's account status and links to the account and information screens.
 * refreshUserInfo runs when the view is created, on each resume and whenever the fragment is shown
 * again, and picks one of three layouts from UserSession: logged out, logged in with a positive
 * userId (which shows an expiry date or a permanent label), or logged in otherwise. onClick sends
 * taps to the matching screens, and a dialog turns down unregistering while logged out.
 */
package com.eltelix.zbzs;

import app.binding.ActivityRootUserBinding;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.Calendar;
import java.util.Date;

public class UserCenterFragment extends Fragment implements View.OnClickListener {

    private ActivityRootUserBinding binding;

    private Activity activity;

    /**
     * The framework recreates the fragment through this constructor, and onViewCreated then sets
     * activity.
     */
    public UserCenterFragment() {
    }

    public UserCenterFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        binding = ActivityRootUserBinding.inflate(layoutInflater, viewGroup, false);

        // These listeners never change, while refreshUserInfo turns userName's listener on or off
        // by login state.
        binding.remoteControlClientImage.setOnClickListener(this);
        binding.userQa.setOnClickListener(this);
        binding.userProtocol.setOnClickListener(this);
        binding.userPrivacy.setOnClickListener(this);
        binding.userUnregister.setOnClickListener(this);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Replaces the constructor's activity with the current host, so a host that is not
        // ActivityRoot fails with a cast error here.
        activity = (ActivityRoot) getActivity();

        refreshUserInfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Only a newly shown fragment refreshes, so UserSession changes made while it was hidden
        // appear.
        if (hidden) {
            return;
        }

        refreshUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshUserInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void refreshUserInfo() {
        if (!UserSession.loggedIn) {
            binding.userName.setText("未登录");
            binding.userVipDays.setText("");
            // While logged out, the name is the tap target for logging in, and the other branches
            // remove this listener.
            binding.userName.setOnClickListener(this);
            binding.userVipBack.setVisibility(View.GONE);
            binding.userVipText.setVisibility(View.GONE);
            binding.userVipDays.setVisibility(View.GONE);
        }
        else {
            if (UserSession.userId > 0) {
                // 根据剩余天数计算到期日期
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                // Adds userId to today as a number of days, and lenient Calendar carries any
                // overflow into later months. For example, day 30 of a 31-day month plus 5 gives
                // day 35, shown as the 4th of the next month.
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + UserSession.userId);
                int year = calendar.get(Calendar.YEAR);
                // Calendar months count from zero.
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DATE);
                binding.userName.setText(UserSession.userName);
                if (UserSession.activated) {
                    binding.userVipDays.setText("永久会员");
                }
                else {
                    binding.userVipDays.setText(year + "年" + month + "月" + day + "日到期");
                }
                binding.userName.setOnClickListener(null);
                binding.userVipBack.setVisibility(View.VISIBLE);
                binding.userVipText.setVisibility(View.VISIBLE);
                binding.userVipDays.setVisibility(View.VISIBLE);
            }
            else {
                // Logged in with userId of zero or less: the name shows and every VIP view is
                // hidden.
                binding.userName.setText(UserSession.userName);
                binding.userVipDays.setText("");
                binding.userName.setOnClickListener(null);
                binding.userVipBack.setVisibility(View.GONE);
                binding.userVipText.setVisibility(View.GONE);
                binding.userVipDays.setVisibility(View.GONE);
            }
        }
    }

    private static void onDialogConfirm(DialogInterface dialog, int which) {
    }

    @Override
    public void onClick(View view) {
        if (view == binding.userName) {
            startActivity(new Intent(this.activity, ActivityUserLogin.class));
        }
        else if (view == binding.remoteControlClientImage) {
            startActivity(new Intent(this.activity, ActivityRemoteControl.class));
        }
        else if (view == binding.userQa) {
            ActivityWebView.openFeedback(getContext());
        }
        else if (view == binding.userProtocol) {
            ActivityWebView.openUserAgreement(getContext());
        }
        else if (view == binding.userPrivacy) {
            ActivityWebView.openPrivacyPolicy(getContext());
        }
        else if (view == binding.userUnregister) {
            // Unregistering needs an account, so a logged-out user only gets a notice whose button
            // does nothing more.
            if (!UserSession.loggedIn) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("您还没有登录帐号，无法开始注销!");
                builder.setNegativeButton("确定", (dialog, which) -> onDialogConfirm(dialog, which));
                builder.show();
            }
            else {
                startActivity(new Intent(this.activity, ActivityUnregister.class));
            }
        }
    }

}
