/*
 * Feeds a sticky-header list of rooms: favorite rooms come first under one header, then every room
 * from the local database, including the favorites again, grouped under headers by floor. Each
 * header shows an online/total device count and adds its key to the slide bar. Each row is a swipe
 * layout whose hidden buttons, taps and "more" dialog start background tasks that toggle favorite,
 * change floor, close all devices or delete a room. After a successful update or close-all, the
 * tasks report back through the callback interface. The swipe listener and onTouch share the
 * mCloseAll and mSelectFloor flags. showNumberPicker stores the picker that getFloor later reads,
 * so a floor update only works after the picker has been shown.
 */
package com.telsanex.jankun.main.room;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.daimajia.swipe.SwipeLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsanex.core.act.DeviceAct;
import com.telsanex.core.act.RoomAct;
import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.Device;
import com.telsanex.core.model.Room;
import com.telsanex.core.model.User;
import com.telsanex.jankun.R;
import com.telsanex.jankun.common.ToolbarActivity;
import com.telsanex.thinkhomeframe.util.AlertUtil;
import com.telsanex.thinkhomeframe.util.ImageUtils;
import com.telsanex.thinkhomeframe.util.Utils;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;
import com.telsanex.thinkhomeframe.widget.SlideBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class RoomAdapter extends BaseAdapter implements StickyListHeadersAdapter, View.OnTouchListener{
    /**
     * Header ids for the favorite and no-floor sections. Floor headers use the floor number itself
     * as the id, so these values sit far outside the picker's floor range of -5 to 100.
     */
    private static final int FAVORITE_HEADER_ID = 20000;
    private static final int NAMELESS_HEADER_ID = 10000;
    /**
     * Item indexes in the "more" dialog, matched against the clicked row index in showMoreDialog;
     * SHARE has no case there, so choosing it does nothing.
     */
    private static final int SELECT_FLOOR = 0;
    private static final int ICON = 1;
    private static final int SHARE = 2;
    private static final int MARK = 3;
    private static final int DELETE = 4;

    private List<Room> mRooms;
    private List<Room> mFavoriteRooms;
    private Context mContext;
    private UpdateRoomListInterface mInterface;
    private LayoutInflater mInflater;
    private ProgressBar mProgressBar;
    private SlideBar mSlideBar;
    /**
     * Picker labels built in the constructor. Index 0 is "no floor", 1 to 5 are -5F to -1F, 6 is G
     * and 7 to 106 are 1F to 100F.
     */
    private String[] mFloorValues;
    private User mUser;
    private AlertDialog mDialog;
    private NumberPicker mNumberPicker;
    /**
     * Set by onUpdate when a row is dragged fully open to one side, read in onHandRelease, and
     * cleared by onTouch when a hidden button is touched.
     */
    private boolean mCloseAll;
    private boolean mSelectFloor;
    private static final String TAG = "RoomAdapter";
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptionsIcon, mOptionsLogo;


    /**
     * Loads rooms and the user once from the local database at construction. Later changes to the
     * list come only from DeleteRoomTask or from the host rebuilding the adapter.
     */
    public RoomAdapter(Context context, SlideBar slideBar, ProgressBar progressBar, UpdateRoomListInterface updateRoomListInterface){


        mContext = context;
        mInterface = updateRoomListInterface;
        mProgressBar = progressBar;
        mInflater = LayoutInflater.from(context);
        // Row order is the order the database returns. Sticky headers group only adjacent rows
        // with the same header id, so rooms on one floor share a header only if they are adjacent
        // here.
        mRooms = new RoomAct(context).getSingleRoomsFromDB();
        mFavoriteRooms = new ArrayList<>();
        mUser = new UserAct(context).getUser();

        // Letters are cleared up front because header binding adds them back one by one as headers
        // are drawn.
        slideBar.clearLetters();

        for (Room room : mRooms){
            if (room.isFavorite()) mFavoriteRooms.add(room);
        }

        // 1 no-floor label + 5 basement floors + G + 100 floors = 107 entries.
        mFloorValues = new String[107];
        int i = 0;
        mFloorValues[i++] = mContext.getResources().getString(R.string.no_floor);
        for (int j = -5; j < 0; j++){
            mFloorValues[i++] = j+"F";
        }
        mFloorValues[i++] = "G";
        for (int j = 1; j <= 100; j++){
            mFloorValues[i++] = j+"F";
        }

        mSlideBar = slideBar;
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
        mOptionsIcon = Utils.getImageOptions(1);
        mOptionsLogo = Utils.getImageOptions(2);

        // Every entry in this list is a favorite, so the comparator in effect sorts by name in
        // descending order.
        Collections.sort(mFavoriteRooms, new RoomFavoriteComparator());
    }

    /**
     * One layout serves every row, so any recycled row view can be rebound at any position.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Returns one more than the index in mRooms of the first room whose floor string equals the
     * letter, or -1 if none matches. "#" matches the first room with an empty floor; for example,
     * if the floor is "3", the letter "3" matches it.
     */
    public int getLetterPosition(String letter){
        for(int i = 0; i < mRooms.size(); i++){
            if (letter.equals("#")){
                if (TextUtils.isEmpty(mRooms.get(i).getFFloor())){
                    Log.d("","");
                    return i+1;
                }
            }

            else{
                if (mRooms.get(i).getFFloor().equals(letter)){
                    Log.d("","");
                    return i+1;
                }
            }
        }
        return -1;
    }

    /**
     * Favorites are counted twice: once in the favorite section and once under their own floor.
     * Positions below mFavoriteRooms.size() belong to the favorite section.
     */
    @Override
    public int getCount() {
        return mRooms.size() + mFavoriteRooms.size();
    }

    /**
     * Both the item and its id are the position itself; the Room is looked up from the position in
     * getView instead.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Styles the header for its section, adds the section key to the slide bar, then counts online
     * devices against all devices in the section, for example "2/5".
     */
    @Override
    public View getHeaderView(final int position, View convertView, ViewGroup parent) {

        HeaderViewHolder viewHolder;


        if (convertView == null) {
            viewHolder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.item_stickyheader, null);
            viewHolder.floorTextView = (HelveticaTextView) convertView.findViewById(R.id.tv_floor);
            viewHolder.countTextView = (HelveticaTextView) convertView.findViewById(R.id.tv_count);
            viewHolder.header = (RelativeLayout) convertView.findViewById(R.id.header);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HeaderViewHolder) convertView.getTag();
        }

        // The device lists are read again from the database each time a header is bound.
        List<Device> sensorList = new ArrayList<>();
        RoomAct roomDevAct = new RoomAct(mContext);
        List<Device> devices = new DeviceAct(mContext).getAllDevices();

        // Favorite and no-floor headers are smaller and not clickable; the device count for
        // favorites is filled in by the separate block below.
        if (getHeaderId(position) == FAVORITE_HEADER_ID){
            viewHolder.floorTextView.setTextSize(18);
            viewHolder.header.setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, mContext.getResources().getDisplayMetrics()));
            viewHolder.header.setOnClickListener(null);
            viewHolder.floorTextView.setText(R.string.favorite_floor);
            if (!mSlideBar.getLetters().contains("★")){
                mSlideBar.addLetter("★");
            }
        }


        else if (getHeaderId(position) == NAMELESS_HEADER_ID){

            viewHolder.floorTextView.setTextSize(18);
            viewHolder.header.setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, mContext.getResources().getDisplayMetrics()));
            viewHolder.header.setOnClickListener(null);
            viewHolder.floorTextView.setText(R.string.nameless_floor);
            if (!mSlideBar.getLetters().contains("#")){
                mSlideBar.addLetter("#");
            }

            // The no-floor count includes every device with no room number, plus devices whose
            // room has identify icon "001".
            for (Device device : devices) {
                if (TextUtils.isEmpty(device.getFRoomNo()) || roomDevAct.getRoomFromDB(device.getFRoomNo()).getFIdentifyIcon().equals("001"))
                sensorList.add(device);
            }
        }

        else {

            viewHolder.floorTextView.setTextSize(30);
            viewHolder.header.setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, mContext.getResources().getDisplayMetrics()));
            // The click opens the device list for the floor id as a string, for example "-2" or
            // "0".
            viewHolder.header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ToolbarActivity)mContext).replaceFragment(new RoomDeviceListFragment().newInstance(String.valueOf(getHeaderId(position))), R.id.content, true);
                }
            });

            // Floor 0 is shown as "G"; any other id gets an "F" suffix, for example 3 becomes
            // "3F".
            if (getHeaderId(position) == 0) viewHolder.floorTextView.setText("G");
            else viewHolder.floorTextView.setText(getHeaderId(position) + "F");

            // The slide bar key is the bare floor number, matching what getLetterPosition compares
            // against a room's floor.
            if (!mSlideBar.getLetters().contains(String.valueOf(getHeaderId(position)))){
                mSlideBar.addLetter(String.valueOf(getHeaderId(position)));
            }

            // Collects the devices of every room whose floor string equals this header's id.
            for (Room room : mRooms) {

                if (room.getFFloor().equals(String.valueOf(getHeaderId(position)))) {
                    sensorList.addAll(roomDevAct.getRoomDevicesFromDB(room.getFRoomNo()));
                }
            }
        }

        // Only the favorite header reaches this block with an empty list; it adds the devices of
        // each favorite room.
        if (getHeaderId(position) == FAVORITE_HEADER_ID){
            for (Room room : mRooms){
                if (room.isFavorite()){
                    sensorList.addAll(roomDevAct.getRoomDevicesFromDB(room.getFRoomNo()));
                }
            }
        }

        List<Device> onlineSensorList = new ArrayList<>();

        for (Device device : sensorList) {
            if (device.isOnline()) {
                onlineSensorList.add(device);
            }
        }

        // Only the online count is shown against the total, for example 3 online out of 7 gives
        // "3/7".
        viewHolder.countTextView.setText(onlineSensorList.size()+"/"+sensorList.size());

        return convertView;
    }

    /**
     * Positions below the favorite count get FAVORITE_HEADER_ID. Other rows use their room's floor
     * parsed as a number, for example "-2" gives -2 and "" gives NAMELESS_HEADER_ID. A floor
     * string that is not a number makes Long.valueOf throw.
     */
    @Override
    public long getHeaderId(int position) {
        long headerId;
        if (position < mFavoriteRooms.size()){
            headerId = FAVORITE_HEADER_ID;
        }

        else {
            String floor = mRooms.get(position - mFavoriteRooms.size()).getFFloor();
            headerId = TextUtils.isEmpty(floor) ? NAMELESS_HEADER_ID : Long.valueOf(floor);
        }
        return headerId;
    }

    /**
     * Binds one room row and wires its swipe listener and every tap target. The same room is
     * reached by the same offset rule as getHeaderId.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        Room room;

        if (position < mFavoriteRooms.size()){
            room = mFavoriteRooms.get(position);
        }
        else room = mRooms.get(position-mFavoriteRooms.size());

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_room_container, null);
            viewHolder = new ViewHolder();
            viewHolder.nameTextView = (HelveticaTextView) convertView.findViewById(R.id.name);
            viewHolder.valueTextView = (HelveticaTextView) convertView.findViewById(R.id.tv_count);
            viewHolder.iconImageView = (ImageView) convertView.findViewById(R.id.left_image);
            viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
            viewHolder.leftText1 = (HelveticaTextView) convertView.findViewById(R.id.tv_left_1);
            viewHolder.leftText2 = (HelveticaTextView) convertView.findViewById(R.id.tv_left_2);
            viewHolder.rightText1 = (HelveticaTextView) convertView.findViewById(R.id.tv_right_1);
            viewHolder.rightText2 = (HelveticaTextView) convertView.findViewById(R.id.tv_right_2);
            viewHolder.rightText3 = (HelveticaTextView) convertView.findViewById(R.id.tv_right_3);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        viewHolder.nameTextView.setText(room.getFName());

        if (!TextUtils.isEmpty(room.getFImage()) && room.isCustomImage()){
            mImageLoader.displayImage(ImageUtils.getImageUrl(room.getFImage()), viewHolder.iconImageView);
        }
        else{
            Utils.setRoomIcon(mContext, room.getFIdentifyIcon(), viewHolder.iconImageView);
        }

        List<Device> list = new RoomAct(mContext).getRoomDevicesFromDB(room.getFRoomNo());
        int count = 0;

        for (Device device : list){
            if(device.isOnline())
                count++;
        }

        // The inflated row root is the SwipeLayout itself; the drag edges are registered again on
        // each bind.
        final SwipeLayout swipeLayout = (SwipeLayout) convertView;
        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        swipeLayout.addDrag(SwipeLayout.DragEdge.Left, swipeLayout.findViewById(R.id.left_hidden_wrapper));
        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, swipeLayout.findViewById(R.id.right_hidden_wrapper));

        // Removing before adding keeps a recycled row from collecting one extra listener per bind.
        swipeLayout.removeSwipeListener(swipeListener);
        swipeLayout.addSwipeListener(swipeListener);

        viewHolder.valueTextView.setText(count+"/"+list.size());
        // A new listener is created per bind so each click acts on the room now shown in this
        // recycled row.
        viewHolder.itemLayout.setOnClickListener(new MyClickListener(swipeLayout, room));
        viewHolder.iconImageView.setOnClickListener(new MyClickListener(swipeLayout, room));
        viewHolder.leftText1.setOnClickListener(new MyClickListener(swipeLayout, room));
        viewHolder.leftText2.setOnClickListener(new MyClickListener(swipeLayout, room));
        viewHolder.rightText1.setOnClickListener(new MyClickListener(swipeLayout, room));
        viewHolder.rightText2.setOnClickListener(new MyClickListener(swipeLayout, room));
        viewHolder.rightText3.setOnClickListener(new MyClickListener(swipeLayout, room));


        // Touching a hidden button clears the swipe flags, so the button's own click decides the
        // action rather than a stale fully-open state.
        viewHolder.leftText1.setOnTouchListener(this);
        viewHolder.leftText2.setOnTouchListener(this);
        viewHolder.rightText1.setOnTouchListener(this);
        viewHolder.rightText2.setOnTouchListener(this);
        viewHolder.rightText3.setOnTouchListener(this);


        viewHolder.leftText1.setText(R.string.close_all_devices);
        // The room tag lets the swipe listener find this row's room in onClose and onHandRelease.
        viewHolder.itemLayout.setTag(room);

        if(room.isFavorite()) viewHolder.leftText2.setText(R.string.unmark);
        else viewHolder.leftText2.setText(R.string.mark);

        viewHolder.rightText1.setText(R.string.more);
        viewHolder.rightText2.setText(R.string.icon);
        viewHolder.rightText3.setText(R.string.select_floor);
        
        setTextSize(viewHolder.leftText1);
        setTextSize(viewHolder.leftText2);
        setTextSize(viewHolder.rightText1);
        setTextSize(viewHolder.rightText2);
        setTextSize(viewHolder.rightText3);

        return convertView;
    }

    /**
     * Labels longer than two characters get 12sp and shorter ones 16sp; for example, a 5-letter
     * label gets 12.
     */
    private void setTextSize(HelveticaTextView textView){
        if (textView.getText().length() > 2){
            textView.setTextSize(12);
        }
        else textView.setTextSize(16);
    }

    public class ViewHolder {
        HelveticaTextView nameTextView, valueTextView;
        ImageView iconImageView;
        LinearLayout itemLayout;
        HelveticaTextView leftText1, leftText2, rightText1, rightText2, rightText3;
    }

    public class HeaderViewHolder{
        HelveticaTextView floorTextView, countTextView;
        RelativeLayout header;
    }

    /**
     * Closes the row first, then picks the action by the id of the clicked view. The image and
     * tv_right_2 both open the icon screen.
     */
    class MyClickListener implements View.OnClickListener {

        SwipeLayout layout;
        Room room;

        public MyClickListener(SwipeLayout swipeLayout, Room room) {
            layout = swipeLayout;
            this.room = room;
        }

        @Override
        public void onClick(View v) {

            closeSwipeLayout(layout);

            switch (v.getId()) {

                case R.id.left_image:
                    intent2IconActivity(room);
                    break;

                case R.id.tv_left_1:
                    new CloseAllDeviceTask(layout).execute(room);
                    break;

                // Type 0 makes UpdateRoom flip the favorite flag.
                case R.id.tv_left_2:
                    new UpdateRoom(layout, 0).execute(room);
                    break;

                case R.id.tv_right_1:
                    showMoreDialog(layout, room);
                    break;

                case R.id.tv_right_2:
                    intent2IconActivity(room);

                    break;

                case R.id.tv_right_3:
                    showNumberPicker(layout, room);
                    break;

                case R.id.item_layout:
                    ((ToolbarActivity)mContext).replaceFragment(new RoomDeviceListFragment().newInstance(room), R.id.content, true);
                    break;
            }

        }
    }

    /**
     * Turns the picker's current label back into a stored floor string: "no floor" gives "", "G"
     * gives "0", and "-2F" gives "-2" by dropping the trailing F. It reads mNumberPicker, so
     * showNumberPicker must have run first.
     */
    private String getFloor(){
        String floorStr = mFloorValues[mNumberPicker.getValue()];
        if (floorStr.equals(mContext.getResources().getString(R.string.no_floor))){
            return "";
        }

        else if (floorStr.equals("G")){
            return "0";
        }

        else {
            return floorStr.substring(0, floorStr.length()-1);
        }
    }


    /**
     * Offers the option list for one room; the clicked index is matched against the constants at
     * the top of the class.
     */
    private void showMoreDialog(final SwipeLayout layout, final Room room){
        final String[] ss;

        if (room.isFavorite()) ss = mContext.getResources().getStringArray(R.array.room_more_option_1);
        else ss = mContext.getResources().getStringArray(R.array.room_more_option_1);


        // getView inflates a new row each time and colors only the last option red.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.item_image_option, ss){

            @Override
            public String getItem(int position) {
                return ss[position];
            }

            @Override
            public int getCount() {
                return ss.length;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = mInflater.inflate(R.layout.item_image_option, null);
                HelveticaTextView helveticaTextView = (HelveticaTextView)view.findViewById(R.id.item_id);

                if (position == ss.length-1){
                    helveticaTextView.setTextColor(mContext.getResources().getColor(R.color.red));
                }
                // The colored row is passed to the base adapter as the convert view, so the base
                // class fills in the text on that same view.
                return super.getView(position, view, parent);
            }
        };


        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setAdapter(adapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case SELECT_FLOOR:
                                showNumberPicker(layout, room);
                                break;

                            case ICON:
                                intent2IconActivity(room);
                                break;
                            case MARK:
                                new UpdateRoom(layout,0).execute(room);
                                break;
                            case DELETE:
                                new DeleteRoomTask(layout, room).execute();
                                break;
                        }
                    }
                });

        AlertDialog dialog = builder.create();
        // Tapping outside the dialog dismisses it without any action.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * The host must be an Activity; its onActivityResult receives the outcome under request code
     * 200.
     */
    private void intent2IconActivity(Room room){
        Intent intent = new Intent(mContext, RoomTypeActivity.class);
        intent.putExtra("room", room);
        ((Activity)mContext).startActivityForResult(intent, 200);
    }

    /**
     * Shared by all rows. It disables the row tap while a row is open, restores it on close, and
     * turns a full swipe plus a still or fast release into an action.
     */
    public SwipeLayout.SwipeListener swipeListener = new SwipeLayout.SwipeListener() {
        @Override
        public void onStartOpen(SwipeLayout layout) {

            Log.d(TAG, "onStartOpen");
            Log.d(TAG, "widthr: " + layout.findViewById(R.id.right_hidden_wrapper).getWidth());
            Log.d(TAG, "widthl: " + layout.findViewById(R.id.left_hidden_wrapper).getWidth());
            // Removing the tap listener stops a drag from also opening the room's device list.
            layout.findViewById(R.id.item_layout).setOnClickListener(null);
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            Log.d(TAG, "onOpen");
        }

        @Override
        public void onStartClose(SwipeLayout layout) {
            Log.d(TAG, "onStartClose");
        }

        @Override
        public void onClose(SwipeLayout layout) {
            // The listener is rebuilt from the room tag because the one set in getView was removed
            // in onStartOpen.
            layout.findViewById(R.id.item_layout).setOnClickListener(new MyClickListener(layout, ((Room)layout.findViewById(R.id.item_layout).getTag())));
        }

        // A negative offset means the row moved left, showing the right wrapper. A flag is set
        // only when the offset magnitude equals that wrapper's full width; for example, a 240px
        // wrapper needs an offset of exactly -240 to set mSelectFloor.
        @Override
        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
            if (leftOffset != 0){
                if (leftOffset < 0){
                    mCloseAll = false;
                    if (Math.abs(leftOffset) == layout.findViewById(R.id.right_hidden_wrapper).getWidth()){
                        mSelectFloor = true;
                    }
                    else mSelectFloor = false;
                }
                else{
                    mSelectFloor = false;
                    if (Math.abs(leftOffset) == layout.findViewById(R.id.left_hidden_wrapper).getWidth()){
                        mCloseAll = true;
                    }
                    else mCloseAll = false;
                }
            }
        }

        @Override
        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
            // The flagged action fires when the release is almost still on both axes or faster
            // than 6000 horizontally.
            if (Math.abs(xvel) < 0.0001 && Math.abs(yvel) < 0.0001 || Math.abs(xvel) > 6000){
                if (mSelectFloor){
                    showNumberPicker(layout, ((Room)layout.findViewById(R.id.item_layout).getTag()));
                }
                else if (mCloseAll) new CloseAllDeviceTask(layout).execute(((Room)layout.findViewById(R.id.item_layout).getTag()));
            }
        }
    };

    /**
     * Deletes on the server, then removes the room from both local lists only when the server
     * returns 1.
     */
    class DeleteRoomTask extends AsyncTask<Void, Void, Integer>{

        SwipeLayout layout;
        Room room;

        public DeleteRoomTask(SwipeLayout swipeLayout, Room room){
            this.layout = swipeLayout;
            this.room = room;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setVisibility(View.VISIBLE);
            closeSwipeLayout(layout);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // The user's account and password are read from the user loaded in the constructor.
            int mCode = new RoomAct(mContext).delRoomFromServer(mUser.getFUserAccount(), mUser.getFPassword(), room.getFRoomNo());
            return mCode;
        }

        @Override
        protected void onPostExecute(Integer mCode) {
            super.onPostExecute(mCode);
            mProgressBar.setVisibility(View.GONE);

            // Any code other than 1 is shown as an error dialog, and the lists stay unchanged.
            if (mCode != 1) AlertUtil.showDialog(mContext, mCode);
            else{
                // The room leaves both lists here. The slide bar letters are cleared so headers re-add
                // the ones still present when the list redraws.
                mRooms.remove(room);
                mFavoriteRooms.remove(room);
                mSlideBar.clearLetters();
                RoomAdapter.this.notifyDataSetChanged();
            }

        }
    }


    /**
     * Changes the Room object in place, sends it to the server, and puts the old values back if
     * the server does not return 1.
     */
    class UpdateRoom extends AsyncTask<Room, Void, Integer>{
        //  0: fav
        // 1: floor
        int type;
        SwipeLayout layout;

        public UpdateRoom(SwipeLayout swipeLayout, int type){
            super();
            this.type = type;
            this.layout = swipeLayout;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Room... params) {
            Room room = params[0];
            // Both old values are saved so either kind of update can be rolled back by the same
            // two lines.
            boolean oldFavorite = room.isFavorite();
            String oldFloor = room.getFFloor();
            if (type == 0){
                room.setFavorite((room.isFavorite()) ? false : true);
            }
            else room.setFFloor(getFloor());

            int mCode = new RoomAct(mContext).updateRoomFromServer(mUser.getFUserAccount(), mUser.getFPassword(), room);
            if (mCode != 1){
                room.setFavorite(oldFavorite);
                room.setFFloor(oldFloor);
            }
            return mCode;
        }

        @Override
        protected void onPostExecute(Integer mCode) {
            super.onPostExecute(mCode);
            mProgressBar.setVisibility(View.GONE);

            // On success the adapter's own lists are not touched; the host refreshes them through
            // updateRoomList.
            if (mCode != 1) AlertUtil.showDialog(mContext, mCode);
            else {
                mInterface.updateRoomList();
            }


        }
    }

    /**
     * Asks the server to act on every device in the room; a result of 1 counts as success and
     * triggers a refresh and a toast.
     */
    class CloseAllDeviceTask extends AsyncTask<Room, Void, Integer> {
        SwipeLayout layout;

        public CloseAllDeviceTask(SwipeLayout swipeLayout){
            this.layout = swipeLayout;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Room... params) {
            int mCode = new RoomAct(mContext).handleRoomAllDevices(mUser.getFUserAccount(), mUser.getFPassword(), 1, params[0].getFRoomNo(), 1);
            return mCode;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            mProgressBar.setVisibility(View.GONE);
            if (integer != 1) AlertUtil.showDialog(mContext, integer);
            else {
                mInterface.updateRoomList();
                Toast.makeText(mContext, R.string.close_all_devices_toast, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void closeSwipeLayout(SwipeLayout layout){
        layout.close();
    }

    /**
     * Builds a new picker for each call and stores it in mNumberPicker, preselects the room's
     * current floor, and on OK starts a floor update.
     */
    private void showNumberPicker(final SwipeLayout layout, final Room room){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View v = LayoutInflater.from(mContext).inflate(R.layout.single_number_picker, null);
        mNumberPicker = (NumberPicker)v.findViewById(R.id.number_picker);
        mNumberPicker.setDisplayedValues(mFloorValues);
        mNumberPicker.setMinValue(0);
        mNumberPicker.setMaxValue(mFloorValues.length-1);


        builder.setView(v);
        builder.setTitle(R.string.add_floor);

        // Floor "0" maps to index 6, the "G" label.
        if (room.getFFloor().equals("0")){
            mNumberPicker.setValue(6);
        }
        else if (!TextUtils.isEmpty(room.getFFloor())){
            mNumberPicker.setValue(Arrays.asList(mFloorValues).indexOf(room.getFFloor()));
            // This second call sets the final value: floor plus 6. For example, "3" gives 9 ("3F")
            // and "-2" gives 4 ("-2F").
            mNumberPicker.setValue(Integer.valueOf(room.getFFloor())+1+5);
        }
        else mNumberPicker.setValue(0);

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                new UpdateRoom(layout,1).execute(room);
            }
        });

        builder.create().show();
    }

    /**
     * Implemented by the adapter's owner; it is called after a successful update or close-all so
     * the owner can reload rooms.
     */
    interface UpdateRoomListInterface{
        public void updateRoomList();
    }


    /**
     * Returns false so the touch still reaches the button's click listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int res = v.getId();
        switch (res){
            case R.id.tv_left_1:
            case R.id.tv_left_2:
            case R.id.tv_right_1:
            case R.id.tv_right_2:
            case R.id.tv_right_3:
                mSelectFloor = false;
                mCloseAll = false;
        }
        return false;
    }


    /**
     * Favorites sort before non-favorites. Within each group, names sort in reverse natural order;
     * for example, "Kitchen" comes before "Bath".
     */
    public class RoomFavoriteComparator implements Comparator<Room> {
        @Override
        public int compare(Room room1, Room room2) {
            if (room1.isFavorite())
                if (room2.isFavorite()) {
                    return room2.getFName().compareTo(room1.getFName());
                }
                else return -1;
            else if (room2.isFavorite()) return 1;
            else return room2.getFName().compareTo(room1.getFName());
        }
    }
}
