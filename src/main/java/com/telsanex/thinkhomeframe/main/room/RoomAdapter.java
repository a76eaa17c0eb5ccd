/*
 * Builds the list rows for the rooms, which are loaded once from the local database when the
 * adapter is created. getView reuses recycled row views through a ViewHolder kept in each view's
 * tag, sets the room name, and hands the room's icon code to setRoomIcon. setRoomIcon turns that
 * code into a circular bitmap. The constructor also sets up the shared ImageLoader singleton with
 * a default configuration.
 */
package com.telsanex.thinkhomeframe.main.room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsanex.core.act.RoomAct;
import com.telsanex.core.model.Room;
import com.telsanex.thinkhomeframe.R;
import com.telsanex.thinkhomeframe.util.ImageUtils;
import com.telsanex.thinkhomeframe.util.Utils;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

import java.util.List;

public class RoomAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	private List<Room> mRooms;
	private Context mContext;
	private DisplayImageOptions mOptionsIcon;
	private DisplayImageOptions mOptionsLogo;

	/**
	 * Holds the child views found once per inflated row, so a recycled row can skip the
	 * findViewById lookups.
	 */
	public class ViewHolder {
		HelveticaTextView nameTextView;
		HelveticaTextView valueTextView;
		ImageView iconImageView;
	}

	public RoomAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);

		// 初始化房间列表
		RoomAct roomAct = new RoomAct(mContext);
		// The room list is read only here. The adapter shows this snapshot until a new adapter is
		// built.
		mRooms = roomAct.getRoomsFromDB();

		// 初始化ImageLoader
		mImageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration
				.createDefault(context);
		mImageLoader.init(configuration);
		mOptionsIcon = Utils.getImageOptions(1);
		mOptionsLogo = Utils.getImageOptions(2);
	}

	@Override
	public int getCount() {
		// When the database returned no list, the count is 0, so the list shows no rows and
		// getView is never called.
		return mRooms == null ? 0 : mRooms.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not the Room at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_arrow, null);
			viewHolder = new ViewHolder();
			viewHolder.nameTextView = (HelveticaTextView) convertView
					.findViewById(R.id.name);
			viewHolder.valueTextView = (HelveticaTextView) convertView
					.findViewById(R.id.value);
			viewHolder.iconImageView = (ImageView) convertView
					.findViewById(R.id.left_image);
			// Only new rows hide the right-hand image. Recycled rows keep it hidden because
			// nothing makes it visible again.
			convertView.findViewById(R.id.right_image).setVisibility(View.GONE);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Indexes mRooms directly with the same bounds that getCount reported.
		Room room = mRooms.get(position);
		viewHolder.nameTextView.setText(room.getFName());
		String familyImage = room.getFIdentifyIcon();

		setRoomIcon(familyImage, viewHolder.iconImageView);

		return convertView;
	}

	/**
	 * Maps the codes "001" to "016" to a drawable and a background colour, for example "002" gives
	 * icon_fj_ws on "#7779B4". Any other code keeps icon_fj_mr on "#FF00FF". The code must not be
	 * null, because equals is called on it. Some codes share a drawable and differ only in colour:
	 * "005" and "006" both use icon_fj_yef, and "011" and "015" both use icon_fj_jj.
	 */
	public void setRoomIcon(String RoomImage, ImageView imageView) {
		String bgColor = "#FF00FF";

		int iconId = R.drawable.icon_fj_mr;

		if (RoomImage.equals("001")) {
			iconId = R.drawable.icon_fj_mr;
			bgColor = "#F99D59";
		} else if (RoomImage.equals("002")) {
			iconId = R.drawable.icon_fj_ws;
			bgColor = "#7779B4";
		} else if (RoomImage.equals("003")) {
			iconId = R.drawable.icon_fj_kt;
			bgColor = "#93C8D6";
		} else if (RoomImage.equals("004")) {
			iconId = R.drawable.icon_fj_ct;
			bgColor = "#E8ABB2";
		} else if (RoomImage.equals("005")) {
			iconId = R.drawable.icon_fj_yef;
			bgColor = "#E8ABB2";
		} else if (RoomImage.equals("006")) {
			iconId = R.drawable.icon_fj_yef;
			bgColor = "#E98180";
		} else if (RoomImage.equals("007")) {
			iconId = R.drawable.icon_fj_sf;
			bgColor = "#D3E4AD";
		} else if (RoomImage.equals("008")) {
			iconId = R.drawable.icon_fj_jsf;
			bgColor = "#30A8CD";
		} else if (RoomImage.equals("009")) {
			iconId = R.drawable.icon_fj_yys;
			bgColor = "#30A8CD";
		} else if (RoomImage.equals("010")) {
			iconId = R.drawable.icon_fj_qps;
			bgColor = "#93C8D6";
		} else if (RoomImage.equals("011")) {
			iconId = R.drawable.icon_fj_jj;
			bgColor = "#BAB4D0";
		} else if (RoomImage.equals("012")) {
			iconId = R.drawable.icon_fj_ys;
			bgColor = "#59B99E";
		} else if (RoomImage.equals("013")) {
			iconId = R.drawable.icon_fj_wsj;
			bgColor = "#30A8CD";
		} else if (RoomImage.equals("014")) {
			iconId = R.drawable.icon_fj_zw;
			bgColor = "#E98180";
		} else if (RoomImage.equals("015")) {
			iconId = R.drawable.icon_fj_jj;
			bgColor = "#7779B4";
		} else if (RoomImage.equals("016")) {
			iconId = R.drawable.icon_fj_yrw;
			bgColor = "#BAB4D0";
		}
		// The bitmap is built straight from the drawable id and the colour string and set on the
		// view without going through ImageLoader.
		imageView.setImageBitmap(ImageUtils.getCircleBitmap(mContext, iconId,
				bgColor));
	}
}
