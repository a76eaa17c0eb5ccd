/*
 * Binds a list of Device records into swipeable list rows and runs the actions those rows offer:
 * switching a device, delay countdowns, maximum on-time, room assignment, hiding, deletion and the
 * timing list. getView fills each row from the device and from the locally stored MaxOnTime and
 * DelaySetting records, and starts a per-position CountDownTimer while a delay is pending. Swipe,
 * click and menu handlers find the device through the SwipeLayout id, which is set to the row
 * position, and then open pickers or dialogs. Choices in those dialogs launch AsyncTasks that show
 * the shared progress bar, call the server helpers off the UI thread, and refresh through
 * notifyDataSetChanged or RefreshListInterface. The delay and max-on-time tasks read the most
 * recently built number picker while they run.
 */
package com.telsanex.jankun.main.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SwipeLayout;
import com.nhaarman.listviewanimations.util.Swappable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsanex.core.act.DeviceAct;
import com.telsanex.core.act.PlugAct;
import com.telsanex.core.act.RoomAct;
import com.telsanex.core.act.TimeSettingAct;
import com.telsanex.core.act.UserAct;
import com.telsanex.core.dao.DeviceDao;
import com.telsanex.core.model.DelaySetting;
import com.telsanex.core.model.Device;
import com.telsanex.core.model.MaxOnTime;
import com.telsanex.core.model.Room;
import com.telsanex.core.model.User;
import com.telsanex.core.result.DeviceSettingResult;
import com.telsanex.core.util.EncryptUtil;
import com.telsanex.jankun.R;
import com.telsanex.jankun.coordinator.icon.IconListActivity;
import com.telsanex.jankun.coordinator.info.InfoActivity;
import com.telsanex.jankun.launch.LoginActivity;
import com.telsanex.jankun.main.coordinator.TimingListActivity;
import com.telsanex.thinkhomeframe.util.AlertUtil;
import com.telsanex.thinkhomeframe.util.ImageUtils;
import com.telsanex.thinkhomeframe.util.SharedPreferenceUtils;
import com.telsanex.thinkhomeframe.util.Utils;
import com.telsanex.thinkhomeframe.widget.HelveticaEditText;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance serves as the click, touch and swap listener for every row, so onClick and onTouch
 * tell the buttons apart only by view id.
 */
public class DeviceAdapter extends BaseAdapter implements View.OnClickListener, View.OnTouchListener, Swappable {

    private static final String TAG = "DeviceAdapter";

    /**
     * These constants do two jobs: TYPE_DELAY and TYPE_MAX_ON_TIME are the two row view types
     * (device row and separator row), and all three select the picker kind in showNumberPicker.
     * Because getViewTypeCount returns 2, TYPE_ROOM is only ever a picker kind.
     */
    private static final int TYPE_DELAY = 0;
    private static final int TYPE_MAX_ON_TIME = 1;
    private static final int TYPE_ROOM = 2;

    /**
     * The last invisibleCount entries are treated as hidden devices, both by getCount and by the
     * index checks in showMoreDialog and HideDeviceTask.
     */
    private List<Device> mDevices;
    /**
     * The number of trailing hidden devices that getCount leaves out while the list is collapsed.
     */
    public int invisibleCount;
    /**
     * Toggled by the separator row; while it is true, getCount counts every device, including the
     * hidden ones.
     */
    public boolean showVisibleDevices;

    /**
     * The display labels and the stored value strings for the delay and max-on-time pickers,
     * loaded as parallel resource arrays. The wheel-index helpers return indexes into these
     * arrays.
     */
    private String[] mDelayOptions;
    private String[] mDelayValues;
    private String[] mMaxOnTimeOptions;
    private String[] mMaxOnTimeValues;
    public Context context;
    public LayoutInflater inflater;
    public ImageLoader imageLoader;
    public DisplayImageOptions options;
    /* If the device is in room, this value is true, or false. */
    private boolean mIsRoomDevice;
    /**
     * Set by onUpdate only when the right or left hidden panel is pulled out to its exact full
     * width. onHandRelease reads them to fire an action, and any touch on a row button clears
     * them.
     */
    private boolean mShowLastRight;
    private boolean mShowLeft1;
    public User user;
    /**
     * Labels of the "more" menu. The anonymous ArrayAdapter reads this field rather than its own
     * copy, so the array chosen just before the dialog is built is the one shown.
     */
    private String[] mMoreItems;
    /**
     * The delete confirmation dialog. A copy that is still showing is dismissed before a new one
     * is built.
     */
    private AlertDialog mDialog;
    /**
     * The picker built by the latest showNumberPicker call. Its value is read by the OK handler
     * and later, inside doInBackground, by AddDelayTask, EditDelayTask and SetMaxOnTimeTask.
     */
    private NumberPicker mNumberPicker;
    /**
     * Running countdowns keyed by list position rather than by device. The constructor pre-fills a
     * null entry for each position that exists at that time.
     */
    private Map<Integer, CountDownTimer> mTimerMap = new HashMap<Integer, CountDownTimer>();
    /**
     * True from the start of a swipe-open until the row closes. While it is true, countdown ticks
     * still save the remaining time but do not rewrite the status text.
     */
    private boolean mIsScroll;
    public ScrollListViewInterface scrollListViewInterface;
    public ProgressBar progressBar;

    public RefreshListInterface refreshListInterface;
    /**
     * Time in milliseconds of the last accepted info or delete action. It is shared by both, so
     * one blocks the other for 1000 ms.
     */
    private long mLastTime;

    /**
     * Controls which server call DeleteDeviceTask makes and whether the menu's delete entry skips
     * the confirmation dialog.
     */
    public void isRoomDevice(boolean isRoomDevice) {
        mIsRoomDevice = isRoomDevice;
    }

    public List<Device> getDevices() {
        return mDevices;
    }

    /**
     * Leaves every field at its default. With a null list, getCount returns 0.
     */
    public DeviceAdapter() {
    }

    /**
     * Initialises the ImageLoader singleton with a default configuration, reads the current user
     * and the four picker arrays, and fills the timer map.
     */
    public DeviceAdapter(Context context, List<Device> devices, int invisibleCount,
                         ScrollListViewInterface scrollListViewInterface, ProgressBar progressBar,
                         RefreshListInterface refreshListInterface) {
        this.context = context;
        this.refreshListInterface = refreshListInterface;
        this.progressBar = progressBar;
        mDevices = devices;
        this.invisibleCount = invisibleCount;
        this.scrollListViewInterface = scrollListViewInterface;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
        imageLoader.init(config);
        options = Utils.getImageOptions(5);
        user = new UserAct(context).getUser();
        mDelayOptions = context.getResources().getStringArray(R.array.delay_options);
        mDelayValues = context.getResources().getStringArray(R.array.delay_value_options);
        mMaxOnTimeOptions = context.getResources().getStringArray(R.array.max_on_time_options);
        mMaxOnTimeValues = context.getResources().getStringArray(R.array.max_on_time_value_options);
        // A null list is accepted here, and getCount also guards against it.
        if (devices != null) {
            for (int i = 0; i < devices.size(); i++) {
                mTimerMap.put(i, null);
            }
        }
    }

