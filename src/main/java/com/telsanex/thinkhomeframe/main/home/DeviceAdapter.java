/*
 * Backs a swipeable Android list of devices whose visible entries come first and whose hidden ones
 * follow, plus separator rows that expand or collapse the hidden tail. Each device row is a
 * SwipeLayout that stores its adapter position as its view id. Click, touch and swipe callbacks
 * read that id to find the device in mDevices. Swiping fully open and releasing, or tapping a
 * revealed button, opens the info page, an options dialog, an icon picker or a delete
 * confirmation. Deletion and hiding run as AsyncTasks that call the server and then update the
 * list or ask the host to reload it.
 */
package com.telsanex.thinkhomeframe.main.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Vibrator;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SwipeLayout;
import com.nhaarman.listviewanimations.util.Swappable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsanex.core.act.DeviceAct;
import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.Device;
import com.telsanex.core.model.User;
import com.telsanex.core.util.EncryptUtil;
import com.telsanex.thinkhomeframe.R;
import com.telsanex.thinkhomeframe.coordinator.icon.IconActivity;
import com.telsanex.thinkhomeframe.coordinator.info.InfoActivity;
import com.telsanex.thinkhomeframe.launch.LoginActivity;
import com.telsanex.thinkhomeframe.util.ImageUtils;
import com.telsanex.thinkhomeframe.util.SharedPreferenceUtils;
import com.telsanex.thinkhomeframe.util.Utils;
import com.telsanex.thinkhomeframe.widget.HelveticaEditText;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

import java.io.IOException;
import java.util.List;

public class DeviceAdapter extends BaseAdapter implements View.OnClickListener, View.OnTouchListener, Swappable {

    private static final String TAG = "DeviceAdapter";
    /**
     * Shared list that every handler indexes by row position; DeleteDeviceTask removes from it and
     * swapItems reorders it in place.
     */
    private List<Device> mDevices;/**设备列表*/
    /**
     * Number of hidden devices stored at the end of mDevices; getCount, the separator text and the
     * hidden-device checks all subtract it from the size.
     */
    public int invisibleCount;
    /**
     * When true, the hidden tail is shown too; the separator click toggles it.
     */
    public boolean showVisibleDevices;/**是否显示隐藏设备*/
    /**
     * Time of the last info page or delete dialog, shared by both so that neither opens again
     * within 1000 ms of either one.
     */
    private long mLastTime;
    /**
     * These values match the row indexes of the "more" option arrays, because the dialog's click
     * handler switches on the tapped row index.
     */
    private static final int LINKAGE = 1;
    private static final int INFO = 2;
    private static final int HIDE_DEVICE = 3;
    private static final int DELETE = 4;
    private static final int ICON = 0;
    /**
     * Set by onUpdate only while a row is dragged fully open to the left or right, and read by
     * onHandRelease to decide whether releasing the drag acts.
     */
    private boolean mShowDelete;
    private boolean mShowInfo;
    /**
     * Labels for the currently open "more" dialog, read by its anonymous ArrayAdapter.
     */
    private String[] mMoreItems;
    /**
     * The last delete confirmation, kept so a still-open one can be dismissed before a new one is
     * built.
     */
    private AlertDialog mDialog;
    
    /**封装View的相关内容*/
    public class ViewHolder
    {
        /**
         * Cached child views of a device row, stored as the row's tag so a recycled row skips the
         * findViewById calls.
         */
        public ImageView deviceImage;/**设备图标*/
        public HelveticaTextView roomTextView, /**设备房间*/ 
                                 deviceTextView,/**设备名称*/ 
                                 infoTextView,/**设备详情*/ 
                                 linkageTextView,/**设备联动*/ 
                                 moreTextView,/**更多操作*/ 
                                 iconTextView,/**设备图标选择*/ 
                                 deleteTextView;/**删除设备*/
        public ImageView statusTextView;/**设备状态*/
    }
    public Context context;
    public LayoutInflater inflater;
    public ImageLoader imageLoader;
    public DisplayImageOptions options;
    public User user;
    public RefreshListInterface refreshListInterface;
    /**
     * Implemented by the host so that HideDeviceTask can ask it to reload the list after the
     * server call.
     */
    interface RefreshListInterface {
        void refreshListView();
    }
    public MediaPlayer mPlayer = new MediaPlayer();
    
