/*
 * Drives the last step of pairing a device. After the inherited smart-config flow reports a
 * device, it formats the device MAC, looks up the coordinator number for that MAC on the user's
 * account and registers it, retrying on a timer until it succeeds or seven attempts fail. If the
 * config phase times out instead, a second timer polls the isSuccess flag a few times before
 * giving up with a toast. renderView must run first, because it loads the credentials and builds
 * the two dialogs that onSuccess and onSingleConfigTimeout show. The timer callbacks and UI
 * callbacks coordinate through the times, failedtimes, isTimeOut, isTaskInvoke and isSuccess
 * fields.
 */
package com.telsanex.thinkhomeframe.coordinator.scan;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velmevan.smartconfig.lib.ConfigStatus;
import com.velmevan.smartconfig.lib.SmartConfigActivity;
import com.telsanex.core.act.CoordAct;
import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.User;
import com.telsanex.core.result.CoordResult;
import com.telsanex.thinkhomeframe.R;
import com.telsanex.jankun.main.MainActivity;
import com.telsanex.thinkhomeframe.util.AlertUtil;

import java.util.Timer;
import java.util.TimerTask;

public class SmartLinkStep3Activity extends SmartConfigActivity {

    // 相关控件变量

    private Button top_cancel;
    private TextView top_title;

    /**
     * Lets the anonymous listeners and tasks refer to the activity.
     */
    private SmartLinkStep3Activity me = this;
    /**
     * Read from the stored User in getUser_2 and sent with every lookup and registration request.
     */
    private String accountString;
    private String MD5psdString;
    private String FCoordNoString;
    /**
     * Stays null until onSuccess formats it, and onSuccess sets it before it schedules
     * registerDevice, which sends it.
     */
    private String FMACString = null;

    private Context context;
    /**
     * timer paces registration retries, and timeOutTimer paces the polls after a timeout.
     */
    private Timer timer;
    private Timer timeOutTimer;
    private TimerTask task;
    private TimerTask failedtask;

    /**
     * Count finished attempts: times is reset when each registration loop starts, and failedtimes
     * when each timeout wait starts.
     */
    private int times = 0;
    private int failedtimes = 0;

    private ImageView img;

    private ProgressDialog dialog;
    private ProgressDialog dialogtimeout;

    /**
     * 0 means no timeout yet, 1 means waiting after a timeout, and 2 means data arrived after a
     * timeout (set by onSuccess or waitForSuccess).
     */
    private int isTimeOut = 0;

    /**
     * Keeps a second onSuccess from scheduling another registration loop while one runs; it is
     * cleared when the loop gives up, so a later onSuccess can start again.
     */
    private boolean isTaskInvoke = false;

    /**
     * Written by onSuccess and read by each waitForSuccess poll.
     */
    private boolean isSuccess = false;

    private User user;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Cancelling both timers stops any later tick from starting registerDevice or
        // waitForSuccess after the activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timeOutTimer != null) {
            timeOutTimer.cancel();
            timeOutTimer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onSingleConfigTimeout() {
        isTimeOut = 1;  // 接收超时
        dialogtimeout.show();  // 显示超时提示
        // Resets the count so the three-poll limit starts from this timeout.
        failedtimes = 0;
        timeOutTimer = new Timer();
        failedtask = new TimerTask() {

            @Override
            public void run() {
                waitForSuccess();  // 执行接收超时任务
            }
        };
        // Polls first at 100 ms and then every 5000 ms; the third poll that still finds no data
        // gives up, at about 10.1 s (100, 5100, 10100 ms).
        timeOutTimer.schedule(failedtask, 100, 5000);
    }

    @Override
    protected void onSuccess(ConfigStatus status) {
        if (me.deviceCountMode == 1) {
            System.out.println("MAC:" + configStatus.mac);
        } else if (me.deviceCountMode == -1) {
        }

        // MAC format
        String macString1 = configStatus.mac;
        // The MAC is read from the inherited configStatus field.
        StringBuffer macStr1 = new StringBuffer(macString1);
        // Each offset counts the colons already inserted: "aabbccddeeff" becomes "aa:bbccddeeff"
        // at 2, and colons at 5, 8, 11 and 14 then give "aa:bb:cc:dd:ee:ff"; a MAC shorter than 14
        // characters makes insert throw StringIndexOutOfBoundsException.
        macStr1.insert(2, ":");
        macStr1.insert(5, ":");
        macStr1.insert(8, ":");
        macStr1.insert(11, ":");
        macStr1.insert(14, ":");
        FMACString = macStr1.toString();

        isSuccess = true;// 收到数据

        if (isTimeOut == 1) {  // 超时等待中收到数据
            isTimeOut = 2;
        }
        if (isTaskInvoke == false) { // 如果coordinate同步任务未执行则
            // 显示连接进度对话框
            if (isTimeOut == 2) {  // 如果在timeout界面等待
                // Swaps dialogs so only the registration progress is visible.
                dialogtimeout.hide();
                dialog.show();
            } else {  // 如果timeOutTimer未执行
                dialog.show();
            }
            // Gives each registration loop its own seven attempts.
            times = 0;
            timer = new Timer();
            task = new TimerTask() {

                @Override
                public void run() {
                    registerDevice();  // 执行同步任务
                }
            };
            // First attempt after 100 ms, then one every 6000 ms; each tick starts a new
            // AsyncTask.
            timer.schedule(task, 100, 6000);
            // Set once scheduling is done, so any later onSuccess skips this block.
            isTaskInvoke = true;
        }

    }

