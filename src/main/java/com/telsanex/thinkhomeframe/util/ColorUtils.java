/*
 * Stores and applies a small color theme: each UI element's color is kept as an int in the
 * preferences group named by COLOR under its own key, read back with a fallback and pushed onto
 * live views. Each get method pairs with its save method through a shared key constant. All
 * getters fall back to the main_color resource, except the action bar text color, which falls back
 * to white. The set methods read the saved values at call time, so a saved color only shows on a
 * view after the matching set method runs again.
 */
package com.telsanex.thinkhomeframe.util;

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

import com.telsanex.thinkhomeframe.R;
import com.telsanex.thinkhomeframe.common.ToolbarActivity;

public class ColorUtils {
    /**
     * Name of the preferences group every color below is written to and read from; renaming it
     * leaves colors saved under the old name unreachable.
     */
    public static String COLOR = "color";

    public static String ACTIONBAR_BACKGROUND = "action_bar_background";
    public static String ACTIONBAR_TEXT_COLOR = "action_bar_text_color";
    public static String TAB_BAR_SELECTED_COLOR = "tab_bar_selected_color";
    private static String TAB_BAR_UNSELECTED_COLOR = "tab_bar_unselected_color";
    private static String TAB_BAR_BACKGROUND = "tab_bar_background";
    public static String RADIO_BUTTON_COLOR = "radio_button_color";
    public static String BUTTON_BACKGROUND = "button_background";

    public static int getDefaultColor(Context context) {
        return context.getResources().getColor(R.color.main_color);
    }

    public static int getActionbarBackground(Context context){
        // When nothing has been saved yet, the main_color resource is returned, so a fresh install
        // shows the default theme.
        return SharedPreferenceUtils.getSharedPreferenceInt(context,COLOR,ACTIONBAR_BACKGROUND,getDefaultColor(context));
    }

    public static void saveActionbarBackground(Context context, int color){
        SharedPreferenceUtils.saveSharedPreference(context,COLOR,ACTIONBAR_BACKGROUND,color);
    }

    public static void setActionbarBackground(ToolbarActivity toolbarActivity){
        // Dereferences the activity's toolbar field directly, so it must be called after that
        // field has been assigned.
        toolbarActivity.toolbar.setBackgroundColor(getActionbarBackground(toolbarActivity));
    }

    public static int getActionbarTextColor(Context context){
        return SharedPreferenceUtils.getSharedPreferenceInt(context,COLOR,ACTIONBAR_TEXT_COLOR,Color.parseColor("#FFFFFF"));
    }

    public static void saveActionbarTextColor(Context context, int color){
        SharedPreferenceUtils.saveSharedPreference(context,COLOR,ACTIONBAR_TEXT_COLOR,color);
    }

    public static void setActionbarTextColor(ToolbarActivity toolbarActivity){
        // Only direct TextView children of the toolbar are recolored; TextViews nested inside
        // other child views keep their color.
        for(int i=0;i<toolbarActivity.toolbar.getChildCount();i++){
            View view = toolbarActivity.toolbar.getChildAt(i);
            if(view instanceof TextView){
                ((TextView)view).setTextColor(getActionbarTextColor((toolbarActivity)));
            }
        }
    }

    public static int getTabColor(Context context){
        return SharedPreferenceUtils.getSharedPreferenceInt(context,COLOR,TAB_BAR_SELECTED_COLOR,getDefaultColor(context));
    }

    public static void saveTabColor(Context context, int color){
        SharedPreferenceUtils.saveSharedPreference(context,COLOR,TAB_BAR_SELECTED_COLOR,color);
    }

    public static int getRadioButtonColor(Context context){
        return SharedPreferenceUtils.getSharedPreferenceInt(context,COLOR,RADIO_BUTTON_COLOR,getDefaultColor(context));
    }

    public static void saveRadioButtonColor(Context context, int color){
        SharedPreferenceUtils.saveSharedPreference(context,COLOR,RADIO_BUTTON_COLOR,color);
    }

    public static int getButtonColor(Context context){
        return SharedPreferenceUtils.getSharedPreferenceInt(context,COLOR,BUTTON_BACKGROUND,getDefaultColor(context));
    }

    public static void saveButtonColor(Context context, int color){
        SharedPreferenceUtils.saveSharedPreference(context,COLOR,BUTTON_BACKGROUND,color);
    }

    /**
     * Each RadioButton child gets state-dependent text colors, and the shapes inside its
     * background are tinted from the saved radio color. Each such button's background must be a
     * StateListDrawable with at least two state drawables, or the cast or the index lookup throws.
     */
    public static void setRadioColor(Context context,RadioGroup radioGroup){
        int count  = radioGroup.getChildCount();
        for (int i=0;i<count;i++) {
            View o = radioGroup.getChildAt(i);
            if (o instanceof RadioButton) {
                RadioButton  radio = (RadioButton)o;
                ((RadioButton) o).setTextColor(ColorUtils.getActionbarTextColor(context));

                StateListDrawable drawable = (StateListDrawable)radio.getBackground();

                // The first matching state wins: a checked or pressed button gets white text. Any
                // other button, for example one that is unchecked and idle, matches the
                // not-pressed entry and gets the radio color. This list replaces the plain text
                // color set just above.
                ColorStateList csl = new ColorStateList(
                        new int[][]{  {android.R.attr.state_checked}, {android.R.attr.state_pressed}, { -android.R.attr.state_pressed},{ -android.R.attr.state_pressed}},
                        new int[]{          Color.WHITE,         Color.WHITE, ColorUtils.getRadioButtonColor(context),ColorUtils.getRadioButtonColor(context)});
                ((RadioButton) o).setTextColor(csl);

                // The container state holds one drawable per selector state, in declaration order;
                // only indexes 0 and 1 are handled below.
                DrawableContainer.DrawableContainerState drawableContainerState = (DrawableContainer.DrawableContainerState) drawable.getConstantState();
                Drawable[] children = drawableContainerState.getChildren();

                // For the first state drawable, a layered shape has its bottom layer made
                // transparent, while a bare shape is filled with the radio color. Other drawable
                // types are left unchanged.
                if(children[0] instanceof LayerDrawable){
                    LayerDrawable layerDrawable = (LayerDrawable)children[0];
                    GradientDrawable gradientDrawable = (GradientDrawable)layerDrawable.getDrawable(0);
                    gradientDrawable.setColor(context.getResources().getColor(R.color.transparent));
                }else if(children[0] instanceof  GradientDrawable){
                    GradientDrawable gradientDrawable = (GradientDrawable)children[0];
                    gradientDrawable.setColor(ColorUtils.getRadioButtonColor(context));
                }

                // The second state drawable only gets a 1-pixel outline in the radio color,
                // whether it is a bare shape or the bottom layer of a layer list.
                if(children[1] instanceof LayerDrawable){
                    LayerDrawable layerDrawable = (LayerDrawable)children[1];
                    GradientDrawable gradientDrawable = (GradientDrawable)layerDrawable.getDrawable(0);
                    gradientDrawable.setStroke(1,ColorUtils.getRadioButtonColor(context));
                }else if(children[1] instanceof  GradientDrawable){
                    GradientDrawable gradientDrawable = (GradientDrawable)children[1];
                    gradientDrawable.setStroke(1,ColorUtils.getRadioButtonColor(context));
                }

                // The same drawable, now changed, is set back so the button redraws with the
                // recolored shapes.
                radio.setBackgroundDrawable(drawable);
            }
        }
    }
}
