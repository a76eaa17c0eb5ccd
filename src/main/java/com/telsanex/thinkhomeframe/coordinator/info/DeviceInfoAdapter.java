/*
 * Feeds a list of label and value rows for a device's information. The values are the given
 * strings, and the labels come from one of two fixed string tables chosen by the list's size. Each
 * row wraps a settings-row layout with its arrow hidden, and views are recycled through a holder.
 */
package com.telsanex.thinkhomeframe.coordinator.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.telsanex.thinkhomeframe.R;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

import java.util.List;

/**
 * Label and value rows of a device's information, in the order the info screens build them: five
 * rows (brand, model, product number, name, service) or three (brand, product number, service).
 */
public class DeviceInfoAdapter extends BaseAdapter {
    private static final int[] FIVE_ROWS = {R.string.device_info_brand, R.string.coord_Model, R.string.coord_No,
            R.string.device_info_name, R.string.device_info_service};
    private static final int[] THREE_ROWS = {R.string.device_info_brand, R.string.coord_No,
            R.string.device_info_service};

    private Context mContext;
    private LayoutInflater mInflater;
    private List<String> mInfoList;
    private int[] mLabels;

    public DeviceInfoAdapter(Context context, List<String> infoList) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mInfoList = infoList;
        // Exactly three values take the three-row labels; every other size takes the five-row
        // labels, so four values get the first four of five labels.
        mLabels = infoList.size() == THREE_ROWS.length ? THREE_ROWS : FIVE_ROWS;
    }

    @Override
    public int getCount() {
        return mInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The settings row: a title on the left, a value on the right, no arrow.
            convertView = new RelativeLayout(mContext);
            // Inflating with the new layout as parent attaches the row inside it, so convertView
            // is the wrapper and the lookups below search within it.
            mInflater.inflate(R.layout.item_account, (ViewGroup) convertView);
            // INVISIBLE rather than GONE keeps the arrow's space, so the value sits where it would
            // beside an arrow.
            convertView.findViewById(R.id.right_image).setVisibility(View.INVISIBLE);
            holder = new ViewHolder();
            holder.labelTextView = (HelveticaTextView) convertView.findViewById(R.id.left_text);
            holder.valueTextView = (HelveticaTextView) convertView.findViewById(R.id.value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rows past the label table get an empty label, e.g. a sixth value shown with five labels.
        holder.labelTextView.setText(position < mLabels.length ? mContext.getString(mLabels[position]) : "");
        holder.valueTextView.setText(mInfoList.get(position));
        return convertView;
    }

    class ViewHolder {
        HelveticaTextView labelTextView;
        HelveticaTextView valueTextView;
    }
}
