/*
 * Hosts the home screen: onCreate inflates the tab layout, and init sets the toolbar image and
 * places a HomeFragment in the content area. A caller passes a Device and a callback to
 * showPopupWindow, which builds a full-screen popup for that device. Clicks on the popup's
 * controls start a ControlDeviceTask in the background, which sends the command with the locally
 * stored user's credentials. On success the task updates the popup, the in-memory device, the
 * local database and the caller's list. mPopupDevice and the popup's view fields are shared state
 * that initPopupWindow must fill before any click handler or task reads them.
 */
package com.telsanex.jankun.main.home;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.telsanex.core.act.DeviceAct;
import com.telsanex.core.act.PlugAct;
import com.telsanex.core.act.UserAct;
import com.telsanex.core.dao.DeviceDao;
import com.telsanex.core.model.Device;
import com.telsanex.core.model.User;
import com.telsanex.core.util.EncryptUtil;
import com.telsanex.jankun.R;
import com.telsanex.jankun.common.ToolbarActivity;
import com.telsanex.jankun.coordinator.scan.UartService;
import com.telsanex.thinkhomeframe.util.AlertUtil;
import com.telsanex.thinkhomeframe.util.SharedPreferenceUtils;
import com.telsanex.thinkhomeframe.util.Utils;
import com.telsanex.thinkhomeframe.widget.HelveticaButton;
import com.telsanex.thinkhomeframe.widget.HelveticaEditText;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;
import com.telsanex.thinkhomeframe.widget.XListView;

/**
 * 家主界面
 */
