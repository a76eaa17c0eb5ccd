/*
 * Adapts a list of Pattern objects for a list view by reusing DeviceAdapter's inflater, image
 * loader, display options, invisibleCount, showVisibleDevices flag and separator text. A pattern
 * with a non-null FPatternNo is drawn as a device-style row with its name and image. Any other
 * entry is drawn as a separator title row. getCount drops the last invisibleCount entries unless
 * showVisibleDevices is set.
 */
package com.telsanex.jankun.main.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telsanex.core.model.Pattern;
import com.telsanex.jankun.R;
import com.telsanex.thinkhomeframe.util.ImageUtils;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

import java.util.List;

public class SceneAdapter extends DeviceAdapter {

    private List<Pattern> mPatterns;

    public SceneAdapter(Context context, List<Pattern> patterns, int invisibleCount, ScrollListViewInterface scrollListViewInterface) {
        // No device list, progress bar or refresh listener is passed up, so every row's data comes
        // from mPatterns instead.
        super(context, null, invisibleCount, scrollListViewInterface, null, null);

        mPatterns = patterns;
    }

    @Override
    public int getCount() {
        int result;
        if (mPatterns == null) {
            result = 0;
        } else if (invisibleCount == 0 || showVisibleDevices) {
            result = mPatterns.size();
        } else {
            // For example, 10 patterns with invisibleCount 4 give 6 rows, so the last four entries
            // stay hidden until showVisibleDevices is set.
            result = mPatterns.size() - invisibleCount;
        }
        return result;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Pattern at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a real pattern and type 1 is a placeholder with no number, such as the empty
        // Pattern that SceneFragment inserts as a separator.
        return mPatterns.get(position).getFPatternNo() != null ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // With two view types, the list hands back only recycled views of the same type, so an
        // existing convertView already has the matching layout and, for type 0, a ViewHolder tag.
        if (convertView == null) {
            if (getItemViewType(position) == 0) {
                convertView = inflater.inflate(R.layout.item_device_container, null);
                ViewHolder holder = new ViewHolder();
                holder.roomTextView = (HelveticaTextView) convertView.findViewById(R.id.tv_room);
                holder.deviceImage = (ImageView) convertView.findViewById(R.id.img_icon);
                holder.deviceTextView = (HelveticaTextView) convertView.findViewById(R.id.tv_device);
                holder.statusTextView = (HelveticaTextView) convertView.findViewById(R.id.tv_status);
                convertView.setTag(holder);
            } else {
                convertView = inflater.inflate(R.layout.item_device_title, null);
            }
        }

        if (getItemViewType(position) == 0) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            Pattern pattern = mPatterns.get(position);
            holder.deviceTextView.setText(pattern.getFName());
            // The shared container layout has a room label, which pattern rows hide.
            holder.roomTextView.setVisibility(View.GONE);
            imageLoader.displayImage(ImageUtils.getImageUrl(pattern.getFImage()), holder.deviceImage, options);
        } else {
            HelveticaTextView separatorText = (HelveticaTextView) convertView.findViewById(R.id.separator_text);
            // The separator text is filled in by the inherited setSeparatorText.
            this.setSeparatorText(separatorText);
        }

        return convertView;
    }
}
