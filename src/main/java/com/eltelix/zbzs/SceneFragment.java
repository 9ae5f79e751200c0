/*
 * Hosts the scene player screen. When the view is created it resets the shared Scene's global
 * volume, filter and mute, hides the play and time controls, and asks for storage and camera
 * permissions. Only when that request returns does initModules build the renderer, layer tabs,
 * prop panel, key controller and hot-area helper and reveal the controls. Lifecycle callbacks
 * pause and resume the renderer and a one-second clock as the fragment shows and hides. The host
 * forwards key presses to handleKeyDown, and the play button opens hot-area edit mode only for a
 * logged-in user with a positive userId.
 */
package com.eltelix.zbzs;

import app.binding.ActivityRootPlayBinding;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.eltelix.zbzs.controller.LayerTabsController;
import com.eltelix.zbzs.data.Scene;
import com.eltelix.zbzs.data.SceneDataManager;
import com.eltelix.zbzs.opengl.GLCanvasHotAreaHelper;
import com.eltelix.zbzs.opengl.SceneRenderer;
import com.eltelix.zbzs.opengl.KeyController;
import com.eltelix.zbzs.props.PropPanel2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SceneFragment extends Fragment implements View.OnClickListener {

    private ActivityRootPlayBinding binding;

    private ActivityRoot activity;

    private SceneRenderer renderer;

    private LayerTabsController controller;

    private PropPanel2 props;

    private KeyController keyHandler;

    private GLCanvasHotAreaHelper hotAreaHelper;

    /**
     * Gives 24-hour hours, minutes and seconds for playerTimeText on each clock tick.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    private Timer clockTimer;

    /**
     * Created on the first startClock call and kept, so ticks post to the looper of that thread,
     * which is the main thread in lifecycle callbacks.
     */
    private Handler handler;

    /**
     * The framework recreates fragments through this no-argument constructor, and onViewCreated
     * then fills in activity.
     */
    public SceneFragment() {
    }

    public SceneFragment(ActivityRoot activity) {
        this.activity = activity;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        binding = ActivityRootPlayBinding.inflate(layoutInflater, viewGroup, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Overwrites any activity passed to the constructor, so the field matches the current host
        // even after recreation.
        activity = (ActivityRoot) getActivity();

        Scene scene = SceneDataManager.get();
        scene.globalVolume = 1.0f;
        scene.globalFilter = true;
        scene.globalMute = false;

        binding.playerTimeBtn.setOnClickListener(this);
        // These controls stay hidden until initModules has built hotAreaHelper, which the play
        // button's click path needs; icon2 shown with the box gone is the closed state that
        // matches menuOpen starting false.
        binding.playerTimeBtn.setVisibility(View.GONE);
        binding.playerTimeBox.setVisibility(View.GONE);
        binding.playerTimeBtnIcon1.setVisibility(View.GONE);
        binding.playerTimeBtnIcon2.setVisibility(View.VISIBLE);
        binding.playerPlay.setVisibility(View.GONE);
        binding.playerPlay.setOnClickListener(this);

        // 权限申请完成后再初始化各模块
        registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), res -> {
                    // Runs once the permission dialog returns, whatever was granted, because
                    // initModules never reads the map.
                    initModules(res);
                })
                .launch(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (renderer != null) {
            if (hidden) {
                renderer.pause();
            } else {
                renderer.resume();
            }
        }

        if (hidden) {
            stopClock();
        } else {
            startClock();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        startClock();

        // A hidden fragment keeps its renderer paused on resume, and onHiddenChanged resumes it
        // when it is shown.
        if (renderer != null && !isHidden()) {
            renderer.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        stopClock();

        // A hidden fragment was already paused by onHiddenChanged.
        if (renderer != null && !isHidden()) {
            renderer.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initModules(Map<String, Boolean> res) {

        renderer = new SceneRenderer(this.activity, binding.playerBox);

        controller = new LayerTabsController(this, this.binding);

        props = new PropPanel2(this, this.binding);

        keyHandler = new KeyController();

        hotAreaHelper = new GLCanvasHotAreaHelper(this.activity, binding.getRoot(), binding.playerUi);

        binding.playerPlay.setVisibility(View.VISIBLE);

        binding.playerTimeBtn.setVisibility(View.VISIBLE);
    }

    // TIME TOOL ---------------------------------------------------------------------------------------------------------------

    private void startClock() {
        // Cancels any running timer first, so a second call, for example from onResume and then
        // onHiddenChanged, still leaves one timer ticking.
        stopClock();

        if (handler == null) {
            handler = new Handler();
        }

        // The first tick fires at once, then one fires every 1000 ms on the timer's own thread.
        clockTimer = new Timer("计时器");
        clockTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Views must not be touched from the timer thread, so the update is posted to
                // handler.
                handler.post(this::updateClockText);
            }
            private void updateClockText() {
                binding.playerTimeText.setText(timeFormat.format(new Date(System.currentTimeMillis())));
            }
        }, 0, 1000);
    }

    private void stopClock() {
        if (clockTimer != null) {
            clockTimer.cancel();
            clockTimer = null;
        }
    }

    // KEY TOOL ----------------------------------------------------------------------------------------------------------------

    public boolean handleKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed only to leave hot-area edit mode, and returning false lets the caller
        // handle back normally. This needs initModules to have run, since hotAreaHelper and
        // keyHandler are set there.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (hotAreaHelper.isEditMode()) {
                hotAreaHelper.setEditMode(false);
                return true;
            }
            else {
                return false;
            }
        }

        return keyHandler.onKeyDown(keyCode, event);
    }

    private boolean menuOpen = false;

    @Override
    public void onClick(View view) {
        if (view == binding.playerTimeBtn) {
            menuOpen = !menuOpen;
            if (menuOpen) {
                binding.playerTimeBtnIcon1.setVisibility(View.VISIBLE);
                binding.playerTimeBtnIcon2.setVisibility(View.GONE);
                binding.playerTimeBox.setVisibility(View.VISIBLE);
            } else {
                binding.playerTimeBtnIcon1.setVisibility(View.GONE);
                binding.playerTimeBtnIcon2.setVisibility(View.VISIBLE);
                binding.playerTimeBox.setVisibility(View.GONE);
            }
        }
        else {
            // Any view other than playerTimeBtn is playerPlay, the only other view given this
            // listener. It checks login first, then a positive userId.
            if (!UserSession.loggedIn) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setMessage("您还没有登录");
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(activity, ActivityUserLogin.class));
                    }
                });
                builder.show();
            }
            else if (UserSession.userId <= 0) {
                // A logged-in user with userId of zero or less is told their available days are
                // used up and is sent to activation.
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setMessage("您的可用天数已用尽，需要激活新卡。");
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(activity, ActivityUserActive.class));
                    }

                });
                builder.show();
            }
            else {
                // Both checks passed, so edit mode begins, and the back key later leaves it.
                hotAreaHelper.setEditMode(true);
            }
        }
    }

}
