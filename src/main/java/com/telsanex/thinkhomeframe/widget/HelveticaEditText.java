package com.telsanex.thinkhomeframe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText using a Helvetica font from assets/fonts, chosen by the text_type attribute as in
 * HelveticaButton: 0 regular, 1 bold, 2 oblique.
 */
public class HelveticaEditText extends EditText {

    public HelveticaEditText(Context context) {
        super(context);
        init(context, null, 0);
    }

    public HelveticaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public HelveticaEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        if (isInEditMode()) {
            return;
        }
        setTypeface(HelveticaTextView.getHelveticaTypeface(context, attrs, defStyle));
    }
}
