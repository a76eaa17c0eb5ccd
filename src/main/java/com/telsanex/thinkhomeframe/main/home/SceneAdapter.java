/*
 * Lists scenes (patterns) with the row layouts and image loading of DeviceAdapter. The parent is
 * given a null device list, progress bar and refresh callback, so this class replaces the counting
 * and row-building methods and reads its own pattern list. Rows can be split by a separator entry,
 * and the trailing invisible entries can be left out of the count.
 */
package com.telsanex.thinkhomeframe.main.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telsanex.core.model.Pattern;
import com.telsanex.thinkhomeframe.R;
import com.telsanex.thinkhomeframe.util.ImageUtils;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

import java.util.List;

public class SceneAdapter extends DeviceAdapter {

    private List<Pattern> mPatterns;

    public SceneAdapter(Context context, List<Pattern> patterns, int invisibleCount,ScrollListViewInterface svi) {
        // Nulls for the device list, progress bar and refresh callback; the overridden methods use
        // mPatterns instead.
        super(context, null, invisibleCount,svi, null, null);
        mPatterns = patterns;
    }

    @Override
    public int getCount() {

        int count = 0;
        if(mPatterns == null){
            return count;
        }

        // When there are invisible entries and showVisibleDevices is false, the last
        // invisibleCount rows are dropped. Example: 4 visible, 1 separator and 2 invisible
        // patterns make size 7, so 5 rows show, ending at the separator.
        if(invisibleCount!=0 && !showVisibleDevices){
            count = mPatterns.size() - invisibleCount;
        }else{
            count = mPatterns.size();
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Pattern; callers must look the pattern up themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two row layouts, a pattern row and a separator row; this must agree with the values
        // returned by getItemViewType.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // An entry with a null pattern number is drawn as the separator row.
        return mPatterns.get(position).getFPatternNo() != null ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled view always has the same type as the position, because the list reuses views
        // by view type, so only new views need inflating.
        if (convertView == null) {
            switch (getItemViewType(position)) {
                case 0:
                    convertView = inflater.inflate(R.layout.item_device_container, null);
                    ViewHolder holder = new ViewHolder();
                    holder.roomTextView = (HelveticaTextView) convertView.findViewById(R.id.tv_room);
                    holder.deviceImage = (ImageView) convertView.findViewById(R.id.img_icon);
                    holder.deviceTextView = (HelveticaTextView) convertView.findViewById(R.id.tv_device);
                    holder.statusTextView = (ImageView) convertView.findViewById(R.id.tv_status);
                    convertView.setTag(holder);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.item_device_title, null);
                    break;
            }
        }

        if (getItemViewType(position) == 0) {//pattern

            ViewHolder holder = (ViewHolder) convertView.getTag();
            Pattern d = mPatterns.get(position);

            holder.deviceTextView.setText(d.getFName());

            // Scene rows show no room name, so the room label from the shared layout is hidden.
            holder.roomTextView.setVisibility(View.GONE);

            imageLoader.displayImage(ImageUtils.getImageUrl(d.getFImage()),
                    holder.deviceImage, options);
        } else {//separator

            HelveticaTextView separatorTextView = (HelveticaTextView) convertView.findViewById(R.id.separator_text);
            // The separator's text comes from the parent adapter's setSeparatorText.
            setSeparatorText(separatorTextView);

        }
        return convertView;
    }

}
