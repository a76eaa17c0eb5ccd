/*
 * Lets the user pick five theme colours: the action bar background and text, the selected tab,
 * radio buttons and buttons. Each row shows its stored colour as #RRGGBB with a swatch. Tapping a
 * row opens a dialog that lists the theme's default colour followed by a fixed palette, each
 * option painted in its own colour. A choice is saved through ColorUtils for the tapped row, this
 * screen's toolbar is repainted at once, and all rows are redrawn from the stored values.
 */
package com.telsanex.thinkhomeframe.main.setting.general;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telsanex.thinkhomeframe.R;
import com.telsanex.thinkhomeframe.common.ToolbarActivity;
import com.telsanex.thinkhomeframe.util.ColorUtils;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;
import com.telsanex.thinkhomeframe.widget.ItemTextArrow;

/**
 * Theme colours: the action bar background and text, the selected tab, the radio buttons and the
 * buttons. Each row opens a palette; the choice is saved through ColorUtils and read by every
 * screen when it resumes.
 */
public class CustomActivity extends ToolbarActivity implements View.OnClickListener {
    // Offered after the theme's default colour, which comes first.
    private static final String[] PALETTE = {"#FFFFFF", "#333333", "#2196F3", "#3F51B5", "#009688",
            "#4CAF50", "#FF9800", "#F44336", "#9C27B0", "#607D8B"};

    private ItemTextArrow mActionbarBackgroundItem;
    private ItemTextArrow mActionbarTextItem;
    private ItemTextArrow mTabItem;
    private ItemTextArrow mRadioItem;
    private ItemTextArrow mButtonItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom);
        init();
    }

    @Override
    public void init() {
        initToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        HelveticaTextView titleTextView = (HelveticaTextView) toolbar.findViewById(R.id.title);
        titleTextView.setText(R.string.custom_theme);

        mActionbarBackgroundItem = (ItemTextArrow) findViewById(R.id.item_actionbar_background);
        mActionbarTextItem = (ItemTextArrow) findViewById(R.id.item_actionbar_text);
        mTabItem = (ItemTextArrow) findViewById(R.id.item_tab_color);
        mRadioItem = (ItemTextArrow) findViewById(R.id.item_radio_color);
        mButtonItem = (ItemTextArrow) findViewById(R.id.item_button_color);

        // All five rows share this activity as click listener; they are told apart only later, in
        // saveColor, by identity.
        mActionbarBackgroundItem.setOnClickListener(this);
        mActionbarTextItem.setOnClickListener(this);
        mTabItem.setOnClickListener(this);
        mRadioItem.setOnClickListener(this);
        mButtonItem.setOnClickListener(this);

        // Rows are filled from the stored colours, so the screen opens showing the current theme.
        showColors();
    }

    private void showColors() {
        showColor(mActionbarBackgroundItem, ColorUtils.getActionbarBackground(this));
        showColor(mActionbarTextItem, ColorUtils.getActionbarTextColor(this));
        showColor(mTabItem, ColorUtils.getTabColor(this));
        showColor(mRadioItem, ColorUtils.getRadioButtonColor(this));
        showColor(mButtonItem, ColorUtils.getButtonColor(this));
    }

    /**
     * The row's value is the colour as #RRGGBB, and its right image becomes a swatch of it.
     */
    private void showColor(ItemTextArrow item, int color) {
        item.setValue(toHex(color));
        View swatch = item.findViewById(R.id.right_image);
        swatch.setBackgroundColor(color);
        // The image is made visible explicitly, whatever visibility the row's layout gave it.
        swatch.setVisibility(View.VISIBLE);
    }

    private static String toHex(int color) {
        // Masking with 0xFFFFFF drops the alpha byte before formatting, e.g. 0xFF2196F3 gives
        // "#2196F3"; %06X pads with zeros, so 0xFF0000FF gives "#0000FF".
        return String.format("#%06X", 0xFFFFFF & color);
    }

    @Override
    public void onClick(View v) {
        showColorDialog((ItemTextArrow) v);
    }

    private void showColorDialog(final ItemTextArrow item) {
        final String[] colors = new String[PALETTE.length + 1];
        // The default comes first, so a dialog index maps straight into colors: index 0 is the
        // default, index n is PALETTE[n - 1].
        colors[0] = toHex(ColorUtils.getDefaultColor(this));
        System.arraycopy(PALETTE, 0, colors, 1, PALETTE.length);

        new AlertDialog.Builder(this)
                .setTitle(item.getTitle())
                .setAdapter(new ArrayAdapter<String>(this, R.layout.item_image_option, R.id.item_id, colors) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        // Each option is painted in its colour, its text dark or light to stay
                        // readable.
                        int color = Color.parseColor(colors[position]);
                        TextView textView = (TextView) view.findViewById(R.id.item_id);
                        textView.setBackgroundColor(color);
                        // The weighted sum, green counting most, runs from 0 to 255000; above
                        // 160000 the colour counts as light and gets black text. White gives
                        // 255000, so black text; #2196F3 gives 33*299 + 150*587 + 243*114 =
                        // 125619, so white text.
                        textView.setTextColor(Color.red(color) * 299 + Color.green(color) * 587
                                + Color.blue(color) * 114 > 160000 ? Color.BLACK : Color.WHITE);
                        return view;
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Parsing the shown string back gives an opaque colour, since #RRGGBB
                        // carries no alpha.
                        saveColor(item, Color.parseColor(colors[which]));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    private void saveColor(ItemTextArrow item, int color) {
        // Rows are matched by reference to the fields set in init; a view that is none of them
        // saves nothing but still triggers the refresh below.
        if (item == mActionbarBackgroundItem) {
            ColorUtils.saveActionbarBackground(this, color);
        } else if (item == mActionbarTextItem) {
            ColorUtils.saveActionbarTextColor(this, color);
        } else if (item == mTabItem) {
            ColorUtils.saveTabColor(this, color);
        } else if (item == mRadioItem) {
            ColorUtils.saveRadioButtonColor(this, color);
        } else if (item == mButtonItem) {
            ColorUtils.saveButtonColor(this, color);
        }
        // This screen's toolbar takes the new colours at once; the others on their next resume.
        ColorUtils.setActionbarBackground(this);
        ((HelveticaTextView) toolbar.findViewById(R.id.title)).setTextColor(ColorUtils.getActionbarTextColor(this));
        // Every row is redrawn from storage, not just the tapped one, so each row shows exactly
        // what was saved.
        showColors();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
