/*
 * Turns touches into remote commands sent through SocketClient: a one-finger drag sends position
 * deltas normalized to the display size, and a two-finger move sends a scale ratio. The fields
 * carry state between the MOVE events of one gesture, and ACTION_DOWN clears that state. Changing
 * between one and two fingers resets the other mode's state so that no jump is sent. The panel
 * draws border lines at its top and bottom and a faint hint centered in the view.
 */
package com.eltelix.zbzs.remotecontrol.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eltelix.zbzs.remotecontrol.socketClient.SocketClient;

public class RemoteControlTouchPanel extends View implements View.OnTouchListener {

   /**
    * These are read from the display metrics at construction, so deltas are normalized by the full
    * display size, not by this view's size.
    */
   private int screenWidth = 0;
   private int screenHeight = 0;

   private boolean hasLastPoint = false;
   private float lastX = 0;
   private float lastY = 0;
   private boolean pinchActive = false;
   private float startX0 = 0, startY0 = 0;
   private float curX0 = 0, curY0 = 0;
   private float startX1 = 0, startY1 = 0;
   private float curX1 = 0, curY1 = 0;
   private Vibrator  vibrator;

   public RemoteControlTouchPanel(final Context context) {
      super(context);
      init(context);
   }

   public RemoteControlTouchPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
      super(context, attrs);
      init(context);
   }

   public RemoteControlTouchPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      init(context);
   }

   private void init(final Context context) {
      setBackgroundColor(Color.WHITE);
      final DisplayMetrics dm = getResources().getDisplayMetrics();
      screenWidth = dm.widthPixels;
      screenHeight = dm.heightPixels;
      vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
      setOnTouchListener(this);
   }

   /**
    * A drag across the full display width gives 2, so 54 px on a 1080 px display sends 0.1.
    */
   private void sendPanDelta(float deltaX, float deltaY) {
      // 按屏幕宽高归一化位移
      float normalizedX = (deltaX / screenWidth) * 2;
      float normalizedY = (deltaY / screenHeight) * 2;
      SocketClient.sendPosition(normalizedX, normalizedY);
   }

   /**
    * Sends the ratio of the current finger spacing to the previous one, after dividing x by twice
    * the display width and y by twice the display height. Fingers going from 200 px to 220 px
    * apart along x give 1.1.
    */
   private void sendPinchScale(float startX0, float startY0, float startX1, float startY1, float curX0, float curY0, float curX1, float curY1) {
      float w = screenWidth * 2, h = screenHeight * 2;
      float dx0 = startX1 / w - startX0 / w;
      float dy0 = startY1 / h - startY0 / h;
      float dx1 = curX1 / w - curX0 / w;
      float dy1 = curY1 / h - curY0 / h;
      double d0 = Math.sqrt(dx0 * dx0 + dy0 * dy0);
      double d1 = Math.sqrt(dx1 * dx1 + dy1 * dy1);
      double scale = d1 / d0;
      SocketClient.sendScale((float) scale);
   }

   @Override
   public void onDraw(final Canvas canvas) {
      final int w = getWidth(), h = getHeight();
      final Paint paint = new Paint();
      paint.setAntiAlias(true);
      paint.setStyle(Paint.Style.STROKE);
      paint.setColor(Color.GRAY);
      paint.setStrokeWidth(1f);
      canvas.drawLine(0, 0, w, 0, paint);
      canvas.drawLine(0, h, w, h, paint);
      final Paint fontPaint = new Paint();
      fontPaint.setColor(Color.GRAY);
      fontPaint.setAlpha(0x44);
      fontPaint.setStyle(Paint.Style.FILL);
      fontPaint.setTextSize(28);
      fontPaint.setTextAlign(Paint.Align.CENTER);
      final Paint.FontMetrics fontMetrics = fontPaint.getFontMetrics();
      final String text = "单指拖动，双指缩放";
      // The baseline sits half the text height below the center, since top is negative and bottom
      // is positive: with top -26 and bottom 7 it lands at h/2 + 9.5.
      canvas.drawText(text, (int) (w * 0.5f), (int) (h * 0.5 - 0.5 * fontMetrics.top - 0.5 * fontMetrics.bottom), fontPaint);
   }

   @Override
   public boolean onTouch(final View v, final MotionEvent event) {
      switch (event.getAction()) {
         case MotionEvent.ACTION_DOWN:
            // Clears the stored drag point and pinch flag so a new gesture does not continue from
            // the previous one.
            hasLastPoint = false;
            pinchActive = false;
            break;

         case MotionEvent.ACTION_MOVE:
            if (event.getPointerCount() == 1) {
               // 单指拖动
               float x = event.getX();
               float y = event.getY();
               // The first move after a down or after a pinch only records the point, so no delta
               // is sent across a change in finger count.
               if (hasLastPoint) {
                  sendPanDelta(x - lastX, y - lastY);
               }
               lastX = x;
               lastY = y;
               hasLastPoint = true;
               pinchActive = false;
            } else if (event.getPointerCount() >= 2) {
               // 双指缩放
               float distance = (float) Math.sqrt(
                       (event.getX(1) - event.getX(0)) * (event.getX(1) - event.getX(0)) +
                               (event.getY(1) - event.getY(0)) * (event.getY(1) - event.getY(0)));
               // The first two-finger move only records the start positions. Each later move sends
               // a scale relative to the previous move, so the ratios are incremental and multiply
               // up over the gesture.
               if (!pinchActive) {
                  // 初始化缩放起点
                  startX0 = event.getX(0);
                  startY0 = event.getY(0);
                  startX1 = event.getX(1);
                  startY1 = event.getY(1);
               } else {
                  // 更新缩放终点并发送
                  curX0 = event.getX(0);
                  curY0 = event.getY(0);
                  curX1 = event.getX(1);
                  curY1 = event.getY(1);
                  sendPinchScale(startX0, startY0, startX1, startY1, curX0, curY0, curX1, curY1);
                  // 更新起点为当前点，准备下一次缩放
                  startX0 = curX0;
                  startY0 = curY0;
                  startX1 = curX1;
                  startY1 = curY1;
               }
               // Clearing the drag point means that when one finger lifts, the jump from the pinch
               // position to the remaining finger is not sent.
               hasLastPoint = false;
               pinchActive = true;
            }
            break;
      }
      // Returning true consumes every event, which keeps MOVE events arriving after the DOWN.
      return true;
   }
}
