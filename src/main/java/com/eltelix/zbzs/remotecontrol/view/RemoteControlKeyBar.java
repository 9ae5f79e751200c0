/*
 * Builds a bar of five image buttons that send control codes through SocketClient and vibrate for
 * 60 ms on each action. The first three send one code per click, 1, 2 and 3, through sendInt. The
 * two volume buttons instead handle raw touches and send 7 or 8 with a pressed flag through
 * sendIntWithFlag, so both press and release are sent. onMeasure lets the bar take its content's
 * height whatever height its parent offers.
 */
package com.eltelix.zbzs.remotecontrol.view;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.bumptech.glide.Glide;
import com.eltelix.zbzs.R;
import com.eltelix.zbzs.remotecontrol.socketClient.SocketClient;

public class RemoteControlKeyBar extends ConstraintLayout {
    /**
     * Fetched once in initViews and used by every handler.
     */
    private Vibrator vibrator;

    public RemoteControlKeyBar(Context context) {
        super(context);
        initViews();
    }

    public RemoteControlKeyBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RemoteControlKeyBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        float density = getResources().getDisplayMetrics().density;

        // At least 56 dp tall, with 6 dp above and 12 dp below the buttons.
        setMinHeight((int) (56 * density));
        setPadding(0, (int) (6 * density), 0, (int) (12 * density));

        ImageView beautyButton = new ImageView(getContext());
        // The ConstraintSets below refer to these generated ids, so each id must be set before its
        // button is connected.
        beautyButton.setId(View.generateViewId());
        beautyButton.setOnClickListener(this::onBeautyClick);
        addView(beautyButton);

        ImageView filterButton = new ImageView(getContext());
        filterButton.setId(View.generateViewId());
        filterButton.setOnClickListener(this::onFilterClick);
        addView(filterButton);

        ImageView muteButton = new ImageView(getContext());
        muteButton.setId(View.generateViewId());
        muteButton.setOnClickListener(this::onMuteClick);
        addView(muteButton);

        ImageView volumeSubButton = new ImageView(getContext());
        volumeSubButton.setId(View.generateViewId());
        // A touch listener rather than a click listener, so holding a volume button yields DOWN,
        // MOVE and UP events that each produce a send.
        volumeSubButton.setOnTouchListener(this::onVolumeDownTouch);
        addView(volumeSubButton);

        ImageView volumeAddButton = new ImageView(getContext());
        volumeAddButton.setId(View.generateViewId());
        volumeAddButton.setOnTouchListener(this::onVolumeUpTouch);
        addView(volumeAddButton);

        // Icons load through Glide after the buttons are added.
        Glide.with(getContext()).load(R.mipmap.remote_control_beauty).into(beautyButton);
        Glide.with(getContext()).load(R.mipmap.remote_control_filter).into(filterButton);
        Glide.with(getContext()).load(R.mipmap.remote_control_volume_mute).into(muteButton);
        Glide.with(getContext()).load(R.mipmap.remote_control_volume_sub).into(volumeSubButton);
        Glide.with(getContext()).load(R.mipmap.remote_control_volume_add).into(volumeAddButton);

        // The five buttons are linked left to right, each to its neighbours, with the two ends
        // pinned to the parent and every button pinned top and bottom. This forms a horizontal
        // chain that spreads the buttons across the width and centres them vertically. Each set
        // holds one button's four links.
        ConstraintSet layout1 = new ConstraintSet();
        layout1.connect(beautyButton.getId(), LayoutParams.TOP, LayoutParams.PARENT_ID, LayoutParams.TOP);
        layout1.connect(beautyButton.getId(), LayoutParams.BOTTOM, LayoutParams.PARENT_ID, LayoutParams.BOTTOM);
        layout1.connect(beautyButton.getId(), LayoutParams.LEFT, LayoutParams.PARENT_ID, LayoutParams.LEFT);
        layout1.connect(beautyButton.getId(), LayoutParams.RIGHT, filterButton.getId(), LayoutParams.LEFT);
        layout1.applyTo(this);

