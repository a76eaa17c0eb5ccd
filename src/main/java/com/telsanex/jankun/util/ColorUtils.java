/*
 * Stores and applies the app's user-chosen theme colors: each setting is an int color kept in the
 * "color" shared-preference file under its own key, read back with a fallback and pushed onto
 * toolbars and radio groups. Get and save methods come in pairs over one key, so a value saved by
 * a save method is what the matching getter returns later. Until something is saved, getters
 * return the main_color resource, or opaque white for action-bar text. The set methods read the
 * stored color when they run, so a saved color only appears on screen after a set method runs
 * again.
 */
package com.telsanex.jankun.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telsanex.jankun.R;
import com.telsanex.jankun.common.ToolbarActivity;
import com.telsanex.thinkhomeframe.util.SharedPreferenceUtils;

public class ColorUtils {
    /**
     * Name of the preference file shared by every color setting; the key constants below pick an
     * entry inside it.
     */
    public static String COLOR = "color";
    public static String ACTIONBAR_BACKGROUND = "action_bar_background";
    public static String ACTIONBAR_TEXT_COLOR = "action_bar_text_color";
    public static String TAB_BAR_SELECTED_COLOR = "tab_bar_selected_color";
    public static String RADIO_BUTTON_COLOR = "radio_button_color";
    public static String BUTTON_BACKGROUND = "button_background";

    private static String TAB_BAR_UNSELECTED_COLOR = "tab_bar_unselected_color";
    private static String TAB_BAR_BACKGROUND = "tab_bar_background";


    /**
     * Fallback for every color setting except action-bar text, read from resources on each call.
     */
    public static int getDefaultColor(Context context){
        return context.getResources().getColor(R.color.main_color);
    }

    public static int getActionbarBackground(Context context){
        return SharedPreferenceUtils.getSharedPreferenceInt(context, COLOR, ACTIONBAR_BACKGROUND, getDefaultColor(context));
    }

    public static void saveActionbarBackground(Context context, int color){
        SharedPreferenceUtils.saveSharedPreference(context, COLOR, ACTIONBAR_BACKGROUND, color);
    }

    /**
     * Reads the activity's public toolbar field, so the toolbar must already be assigned or this
     * throws a NullPointerException.
     */
    public static  void setActionbarBackground(ToolbarActivity activity){
        activity.toolbar.setBackgroundColor(getActionbarBackground(activity));
    }

    public static int getActionbarTextColor(Context context){
        return SharedPreferenceUtils.getSharedPreferenceInt(context, COLOR, ACTIONBAR_TEXT_COLOR, Color.parseColor("#FFFFFF"));
    }

    public static void saveActionbarTextColor(Context context, int color){
        SharedPreferenceUtils.saveSharedPreference(context, COLOR, ACTIONBAR_TEXT_COLOR, color);
    }

    /**
     * Only direct TextView children of the toolbar are recolored; text nested inside child layouts
     * keeps its color.
     */
    public static void setActionbarTextColor(ToolbarActivity activity){
        for(int i = 0; i < activity.toolbar.getChildCount(); i++) {
            View v = activity.toolbar.getChildAt(i);
            if (v instanceof TextView) {
                ((TextView) v).setTextColor(getActionbarTextColor(activity));
            }
        }
    }

    public static int getTabColor(Context context){
        return SharedPreferenceUtils.getSharedPreferenceInt(context, COLOR, TAB_BAR_SELECTED_COLOR, getDefaultColor(context));
    }

    public static void saveTabColor(Context context, int color){
        SharedPreferenceUtils.saveSharedPreference(context, COLOR, TAB_BAR_SELECTED_COLOR, color);
    }


    public static int getRadioButtonColor(Context context){
        return SharedPreferenceUtils.getSharedPreferenceInt(context, COLOR, RADIO_BUTTON_COLOR, getDefaultColor(context));
    }

    public static void saveRadioButtonColor(Context context, int color){
        SharedPreferenceUtils.saveSharedPreference(context, COLOR, RADIO_BUTTON_COLOR, color);
    }

    public static int getButtonColor(Context context){
        return SharedPreferenceUtils.getSharedPreferenceInt(context, COLOR, BUTTON_BACKGROUND, getDefaultColor(context));
    }

    public static void saveButtonColor(Context context, int color){
        SharedPreferenceUtils.saveSharedPreference(context, COLOR, BUTTON_BACKGROUND, color);
    }

    /**
     * Styles each RadioButton in the group: the text follows the state list below, the first
     * background child is filled with the radio color (or made transparent when it is a layer
     * list), and the second child gets a 1 pixel stroke in the radio color. Each background must
     * be a StateListDrawable with at least two children, and a layer-list child needs a
     * GradientDrawable at layer 0, or a cast or index exception is thrown.
     */
    public static void setRadioColor(Context context, RadioGroup rg){
        int count = rg.getChildCount();
        for(int i=0; i<count; i++){
            View v = rg.getChildAt(i);
            if(v instanceof RadioButton) {
                RadioButton rb = (RadioButton)v;
                rb.setTextColor(getActionbarTextColor(context));

                StateListDrawable sd = (StateListDrawable) rb.getBackground();
                // ColorStateList uses the first state set that matches, so checked wins over
                // pressed; checked or pressed text gets -1, which as an ARGB int is opaque white,
                // and an unchecked, unpressed button gets the radio color.
                ColorStateList colorStateList = new ColorStateList(
                        new int[][]{
                                new int[]{android.R.attr.state_checked},
                                new int[]{android.R.attr.state_pressed},
                                new int[]{-android.R.attr.state_pressed},
                                new int[]{-android.R.attr.state_pressed}
                        },
                        new int[]{
                                -1, -1,
                                getRadioButtonColor(context),
                                getRadioButtonColor(context)
                        }
                );
                rb.setTextColor(colorStateList);
                // The children come out in the order the states were added, which for an XML
                // selector is item order, so ds[0] and ds[1] are its first two items.
                DrawableContainer.DrawableContainerState dcs = (DrawableContainer.DrawableContainerState) sd.getConstantState();
                Drawable[] ds = dcs.getChildren();
                if(ds[0] instanceof LayerDrawable){
                    LayerDrawable ld1 = (LayerDrawable) ds[0];
                    GradientDrawable gd1 = (GradientDrawable) ld1.getDrawable(0);
                    gd1.setColor(context.getResources().getColor(R.color.transparent));
                }else if(ds[0] instanceof GradientDrawable){
                    GradientDrawable gd1 = (GradientDrawable) ds[0];
                    gd1.setColor(getRadioButtonColor(context));
                }

                if(ds[1] instanceof LayerDrawable){
                    LayerDrawable ld2 = (LayerDrawable) ds[1];
                    GradientDrawable gd2 = (GradientDrawable) ld2.getDrawable(0);
                    gd2.setStroke(1, getRadioButtonColor(context));
                }else if(ds[1] instanceof GradientDrawable){
                    GradientDrawable gd2 = (GradientDrawable) ds[1];
                    gd2.setStroke(1, getRadioButtonColor(context));
                }

                rb.setBackgroundDrawable(sd);
            }
        }
    }
}
