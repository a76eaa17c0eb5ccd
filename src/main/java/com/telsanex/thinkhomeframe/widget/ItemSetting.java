/*
 * Settings row built from the item_arrow_small_image layout: a label, an optional left icon, a
 * right icon and a divider. All of these are configured once, from the Item attributes set in XML,
 * and the class has no setters to change them afterwards.
 */
package com.telsanex.thinkhomeframe.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.telsanex.thinkhomeframe.R;

public class ItemSetting extends RelativeLayout {
    public ItemSetting(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ItemSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ItemSetting(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        if (isInEditMode()) {
            return;
        }
        // Without XML attributes nothing is inflated, so a row created in code stays empty.
        if(attrs == null) return;
        // Inflating with this as the root attaches the layout's views as children, and the
        // findViewById calls below rely on that.
        LayoutInflater.from(context).inflate(R.layout.item_arrow_small_image,this);
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.Item, defStyle, 0);

        try{
            String leftText = a.getString(R.styleable.Item_left_text);
            Drawable leftImage = a.getDrawable(R.styleable.Item_left_image);
            Drawable rightImage = a.getDrawable(R.styleable.Item_right_image);
            // The divider is shown unless divider_line is explicitly false.
            boolean showingDivider = a.getBoolean(R.styleable.Item_divider_line,true);

            if(leftText!=null){
                final HelveticaTextView nameTextView = (HelveticaTextView)findViewById(R.id.name);
                // The name view in the layout must be a HelveticaTextView, or the cast throws.
                nameTextView.setText(leftText);
            }
            if(leftImage!=null){
                findViewById(R.id.left_image).setBackgroundDrawable(leftImage);
            }
            if(rightImage!=null){
                findViewById(R.id.right_image).setBackgroundDrawable(rightImage);
            }else{
                // no image given: set the chevron but keep it hidden
                findViewById(R.id.right_image).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_chevron));
                // INVISIBLE keeps the icon's space, so labels line up across rows with and without
                // an icon.
                findViewById(R.id.right_image).setVisibility(View.INVISIBLE);
            }

            if(showingDivider){
                findViewById(R.id.divider).setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE rather than GONE keeps the row the same height whether or not the
                // divider is drawn.
                findViewById(R.id.divider).setVisibility(View.INVISIBLE);
            }
        }finally {
            // The array is recycled in finally, so it is released even if a lookup above throws.
            a.recycle();
        }



    }

}
