/*
 * Draws a remote-control pad and turns touches on it into key codes sent through SocketClient.
 * onDraw paints a ring between the inner and outer radius with four arrow bitmaps, plus two small
 * round buttons near the top corners, one marked with a minus and one with a plus. onTouch repeats
 * the same geometry to hit-test the first pointer on DOWN and stores the chosen code in
 * pressedKey. The later MOVE, UP and CANCEL events of that gesture act on that stored code. onDraw
 * and onTouch compute the geometry separately, so a change to one must be made in both.
 */
package com.eltelix.zbzs.remotecontrol.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.eltelix.zbzs.R;
import com.eltelix.zbzs.remotecontrol.socketClient.SocketClient;

public class RemoteControlButtonPanel extends View implements View.OnTouchListener {
    /**
     * Code of the key held in the current gesture: 1 to 4 for the ring's left, right, up and down
     * quarters, 5 and 6 for the left and right round buttons, and 0 when none is held.
     */
    private int pressedKey = 0;
    private Vibrator vibrator;
    /**
     * Both ratios scale half of the shorter side of the view; see getInnerRadius and
     * getOuterRadius.
     */
    private float innerRatio = 0.3f;
    private float outerRatio = 0.68f;

    public RemoteControlButtonPanel(Context context) {
        super(context);
        init();
    }

