/*
 * Gives each instance a Helvetica typeface from the app's assets through init, which every
 * constructor calls after the superclass has built the view. getHelveticaTypeface has package
 * visibility, so HelveticaEditText and SlideBar use the same text_type lookup and font files.
 */
package com.telsanex.thinkhomeframe.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telsanex.thinkhomeframe.R;

/**
 * TextView using a Helvetica font from assets/fonts, chosen by the text_type attribute as in
 * HelveticaButton: 0 regular, 1 bold, 2 oblique.
 */
public class HelveticaTextView extends TextView {

    public HelveticaTextView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public HelveticaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public HelveticaTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // In the layout editor's edit mode the font is not loaded, and the preview keeps the
        // default typeface.
        if (isInEditMode()) {
            return;
        }
        setTypeface(getHelveticaTypeface(context, attrs, defStyle));
    }

    /**
     * Regular is used without attributes and for an unknown text_type.
     */
    static Typeface getHelveticaTypeface(Context context, AttributeSet attrs, int defStyle) {
        String typefaceName = "Helvetica_LT.ttf";
        if (attrs != null) {
            // Resolves text_type from the XML attributes, then from the theme style named by
            // defStyle; 0 as the last argument adds no fallback style resource. The TypedArray
            // must be recycled once read.
            final TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs, R.styleable.Helvetica, defStyle, 0);
            // For example, text_type 1 gives fonts/Helvetica_LT_Bold.ttf, while 3 or a missing
            // attribute keeps fonts/Helvetica_LT.ttf.
            switch (a.getInteger(R.styleable.Helvetica_text_type, 0)) {
                case 1:
                    typefaceName = "Helvetica_LT_Bold.ttf";
                    break;
                case 2:
                    typefaceName = "Helvetica_LT_Oblique.ttf";
                    break;
                default:
                    break;
            }
            a.recycle();
        }
        // A new Typeface is created from the asset on every call, so each view loads the font file
        // again.
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + typefaceName);
    }
}
