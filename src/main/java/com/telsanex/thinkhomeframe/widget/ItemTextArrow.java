/*
 * Settings row from the item_account layout that shows a title on the left, a value text on the
 * right and a right icon, configured from the Item attributes. The two text views are kept in
 * fields, so the value can be updated and both texts read back after construction.
 */
package com.telsanex.thinkhomeframe.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.telsanex.thinkhomeframe.R;

public class ItemTextArrow extends RelativeLayout {
    /**
     * Both fields are set only when init runs past its early returns. Otherwise setValue, getValue
     * and getTitle throw NullPointerException.
     */
    private HelveticaTextView mValueTextView;
    private HelveticaTextView mTitleTextView;

    public ItemTextArrow(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ItemTextArrow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ItemTextArrow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        if (isInEditMode()) {
            return;
        }
        if(attrs == null) return;
        LayoutInflater.from(context).inflate(R.layout.item_account,this);

        mValueTextView = (HelveticaTextView)findViewById(R.id.value);
        mTitleTextView = (HelveticaTextView)findViewById(R.id.left_text);

        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.Item, defStyle, 0);

        try{
            String leftText = a.getString(R.styleable.Item_left_text);
            String rightText = a.getString(R.styleable.Item_right_text);
            // Read as a string so it can be passed to Color.parseColor. A value such as "#FF0000"
            // becomes opaque red, and a string that does not parse throws
            // IllegalArgumentException.
            String rightTextColor = a.getString(R.styleable.Item_right_text_color);
            Drawable rightImage = a.getDrawable(R.styleable.Item_right_image);
            boolean showingDivider = a.getBoolean(R.styleable.Item_divider_line,true);

            if(leftText!=null){
                mTitleTextView.setText(leftText);
            }
            if(rightText!=null){
                mValueTextView.setText(rightText);
            }
            if(rightTextColor!=null){
                mValueTextView.setTextColor(Color.parseColor(rightTextColor));
            }
            if(rightImage!=null){
                findViewById(R.id.right_image).setBackgroundDrawable(rightImage);
            }else{
                // no image given: set the chevron but keep it hidden
                findViewById(R.id.right_image).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_chevron));
                findViewById(R.id.right_image).setVisibility(View.INVISIBLE);
            }

            // The divider is visible unless divider_line is explicitly false.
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
     * INVISIBLE keeps the icon's space, so the value text does not shift.
     */
    public void hideRightImage(){
        findViewById(R.id.right_image).setVisibility(INVISIBLE);
    }

    public void setValue(String value){
        mValueTextView.setText(value);
    }
    public String getValue(){
        // Returns whatever the value view currently shows, including text that came from
        // right_text in XML.
        return mValueTextView.getText().toString();
    }

    /**
     * Returns the left_text attribute, or the layout's own text if that attribute was not set.
     */
    public String getTitle(){
        return mTitleTextView.getText().toString();
    }


}
