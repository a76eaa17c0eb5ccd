/*
 * Button that draws its text in one of three bundled Helvetica faces, chosen by a text_type
 * attribute, and whose minimum size comes from its background alone. Every constructor goes
 * through init, which picks the face and loads it from assets.
 */
package com.telsanex.thinkhomeframe.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.telsanex.thinkhomeframe.R;

public class HelveticaButton extends Button {
    private final static int NORMAL = 0;
    private final static int BOLD = 1;
    private final static int ITALICS = 2;

    public HelveticaButton(Context context) {
        super(context);
        init(context, null, 0);
    }

    public HelveticaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public HelveticaButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * The background's own minimum height becomes the button's, so the button must have a
     * background or this call throws.
     */
    protected int getSuggestedMinimumHeight() {
        return getBackground().getMinimumHeight();
    }

    protected int getSuggestedMinimumWidth() {
        return getBackground().getMinimumWidth();
    }

    @Override
    public void setMinWidth(int minpixels) {
        // The requested value is ignored and zero is forced, so a minimum width set in XML or in
        // code has no effect.
        super.setMinWidth(0);
    }

    @Override
    public void setMinHeight(int minpixels) {
        super.setMinHeight(0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // In the layout editor preview no font is loaded, and the default face is kept.
        if (isInEditMode()) {
            return;
        }

        // The regular face is the default: no attributes, a text_type of 0, or any value other
        // than 1 or 2 all end with this file.
        String typefaceName = "Helvetica_LT.ttf";
        if (attrs != null) {
            final TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs, R.styleable.Helvetica, defStyle, 0);
            int type = a.getInteger(R.styleable.Helvetica_text_type, 0);
            a.recycle();
            switch (type) {
                case NORMAL:
                    typefaceName = "Helvetica_LT.ttf";
                    break;
                case BOLD:
                    typefaceName = "Helvetica_LT_Bold.ttf";
                    break;
                case ITALICS:
                    typefaceName = "Helvetica_LT_Oblique.ttf";
                    break;
                default:
                    break;
            }
        }

        // The font is read from assets/fonts/ each time a button is built; a missing file makes
        // createFromAsset throw.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/" + typefaceName);
        setTypeface(typeface);
    }

}
