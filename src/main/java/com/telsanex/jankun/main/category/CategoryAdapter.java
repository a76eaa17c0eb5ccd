/*
 * Backs a list of device categories, with one row for each entry of the device_category_options
 * string array. Each entry is split on "|" into an id and a display name. A row shows a round icon
 * chosen by the row's position, the name, and a "not closed/total" device count. The count is
 * queried from the database through NavClassAct every time the row is bound. Rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.telsanex.jankun.main.category;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telsanex.core.act.NavClassAct;
import com.telsanex.core.model.Device;
import com.telsanex.jankun.R;
import com.telsanex.thinkhomeframe.util.ImageUtils;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private String[] mCategories;

    public CategoryAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        // Read once, so the row count stays fixed for the adapter's lifetime.
        mCategories = context.getResources().getStringArray(R.array.device_category_options);
    }

    @Override
    public int getCount() {
        return mCategories.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the category entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up only when a row is inflated. The value field's visibility is set
        // once here and carries over when the row is recycled.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_arrow, null);
            holder = new ViewHolder();
            holder.nameTextView = (HelveticaTextView) convertView.findViewById(R.id.name);
            holder.valueTextView = (HelveticaTextView) convertView.findViewById(R.id.value);
            holder.iconImageView = (ImageView) convertView.findViewById(R.id.left_image);
            holder.valueTextView.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // each entry has the form "id|name"
        String category = mCategories[position];

        setCategoryImage(holder.iconImageView, position);
        // split takes a regex, so the pipe is escaped. For "7|X" the name is "X" and the id at 255
        // is "7". An entry without "|" gives a one-element array, and [1] throws.
        holder.nameTextView.setText(category.split("\\|")[1]);

        // A new NavClassAct and two queries run on every bind, including when a recycled row is
        // rebound while scrolling.
        NavClassAct navClassAct = new NavClassAct(mContext);
        List<Device> allNavDevices = navClassAct.getNavClassDevicesFromDB(category.split("\\|")[0]);
        List<Device> notClosedNavDevices = navClassAct.getNotClosedNavDevices(allNavDevices);
        // For example, 2 of 5 devices not closed shows "2/5".
        holder.valueTextView.setText(notClosedNavDevices.size() + "/" + allNavDevices.size());

        return convertView;
    }

    /**
     * Icon and circle color follow the row position, not the category id. Positions 0–7 are
     * mapped. Any other position keeps the defaults set above, which is the first icon on
     * "#FF00FF".
     */
    private void setCategoryImage(ImageView imageView, int position) {
        int drawableId = R.drawable.icon_sb_dg;
        String color = "#FF00FF";
        switch (position) {
            case 0:
                drawableId = R.drawable.icon_sb_dg;
                color = "#F99D59";
                break;
            case 1:
                drawableId = R.drawable.icon_sb_dy;
                color = "#93C8D6";
                break;
            case 2:
                drawableId = R.drawable.icon_sb_cl2;
                color = "#E8ABB2";
                break;
            case 3:
                drawableId = R.drawable.icon_sb_yy;
                color = "#7779B4";
                break;
            case 4:
                drawableId = R.drawable.icon_sb_hj;
                color = "#D2E2B3";
                break;
            case 5:
                drawableId = R.drawable.icon_sb_ykq;
                color = "#BEB7D8";
                break;
            case 6:
                drawableId = R.drawable.icon_sb_af;
                color = "#30A8CD";
                break;
            case 7:
                drawableId = R.drawable.icon_sb_jk;
                color = "#E98180";
                break;
        }

        Bitmap bitmap = ImageUtils.getCircleBitmap(mContext, drawableId, color);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Holds the three views found once per inflated row, so rebinding avoids findViewById.
     */
    public class ViewHolder {
        HelveticaTextView nameTextView;
        HelveticaTextView valueTextView;
        ImageView iconImageView;
    }
}