    @Override
    public int getCount() {
        // Example: with 10 devices and invisibleCount 3, the collapsed list shows 7 rows. It shows
        // 10 when expanded or when invisibleCount is 0.
        return mDevices == null ? 0 : (invisibleCount == 0 || showVisibleDevices ? mDevices.size() : mDevices.size() - invisibleCount);
    }

    @Override
    public Object getItem(int position) {
        return mDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the device's hashCode, and hasStableIds tells the list that this id is
        // stable.
        return getItem(position).hashCode();
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts exist: item_device_container for device rows and item_device_title for the
        // separator row.
        return 2;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        // A Device with a null device number marks the separator row. Every other Device gets a
        // full device row.
        return mDevices.get(position).getFDeviceNo() != null ? TYPE_DELAY : TYPE_MAX_ON_TIME;
    }

    /**
     * Caches the views of a device row together with the CountDownTimer that currently writes into
     * its status text, so that rebinding can stop that timer.
     */
    public class ViewHolder {
        public ImageView deviceImage;
        public LinearLayout layout;
        public HelveticaTextView roomTextView;
        public HelveticaTextView deviceTextView;
        public HelveticaTextView statusTextView;
        public HelveticaTextView leftTextView1;
        public HelveticaTextView leftTextView2;
        public HelveticaTextView rightTextView1;
        public HelveticaTextView rightTextView2;
        public HelveticaTextView rightTextView3;
        public CountDownTimer timer;
    }