    public ScrollListViewInterface scrollListViewInterface;
    public ProgressBar progressBar;
    

    public DeviceAdapter(){}
    /**
     * The context must be an Activity, because closeSwipeLayout casts it. The device list is kept,
     * not copied, and the current user is loaded once for DeleteDeviceTask.
     */
    public DeviceAdapter(Context context, List<Device> devices, int invisibleCount, ScrollListViewInterface scrollListViewInterface, ProgressBar progressBar, RefreshListInterface refreshListInterface) {
        this.context = context;
        this.refreshListInterface = refreshListInterface;
        this.progressBar = progressBar;
        this.mDevices = devices; //要展示的列表项的集合 
        this.invisibleCount = invisibleCount;
        this.scrollListViewInterface = scrollListViewInterface;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        // Runs on every construction and sets up the shared ImageLoader with the default
        // configuration before getView displays images.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        options = Utils.getImageOptions(3);
        user = new UserAct(context).getUser();
    }
    
    public List<Device> getDevices() {
        return mDevices;
    }
    
    /**
     * Example: with 10 entries and invisibleCount 3, the count is 7 while collapsed and 10 while
     * expanded or when nothing is hidden. A null list gives 0.
     */
    @Override
    public int getCount() {
        //List<Device>中前mDevices.size()-invisibleCount项是显示的设备集合，其后是隐藏设备
        if (mDevices == null) {
			return 0;
		}else if (invisibleCount == 0 || showVisibleDevices) {
			return mDevices.size();
		}else {
			return mDevices.size() - invisibleCount;
		}
    }

    @Override
    public Object getItem(int position) {
        return mDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the item's hashCode, which hasStableIds relies on. Equal hash codes
        // would give equal ids.
        return getItem(position).hashCode();
    }

    @Override
    public int getViewTypeCount() {
        // The count is two because getItemViewType returns only 0 or 1. The ListView then hands
        // back a recycled view of the same type, so a reused row has the layout its type expects.
        return 2;
    }