        ConstraintSet layout2 = new ConstraintSet();
        layout2.connect(filterButton.getId(), LayoutParams.TOP, LayoutParams.PARENT_ID, LayoutParams.TOP);
        layout2.connect(filterButton.getId(), LayoutParams.BOTTOM, LayoutParams.PARENT_ID, LayoutParams.BOTTOM);
        layout2.connect(filterButton.getId(), LayoutParams.LEFT, beautyButton.getId(), LayoutParams.RIGHT);
        layout2.connect(filterButton.getId(), LayoutParams.RIGHT, muteButton.getId(), LayoutParams.LEFT);
        layout2.applyTo(this);

        ConstraintSet layout3 = new ConstraintSet();
        layout3.connect(muteButton.getId(), LayoutParams.TOP, LayoutParams.PARENT_ID, LayoutParams.TOP);
        layout3.connect(muteButton.getId(), LayoutParams.BOTTOM, LayoutParams.PARENT_ID, LayoutParams.BOTTOM);
        layout3.connect(muteButton.getId(), LayoutParams.LEFT, filterButton.getId(), LayoutParams.RIGHT);
        layout3.connect(muteButton.getId(), LayoutParams.RIGHT, volumeSubButton.getId(), LayoutParams.LEFT);
        layout3.applyTo(this);

        ConstraintSet layout4 = new ConstraintSet();
        layout4.connect(volumeSubButton.getId(), LayoutParams.TOP, LayoutParams.PARENT_ID, LayoutParams.TOP);
        layout4.connect(volumeSubButton.getId(), LayoutParams.BOTTOM, LayoutParams.PARENT_ID, LayoutParams.BOTTOM);
        layout4.connect(volumeSubButton.getId(), LayoutParams.LEFT, muteButton.getId(), LayoutParams.RIGHT);
        layout4.connect(volumeSubButton.getId(), LayoutParams.RIGHT, volumeAddButton.getId(), LayoutParams.LEFT);
        layout4.applyTo(this);

        ConstraintSet layout5 = new ConstraintSet();
        layout5.connect(volumeAddButton.getId(), LayoutParams.TOP, LayoutParams.PARENT_ID, LayoutParams.TOP);
        layout5.connect(volumeAddButton.getId(), LayoutParams.BOTTOM, LayoutParams.PARENT_ID, LayoutParams.BOTTOM);
        layout5.connect(volumeAddButton.getId(), LayoutParams.LEFT, volumeSubButton.getId(), LayoutParams.RIGHT);
        layout5.connect(volumeAddButton.getId(), LayoutParams.RIGHT, LayoutParams.PARENT_ID, LayoutParams.RIGHT);
        layout5.applyTo(this);

    }

    /**
     * Each click handler vibrates and sends a single code: 1 here, 2 for filterButton and 3 for
     * muteButton.
     */
    private void onBeautyClick(View view) {
        vibrator.vibrate(60);
        SocketClient.sendInt(1);
    }

    private void onFilterClick(View view) {
        vibrator.vibrate(60);
        SocketClient.sendInt(2);
    }

    private void onMuteClick(View view) {
        vibrator.vibrate(60);
        SocketClient.sendInt(3);
    }

    private boolean onVolumeDownTouch(View view, MotionEvent event) {
        // The vibration runs on every event of the touch, including each MOVE and the final UP.
        vibrator.vibrate(60);
        // Every event other than UP and CANCEL counts as pressed, so DOWN and each MOVE resend 7
        // with true, and UP or CANCEL sends false. Returning true keeps the rest of the gesture
        // coming here.
        SocketClient.sendIntWithFlag(7, event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL);
        return true;
    }

    /**
     * Same as the volume-down handler, but with code 8.
     */
    private boolean onVolumeUpTouch(View view, MotionEvent event) {
        vibrator.vibrate(60);
        SocketClient.sendIntWithFlag(8, event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL);
        return true;
    }

    /**
     * Replaces whatever height limit the parent gives with AT_MOST a very large size, so the bar
     * measures to its content and its min height. The size is shifted right by 2 because
     * MeasureSpec keeps the mode in the top two bits of the int.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
