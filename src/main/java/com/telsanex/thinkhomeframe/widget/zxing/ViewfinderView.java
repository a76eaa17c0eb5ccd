/*
 * Each draw works out the square from the view's current size, so it follows any resize. It then
 * paints the four dark bands around the square and strokes the square's outline, using one shared
 * Paint.
 */
package com.telsanex.thinkhomeframe.widget.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.telsanex.thinkhomeframe.R;

/**
 * Lies over the camera preview: darkens everything outside a centred square and outlines the
 * square the code is to be held in.
 */
public final class ViewfinderView extends View {
    private static final int FRAME_LINE_WIDTH = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mMaskColor;
    private final int mFrameColor;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaskColor = getResources().getColor(R.color.viewfinder_mask);
        mFrameColor = getResources().getColor(R.color.viewfinder_frame);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The square takes five eighths of the shorter side.
        int side = Math.min(width, height) * 5 / 8;
        // Halving what is left centres the square: a 1080 by 1920 view gives a side of 675, so
        // left is 202 and top 622 after integer division, right 877 and bottom 1297.
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        int right = left + side;
        int bottom = top + side;
        // Two density-independent pixels, e.g. 6 pixels at density 3.
        float line = FRAME_LINE_WIDTH * getResources().getDisplayMetrics().density;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mMaskColor);
        // The top and bottom bands span the whole width, the side bands only the square's height,
        // so no pixel outside the square is painted twice.
        canvas.drawRect(0, 0, width, top, mPaint);
        canvas.drawRect(0, top, left, bottom, mPaint);
        canvas.drawRect(right, top, width, bottom, mPaint);
        canvas.drawRect(0, bottom, width, height, mPaint);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(line);
        mPaint.setColor(mFrameColor);
        canvas.drawRect(left, top, right, bottom, mPaint);
    }

    /**
     * Redraws the frame.
     */
    public void drawViewfinder() {
        invalidate();
    }
}
