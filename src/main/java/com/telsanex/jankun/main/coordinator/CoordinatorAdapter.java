/*
 * Lists the coordinators loaded once from the local database through CoordAct when the adapter is
 * built. Each row shows the prefix and name together, plus two remote images: a product image and
 * a product logo. Universal Image Loader loads them asynchronously from URLs made by appending the
 * coordinator's image file names to fixed base paths. Rows reuse their views through a ViewHolder
 * stored in the tag.
 */
package com.telsanex.jankun.main.coordinator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsanex.core.act.CoordAct;
import com.telsanex.core.model.Coordinator;
import com.telsanex.jankun.R;
import com.telsanex.thinkhomeframe.util.Utils;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

import java.util.List;

public class CoordinatorAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<Coordinator> mCoordinators;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptionsIcon;
    private DisplayImageOptions mOptionsLogo;

    public CoordinatorAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        // Loaded once here. Later changes in the database are not seen until a new adapter is
        // built.
        this.mCoordinators = new CoordAct(context).getCoordsFromDB();
        mImageLoader = ImageLoader.getInstance();
        // Every new adapter calls init on the shared singleton with the default configuration.
        // Universal Image Loader keeps the first configuration and ignores later init calls.
        mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // The icon and the logo each get their own display options from Utils.getImageOptions.
        mOptionsIcon = Utils.getImageOptions(1);
        mOptionsLogo = Utils.getImageOptions(2);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return mCoordinators == null ? 0 : mCoordinators.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_arrow, null);
            holder = new ViewHolder();
            holder.nameTextView = (HelveticaTextView) convertView.findViewById(R.id.name);
            holder.valueTextView = (HelveticaTextView) convertView.findViewById(R.id.value);
            holder.iconImageView = (ImageView) convertView.findViewById(R.id.left_image);
            holder.logoImageView = (ImageView) convertView.findViewById(R.id.logo);
            // The logo is made visible only at inflation, and recycled rows keep that state.
            holder.logoImageView.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Coordinator coordinator = mCoordinators.get(position);

        // Prefix and name are joined with no separator between them.
        holder.nameTextView.setText(coordinator.getFPrefix() + coordinator.getFName());

        // Both images load asynchronously into the row's views, using the icon and logo options
        // respectively.
        mImageLoader.displayImage("http://img.vendor.example/controller/ProductsmallImg/" +
                        coordinator.getFProductImgNew(), holder.iconImageView,
                mOptionsIcon);
        mImageLoader.displayImage("http://img.vendor.example/controller/ProductLogo/" +
                        coordinator.getFProductLogoNew(), holder.logoImageView,
                mOptionsLogo);

        return convertView;
    }

    public class ViewHolder {
        HelveticaTextView nameTextView;
        HelveticaTextView valueTextView;
        ImageView iconImageView;
        ImageView logoImageView;
    }
}