    //Indicates whether the item ids are stable across changes to the underlying data.
    @Override
    public boolean hasStableIds() {
        return true;
    }
    /**根据FDeviceNo是否为空来判断是设备列表项（FDeviceNo不为空）还是“位置分离栏”*/
    @Override
    public int getItemViewType(int position) {
        // A device number marks a real device row (type 0). A null device number marks a separator
        // row (type 1).
        return (mDevices.get(position).getFDeviceNo() != null)  ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new device row gets a ViewHolder as its tag. A new separator row gets no holder,
            // only the click listener that toggles the hidden section.
            if (getItemViewType(position) == 0) {   //找到xml后需要绑定数据，所以要找到指定View
                convertView = inflater.inflate(R.layout.item_device_container, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.deviceImage  = (ImageView) convertView.findViewById(R.id.img_icon);
                viewHolder.roomTextView = (HelveticaTextView) convertView.findViewById(R.id.tv_room);
                viewHolder.deviceTextView = (HelveticaTextView) convertView.findViewById(R.id.tv_device);
                viewHolder.statusTextView = (ImageView) convertView.findViewById(R.id.tv_status);
                viewHolder.infoTextView = (HelveticaTextView) convertView.findViewById(R.id.tv_left_1);
                viewHolder.linkageTextView = (HelveticaTextView) convertView.findViewById(R.id.tv_left_2);
                viewHolder.moreTextView = (HelveticaTextView) convertView.findViewById(R.id.tv_right_1);
                viewHolder.iconTextView = (HelveticaTextView) convertView.findViewById(R.id.tv_right_2);
                viewHolder.deleteTextView = (HelveticaTextView) convertView.findViewById(R.id.tv_right_3);
                convertView.setTag(viewHolder);
            } else {
                convertView = inflater.inflate(R.layout.item_device_title, null);
                convertView.findViewById(R.id.separator_text).setOnClickListener(this);
            }
        }
        
        if (getItemViewType(position) == 0) {
            SwipeLayout swipeLayout = (SwipeLayout) convertView;
            // The row's position is stored as its view id, and every handler later reads getId()
            // to index mDevices. It is reset on each bind because recycled rows move between
            // positions.
            swipeLayout.setId(position);
            //set show mode.
            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            //add drag edge.
            swipeLayout.addDrag(SwipeLayout.DragEdge.Left, swipeLayout.findViewById(R.id.left_hidden_wrapper));
            swipeLayout.addDrag(SwipeLayout.DragEdge.Right, swipeLayout.findViewById(R.id.right_hidden_wrapper));
            
            // Recycled rows are bound many times, so the listener is removed before it is added
            // again; otherwise callbacks would fire more than once.
            swipeLayout.removeSwipeListener(mSwipeListener);
            swipeLayout.addSwipeListener(mSwipeListener);
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            Device device=mDevices.get(position);
            viewHolder.deviceTextView.setText(Utils.arabic2ChineseFloor(context, device.getFloor(context)) + device.getFName());
            viewHolder.roomTextView.setText(device.getFRoomName());
            viewHolder.infoTextView.setOnClickListener(this);
            viewHolder.linkageTextView.setOnClickListener(this);
            viewHolder.moreTextView.setOnClickListener(this);
            viewHolder.iconTextView.setOnClickListener(this);
            viewHolder.deleteTextView.setOnClickListener(this);
            viewHolder.infoTextView.setOnTouchListener(this);
            viewHolder.linkageTextView.setOnTouchListener(this);
            viewHolder.moreTextView.setOnTouchListener(this);
            viewHolder.iconTextView.setOnTouchListener(this);
            viewHolder.deleteTextView.setOnTouchListener(this);
            // Each hidden button carries its SwipeLayout as a tag, so onClick can find the row's
            // position and close it.
            viewHolder.infoTextView.setTag(swipeLayout);
            viewHolder.linkageTextView.setTag(swipeLayout);
            viewHolder.moreTextView.setTag(swipeLayout);
            viewHolder.iconTextView.setTag(swipeLayout);
            viewHolder.deleteTextView.setTag(swipeLayout);
            if(device.isCustomImage() && !device.getFImage().isEmpty()) {
                imageLoader.displayImage(ImageUtils.getImageUrl(device.getFImage()), viewHolder.deviceImage, options);
            } else {
                imageLoader.displayImage("drawable://" + R.drawable.icon_sb_lys, viewHolder.deviceImage, options);
            }
            // The status icon is clickable only while the row is closed: onStartOpen removes this
            // listener and onClose puts it back.
            viewHolder.statusTextView.setOnClickListener(this);
            int color = context.getResources().getColor(R.color.main_color);
            if (device.isChecked()) {
                
                // A checked device shows the status drawable recoloured with the main colour's
                // red, green and blue channels and 128. An unchecked one shows the plain drawable.
                viewHolder.statusTextView.setImageBitmap(ImageUtils.changeColor(R.drawable.button_sb_bluetooth, Color.red(color), Color.green(color), Color.blue(color), 128, context));
            } else {
                viewHolder.statusTextView.setImageResource(R.drawable.button_sb_bluetooth);
            }
        } else {
            setSeparatorText((HelveticaTextView)convertView.findViewById(R.id.separator_text));
        }
        
        return convertView;
    }
    