    public RemoteControlButtonPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RemoteControlButtonPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundColor(Color.WHITE);
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        setOnTouchListener(this);
    }

    /**
     * Used for every press and release: the flag is true on the press and on each repeat while
     * held, and false on release.
     */
    public void sendKey(int key, boolean pressed) {
        SocketClient.sendIntWithFlag(key, pressed);
    }

    /**
     * Half the shorter side times innerRatio, truncated; on a 1000 by 600 view that is (int)(300 *
     * 0.3) = 90.
     */
    public int getInnerRadius() {
        int l = Math.min(getWidth(), getHeight()) / 2;
        return (int) (l * innerRatio);
    }

    /**
     * Same base times outerRatio: (int)(300 * 0.68) = 204 on a 1000 by 600 view.
     */
    public int getOuterRadius() {
        int l = Math.min(getWidth(), getHeight()) / 2;
        return (int) (l * outerRatio);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int cx = w / 2;
        int cy = h / 2;
        int outerRadius = getOuterRadius();
        int innerRadius = getInnerRadius();
        // Half the ring's width, so anything placed outerRadius - innerOuterOffset from the centre
        // sits mid-ring: with radii 204 and 90 the offset is 57, and the arrows land 147 px out.
        int innerOuterOffset = Math.abs(outerRadius - innerRadius) / 2;
        // Halfway between the left edge and the left arrow's centre; on a 1000 by 600 view (500 -
        // 204 + 57) / 2 = 176, mirrored to 824 for the right button.
        int leftKeyCenterX = (cx - outerRadius + innerOuterOffset) / 2;
        int rightKeyCenterX = w - leftKeyCenterX;
        // Halfway between the top edge and the up arrow's centre: (300 - 204 + 57) / 2 = 76 on the
        // same view.
        int upAndDownKeyCenterY = (cy - outerRadius + innerOuterOffset) / 2;
        // The round buttons scale with their distance from the left edge: (int)(176 * 0.4) = 70.
        int funKeyRadius = (int) (leftKeyCenterX * 0.4f);
        float density = getResources().getDisplayMetrics().density;

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        paint.setStyle(Paint.Style.FILL);
        paint.setARGB(255, 192, 80, 228);
        canvas.drawCircle(cx, cy, outerRadius, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setARGB(255, 255, 255, 255);
        // A white disc over the purple one leaves only the ring visible.
        canvas.drawCircle(cx, cy, innerRadius, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setARGB(255, 192, 80, 228);
        canvas.drawCircle(leftKeyCenterX, upAndDownKeyCenterY, funKeyRadius, paint);
        canvas.drawCircle(rightKeyCenterX, upAndDownKeyCenterY, funKeyRadius, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setARGB(255, 255, 255, 255);
        paint.setStrokeWidth(3 * density);
        // Horizontal bars are inset 8 dp from each round button's edge; the right button also gets
        // a vertical bar, making a plus beside the left minus.
        canvas.drawLine(leftKeyCenterX - funKeyRadius + 8 * density, upAndDownKeyCenterY, leftKeyCenterX + funKeyRadius - 8 * density, upAndDownKeyCenterY, paint);
        canvas.drawLine(rightKeyCenterX - funKeyRadius + 8 * density, upAndDownKeyCenterY, rightKeyCenterX + funKeyRadius - 8 * density, upAndDownKeyCenterY, paint);
        canvas.drawLine(rightKeyCenterX, upAndDownKeyCenterY - 9 * density, rightKeyCenterX, upAndDownKeyCenterY + 9 * density, paint);

        // Bitmaps are decoded from resources on each draw and centred on the ring's midline by
        // subtracting half their own width and height.
        Bitmap bmpLeft = BitmapFactory.decodeResource(getResources(), R.mipmap.remote_control_move_left);
        Bitmap bmpRight = BitmapFactory.decodeResource(getResources(), R.mipmap.remote_control_move_right);
        Bitmap bmpUp = BitmapFactory.decodeResource(getResources(), R.mipmap.remote_control_move_up);
        Bitmap bmpDown = BitmapFactory.decodeResource(getResources(), R.mipmap.remote_control_move_down);
        canvas.drawBitmap(bmpLeft, cx - outerRadius + innerOuterOffset - bmpLeft.getWidth() / 2, cy - bmpLeft.getHeight() / 2, paint);
        canvas.drawBitmap(bmpRight, cx + outerRadius - innerOuterOffset - bmpRight.getWidth() / 2, cy - bmpRight.getHeight() / 2, paint);
        canvas.drawBitmap(bmpUp, cx - bmpUp.getWidth() / 2, cy - outerRadius + innerOuterOffset - bmpUp.getHeight() / 2, paint);
        canvas.drawBitmap(bmpDown, cx - bmpDown.getWidth() / 2, cy + outerRadius - innerOuterOffset - bmpDown.getHeight() / 2, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(1);
        // Thin gray rules along the top and bottom edges.
        canvas.drawLine(0, 0, w, 0, paint);
        canvas.drawLine(0, h, w, h, paint);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The whole action value is compared, so the pointer-down and pointer-up actions of extra
        // fingers match none of the branches.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // A second DOWN while a key is held is ignored until UP or CANCEL clears pressedKey.
            if (pressedKey == 0) {
                float x = event.getX(0);
                float y = event.getY(0);
                int w = getWidth();
                int h = getHeight();
                int cx = w / 2;
                int cy = h / 2;
                int outerRadius = getOuterRadius();
                int innerOuterOffset = Math.abs(outerRadius - getInnerRadius()) / 2;
                int leftKeyCenterX = (cx - outerRadius + innerOuterOffset) / 2;
                int upAndDownKeyCenterY = (cy - outerRadius + innerOuterOffset) / 2;
                int funKeyRadius = (int) (leftKeyCenterX * 0.4f);
                double distance = Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy));
                // The bounds are strict: a touch exactly on either radius, or inside the white
                // centre, is tested against the round buttons instead.
                if (distance < getOuterRadius() && distance > getInnerRadius()) {
                    // y is negated because screen y grows downward, so 90 degrees points up; atan2
                    // gives -180 to 180, and the shift below moves it to 0 to 360.
                    double angle = Math.toDegrees(Math.atan2(-(y - cy), x - cx));
                    if (angle < 0) {
                        angle += 360;
                    }
                    // Half-open 90-degree quarters centred on the axes: a touch at 45 degrees
                    // counts as up (3), one at 200 degrees as left (1), and one at 300 as down
                    // (4).
                    if (angle >= 0 && angle < 45 || angle >= 315 && angle < 360) {
                        pressedKey = 2;
                    } else if (angle >= 45 && angle < 135) {
                        pressedKey = 3;
                    } else if (angle >= 135 && angle < 225) {
                        pressedKey = 1;
                    } else if (angle >= 225 && angle < 315) {
                        pressedKey = 4;
                    }
                    sendKey(pressedKey, true);
                    vibrator.vibrate(60);
                } else {
                    // A touch outside the ring and both round buttons leaves pressedKey at 0, so
                    // the rest of the gesture sends nothing.
                    if (Math.sqrt((x - leftKeyCenterX) * (x - leftKeyCenterX) + (y - upAndDownKeyCenterY) * (y - upAndDownKeyCenterY)) < funKeyRadius) {
                        pressedKey = 5;
                        sendKey(pressedKey, true);
                        vibrator.vibrate(60);
                    } else if (Math.sqrt((x - (w - leftKeyCenterX)) * (x - (w - leftKeyCenterX)) + (y - upAndDownKeyCenterY) * (y - upAndDownKeyCenterY)) < funKeyRadius) {
                        pressedKey = 6;
                        sendKey(pressedKey, true);
                        vibrator.vibrate(60);
                    }
                }
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            // The code chosen on DOWN is resent on every move, even after the finger leaves that
            // key, with a vibration each time.
            if (pressedKey != 0) {
                vibrator.vibrate(60);
                sendKey(pressedKey, true);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (pressedKey != 0) {
                sendKey(pressedKey, false);
                pressedKey = 0;
            }
        }
        // Consuming every event keeps the whole gesture, including MOVE and UP, coming to this
        // listener.
        return true;
    }
}
