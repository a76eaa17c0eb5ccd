package com.telsanex.thinkhomeframe.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The letter bar beside the rooms list: its letters share the bar's height top to bottom in the
 * order they were added, and a touch reports the letter under the finger on every down, move and
 * up.
 */
public class SlideBar extends View {
    private final List<String> mLetters = new ArrayList<String>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchLetterChangeListenner mListenner;

    public interface OnTouchLetterChangeListenner {
        void onTouchLetterChange(MotionEvent event, String s);
    }

    public SlideBar(Context context) {
        super(context);
        init(context);
    }

    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SlideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
        if (!isInEditMode()) {
            mPaint.setTypeface(HelveticaTextView.getHelveticaTypeface(context, null, 0));
        }
    }

    /**
     * The bar's own list: callers check it before adding a letter.
     */
    public List<String> getLetters() {
        return mLetters;
    }

    public void addLetter(String letter) {
        mLetters.add(letter);
        invalidate();
    }

    public void clearLetters() {
        mLetters.clear();
        invalidate();
    }

    public void setOnTouchLetterChangeListenner(OnTouchLetterChangeListenner listenner) {
        mListenner = listenner;
    }

    private float getLetterHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) mLetters.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLetters.isEmpty()) {
            return;
        }
        float letterHeight = getLetterHeight();
        // Each letter is centred in its share of the height.
        float baseline = getPaddingTop() + letterHeight / 2 - (mPaint.ascent() + mPaint.descent()) / 2;
        for (int i = 0; i < mLetters.size(); i++) {
            canvas.drawText(mLetters.get(i), getWidth() / 2f, baseline + i * letterHeight, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLetters.isEmpty()) {
            return super.onTouchEvent(event);
        }
        // Above the first letter counts as the first, below the last as the last.
        int index = (int) ((event.getY() - getPaddingTop()) / getLetterHeight());
        index = Math.max(0, Math.min(mLetters.size() - 1, index));
        if (mListenner != null) {
            mListenner.onTouchLetterChange(event, mLetters.get(index));
        }
        return true;
    }
}