    @Override
    protected void renderView(Bundle savedInstanceState) {

        // 10s接收超时
        SMART_CONFIG_TIMEOUT = 10000;
        TIP_CONFIGURING_DEVICE = me
                .getString(R.string.tip_configuring_device);
        TIP_DEVICE_CONFIG_SUCCESS = me
                .getString(R.string.tip_device_config_success);
        TIP_WIFI_NOT_CONNECTED = me
                .getString(R.string.tip_wifi_not_connected);

        setContentView(R.layout.activity_smart_link_step3);
        context = this;

        // Must run before any registration, because registerDevice reads the account and password
        // loaded here.
        getUser_2(); // 获取用户验证信息
        findView();

        connectBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
            }
        });

        top_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the pending registration ticks before the screen closes.
                if (task != null) {
                    task.cancel();
                    timer = null;
                }
                finish();
            }
        });
    }

    private void getUser_2() {
        // A null user from UserAct would make the getters below throw.
        UserAct userAct = new UserAct(this);
        user = userAct.getUser();
        accountString = user.getFUserAccount();
        MD5psdString = user.getFPassword();
    }

    private void findView() {

        top_cancel = (Button) findViewById(R.id.top_cancel);
        top_title = (TextView) findViewById(R.id.top_title);
        top_title.setText(getString(R.string.link_title3));
        connectBtn = (Button) findViewById(R.id.smartlinkstep3_btn);

        ssidEt = (TextView) findViewById(R.id.ssid);
        pwdEt = (EditText) findViewById(R.id.pwd);

        showPwd = (CheckBox) this.findViewById(R.id.showPwd);
        deviceCountGroup = (RadioGroup) this.findViewById(R.id.deviceCountGroup);

        img = (ImageView) findViewById(R.id.img);

        // Both dialogs cannot be cancelled, so only the code paths that show, hide or dismiss them
        // control what is on screen.
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.try_connect_state));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);

        dialogtimeout = new ProgressDialog(this);
        dialogtimeout
                .setMessage(getString(R.string.try_connect_overtime));
        dialogtimeout.setIndeterminate(true);
        dialogtimeout.setCancelable(false);
    }

    /**
     * Each call makes one attempt in the background: a lookup result of 1 means the MAC is known,
     * and its product number is then registered; the value returned is the registration code, or
     * the lookup code when that is not 1.
     */
    private void registerDevice() {
        new AsyncTask<Void, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                Integer i = 0;
                CoordAct coordAct = new CoordAct(SmartLinkStep3Activity.this);
                CoordResult coordResult = coordAct.getCoordNoByMAC(accountString, MD5psdString, FMACString);// 通过MAC获取Coord编号
                i = coordResult.getCode();
                if (i == 1) {
                    FCoordNoString = coordResult.getCoord().getFProductNo();
                    i = coordAct.regCoord(accountString, MD5psdString, FCoordNoString);
                }
                return i;
            }

            @Override
            protected void onPostExecute(final Integer result) {
                times++;

                // Codes 1 and 221 both end the loop and open MainActivity on a cleared task; only
                // the toast text differs.
                if (result == 1) {
                    dialog.dismiss();
                    dialogtimeout.dismiss();
                    task.cancel();
                    if (timer != null) timer.cancel();
                    timer = null;

                    Intent intent = new Intent(me, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    Toast.makeText(getApplicationContext(), context.getString(R.string.toast_adddevice_success), Toast.LENGTH_SHORT).show();

                } else if (result == 221) {
                    dialog.dismiss();
                    dialogtimeout.dismiss();
                    task.cancel();
                    if (timer != null) timer.cancel();
                    timer = null;

                    Intent intent = new Intent(me, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    Toast.makeText(getApplicationContext(), context.getString(R.string.toast_reconnect_success), Toast.LENGTH_SHORT).show();
                } else {
                    // times counts finished attempts, so the seventh failure ends the loop; with
                    // ticks at 100 ms and then every 6000 ms, that is roughly 36 s of tries.
                    if (times > 6) {
                        // Clearing the guard lets a later onSuccess start a fresh loop.
                        isTaskInvoke = false;
                        dialog.hide();
                        task.cancel();
                        if (timer != null) timer.cancel();
                        timer = null;
                        // Code 114 is handed to AlertUtil.showDialog.
                        AlertUtil.showDialog(SmartLinkStep3Activity.this, 114);
                    }
                }

            }
        }.execute();
    }

    /**
     * Each poll reads isSuccess in the background and returns 1 if data has arrived or 2 to keep
     * waiting.
     */
    private void waitForSuccess() {
        new AsyncTask<Void, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                Integer i = 0;
                if (isSuccess) {
                    i = 1;  // 收到数据
                } else {
                    i = 2;  // 继续等待
                }
                return i;
            }

            @Override
            protected void onPostExecute (final Integer result){
                failedtimes++;
                if (result == 1) {
                    // onSuccess already set isSuccess and started registration itself, so this
                    // branch only stops the polling.
                    isTimeOut = 2;  // 已收到数据
                    failedtask.cancel();
                    if (timeOutTimer != null) timeOutTimer.cancel();
                    timeOutTimer = null;

                } else {
                    // The third waiting poll hides the timeout dialog and gives up.
                    if (failedtimes > 2) {
                        dialogtimeout.hide();
                        failedtask.cancel();
                        if (timeOutTimer != null) timeOutTimer.cancel();
                        timeOutTimer = null;
                        Toast.makeText(getApplicationContext(), context.getString(R.string.toast_reconnect_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.execute();
    }
}