    /**
     * The string resources are format patterns that take the hidden count, for example "collapse"
     * with invisibleCount 3 while expanded.
     */
    public void setSeparatorText(TextView tv) {
        if (showVisibleDevices) {
            tv.setText(String.format(context.getResources().getString(R.string.collapse), invisibleCount));
        } else {
            tv.setText(String.format(context.getResources().getString(R.string.expand), invisibleCount));
        }
    }
    SwipeLayout.SwipeListener mSwipeListener = new SwipeLayout.SwipeListener()
    {
        @Override
        public void onStartOpen(SwipeLayout SwipeLayout)
        {
            Log.d(TAG, "onStartOpen");
            Log.d(TAG, "widthr: " + SwipeLayout.findViewById(R.id.right_hidden_wrapper).getWidth());
            Log.d(TAG, "widthl: " + SwipeLayout.findViewById(R.id.left_hidden_wrapper).getWidth());
            // Removes the status icon's click listener while the row opens, so the drag cannot
            // also count as a status tap.
            SwipeLayout.findViewById(R.id.tv_status).setOnClickListener(null);
        }

        @Override
        public void onOpen(SwipeLayout layout)
        {
            Log.d(TAG, "onOpen");
        }

        @Override
        public void onStartClose(SwipeLayout layout)
        {
            Log.d(TAG, "onStartClose");
            
        }

        @Override
        public void onClose(SwipeLayout layout)
        {
            Log.d(TAG, "onClose");
            layout.findViewById(R.id.tv_status).setOnClickListener(DeviceAdapter.this);
            
        }

        @Override
        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset)
        {
            Log.d(TAG, "leftOffset: " + leftOffset + ", topOffset: " + topOffset + ", " + mShowDelete + ", " + mShowInfo) ;
            // A zero offset means the row is closed and leaves both flags unchanged. A negative
            // offset reveals the right-hand buttons and a positive one reveals the left-hand
            // buttons.
            if (leftOffset != 0) 
            {
                if (leftOffset < 0)  //向左拉
                {
                    mShowInfo = false; 
                    //只有左滑到底时偏移量才等于隐藏区宽度
                    if (Math.abs(leftOffset) == layout.findViewById(R.id.right_hidden_wrapper).getWidth())
                    {
                        mShowDelete = true;
                    } 
                    else
                    {
                        mShowDelete = false;
                    }
                }
                else       //向右拉
                {
                    mShowDelete = false;
                    if (Math.abs(leftOffset) == layout.findViewById(R.id.left_hidden_wrapper).getWidth())
                    {
                        mShowInfo = true;
                    } 
                    else
                    {
                        mShowInfo = false;
                    }
                }
            }
        }

