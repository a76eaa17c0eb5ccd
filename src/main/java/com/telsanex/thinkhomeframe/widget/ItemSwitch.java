/*
 * Settings row that inflates item_switch, sets its label and divider from the Item attributes, and
 * exposes its Switch so callers can read the toggle or listen to it.
 */
package com.telsanex.thinkhomeframe.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.telsanex.thinkhomeframe.R;

public class ItemSwitch extends RelativeLayout {
    /**
     * Assigned right after inflation. It stays null if the row was built in the layout editor or
     * without XML attributes.
     */
    private Switch mSwitch;

    public ItemSwitch(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ItemSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ItemSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        if (isInEditMode()) {
            return;
        }
        if(attrs==null)return;
        LayoutInflater.from(context).inflate(R.layout.item_switch,this);

        mSwitch = (Switch)findViewById(R.id.switch_view);

        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.Item, defStyle, 0);
        try {
            String leftText = a.getString(R.styleable.Item_left_text);
            boolean showingDivider = a.getBoolean(R.styleable.Item_divider_line,true);
            if(leftText!=null){
                final HelveticaTextView nameTextView = (HelveticaTextView)findViewById(R.id.name);
                nameTextView.setText(leftText);
            }

            // The divider is visible unless divider_line is false. INVISIBLE keeps the row height
            // the same either way.
            if(showingDivider){
                findViewById(R.id.divider).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.divider).setVisibility(View.INVISIBLE);
            }

        }finally {
            a.recycle();
        }

    }

    /**
     * Returns null when init returned early, so callers that create the row in code must check
     * before using it.
     */
    public Switch getSwitch(){
        return mSwitch;
    }
}
