/*
 * Builds the settings rows from attribute sets made in code and checks that each attribute reaches
 * its child view, and that the value getter and setter work on the value view.
 */
package com.telsanex.thinkhomeframe.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.telsanex.thinkhomeframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Item attributes configure the settings rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemAttributesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void attributesFillTheRow() {
        // The only attributes set are left text, right text, its colour and divider_line false;
        // right_image is left out.
        ItemTextArrow item = new ItemTextArrow(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.left_text, "Name")
                .addAttribute(R.attr.right_text, "Kitchen")
                .addAttribute(R.attr.right_text_color, "#FF0000")
                .addAttribute(R.attr.divider_line, "false")
                .build());

        assertEquals("Name", item.getTitle());
        assertEquals("Kitchen", item.getValue());
        // "#FF0000" is parsed into Color.RED.
        assertEquals(Color.RED, ((TextView) item.findViewById(R.id.value)).getCurrentTextColor());
        // Without right_image the chevron keeps its place but is hidden, as is the divider.
        assertEquals(View.INVISIBLE, item.findViewById(R.id.right_image).getVisibility());
        assertEquals(View.INVISIBLE, item.findViewById(R.id.divider).getVisibility());
        // setValue and getValue both go through the value view.
        item.setValue("Bedroom");
        assertEquals("Bedroom", item.getValue());
    }

    @Test
    public void switchRowHasItsSwitchAndLabel() {
        ItemSwitch item = new ItemSwitch(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.left_text, "Vibration").build());

        assertEquals("Vibration", ((TextView) item.findViewById(R.id.name)).getText().toString());
        // getSwitch returns the same view as the switch_view child.
        assertEquals(item.findViewById(R.id.switch_view), item.getSwitch());
        // With divider_line absent the divider stays visible.
        assertEquals(View.VISIBLE, item.findViewById(R.id.divider).getVisibility());
    }
}