        @Override
        public void onHandRelease(SwipeLayout layout, float xvel, float yvel)
        {
            Log.d(TAG, "xvel: " + xvel + ", yvel: " + yvel);
            // Acts only on a release with almost no speed in both directions, or on a horizontal
            // fling faster than 6000. Any other release leaves the row to settle without opening a
            // dialog or page.
            if ((Math.abs(xvel) < 0.0001 && Math.abs(yvel) < 0.0001) || Math.abs(xvel) > 6000)
            {
                if (mShowDelete)
                {
                    showDeleteDialog(layout);
                } 
                else if (mShowInfo)
                {
                    showInfoPage(layout);
                }
                
            }
        }
    };
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.separator_text) {
            // Toggles the hidden section and rebuilds the list. When expanding, it scrolls to
            // index size minus invisibleCount, the first hidden entry.
            showVisibleDevices = !showVisibleDevices;
            notifyDataSetChanged();     //通知控制界面改变，重新构建界面
            if (showVisibleDevices) {
                scrollListViewInterface.scrollTo(mDevices.size() - invisibleCount);
            }
        } else if (id == R.id.tv_status) {

        	// The status icon only plays the feedback of statusChangeEvent here.
        	statusChangeEvent();
        } else if (id == R.id.tv_left_1) {  //设备详情
            showInfoPage((SwipeLayout)v.getTag());
        } else if (id == R.id.tv_left_2) {  //联动
            
            clickHiddenIconEvent(v.getTag());
        } else if (id == R.id.tv_right_1) { //更多
            showMoreDialog((SwipeLayout)v.getTag());
            // The dialog is shown first, and then the flags are cleared and the row closes 100 ms
            // later.
            clickHiddenIconEvent(v.getTag());
        } else if (id == R.id.tv_right_2) { //设置图标
            clickHiddenIconEvent(v.getTag());
            Intent intent = new Intent(context, IconActivity.class);
            Device device = mDevices.get(((SwipeLayout)v.getTag()).getId());
            intent.putExtra("device", device);
            context.startActivity(intent);
        } else if (id == R.id.tv_right_3) { //删除设备
            showDeleteDialog((SwipeLayout)v.getTag());
            
        }
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.tv_left_1 || id == R.id.tv_left_2 || id == R.id.tv_right_1 || id == R.id.tv_right_2 || id == R.id.tv_right_3) {
            mShowDelete = false;
            mShowInfo = false;
        }
        return false;
    }
    /**
     * The tag must be the row's SwipeLayout, as set in getView.
     */
    private void clickHiddenIconEvent(Object tag) {
        mShowDelete = false;
        mShowInfo = false;
        closeSwipeLayout((SwipeLayout)tag);
    }
    
    private void showMoreDialog(final SwipeLayout layout) {
        mMoreItems = context.getResources().getStringArray(R.array.more_option);
        // A position in the hidden tail gets the option list for hidden devices. Both arrays must
        // keep the order ICON, LINKAGE, INFO, HIDE_DEVICE, DELETE for the switch below.
        if (layout.getId() >= mDevices.size() - invisibleCount) {
            mMoreItems = context.getResources().getStringArray(R.array.more_hidden_option);
        }
        ArrayAdapter<String> itemsAdapter =new ArrayAdapter<String>(context, R.layout.item_image_option, mMoreItems) {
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
                // Inflates a fresh row and turns the last option red, then passes it to
                // super.getView as the convertView so the base adapter fills in the label text.
                View view = inflater.inflate(R.layout.item_image_option, null);
                HelveticaTextView tv = (HelveticaTextView) view.findViewById(R.id.item_id);
                if (position == mMoreItems.length - 1) {
                    tv.setTextColor(context.getResources().getColor(R.color.red));
                }
                return super.getView(position, view, parent);
            }
        };
        AlertDialog.Builder builder=new AlertDialog.Builder(context).setAdapter(itemsAdapter, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case ICON:
                    Intent intent = new Intent(context, IconActivity.class);
                    Device device = mDevices.get(layout.getId());
                    intent.putExtra("device", device);
                    context.startActivity(intent);
                    break;
                case LINKAGE:
                    
                    break;
                case INFO:
                    showInfoPage(layout);
                    break;
                case HIDE_DEVICE:
                    // Hides the device or unhides it through the server. The row position is
                    // passed so the task can choose the failure message afterwards.
                    new HideDeviceTask(layout.getId()).execute();
                    break;
                case DELETE:
                    showDeleteDialog(layout);
                    break;

                    
                default:
                    break;
                }
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    private void showInfoPage(SwipeLayout layout) {
        Log.d(TAG, "currentTimeMillis: " + System.currentTimeMillis() + ", " + "mLastTime: " + mLastTime);
        Log.d(TAG, "decimal: " + (System.currentTimeMillis() - mLastTime));
        mShowInfo = false;
        // Debounce: with mLastTime 5000 ms, a call at 5800 ms (800 ms later) is ignored, while a
        // call at 6200 ms opens the page and stores 6200. Zero means nothing has opened yet.
        if (mLastTime == 0 || System.currentTimeMillis() - mLastTime > 1000)
        {
            mLastTime = System.currentTimeMillis();
            closeSwipeLayout(layout);
            Intent intent = new Intent(context, InfoActivity.class);
            intent.putExtra("device", mDevices.get(layout.getId()));
            context.startActivity(intent);
        }
    }
    private void showDeleteDialog(final SwipeLayout layout) {
        mShowDelete = false;
        // Uses the same 1000 ms debounce and the same mLastTime as showInfoPage, so a release and
        // a button tap close together open only one of them.
        if (mLastTime == 0 || System.currentTimeMillis() - mLastTime > 1000) {
        	
            mLastTime = System.currentTimeMillis();
            if (mDialog != null && mDialog.isShowing())
            {
                mDialog.dismiss();
            }
            
            closeSwipeLayout(layout);
            mDialog = new AlertDialog.Builder(context).setTitle(R.string.delete).setMessage(R.string.delete_message)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            SharedPreferenceUtils.getSharedPreferenceLong(DeviceAdapter.this.context, SharedPreferenceUtils.LOCK_NAME, SharedPreferenceUtils.LOCK_KEY);
                            //检测是否过了密码锁期限
                            if (Utils.isExpiredPassword(context) && new UserAct(context).getUser().isLockSetting()) {
                                //已过期
                                showPasswordDialog(context, layout, LayoutInflater.from(DeviceAdapter.this.context).inflate(R.layout.dialog_password, null));
                            } else {
                                // The device is looked up by the row's stored position when OK is
                                // pressed, not when the dialog opened.
                                Device device = mDevices.get(layout.getId());
                                new DeleteDeviceTask(device).execute();
                            }
                                
                            
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
        
        
    }

    
    /**显示密码锁弹框*/
    private void showPasswordDialog(final Context context, final SwipeLayout layout, final View view) {
        // Resets the wrong-attempt counter to 5 each time the dialog opens, so each deletion
        // attempt allows five tries.
        SharedPreferenceUtils.saveSharedPreference(context, SharedPreferenceUtils.WRONG_TIMES_NAME, SharedPreferenceUtils.WRONG_TIMES_KEY, 5);
        final AlertDialog dialog = Utils.getPasswordDialog(context, view);
        final HelveticaEditText editText = (HelveticaEditText) view.findViewById(R.id.et_password);
        editText.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Checks only when exactly four characters have been typed, comparing the MD5 of
                // the input with the stored lock value while ignoring case.
                if (str.length() == 4) {
                    User user = new UserAct(context).getUser();
                    String password = user.getFPassWordLock();
                    if (password != null && EncryptUtil.getMD5ofStr(str).equalsIgnoreCase(password)) {
                        dialog.dismiss();
                        // On a match, the current time is saved as the start of the new lock
                        // period and the deletion starts.
                        SharedPreferenceUtils.saveSharedPreference(context,SharedPreferenceUtils.LOCK_NAME, SharedPreferenceUtils.LOCK_KEY, System.currentTimeMillis());
                        Device device = mDevices.get(layout.getId());
                        new DeleteDeviceTask(device).execute();
                    } else {
                        HelveticaTextView wrongPasswordTextView = (HelveticaTextView) view.findViewById(R.id.wrong_password_hint);
                        wrongPasswordTextView.setVisibility(View.VISIBLE);
                        // Example: the stored count is 5, so the first wrong entry makes it 4,
                        // shows 4 in the hint, saves 4 and clears the field. The fifth wrong entry
                        // reaches 0 and opens the login screen in a new, cleared task instead.
                        int times = SharedPreferenceUtils.getSharedPreferenceInt(context, SharedPreferenceUtils.WRONG_TIMES_NAME, SharedPreferenceUtils.WRONG_TIMES_KEY, 5);
                        times--;
                        if (times == 0) {
                          //如果次数为0，执行退出账号登录操作
                          Intent intent1 = new Intent(context, LoginActivity.class);
                          intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                          context.startActivity(intent1);
                          
                        } else {
                            //提示剩余次数
                            wrongPasswordTextView.setText(context.getResources().getString(R.string.password_wrong_hint, times));
                            //更新次数，保存到字段中
                            SharedPreferenceUtils.saveSharedPreference(context, SharedPreferenceUtils.WRONG_TIMES_NAME, SharedPreferenceUtils.WRONG_TIMES_KEY, times);
                            editText.setText("");
                        }
                    }
                }
            }
        });
        dialog.show();
        
    }
    /**
     * Closes the row 100 ms later through a Handler bound to the calling thread's Looper, which
     * must exist. The close is then run on the UI thread of the Activity that the context must be.
     */
    private void closeSwipeLayout(final SwipeLayout layout) {
        new Handler().postDelayed(new Runnable() {
            
            @Override
            public void run() {
                ((Activity)context).runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        layout.close();
                    }
                });
                
            }
        }, 100);
        
    }
    
    /**
     * Deletes one device on the server off the UI thread and shows the progress bar for the
     * duration of the call.
     */
    class DeleteDeviceTask extends AsyncTask<Void, Integer, Integer> {

        Device deleteDevice;
        
        public DeleteDeviceTask(Device device) {
            this.deleteDevice = device;
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
        
        @Override
        protected Integer doInBackground(Void... arg0) {
            DeviceAct deviceAct = new DeviceAct(context);
            int delRet = deviceAct.delRealDeviceFromServer(user.getFUserAccount(), user.getFPassword(), deleteDevice.getFDeviceNo());
            return delRet;
        }
        @Override
        protected void onPostExecute(Integer delRet) {
            super.onPostExecute(delRet);
            progressBar.setVisibility(View.GONE);
            // A return of 1 means success: the same Device object is removed from the list and the
            // rows are rebuilt. Any other value only shows a toast.
            if (delRet == 1) {
                mDevices.remove(deleteDevice);         
                notifyDataSetChanged();
            } else {
                Toast.makeText(context, R.string.delete_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Vibrates for 100 ms when the vibration setting is on. Audio defaults to on, and the player
     * is stopped and reset each time so the sound restarts from its start.
     */
    public void statusChangeEvent() {
        if (SharedPreferenceUtils.getSharedPreferenceBoolean(context, SharedPreferenceUtils.GENERAL, SharedPreferenceUtils.VIBRATION)) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(100);
        }
        if (SharedPreferenceUtils.getSharedPreferenceBoolean(context, SharedPreferenceUtils.GENERAL, SharedPreferenceUtils.AUDIO, true)) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            try {
                mPlayer.reset();
                AssetFileDescriptor afd = context.getAssets().openFd("sound/sb.WAV");
                mPlayer.setDataSource(afd.getFileDescriptor(),
                                  afd.getStartOffset(),
                                  afd.getLength());
                // The descriptor is closed once its file descriptor, offset and length are handed
                // to the player, before prepare is called.
                afd.close();
                mPlayer.prepare();
                mPlayer.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Hides a device, or unhides a hidden one, on the server. The device is read from mDevices at
     * the given position on the background thread.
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
        protected Integer doInBackground(Void... arg0) {
            User user = new UserAct(context).getUser();
            int retCode = new DeviceAct(context).hideDeviceFromServer(user.getFUserAccount(), user.getFPassword(), mDevices.get(position));
            return retCode;
        }
        @Override
        protected void onPostExecute(Integer retCode) {
            super.onPostExecute(retCode);
            progressBar.setVisibility(View.GONE);
            // Asks the host to reload the list whatever the result. A failure toast says "cancel
            // hide" if the position lay in the hidden tail, and "hide" otherwise.
            refreshListInterface.refreshListView();
            if (retCode != 1) {
                if (position >= mDevices.size() - invisibleCount) {
                    Toast.makeText(context, R.string.cancel_hide_failed, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.hide_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    
    @Override
    public void swapItems(int positionOne, int positionTwo) {
        // set returns the element it replaced, which is then written into the second position. For
        // example, swapping 0 and 2 in [A, B, C] gives [C, B, A].
        Device replaced = mDevices.set(positionOne, (Device) getItem(positionTwo));
        notifyDataSetChanged();
        mDevices.set(positionTwo, replaced);
    }
    
}