    /**
     * The layout is inflated by view type only when there is no recycled view. Rebinding then runs
     * every time: swipe edges, listeners, tags, status icons, the max-on-time label, the image,
     * the delay label or countdown, the on/off status, and finally the text sizes. Separator rows
     * only get their text.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            if (getItemViewType(position) == TYPE_DELAY) {
                // The root of item_device_container is used as a SwipeLayout, which the cast
                // further down depends on.
                convertView = inflater.inflate(R.layout.item_device_container, null);
                viewHolder = new ViewHolder();
                viewHolder.deviceImage = (ImageView) convertView.findViewById(R.id.img_icon);
                viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.status_images);
                viewHolder.roomTextView = (HelveticaTextView) convertView.findViewById(R.id.tv_room);
                viewHolder.deviceTextView = (HelveticaTextView) convertView.findViewById(R.id.tv_device);
                viewHolder.statusTextView = (HelveticaTextView) convertView.findViewById(R.id.tv_status);
                viewHolder.leftTextView1 = (HelveticaTextView) convertView.findViewById(R.id.tv_left_1);
                viewHolder.leftTextView2 = (HelveticaTextView) convertView.findViewById(R.id.tv_left_2);
                viewHolder.rightTextView1 = (HelveticaTextView) convertView.findViewById(R.id.tv_right_1);
                viewHolder.rightTextView2 = (HelveticaTextView) convertView.findViewById(R.id.tv_right_2);
                viewHolder.rightTextView3 = (HelveticaTextView) convertView.findViewById(R.id.tv_right_3);
                // Only device rows carry a ViewHolder tag. Separator rows have no tag.
                convertView.setTag(viewHolder);
            } else {
                convertView = inflater.inflate(R.layout.item_device_title, null);
                // A click on the separator text is handled in onClick, which toggles between
                // expanded and collapsed.
                convertView.findViewById(R.id.separator_text).setOnClickListener(this);
            }
        }
        if (getItemViewType(position) == TYPE_DELAY) {
            final Device device = mDevices.get(position);
            final SwipeLayout swipeLayout = (SwipeLayout) convertView;
            // The row's view id becomes its list position. Every swipe and button handler calls
            // layout.getId() to look up the device in mDevices, so the id must be set again on
            // each bind of a recycled row.
            swipeLayout.setId(position);
            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            swipeLayout.addDrag(SwipeLayout.DragEdge.Left, swipeLayout.findViewById(R.id.left_hidden_wrapper));
            swipeLayout.addDrag(SwipeLayout.DragEdge.Right, swipeLayout.findViewById(R.id.right_hidden_wrapper));
            // The listener is removed before it is added so that a recycled row never carries it
            // twice.
            swipeLayout.removeSwipeListener(mSwipeListener);
            swipeLayout.addSwipeListener(mSwipeListener);
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.deviceTextView.setText(device.getFName());
            // The room line is hidden when the floor is empty. Otherwise it shows the floor as
            // converted by Utils.arabic2ChineseFloor, followed by the room name.
            if (device.getFloor(context).isEmpty()) {
                viewHolder.roomTextView.setVisibility(View.GONE);
            } else {
                viewHolder.roomTextView.setVisibility(View.VISIBLE);
                viewHolder.roomTextView.setText(Utils.arabic2ChineseFloor(context, device.getFloor(context)) + device.getFRoomName());
            }
            // Click listeners run the row actions. The touch listeners below clear the fully-open
            // flags, so a tap on a button is not also taken as a release that opens an action.
            viewHolder.leftTextView1.setOnClickListener(this);
            viewHolder.leftTextView2.setOnClickListener(this);
            viewHolder.rightTextView1.setOnClickListener(this);
            viewHolder.rightTextView2.setOnClickListener(this);
            viewHolder.rightTextView3.setOnClickListener(this);
            viewHolder.statusTextView.setOnTouchListener(this);
            viewHolder.leftTextView1.setOnTouchListener(this);
            viewHolder.leftTextView2.setOnTouchListener(this);
            viewHolder.rightTextView1.setOnTouchListener(this);
            viewHolder.rightTextView2.setOnTouchListener(this);
            viewHolder.rightTextView3.setOnTouchListener(this);
            // Each action button carries its SwipeLayout, so onClick can recover the row position
            // from it and close the row.
            viewHolder.leftTextView1.setTag(swipeLayout);
            viewHolder.leftTextView2.setTag(swipeLayout);
            viewHolder.rightTextView1.setTag(swipeLayout);
            viewHolder.rightTextView2.setTag(swipeLayout);
            viewHolder.rightTextView3.setTag(swipeLayout);

            // This "0" is kept when no MaxOnTime record exists, and it maps to label index 0.
            String time = "0";
            List<MaxOnTime> maxOnTimes = MaxOnTime.find(MaxOnTime.class, "device_no = ?", device.getFDeviceNo());
            // The status icon strip is emptied first because a recycled row still holds the icons
            // of its previous device.
            viewHolder.layout.removeAllViews();
            if (device.isTimeSetting()) {
                ImageView imageView = new ImageView(context);
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_sb_ds));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 4, 0);
                imageView.setLayoutParams(params);
                viewHolder.layout.addView(imageView);
            }
            // The max-on-time icon is added only when a record exists and its time is not "0".
            if (maxOnTimes.size() > 0 && !maxOnTimes.get(0).getTime().equals("0")) {
                ImageView imageView = new ImageView(context);
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_sb_zckq));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 4, 0);
                imageView.setLayoutParams(params);
                viewHolder.layout.addView(imageView);
            }
            // get(0) throws when the list is empty. The exception is caught and time stays "0".
            try {
                time = maxOnTimes.get(0).getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Example: a stored time of "30" gives index 5, so the sixth entry of
            // max_on_time_value_options becomes the label.
            viewHolder.leftTextView2.setText(context.getResources().getStringArray(R.array.max_on_time_value_options)[getMaxOnTimeWheelIndex(time)]);
            // A custom image is loaded only when the device is flagged as having one and the image
            // path is not empty. Otherwise a fixed drawable URI is used.
            if (device.isCustomImage() && !device.getFImage().isEmpty()) {
                imageLoader.displayImage(ImageUtils.getImageUrl(device.getFImage()), viewHolder.deviceImage, options);
            } else {
                imageLoader.displayImage("drawable://2130837806", viewHolder.deviceImage, options);
            }
            viewHolder.statusTextView.setOnClickListener(this);
            // The status button carries the Device itself, while the other buttons carry the
            // SwipeLayout.
            viewHolder.statusTextView.setTag(device);
            // Timers are keyed by list position, not by device, so the previous countdown for this
            // position, and the countdown last bound to this row, are cancelled before a recycled
            // row is rebound. Otherwise they would keep writing into this row's status text.
            if (viewHolder.timer != null) {
                viewHolder.timer.cancel();
                viewHolder.timer = null;
            }
            if (mTimerMap.get(position) != null) {
                mTimerMap.get(position).cancel();
            }
            // Offline rows show the index-2 delay label, the offline text in gray and no icon, and
            // no countdown is started for them.
            if (!device.isOnline()) {
                viewHolder.leftTextView1.setText(mDelayValues[2]);
                viewHolder.statusTextView.setText(R.string.offline);
                viewHolder.statusTextView.setTextColor(context.getResources().getColor(R.color.light_gray));
                viewHolder.statusTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.device_itembtnoff));
                viewHolder.statusTextView.setCompoundDrawables(null, null, null, null);
            } else {
                // Delay records are matched on type_no equal to the device number. A countdown
                // runs only when such a record exists and the device also has its delay flag set.
                List<DelaySetting> delaySettings = DelaySetting.find(DelaySetting.class, "type_no = ?", device.getFDeviceNo());
                if (delaySettings.size() > 0 && device.isDelaySetting()) {
                    // Example: a stored time of "1800" seconds gives wheel index 3, and that index
                    // selects the delay label.
                    viewHolder.leftTextView1.setText(mDelayValues[getDelayWheelIndex(delaySettings.get(0).getTime())]);
                    if (device.isDelaySetting()) {
                        setTimer(viewHolder, position, delaySettings.get(0));
                    } else {
                        setStatus(viewHolder, device);
                    }
                } else {
                    // Index 2 is the slot that getDelayWheelIndex returns for unknown times and
                    // that getDelayWheelTime maps to 900 seconds.
                    viewHolder.leftTextView1.setText(mDelayValues[2]);
                    setStatus(viewHolder, device);
                }
            }
            // Sizes are set last because they depend on the text length that the steps above just
            // set.
            setTextSize(viewHolder.leftTextView1);
            setTextSize(viewHolder.leftTextView2);
            setTextSize(viewHolder.rightTextView1);
            setTextSize(viewHolder.rightTextView2);
            setTextSize(viewHolder.rightTextView3);
        } else {
            // The separator text shows invisibleCount in either the collapse or the expand
            // wording, depending on showVisibleDevices.
            setSeparatorText((HelveticaTextView) convertView.findViewById(R.id.separator_text));
        }
        return convertView;
    }

    /**
     * The status text is the current temperature. An open device gets white text on the open
     * background, with a right-hand icon chosen by mode "3" first and heat status "1" second. A
     * closed device gets the main colour and no icon.
     */
    private void setStatus(ViewHolder viewHolder, Device device) {
        viewHolder.statusTextView.setText(device.getCurrentTemperature());
        if (device.isOpen()) {
            viewHolder.statusTextView.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.statusTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.device_itembtnopen));
            // Mode "3" is checked first, so a device in that mode shows its icon even while its
            // heat status is "1".
            if (device.getMode().equals("3")) {
                viewHolder.statusTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.icon_sb_sd), null);
            } else if (device.getHeatStatus().equals("1")){
                viewHolder.statusTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.icon_sb_ty), null);
            } else {
                viewHolder.statusTextView.setCompoundDrawables(null, null, null, null);
            }
        } else {
            viewHolder.statusTextView.setTextColor(context.getResources().getColor(R.color.main_color));
            viewHolder.statusTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.device_itembtnclose));
            viewHolder.statusTextView.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * The stored surplus is in seconds and is turned into milliseconds. For example, "90" gives
     * 90000 ms, counted down in 1000 ms ticks. The open-state colours are applied at once. When
     * the surplus is 0 or less, no timer is started.
     */
    private void setTimer(final ViewHolder viewHolder, final int position, final DelaySetting delaySetting) {
        int leftTime = Integer.valueOf(delaySetting.getSurplus()) * 1000;
        final Device device = mDevices.get(position);
        viewHolder.statusTextView.setTextColor(context.getResources().getColor(R.color.white));
        viewHolder.statusTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.device_itembtnopen));
        if (leftTime > 0) {
            CountDownTimer timer =  new CountDownTimer(leftTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick saves the remaining whole seconds, so a later bind resumes from
                    // that point. For example, 59400 ms left is saved as "59".
                    delaySetting.setSurplus(String.valueOf(millisUntilFinished / 1000));
                    delaySetting.save();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(millisUntilFinished);
                    // While a row is swiped open, only the saved surplus advances and the status
                    // text is left unchanged.
                    if (!mIsScroll) {
                        String timeString;
                        // From one hour up, the time is formatted with the hour field; below one
                        // hour, the shorter form is used.
                        if (millisUntilFinished >= 3600 * 1000) {
                            timeString = Utils.getFormatTime(millisUntilFinished, true, true);
                        } else {
                            timeString = Utils.getFormatTime(millisUntilFinished, false, true);
                        }
                        // A state of "0" (off) shows the "later on" wording. Any other state shows
                        // "later off".
                        if (device.getFState().equals("0")) {
                            viewHolder.statusTextView.setText(String.format(context.getString(R.string.later_on), timeString));
                        } else {
                            viewHolder.statusTextView.setText(String.format(context.getString(R.string.later_off), timeString));
                        }
                    }
                }

                @Override
                public void onFinish() {
                    cancel();
                    device.setFState(device.getFState().equals("1") ? "0" : "1");
                    device.setDelaySetting(false);
                    delaySetting.setTime("0");
                    delaySetting.setSurplus("0");
                    delaySetting.save();
                    notifyDataSetChanged();
                }
            };
            timer.start();
            // The timer is stored both by position and on the holder, so the next bind of either
            // the position or the row cancels it.
            mTimerMap.put(position, timer);
            viewHolder.timer = timer;
        }
    }

    /**
     * Text longer than two characters is drawn at 12sp. Shorter text is drawn at 16sp.
     */
    private void setTextSize(HelveticaTextView textView) {
        String text = textView.getText().toString();
        if (text.length() > 2) {
            textView.setTextSize(12);
        } else {
            textView.setTextSize(16);
        }
    }

    public void setSeparatorText(TextView textView) {
        if (showVisibleDevices) {
            textView.setText(String.format(context.getResources().getString(R.string.collapse), invisibleCount));
        } else {
            textView.setText(String.format(context.getResources().getString(R.string.expand), invisibleCount));
        }
    }

    /**
     * Dispatches on the id of the view that was clicked. The row buttons read the SwipeLayout from
     * the view tag, and the status button reads the Device.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.separator_text :
                // When the list expands, it scrolls to size minus invisibleCount, which is the
                // index of the first hidden device.
                showVisibleDevices = !showVisibleDevices;
                notifyDataSetChanged();
                if (showVisibleDevices) {
                    scrollListViewInterface.scrollTo(mDevices.size() - invisibleCount);
                }
                break;
            case R.id.tv_status :
                final Device device = (Device) v.getTag();
                Utils.addButtonSound(context, "sound/sb.WAV");
                if (device.isOnline()) {
                    // Used without a delay list, the task only toggles the device and then removes
                    // any active delay.
                    new ControlSwitchTask(device).execute();
                } else {
                    AlertUtil.showMsgAlert(context, R.string.device_offline_title,
                            R.string.offline_reasons_message, R.string.ok);
                }
                break;
            case R.id.tv_left_1 :
                setDelayTime((SwipeLayout) v.getTag());
                break;
            case R.id.tv_left_2 :
                setMaxOnTime((SwipeLayout) v.getTag());
                break;
            case R.id.tv_right_1 :
                // Each right-side button first clears the swipe flags and closes its row after a
                // short delay, then acts on the device found through the row id.
                clickHiddenIconEvent(v.getTag());
                showMoreDialog((SwipeLayout) v.getTag(), mDevices.get(((SwipeLayout) v.getTag()).getId()));
                break;
            case R.id.tv_right_2 :
                clickHiddenIconEvent(v.getTag());
                intent2IconActivity(mDevices.get(((SwipeLayout) v.getTag()).getId()));
                break;
            case R.id.tv_right_3 :
                clickHiddenIconEvent(v.getTag());
                new GetTimingTask(mDevices.get(((SwipeLayout) v.getTag()).getId())).execute();
                break;
        }
    }

    /**
     * Searches linearly for the label text among the stored value strings and returns 0 when it is
     * not found. For example, a label equal to mDelayValues[3] gives 3.
     */
    private int getNumberPickerIndex(String text, int type) {
        String[] values;
        if (type == TYPE_DELAY) {
            values = mDelayValues;
        } else {
            values = mMaxOnTimeValues;
        }
        for (int i = 0; i < values.length; i ++) {
            if (values[i].equals(text)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Maps a delay in seconds to its picker index. 900 seconds and any value not listed give 2. A
     * non-numeric string makes Integer.valueOf throw, and this method does not catch it.
     */
    private int getDelayWheelIndex(String time) {
        int index;
        switch (Integer.valueOf(time)) {
            case 60 :
                index = 0;
                break;
            case 300 :
                index = 1;
                break;
            case 1800 :
                index = 3;
                break;
            case 3600 :
                index = 4;
                break;
            case 7200 :
                index = 5;
                break;
            case 14400 :
                index = 6;
                break;
            default :
                index = 2;
                break;
        }
        return index;
    }

    /**
     * The inverse of getDelayWheelIndex: 60 goes to index 0 and back to 60, while index 2, and any
     * index not listed, gives 900 seconds.
     */
    private int getDelayWheelTime(int index) {
        int time;
        switch (index) {
            case 0 :
                time = 60;
                break;
            case 1 :
                time = 300;
                break;
            case 3 :
                time = 1800;
                break;
            case 4 :
                time = 3600;
                break;
            case 5 :
                time = 7200;
                break;
            case 6 :
                time = 14400;
                break;
            default :
                time = 900;
                break;
        }
        return time;
    }

    /**
     * Maps a max-on-time value to picker indexes 1 to 18. "0", values not listed and text that
     * cannot be parsed all give 0.
     */
    private int getMaxOnTimeWheelIndex(String time) {
        try {
            int index;
            switch (Integer.valueOf(time)) {
                case 3 :
                    index = 1;
                    break;
                case 5 :
                    index = 2;
                    break;
                case 10 :
                    index = 3;
                    break;
                case 15 :
                    index = 4;
                    break;
                case 30 :
                    index = 5;
                    break;
                case 45 :
                    index = 6;
                    break;
                case 60 :
                    index = 7;
                    break;
                case 120 :
                    index = 8;
                    break;
                case 180 :
                    index = 9;
                    break;
                case 240 :
                    index = 10;
                    break;
                case 300 :
                    index = 11;
                    break;
                case 360 :
                    index = 12;
                    break;
                case 420 :
                    index = 13;
                    break;
                case 480 :
                    index = 14;
                    break;
                case 540 :
                    index = 15;
                    break;
                case 600 :
                    index = 16;
                    break;
                case 660 :
                    index = 17;
                    break;
                case 720 :
                    index = 18;
                    break;
                default :
                    index = 0;
                    break;
            }
            return index;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The inverse of getMaxOnTimeWheelIndex. Index 0 gives 0, which SetMaxOnTimeTask sends with an
     * "on" flag of "0".
     */
    private int getMaxOnTime(int index) {
        int time;
        switch (index) {
            case 1 :
                time = 3;
                break;
            case 2 :
                time = 5;
                break;
            case 3 :
                time = 10;
                break;
            case 4 :
                time = 15;
                break;
            case 5 :
                time = 30;
                break;
            case 6 :
                time = 45;
                break;
            case 7 :
                time = 60;
                break;
            case 8 :
                time = 120;
                break;
            case 9 :
                time = 180;
                break;
            case 10 :
                time = 240;
                break;
            case 11 :
                time = 300;
                break;
            case 12 :
                time = 360;
                break;
            case 13 :
                time = 420;
                break;
            case 14 :
                time = 480;
                break;
            case 15 :
                time = 540;
                break;
            case 16 :
                time = 600;
                break;
            case 17 :
                time = 660;
                break;
            case 18 :
                time = 720;
                break;
            default :
                time = 0;
                break;
        }
        return time;
    }

    /**
     * A single listener instance is shared by every row, so the flags it sets describe whichever
     * row was swiped last.
     */
    SwipeLayout.SwipeListener mSwipeListener = new SwipeLayout.SwipeListener() {
        @Override
        public void onStartOpen(SwipeLayout layout) {
            Log.d(TAG, "onStartOpen");
            Log.d(TAG, "widthr: " + layout.findViewById(R.id.right_hidden_wrapper).getWidth());
            Log.d(TAG, "widthl: " + layout.findViewById(R.id.left_hidden_wrapper).getWidth());
            // Removing the status click while the row opens stops a drag from also switching the
            // device. onClose puts it back.
            mIsScroll = true;
            layout.findViewById(R.id.tv_status).setOnClickListener(null);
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
            Log.d(TAG, "onClose");
            mIsScroll = false;
            layout.findViewById(R.id.tv_status).setOnClickListener(DeviceAdapter.this);
        }

        // A negative leftOffset means the content moved left and revealed the right panel. A flag
        // is set only when the offset magnitude equals the panel width exactly; for example, with
        // a 300 px panel, -300 sets mShowLastRight and -299 clears it. An offset of 0 leaves both
        // flags unchanged.
        @Override
        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
            Log.d(TAG, "leftOffset: " + leftOffset + ", topOffset: " + topOffset + ", " +
                    mShowLastRight + ", " + mShowLeft1);
            if (leftOffset != 0) {
                if (leftOffset < 0) {
                    mShowLeft1 = false;
                    if (Math.abs(leftOffset) == layout.findViewById(R.id.right_hidden_wrapper).getWidth()) {
                        mShowLastRight = true;
                    } else {
                        mShowLastRight = false;
                    }
                } else {
                    mShowLastRight = false;
                    if (Math.abs(leftOffset) == layout.findViewById(R.id.left_hidden_wrapper).getWidth()) {
                        mShowLeft1 = true;
                    } else {
                        mShowLeft1 = false;
                    }
                }
            }
        }

        @Override
        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
            Log.d(TAG, "xvel: " + xvel + ", yvel: " + yvel);
            // A fully revealed side opens its action when released still or flung fast
            if ((Math.abs(xvel) < 0.0001 && Math.abs(yvel) < 0.0001) || Math.abs(xvel) > 6000) {
                // A fully revealed right side opens the timing list, and a fully revealed left
                // side opens the delay picker. A fling counts only above 6000 in horizontal speed.
                if (mShowLastRight) {
                    closeSwipeLayout(layout);
                    new GetTimingTask(mDevices.get(layout.getId())).execute();
                } else if (mShowLeft1) {
                    closeSwipeLayout(layout);
                    setDelayTime(layout);
                }
            }
        }
    };

    /**
     * Positions of the "more" menu entries. They follow the same order as the literal cases in
     * showMoreDialog's click handler.
     */
    private static final int OPTION_SELECT_ROOM = 0;

    private static final int OPTION_ICON = 1;

    private static final int OPTION_TIMING = 2;

    private static final int OPTION_MAX_ON_TIME = 3;

    private static final int OPTION_DELAY_SETTING = 4;

    private static final int OPTION_INFO = 5;

    private static final int OPTION_HIDDEN = 6;

    private static final int OPTION_DELETE = 7;

    /**
     * Returns false so the touch still goes on to click handling. Its only effect is to clear both
     * swipe flags.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.tv_left_1 :
            case R.id.tv_left_2 :
            case R.id.tv_right_1 :
            case R.id.tv_right_2 :
            case R.id.tv_right_3 :
            case R.id.tv_status :
                mShowLastRight = false;
                mShowLeft1 = false;
                break;
        }
        return false;
    }

    /**
     * The object passed in must be a SwipeLayout, namely the tag set on the row buttons.
     */
    private void clickHiddenIconEvent(Object view) {
        mShowLastRight = false;
        mShowLeft1 = false;
        closeSwipeLayout((SwipeLayout) view);
    }

    /**
     * Rows in the trailing hidden range get the hidden-option menu. For example, with 10 devices
     * and 3 hidden, positions 7 to 9 get it. The last entry in either menu is drawn in red.
     */
    private void showMoreDialog(final SwipeLayout layout, final Device device) {
        mMoreItems = context.getResources().getStringArray(R.array.more_option);
        if (layout.getId() >= mDevices.size() - invisibleCount) {
            mMoreItems = context.getResources().getStringArray(R.array.more_hidden_option);
        }
        // getItem and getCount are overridden so that the adapter reads mMoreItems directly.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.item_image_option, mMoreItems) {
            @Override
            public String getItem(int position) {
                return mMoreItems[position];
            }

            @Override
            public int getCount() {
                return mMoreItems.length;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A fresh view is inflated and its text colour set before ArrayAdapter's getView
                // fills the text into that view.
                View view = inflater.inflate(R.layout.item_image_option, null);
                HelveticaTextView textview = (HelveticaTextView) view.findViewById(R.id.item_id);
                if (position == mMoreItems.length - 1) {
                    textview.setTextColor(context.getResources().getColor(R.color.red));
                }
                return super.getView(position, view, parent);
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the position of the tapped menu entry: 0 room picker, 1 icon, 2 timing,
                // 3 max-on-time, 4 delay, 5 info, 6 hide or unhide, 7 delete.
                switch (which) {
                    case 0 :
                        RoomAct roomAct = new RoomAct(context);
                        List<Room> rooms = roomAct.getRoomsFromDB();
                        String[] values = new String[rooms.size()];
                        for (int i = 0; i < rooms.size(); i++) {
                            // Each room label is its floor prefix followed by its name, so the
                            // picker index matches the index in the rooms list.
                            values[i] = Utils.arabic2ChineseFloor(context, rooms.get(i).getFFloor()) + rooms.get(i).getFName();
                        }
                        // The room picker starts at index 0 and passes no label view, because
                        // choosing a room updates no row text.
                        showNumberPicker(device, values, TYPE_ROOM, 0, null, layout, rooms);
                        break;
                    case 1 :
                        intent2IconActivity(mDevices.get(layout.getId()));
                        break;
                    case 2 :
                        new GetTimingTask(device).execute();
                        break;
                    case 3 :
                        setMaxOnTime(layout);
                        break;
                    case 4 :
                        setDelayTime(layout);
                        break;
                    case 5 :
                        showInfoPage(layout);
                        break;
                    case 6 :
                        new HideDeviceTask(layout.getId()).execute();
                        break;
                    case 7 :
                        // Room devices are deleted at once. Other devices go through the
                        // confirmation dialog and, where the lock requires it, the password
                        // dialog.
                        if (mIsRoomDevice) {
                            new DeleteDeviceTask(device).execute();
                        } else {
                            showDeleteDialog(layout);
                        }
                        break;
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * The picker opens at the index that matches the row's current delay label.
     */
    private void setDelayTime(SwipeLayout layout) {
        HelveticaTextView textView = (HelveticaTextView) layout.findViewById(R.id.tv_left_1);
        Device device = mDevices.get(layout.getId());
        showNumberPicker(device, mDelayOptions, TYPE_DELAY, getNumberPickerIndex(textView.getText().toString(), TYPE_DELAY), textView, layout, null);
    }

    private void setMaxOnTime(SwipeLayout layout) {
        HelveticaTextView textView = (HelveticaTextView) layout.findViewById(R.id.tv_left_2);
        Device device = mDevices.get(layout.getId());
        showNumberPicker(device, mMaxOnTimeOptions, TYPE_MAX_ON_TIME, getNumberPickerIndex(textView.getText().toString(), TYPE_MAX_ON_TIME), textView, layout, null);
    }

    private void intent2IconActivity(Device device) {
        Intent intent = new Intent(context, IconListActivity.class);
        intent.putExtra("device", device);
        context.startActivity(intent);
    }

    private void showInfoPage(SwipeLayout layout) {
        Log.d(TAG, "currentTimeMillis: " + System.currentTimeMillis() + ", mLastTime: " + mLastTime);
        Log.d(TAG, "decimal: " + (System.currentTimeMillis() - mLastTime));
        mShowLeft1 = false;
        // Runs on the first call or when more than 1000 ms have passed since the last accepted
        // action. For example, a second tap 400 ms later is ignored.
        if (mLastTime == 0 || System.currentTimeMillis() - mLastTime > 1000) {
            mLastTime = System.currentTimeMillis();
            closeSwipeLayout(layout);
            Intent intent = new Intent(context, InfoActivity.class);
            intent.putExtra("device", mDevices.get(layout.getId()));
            context.startActivity(intent);
        }
    }

    private void showDeleteDialog(final SwipeLayout layout) {
        mShowLastRight = false;
        // Uses the same 1000 ms guard as showInfoPage, so a tap on info and a tap on delete within
        // one second do not both run.
        if (mLastTime == 0 || System.currentTimeMillis() - mLastTime > 1000) {
            mLastTime = System.currentTimeMillis();
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            closeSwipeLayout(layout);
            mDialog = new AlertDialog.Builder(context).setTitle(R.string.delete).setMessage(R.string.delete_message)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // A password is asked for only when Utils reports the password as
                            // expired and the user has the lock setting. Otherwise the device is
                            // deleted directly.
                            if (Utils.isExpiredPassword(context) && new UserAct(context).getUser().isLockSetting()) {
                                showPasswordDialog(context, layout,
                                        LayoutInflater.from(context).inflate(R.layout.dialog_password, null));
                            }else {
                                Device device = mDevices.get(layout.getId());
                                new DeleteDeviceTask(device).execute();
                            }
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Each time the dialog opens, the wrong-try counter is reset to 5. Once four characters are
     * typed, their MD5 is compared, ignoring case, with the stored lock hash. A match records the
     * unlock time and deletes the device. Each miss decrements the counter, so starting from 5 the
     * fifth miss reaches 0 and opens the login screen with the task cleared.
     */
    private void showPasswordDialog(final Context context,
                                    final SwipeLayout layout, final View view) {
        SharedPreferenceUtils.saveSharedPreference(context, SharedPreferenceUtils.WRONG_TIMES_NAME,
                SharedPreferenceUtils.WRONG_TIMES_KEY, 5);
        final AlertDialog dialog = Utils.getPasswordDialog(context, view);
        final HelveticaEditText editText = (HelveticaEditText) view.findViewById(R.id.et_password);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (text.length() == 4) {
                    String md5LockPassword = new UserAct(context).getUser().getFPassWordLock();
                    if (md5LockPassword != null && EncryptUtil.getMD5ofStr(text).equalsIgnoreCase(md5LockPassword)) {
                        dialog.dismiss();
                        SharedPreferenceUtils.saveSharedPreference(context,
                                SharedPreferenceUtils.LOCK_NAME, SharedPreferenceUtils.LOCK_KEY, System.currentTimeMillis());
                        Device device = mDevices.get(layout.getId());
                        new DeleteDeviceTask(device).execute();
                    }else {
                        final HelveticaTextView textView = (HelveticaTextView) view.findViewById(R.id.wrong_password_hint);
                        textView.setVisibility(View.VISIBLE);
                        int wrongTimes = SharedPreferenceUtils.getSharedPreferenceInt(context,
                                SharedPreferenceUtils.WRONG_TIMES_NAME, SharedPreferenceUtils.WRONG_TIMES_KEY, 5);
                        wrongTimes --;
                        if (wrongTimes != 0) {
                            textView.setText(context.getResources().getString(R.string.password_wrong_hint, wrongTimes));
                            SharedPreferenceUtils.saveSharedPreference(context, SharedPreferenceUtils.WRONG_TIMES_NAME,
                                    SharedPreferenceUtils.WRONG_TIMES_KEY, wrongTimes);
                            // Clearing the text calls afterTextChanged again with a length of 0,
                            // which does nothing.
                            editText.setText("");
                        } else {
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            context.startActivity(intent);
                        }
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Returns without a dialog when there are no values, for example when no rooms are stored. On
     * OK, the row is closed and the work branches on type.
     */
    private void showNumberPicker(final Device device, String[] values, final int type,
                                  int defaultIndex, final HelveticaTextView textView, final SwipeLayout layout, final List<Room> rooms) {
        if (values.length == 0) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.single_number_picker, null);
        mNumberPicker = (NumberPicker) view.findViewById(R.id.number_picker);
        mNumberPicker.setDisplayedValues(values);
        mNumberPicker.setMinValue(0);
        mNumberPicker.setMaxValue(values.length - 1);
        builder.setView(view);
        mNumberPicker.setValue(defaultIndex);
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
                clickHiddenIconEvent(layout);
                if (type == TYPE_DELAY) {
                    // For an offline device, an alert is shown and neither the label nor the
                    // server is changed.
                    if (!device.isOnline()) {
                        AlertUtil.showMsgAlert(context, R.string.device_offline_title,
                                R.string.offline_reasons_message, R.string.ok);
                        return;
                    }
                    // The label is updated at once, before any server reply comes back.
                    textView.setText(mDelayValues[mNumberPicker.getValue()]);
                    List<DelaySetting> delaySettings = DelaySetting.find(DelaySetting.class, "type_no = ?",
                            device.getFDeviceNo());
                    // A device that is off is switched on first, and ControlSwitchTask then adds
                    // or edits the delay. A device that is on has its first existing record
                    // edited, or a new delay added if there is none.
                    if (!device.isOpen()) {
                        new ControlSwitchTask(device, delaySettings).execute();
                    } else {
                        if (delaySettings.size() > 0) {
                            new EditDelayTask(device).execute(delaySettings.get(0));
                        } else {
                            new AddDelayTask(device).execute();
                        }
                    }
                } else if (type == TYPE_MAX_ON_TIME) {
                    textView.setText(mMaxOnTimeValues[mNumberPicker.getValue()]);
                    new SetMaxOnTimeTask(device).execute();
                } else if (type == TYPE_ROOM) {
                    // The picker value indexes the same rooms list that produced its labels.
                    new AddRoomDeviceTask(device, rooms.get(mNumberPicker.getValue())).execute();
                }
            }
        });
        builder.create().show();
    }

    /**
     * The row closes after 100 ms, on the UI thread. The context must be an Activity because of
     * the cast.
     */
    private void closeSwipeLayout(final SwipeLayout layout) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        layout.close();
                    }
                });
            }
        }, 100);
    }

    /**
     * refreshListView is called after a hide attempt, and loadData after a delay has been added or
     * edited.
     */
    interface RefreshListInterface {
        void refreshListView();
        void loadData();
    }

    /**
     * Has two modes. With a null delaySettings it only toggles the device. With a list, which may
     * be empty, it toggles and then adds or edits a delay.
     */
    class ControlSwitchTask extends AsyncTask<Void, Void, Integer> {
        Device device;
        List<DelaySetting> delaySettings;

        public ControlSwitchTask(Device device) {
            this.device = device;
        }

        public ControlSwitchTask(Device device, List<DelaySetting> delaySettings) {
            this.device = device;
            this.delaySettings = delaySettings;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            Integer result;
            try {
                PlugAct plugAct = new PlugAct(context);
                User user = new UserAct(context).getUser();
                // The requested state is the opposite of the current one: "0" when the device is
                // open and "1" when it is closed.
                result = plugAct.handleDeviceSwitch(user.getFUserAccount(), user.getFPassword(),
                        "5", device.getFDeviceNo(),
                        "4", device.isOpen() ? "0" : "1",
                        "");
            } catch (Exception e) {
                // Any exception maps to code 203, which onPostExecute passes to
                // AlertUtil.showDialog.
                result = 203;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // A result of 1 means success. The in-memory device and its database copy are each
            // flipped separately.
            if (result == 1) {
                device.setFState(device.isOpen() ? "0" : "1");
                DeviceDao deviceDao = new DeviceDao(context);
                Device deviceInDB = deviceDao.queryDeviceByDeviceNo(device.getFDeviceNo());
                if (deviceInDB != null) {
                    deviceInDB.setFState(deviceInDB.isOpen() ? "0" : "1");
                    deviceDao.updateDevice(deviceInDB);
                }
            } else {
                AlertUtil.showDialog(context, result);
            }
            // In toggle-only mode, the progress bar is hidden, the first active delay (is_use = 1)
            // is removed, and the list is rebound. In the delay mode the bar stays visible until
            // the follow-up task hides it.
            if (delaySettings == null) {
                progressBar.setVisibility(View.GONE);
                List<DelaySetting> delaySettings = DelaySetting.find(DelaySetting.class,
                        "type_no = ? and is_use = 1", device.getFDeviceNo());
                if (delaySettings.size() > 0) {
                    // The device's current index becomes the timer map key that DeleteDelayTask
                    // cancels. An index of -1 finds no timer.
                    new DeleteDelayTask(delaySettings.get(0), mDevices.indexOf(device)).execute();
                }
                notifyDataSetChanged();
            } else {
                // The add or edit of the delay runs whatever the switch result was.
                if (delaySettings.size() > 0) {
                    new EditDelayTask(device).execute(this.delaySettings.get(0));
                } else {
                    new AddDelayTask(device).execute();
                }
            }
        }
    }

    /**
     * Fetches the device settings with their linkages. Code 1 opens the timing list with the
     * result and the device. Any other code is shown as a dialog. A null result, when there is no
     * user or nothing is returned, shows code 204.
     */
    class GetTimingTask extends AsyncTask<Void, Void, DeviceSettingResult> {
        Device device;

        public GetTimingTask(Device device) {
            this.device = device;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected DeviceSettingResult doInBackground(Void... params) {
            UserAct userAct = new UserAct(context);
            User user = userAct.getUser();
            DeviceSettingResult timeSetting = null;
            if (user != null) {
                DeviceAct devAct = new DeviceAct(context);
                timeSetting = devAct.getDeviceSettingWithLinkagesFromServer(user.getFUserAccount(), user.getFPassword(), device.getFDeviceNo());
            }
            return timeSetting;
        }

        @Override
        protected void onPostExecute(DeviceSettingResult result) {
            progressBar.setVisibility(View.GONE);
            if (result != null && result.getCode() == 1) {
                Intent intent = new Intent(context, TimingListActivity.class);
                intent.putExtra("time_setting", result);
                intent.putExtra("device", device);
                context.startActivity(intent);
            } else if (result != null) {
                AlertUtil.showDialog(context, result.getCode());
            } else {
                AlertUtil.showDialog(context, 204);
            }
        }
    }

    /**
     * Sends the device at the stored position to hideDeviceFromServer and refreshes the list
     * whatever the result. On failure, a position in the hidden range gets the "cancel hide
     * failed" message and any other position gets "hide failed".
     */
    class HideDeviceTask extends AsyncTask<Void, Void, Integer> {
        int position;

        public HideDeviceTask(int position) {
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            UserAct userAct = new UserAct(context);
            User user = userAct.getUser();
            DeviceAct deviceAct = new DeviceAct(context);
            // The device is looked up by position when the background work runs, not when the task
            // is created.
            return deviceAct.hideDeviceFromServer(user.getFUserAccount(), user.getFPassword(), mDevices.get(position));
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            refreshListInterface.refreshListView();
            if (result != 1) {
                if (position >= mDevices.size() - invisibleCount) {
                    Toast.makeText(context, R.string.cancel_hide_failed, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.hide_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * mIsRoomDevice selects delDeviceFromServer or delRealDeviceFromServer, using the user loaded
     * in the constructor. On code 1, the device object is removed from the list and the list is
     * rebound.
     */
    class DeleteDeviceTask extends AsyncTask<Void, Integer, Integer> {

        Device deleteDevice;

        public DeleteDeviceTask(Device device) {
            deleteDevice = device;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            DeviceAct deviceAct = new DeviceAct(context);
            return mIsRoomDevice ? deviceAct.delDeviceFromServer(user.getFUserAccount(), user.getFPassword(), deleteDevice.getFDeviceNo())
                    : deviceAct.delRealDeviceFromServer(user.getFUserAccount(), user.getFPassword(), deleteDevice.getFDeviceNo());
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            progressBar.setVisibility(View.GONE);
            if (integer == 1) {
                mDevices.remove(deleteDevice);
                notifyDataSetChanged();
            } else {
                Toast.makeText(context, R.string.delete_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends a list holding only this device. On code 1, the device's room number and name are
     * updated locally so that the next bind shows the new room.
     */
    class AddRoomDeviceTask extends AsyncTask<Void, Void, Integer> {
        Device device;
        Room room;

        public AddRoomDeviceTask(Device device, Room room) {
            this.device = device;
            this.room = room;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            UserAct userAct = new UserAct(context);
            User user = userAct.getUser();
            List<Device> devices = new ArrayList<Device>();
            devices.add(device);
            RoomAct roomAct = new RoomAct(context);
            return roomAct.addRoomDevicesFromServer(user.getFUserAccount(), user.getFPassword(),
                    room.getFRoomNo(), devices, 1211);
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            if (result == 1) {
                device.setFRoomNo(room.getFRoomNo());
                device.setFRoomName(room.getFName());
                notifyDataSetChanged();
            } else {
                AlertUtil.showDialog(context, result);
            }
        }
    }

    /**
     * Reads the picker value in the background. For example, index 5 sends "30" with an "on" flag
     * of "1", and index 0 sends "0" with "0". This task treats 200 as success, while the switch
     * task treats 1 as success.
     */
    class SetMaxOnTimeTask extends AsyncTask<Void, Void, Integer> {
        Device device;

        public SetMaxOnTimeTask(Device device) {
            this.device = device;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            UserAct userAct = new UserAct(context);
            User user = userAct.getUser();
            DeviceAct deviceAct = new DeviceAct(context);
            String on = mNumberPicker.getValue() == 0 ? "0" : "1";
            return deviceAct.setMaxOnTimeFromServer(user.getFUserAccount(), user.getFPassword(),
                    device.getFDeviceNo(), String.valueOf(getMaxOnTime(mNumberPicker.getValue())),
                    on);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            progressBar.setVisibility(View.GONE);
            if (integer != 200) {
                AlertUtil.showDialog(context, integer);
            }
        }
    }

    /**
     * Builds a new delay of type "R" for this device. Its time comes from the picker through
     * getDelayWheelTime; for example, index 3 gives "1800". Code 200 shows the success toast. The
     * list is rebound and reloaded either way.
     */
    class AddDelayTask extends AsyncTask<Device, Void, Integer> {
        Device device;

        public AddDelayTask(Device device) {
            this.device = device;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Device... params) {
            UserAct userAct = new UserAct(context);
            User user = userAct.getUser();
            TimeSettingAct timeSettingAct = new TimeSettingAct(context);
            DelaySetting delaySetting = new DelaySetting();
            delaySetting.setType("R");
            delaySetting.setTypeNo(device.getFDeviceNo());
            // The action is the state to switch to: a device that is on ("1") gets "0".
            delaySetting.setAction(device.getFState().equals("1") ? "0" : "1");
            delaySetting.setTime(String.valueOf(getDelayWheelTime(mNumberPicker.getValue())));
            delaySetting.setCountDown("1");
            delaySetting.setFavorites("0");
            return timeSettingAct.addDelayTimeSettingForJiankun(user.getFUserAccount(), user.getFPassword(), delaySetting);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            progressBar.setVisibility(View.GONE);
            if (integer == 200) {
                Toast.makeText(context, R.string.timer_setting_success, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.timer_setting_failed, Toast.LENGTH_SHORT).show();
            }
            notifyDataSetChanged();
            refreshListInterface.loadData();
        }
    }

    /**
     * Sends only the setting number of the existing record passed to execute, plus the new time
     * from the picker and the action opposite the current state.
     */
    class EditDelayTask extends AsyncTask<DelaySetting, Void, Integer> {
        Device device;

        public EditDelayTask(Device device) {
            this.device = device;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(DelaySetting... params) {
            UserAct userAct = new UserAct(context);
            User user = userAct.getUser();
            TimeSettingAct timeSettingAct = new TimeSettingAct(context);
            DelaySetting delaySetting = new DelaySetting();
            delaySetting.setSettingNo(params[0].getSettingNo());
            delaySetting.setTime(String.valueOf(getDelayWheelTime(mNumberPicker.getValue())));
            delaySetting.setAction(device.getFState().equals("1") ? "0" : "1");
            return timeSettingAct.updateDelayTimeSetting(user.getFUserAccount(), user.getFPassword(), delaySetting);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            progressBar.setVisibility(View.GONE);
            if (integer == 200) {
                Toast.makeText(context, R.string.edit_timer_setting_success, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.edit_timer_setting_failed, Toast.LENGTH_SHORT).show();
            }
            notifyDataSetChanged();
            refreshListInterface.loadData();
        }
    }

    /**
     * Shows no progress bar. On code 200, it deletes the local records with this setting number
     * and cancels the timer at the stored index. The list is rebound whatever the result.
     */
    class DeleteDelayTask extends AsyncTask<DelaySetting, Void, Integer> {
        DelaySetting delaySetting;
        int index;

        public DeleteDelayTask(DelaySetting delaySetting, int index) {
            this.delaySetting = delaySetting;
            this.index = index;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(DelaySetting... params) {
            UserAct userAct = new UserAct(context);
            User user = userAct.getUser();
            TimeSettingAct timeSettingAct = new TimeSettingAct(context);
            return timeSettingAct.deleteDelayTimeSetting(user.getFUserAccount(), user.getFPassword(), delaySetting);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            if (integer == 200) {
                DelaySetting.deleteAll(DelaySetting.class, "setting_no = ?", delaySetting.getSettingNo());
                if (mTimerMap.get(index) != null) {
                    mTimerMap.get(index).cancel();
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * set returns the element it replaced, so positionOne receives the second device and
     * positionTwo then receives the old first one. Timers stay keyed by position and are not
     * moved.
     */
    @Override
    public void swapItems(int positionOne, int positionTwo) {
        Device firstItem = mDevices.set(positionOne, (Device) getItem(positionTwo));
        notifyDataSetChanged();
        mDevices.set(positionTwo, firstItem);
    }
}