public class HomeActivity extends ToolbarActivity implements View.OnClickListener, XListView.IXListViewListener {
    private static final String TAG = "HomeActivity";
    /**
     * Null until showPopupWindow first runs; onBackPressed checks it so that Back closes the popup
     * before it leaves the activity.
     */
    public PopupWindow popupWindow;
    private LayoutInflater mInflater;
    private HomeFragment mFragment;
    private AlertDialog mDialog;
    private ProgressBar mPopupProgressBar;
    private View mPopupView, mDialogView;
    private ImageButton mSoundButton;
    private HelveticaTextView mErrorTextView, mNameTextView, mCurrentTemperatureTextView, mSetTemperatureTextView;
    private CheckedTextView mLockTextView, mSwitchTextView;
    private HelveticaEditText mPasswordEditText, mConfirmPasswordEditText;
    private HelveticaButton mAddButton, mMinusButton;
    /**
     * Set by showPopupWindow. ControlDeviceTask calls it after a successful switch or lock change,
     * so it must be non-null by then.
     */
    private UpdateListViewInterface mInterface;
    /**
     * The device shown in the popup. Every click handler and ControlDeviceTask read it, and a
     * successful UpdateUserLockTask replaces it with a copy loaded from the database.
     */
    private Device mPopupDevice;
    private UartService mService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tab);

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Creates the fragment that init places next, and inflates the password dialog layout once so
     * the dialog can reuse it. The old-password field is hidden because only a new password and
     * its confirmation are asked for.
     */
    public void initView() {
        Display display = getWindowManager().getDefaultDisplay();
        Point p = new Point();
        display.getSize(p);

        mInflater = LayoutInflater.from(this);

        mFragment = new HomeFragment();
        mDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_change_password, null);
        mDialogView.findViewById(R.id.et_old_password).setVisibility(View.GONE);
        mPasswordEditText = (HelveticaEditText) mDialogView.findViewById(R.id.et_new_password);
        mConfirmPasswordEditText = (HelveticaEditText) mDialogView.findViewById(R.id.et_confirm_password);
        mErrorTextView = (HelveticaTextView) mDialogView.findViewById(R.id.wrong_password_hint);
    }

    @Override
    public void init() {
        // Order matters: initView must run before replaceFragment, because mFragment stays null
        // until initView creates it.
        initToolbar();
        //中间图片
        ImageView image = (ImageView) toolbar.findViewById(R.id.image);
        image.setVisibility(View.VISIBLE);
        image.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_th));
        initView();
        replaceFragment(mFragment, R.id.content, false);

    }

    // Code to manage Service lifecycle.
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            mService = ((UartService.LocalBinder) rawBinder).getService();
            Log.d(TAG, "action onServiceConnected");
            if (!mService.initialize()) {

            }

        }

        @Override
        public void onServiceDisconnected(ComponentName classname) {
            mService = null;
            Log.d(TAG, "action onServiceDisconnected");
        }
    };


    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d(TAG, "DeviceName: " + device.getName());
                                    if (isValidDevice(device) && mService != null) {
                                        final boolean result = mService.connect(device.getAddress());
                                        Log.d(TAG, "connect: " + result);
                                    } else {
                                        Log.d(TAG, "device: " + device.getName());
                                    }
                                }
                            });
                        }
                    });
                }
            };


    /**
     * Accepts only a device whose advertised name equals the fixed name below. A null device or a
     * null name returns false instead of throwing.
     */
    private boolean isValidDevice(BluetoothDevice device) {
        if (device == null || device.getName() == null || !device.getName().equals("TelsaNex_BTLock")) {
            return false;
        } else {
            return true;
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    private IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART");
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        return intentFilter;
    }

    // 设置密码弹框
    private void setPassword() {
        mDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.reset_password_title)
                .setView(mDialogView)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create();
        mDialog.show();
        // The positive button's listener is replaced after show(), so a tap no longer dismisses
        // the dialog by itself. The dialog stays open until validation passes and
        // UpdateUserLockTask reports success and dismisses it.
        mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validPassword()) {
                    // Sends lock type 1 with isLock false and the value EncryptUtil.getMD5ofStr
                    // derives from the new password, not the typed text itself.
                    new UpdateUserLockTask(1, false, EncryptUtil.getMD5ofStr(mPasswordEditText.getText().toString())).execute();
                }
            }
        });
        mPasswordEditText.requestFocus();
    }

    /**
     * Checks stop at the first failure, so only one error shows. The length must be exactly 4,
     * then the confirmation must match: for example, "1234" with "1235" fails the match check.
     */
    private boolean validPassword() {
        boolean success = true;
        if (mPasswordEditText.getText().toString().length() != 4) {
            showError(R.string.password_size_hint);
            success = false;
        } else if (mPasswordEditText.getText().toString().isEmpty()) {
            showError(R.string.wrong_new_password);
            success = false;
        } else if (!mConfirmPasswordEditText.getText().toString().equals(mPasswordEditText.getText().toString())) {
            showError(R.string.not_matched_password);
            success = false;
        }
        return success;
    }

    /**
     * Shows the given string resource and clears both password fields so the user retypes them. It
     * is used for every password error, including a failed server update.
     */
    private void showError(int wrong_new_password) {
        mErrorTextView.setVisibility(View.VISIBLE);
        mErrorTextView.setText(wrong_new_password);
        mPasswordEditText.setText("");
        mConfirmPasswordEditText.setText("");
        mPasswordEditText.requestFocus();
    }

    /**
     * 初始化弹出框
     */
    private void initPopupWindow() {
        // Builds a new popup on each call, so the view fields below always point at the latest
        // popup. mPopupDevice must be set first because the code below reads it throughout.
        mPopupView = mInflater.inflate(R.layout.popup_window_device, null);
        popupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(mPopupView);

        //初始化控件
        mSoundButton = (ImageButton) mPopupView.findViewById(R.id.btn_sound);
        mPopupProgressBar = (ProgressBar) mPopupView.findViewById(R.id.progressBar);
        mNameTextView = (HelveticaTextView) mPopupView.findViewById(R.id.tv_name);
        mCurrentTemperatureTextView = (HelveticaTextView) mPopupView.findViewById(R.id.tv_current_temperature);
        mSetTemperatureTextView = (HelveticaTextView) mPopupView.findViewById(R.id.tv_set_temperature);
        mLockTextView = (CheckedTextView) mPopupView.findViewById(R.id.tv_lock);
        mSwitchTextView = (CheckedTextView) mPopupView.findViewById(R.id.tv_switch);
        mAddButton = (HelveticaButton) mPopupView.findViewById(R.id.btn_add);
        mMinusButton = (HelveticaButton) mPopupView.findViewById(R.id.btn_minus);

        // An offline device always shows the switch off and gets an offline suffix on its name,
        // whatever isOpen reports.
        if (mPopupDevice.isOnline()) {
            //子设备状态
            if (mPopupDevice.isOpen()) {
                mSwitchTextView.setChecked(true);
            } else {
                mSwitchTextView.setChecked(false);
            }
            mNameTextView.setText(mPopupDevice.getFName());
        } else {//设备离线
            mNameTextView.setText(mPopupDevice.getFName() + "(" + getResources().getString(R.string.offline) + ")");
            mSwitchTextView.setChecked(false);
        }

        // Uses the open styling only when the device is both online and open; an offline or closed
        // device gets the off drawables.
        setBlockOutline(mPopupDevice.isOnline() && mPopupDevice.isOpen());

        //显示室内温度
        mCurrentTemperatureTextView.setText(mPopupDevice.getCurrentTemperature());
        //显示设置温度
        mSetTemperatureTextView.setText(mPopupDevice.getSetTemperature());

        //添加监听器
        mLockTextView.setOnClickListener(this);
        mSwitchTextView.setOnClickListener(this);
        mAddButton.setOnClickListener(this);
        mMinusButton.setOnClickListener(this);

        // Mode "3" shows as manual (lock checked, unlock text) and any other mode as not manual.
        // These are the same values the lock click sends and ControlDeviceTask writes back.
        if (mPopupDevice.getMode().equals("3")) {//在手动模式下
            mLockTextView.setChecked(true);
            mLockTextView.setText(R.string.unlock);
        } else {//不在手动模式下
            mLockTextView.setChecked(false);
            mLockTextView.setText(R.string.dn_sd);
        }

        mPopupView.findViewById(R.id.btn_close).setOnClickListener(this);
        mPopupView.findViewById(R.id.btn_sound).setOnClickListener(this);

        setSoundBackground();


    }

    /**
     * Swaps the backgrounds of the left and right blocks. initPopupWindow passes true only for a
     * device that is both online and open, while ControlDeviceTask passes isOpen alone after a
     * switch change.
     */
    private void setBlockOutline(boolean isOpen) {
        // 设置显示背景
        if (isOpen) {
            mPopupView.findViewById(R.id.left_layout).setBackgroundDrawable(getResources().getDrawable(R.drawable.layout_outline_open));
            mPopupView.findViewById(R.id.right_layout).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_sb_jj));
        } else {//设备关闭或离线
            mPopupView.findViewById(R.id.left_layout).setBackgroundDrawable(getResources().getDrawable(R.drawable.layout_outline_close));
            mPopupView.findViewById(R.id.right_layout).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_sb_jj_off));
        }
    }

    @Override
    public void onClick(View v) {
        // Add, minus and lock need the device both online and on (see showDeviceDialog). The
        // switch needs it only online, so a device that is off can still be turned on.
        switch (v.getId()) {
            case R.id.btn_close://关闭弹出框
                // Goes through onBackPressed, which dismisses the popup while it is showing.
                onBackPressed();
                break;
            case R.id.btn_sound: //修改声音状态
                // Flips the stored audio flag: it reads the current boolean, writes its negation,
                // then redraws the icon from the new value.
                SharedPreferenceUtils.saveSharedPreference(this, SharedPreferenceUtils.GENERAL, SharedPreferenceUtils.AUDIO,
                        !SharedPreferenceUtils.getSharedPreferenceBoolean(this, SharedPreferenceUtils.GENERAL, SharedPreferenceUtils.AUDIO));
                setSoundBackground();
                break;
            case R.id.btn_add://增加设置温度
                Utils.addButtonSound(this, "sound/sb.WAV");
                if (!showDeviceDialog()) {
                    int temperature = mPopupDevice.getIntegerSetTemperature();

                    // Upper limit 35: at 35 an alert shows and nothing is sent; at 34 the request
                    // carries "35".
                    if (temperature >= 35) {
                        AlertUtil.showDialog(this, getString(R.string.beyond_the_limited_temperature));
                    } else {
                        temperature += 1;
                        // Both buttons stay disabled until the task finishes, so repeated taps
                        // cannot send overlapping changes. onPostExecute re-enables them on
                        // success or failure.
                        mAddButton.setEnabled(false);
                        mMinusButton.setEnabled(false);
                        // Key "6" with action "1" sets the temperature. The new value travels as a
                        // decimal string, and the device number travels as actionNo.
                        new ControlDeviceTask(mPopupDevice, "6", "1", mPopupDevice.getFDeviceNo(), String.valueOf(temperature)).execute();
                    }
                }
                break;
            case R.id.btn_minus://减少设置温度
                Utils.addButtonSound(this, "sound/sb.WAV");
                if (!showDeviceDialog()) {
                    int temperature = mPopupDevice.getIntegerSetTemperature();
                    // Lower limit 5: at 5 nothing is sent; at 6 the request carries "5".
                    if (temperature <= 5) {
                        AlertUtil.showDialog(this, getString(R.string.beyond_the_limited_temperature));
                    } else {
                        temperature -= 1;
                        mAddButton.setEnabled(false);
                        mMinusButton.setEnabled(false);
                        new ControlDeviceTask(mPopupDevice, "6", "1", mPopupDevice.getFDeviceNo(), String.valueOf(temperature)).execute();
                    }
                }
                break;
            case R.id.tv_lock://控制设备锁
                Utils.addButtonSound(this, "sound/sb.WAV");
                if (!showDeviceDialog()) {
                    // Toggles the mode: a current "4" sends "3", and any other mode sends "4".
                    new ControlDeviceTask(mPopupDevice, "5", "1", mPopupDevice.getFDeviceNo(), mPopupDevice.getMode().equals("4") ? "3" : "4").execute();
                }
                break;
            case R.id.tv_switch:  //控制设备开关
                Utils.addButtonSound(this, "sound/sb.WAV");
                if (!mPopupDevice.isOnline()) {//设备离线
                    AlertUtil.showMsgAlert(this, R.string.device_offline_title, R.string.offline_reasons_message, R.string.ok);
                } else {
                    // Key "4" sends action "0" to turn an open device off, or "1" to turn it on,
                    // with an empty value.
                    new ControlDeviceTask(mPopupDevice, "4", mPopupDevice.isOpen() ? "0" : "1", mPopupDevice.getFDeviceNo(), "").execute();
                }
                break;
        }
    }

    /**
     * Returns true when the device cannot take a command, after showing why. Offline is checked
     * first, so an offline device gets the offline alert rather than the device-off alert.
     */
    private boolean showDeviceDialog() {
        boolean isFault;
        if (!mPopupDevice.isOnline() || !mPopupDevice.isOpen()) {
            if (!mPopupDevice.isOnline()) {
                AlertUtil.showMsgAlert(this, R.string.device_offline_title, R.string.offline_reasons_message, R.string.ok);
            } else {
                AlertUtil.showMsgAlert(this, R.string.device_off_title, R.string.device_off_message, R.string.ok);
            }
            isFault = true;
        } else {
            isFault = false;
        }
        return isFault;
    }


    /**
     * Implemented by whoever opens the popup. updateListView is called after a successful switch
     * or lock change so the list shows the new state.
     */
    interface UpdateListViewInterface {
        void updateListView();

        void refreshData();
    }


    // 控制设备
    class ControlDeviceTask extends AsyncTask<Void, Void, Integer> {
        /**
         * keyNo picks the kind of change (4 switch, 5 lock mode, 6 temperature), action and value
         * carry its argument, and actionNo is the device number.
         */
        Device device;
        String keyNo, action, actionNo, value;

        public ControlDeviceTask(Device device, String keyNo, String action, String actionNo, String value) {
            this.device = device;
            this.keyNo = keyNo;
            this.action = action;
            this.actionNo = actionNo;
            this.value = value;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner stays visible until onPostExecute hides it, whatever the result.
            mPopupProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            int result;
            try {
                PlugAct plugAct = new PlugAct(HomeActivity.this);
                UserAct userAct = new UserAct(HomeActivity.this);
                User user = userAct.getUser();
                // Credentials are read from the locally stored user on each run, on the background
                // thread.
                result = plugAct.handleDeviceSwitch(user.getFUserAccount(), user.getFPassword(), "5", actionNo, keyNo, action, value);
            } catch (Exception e) {
                // Any exception, including one from a missing user, becomes the fixed code 203.
                // onPostExecute treats it like any other result that is not 1.
                result = 203;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            mPopupProgressBar.setVisibility(View.GONE);

            // Only 1 counts as success. The popup and the device are changed only then, so a
            // failed command leaves both as they were.
            if (result == 1) {
                if (keyNo.equals("4")) {    //控制开关设备
                    // Writes the sent action to the device state before the popup is redrawn from
                    // mPopupDevice, which onClick passes in as device.
                    device.setFState(action);
                    //修改弹出框背景
                    setBlockOutline(mPopupDevice.isOpen());
                    if (mPopupDevice.isOpen()) {
                        mSwitchTextView.setChecked(true);
                    } else {
                        mSwitchTextView.setChecked(false);
                    }
                    mInterface.updateListView();
                } else if (keyNo.equals("5")) {    //控制设备锁
                    // The mode is read before it is changed. A device in "4" was sent "3", so it
                    // now shows as manual and is stored as "3"; otherwise it was sent "4".
                    if (mPopupDevice.getMode().equals("4")) {//在自动模式
                        mLockTextView.setChecked(true);
                        mLockTextView.setText(R.string.unlock);
                        device.setValue("3", "M");
                    } else {//在手动模式
                        mLockTextView.setChecked(false);
                        mLockTextView.setText(R.string.dn_sd);
                        device.setValue("4", "M");
                    }
                    mInterface.updateListView();
                } else if (keyNo.equals("6")) {//设置温度
                    // value is the number that was sent, so "35" shows as 35℃. The list callback
                    // is not called for temperature changes.
                    mSetTemperatureTextView.setText(value + "℃");
                    device.setValue(value, "T");
                    mAddButton.setEnabled(true);
                    mMinusButton.setEnabled(true);
                }
                //更新数据库
                DeviceDao deviceDao = new DeviceDao(HomeActivity.this);
                // Mirrors the change into the local database by device number; a device that is
                // not stored locally is skipped.
                Device dbDevice = deviceDao.queryDeviceByDeviceNo(actionNo);
                if (dbDevice != null) {
                    dbDevice.setFState(action);
                    deviceDao.updateDevice(dbDevice);
                }
            } else {
                // On failure the result code goes to the error dialog, and the temperature buttons
                // are re-enabled so the user can retry.
                AlertUtil.showDialog(HomeActivity.this, result.intValue());
                mAddButton.setEnabled(true);
                mMinusButton.setEnabled(true);
            }
        }
    }

    /**
     * Sends a lock setting for the stored user to the server. On result 1 it reloads mPopupDevice
     * from the database and, if the password dialog is still open, clears and closes it; on any
     * other result it shows the failure in the dialog.
     */
    public class UpdateUserLockTask extends AsyncTask<Void, Integer, Integer> {
        boolean isLock;
        int lockType;
        String lockContent;

        public UpdateUserLockTask(int lockType, boolean isLock, String lockContent) {
            this.lockType = lockType;
            this.isLock = isLock;
            this.lockContent = lockContent;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            UserAct userAct = new UserAct(HomeActivity.this);
            return userAct.updateUserLockToServer(userAct.getUser().getFUserAccount(),
                    userAct.getUser().getFPassword(), lockType, isLock, lockContent);
        }

        @Override
        protected void onPostExecute(Integer errorCode) {
            super.onPostExecute(errorCode);

            if (errorCode == 1) {
                DeviceAct deviceAct = new DeviceAct(HomeActivity.this);
                // Needs mPopupDevice to be set, meaning showPopupWindow must have run, because its
                // device number is the lookup key.
                mPopupDevice = deviceAct.getDeviceFromDB(mPopupDevice.getFDeviceNo());
            }

            // Feedback applies only while the dialog is open; a result that arrives after the user
            // cancelled changes nothing on screen.
            if (mDialog != null && mDialog.isShowing()) {
                if (errorCode == 1) {
                    mPasswordEditText.setText("");
                    mConfirmPasswordEditText.setText("");
                    mDialog.dismiss();

                    Toast.makeText(HomeActivity.this, R.string.change_password_success, Toast.LENGTH_SHORT).show();
                } else {
                    showError(R.string.change_password_failed);
                }
            }
        }
    }

    /**
     * 设置声音按钮背景
     */
    private void setSoundBackground() {
        if (SharedPreferenceUtils.getSharedPreferenceBoolean(this, SharedPreferenceUtils.GENERAL, SharedPreferenceUtils.AUDIO)) {
            mSoundButton.setBackgroundResource(R.drawable.btn_sound_on);
        } else {
            mSoundButton.setBackgroundResource(R.drawable.btn_sound_off);
        }
    }

    /**
     * 显示弹框并且更新数据
     *
     * @param device            设备
     * @param updateListViewInterface 接口
     */
    public void showPopupWindow(Device device, UpdateListViewInterface updateListViewInterface) {
        // Order matters: the callback and device are stored before initPopupWindow reads them. The
        // popup is then anchored below the divider view.
        mInterface = updateListViewInterface;
        mPopupDevice = device;
        initPopupWindow();
        // 显示窗口
        popupWindow.showAsDropDown(this.findViewById(R.id.divider));
        setSoundBackground();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onBackPressed() {

        // Back first closes an open popup, and leaves the activity only when no popup is showing.
        if (popupWindow != null && popupWindow.isShowing()) {

            popupWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }

}
