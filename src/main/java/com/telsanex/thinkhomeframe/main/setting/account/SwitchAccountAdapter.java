/*
 * Feeds the switch-account ListView from a list of User objects. Each row shows the family name,
 * the account, a family image loaded through Universal Image Loader, and a check mark on the
 * currently logged-in account's row. The list is kept by reference, so edits made by the caller
 * show up after notifyDataSetChanged.
 */
package com.telsanex.thinkhomeframe.main.setting.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.User;
import com.telsanex.thinkhomeframe.R;
import com.telsanex.thinkhomeframe.util.ImageUtils;
import com.telsanex.thinkhomeframe.util.Utils;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

import java.util.ArrayList;

/**
 * Switch account list adapter
 */

public class SwitchAccountAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater mInflater;

    /**
     * This is the caller's list itself, not a copy; the empty list created in the constructor is
     * replaced by it.
     */
    private ArrayList<User> mUsers;

    private ImageLoader mImageLoader;

    private DisplayImageOptions mOptions;

    public SwitchAccountAdapter(Context context, ArrayList<User> users) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mUsers = new ArrayList<>();
        mImageLoader = ImageLoader.getInstance();
        // init is called on the shared ImageLoader singleton each time an adapter is built, using
        // a default configuration from this context.
        mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // These display options are shared by every row's image request.
        mOptions = Utils.getImageOptions(0);
        mUsers = users;
    }

    @Override
    public int getCount() {
        return mUsers.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the User, so callers get the index back instead of the
        // row's data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Row views are recycled: a new row is inflated and its child views cached in a ViewHolder
        // only when convertView is null; otherwise the holder is taken back from the tag.
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.item_switch_account_container, null);
            viewHolder = new ViewHolder();
            viewHolder.profile = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.name = (HelveticaTextView) convertView.findViewById(R.id.name);
            viewHolder.account = (HelveticaTextView) convertView.findViewById(R.id.account);
            viewHolder.checkBox = (ImageView) convertView.findViewById(R.id.account_check_box);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every field is set on each call, because a recycled view still shows the previous row's
        // data.
        User user = mUsers.get(position);
        viewHolder.name.setText(user.getFFamilyName());
        viewHolder.account.setText(user.getFUserAccount());
        mImageLoader.displayImage(ImageUtils.getImageUrl(user.getFFamilyImage()), viewHolder.profile, mOptions);

        // The check mark is set to visible or gone in both branches, so a recycled row never keeps
        // a stale mark; the current user is read from a new UserAct for each row.
        if (user.getFUserAccount().equals(new UserAct(mContext).getUser().getFUserAccount())) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the four child views of one row so getView avoids repeated findViewById lookups.
     */
    private class ViewHolder {
        ImageView profile;
        HelveticaTextView account;
        HelveticaTextView name;
        ImageView checkBox;
    }
}
