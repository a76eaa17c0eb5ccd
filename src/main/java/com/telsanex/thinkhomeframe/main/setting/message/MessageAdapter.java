/*
 * Binds a list of Message objects to rows inflated from item_message. getCount sizes the list and
 * getView fills each row's two text views, reusing a recycled row through the holder stored in its
 * tag. The adapter keeps the caller's list reference rather than a copy, so changes the caller
 * makes to that list show after the next refresh.
 */
package com.telsanex.thinkhomeframe.main.setting.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telsanex.core.model.Message;
import com.telsanex.thinkhomeframe.R;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

import java.util.List;

/**
 * One row per message: its content and its date. The list is the caller's own, so rows the caller
 * removes after a swipe disappear on notifyDataSetChanged. A null list shows no rows.
 */
public class MessageAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<Message> mMessages;

    public MessageAdapter(Context context, List<Message> messages) {
        this.mInflater = LayoutInflater.from(context);
        this.mMessages = messages;
    }

    @Override
    public int getCount() {
        return mMessages == null ? 0 : mMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when a row above is removed; BaseAdapter
        // reports unstable ids by default.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // No recycled row: inflate one with the parent's layout params but not attached, since the
        // list attaches rows itself, and cache both text views in the tag so reuse skips
        // findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_message, parent, false);
            holder = new ViewHolder();
            holder.contentTextView = (HelveticaTextView) convertView.findViewById(R.id.tv_message_content);
            holder.dateTextView = (HelveticaTextView) convertView.findViewById(R.id.tv_message_date);
            convertView.setTag(holder);
        } else {
            // A recycled row was built by the branch above, so its tag holds a ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }

        // Both texts are set on every call because a recycled row still shows the message it held
        // before.
        Message message = mMessages.get(position);
        holder.contentTextView.setText(message.getFContent());
        holder.dateTextView.setText(message.getFDate());
        return convertView;
    }

    class ViewHolder {
        HelveticaTextView contentTextView;
        HelveticaTextView dateTextView;
    }
}
