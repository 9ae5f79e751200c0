/*
 * Draws a rounded-rectangle outline that fills the whole view. It uses the current line colour,
 * line width and corner radius. Each setter stores its value and asks for a redraw only when the
 * value actually changes. onDraw then reads all three fields on the next pass. The defaults are a
 * black, 2-pixel stroke with a 16-pixel corner radius.
 */
package com.eltelix.zbzs.remotecontrol.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class RoundRectangle extends View {
    public RoundRectangle(Context context) {
        super(context);

    }
    private int lineColor =  Color.BLACK;
    public int getLineColor() {
        return lineColor;
    }
    private int lineWidth = 2;
    public int getLineWidth() {
        return lineWidth;
    }
    private int roundRadius = 16;
    public int getRoundRadius() {
        return roundRadius;
    }
    /**
     * Builds a new anti-aliased stroke-only Paint on every pass, so the three fields are always
     * read fresh. The rectangle spans from (0,0) to the view's current width and height, and the
     * same radius is used for both corner axes.
     */
    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineColor);
        paint.setStrokeWidth(lineWidth);

        RectF rectF = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rectF, roundRadius, roundRadius, paint);
    }

    public void setLineColor (int color) {
        if (lineColor != color) {
            lineColor = color;
            invalidate(); // 重新绘制视图
        }
    }
    public void setLineWidth (int width) {
        if (lineWidth != width) {
            lineWidth = width;
            invalidate(); // 重新绘制视图
        }
    }
    //圆角半径
    public void setRoundRadius (int radius) {
        if (roundRadius != radius) {
            roundRadius = radius;
            invalidate(); // 重新绘制视图
        }
    }
    public RoundRectangle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundRectangle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
