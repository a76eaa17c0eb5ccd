/*
 * Builds HelveticaButton with no attributes and with each text_type value, then reads the asset
 * path of the font it was given from Robolectric's legacy typeface shadow.
 */
package com.telsanex.thinkhomeframe.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import com.telsanex.thinkhomeframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLegacyTypeface;

/**
 * HelveticaButton's text_type picks its font from assets/fonts.
 */
@RunWith(RobolectricTestRunner.class)
public class HelveticaButtonTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private String fontOf(AttributeSet attrs) {
        HelveticaButton button = attrs == null ? new HelveticaButton(context) : new HelveticaButton(context, attrs);
        button.setBackgroundDrawable(new ColorDrawable());
        // The family name recorded by the shadow is the asset path the typeface was created from.
        return ((ShadowLegacyTypeface) shadowOf(button.getTypeface())).getFontDescription().getFamilyName();
    }

    private AttributeSet textType(String value) {
        // Builds an attribute set holding only text_type with the given raw value.
        return Robolectric.buildAttributeSet().addAttribute(R.attr.text_type, value).build();
    }

    @Test
    public void textTypePicksTheFont() {
        // With no attributes at all, the regular font is used.
        assertEquals("fonts/Helvetica_LT.ttf", fontOf(null));
        assertEquals("fonts/Helvetica_LT.ttf", fontOf(textType("normal")));
        assertEquals("fonts/Helvetica_LT_Bold.ttf", fontOf(textType("bold")));
        // A numeric value selects a font too: 2 gives oblique.
        assertEquals("fonts/Helvetica_LT_Oblique.ttf", fontOf(textType("2")));
        // An unknown value falls back to regular.
        assertEquals("fonts/Helvetica_LT.ttf", fontOf(textType("7")));
    }
}
