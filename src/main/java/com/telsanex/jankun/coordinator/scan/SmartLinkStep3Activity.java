/*
 * Runs the third step of smart-link device pairing. When the inherited configuration flow reports
 * success, it formats the device MAC and starts a repeating timer. Each tick looks up the
 * coordinator number by MAC and registers it to the logged-in account, and the loop gives up after
 * seven rounds without a final result. When configuration reports a timeout, it shows a waiting
 * dialog and polls a success flag every five seconds, giving up after three polls. The two timers
 * share isSuccess, isTimeOut and isTaskInvoke, and onDestroy cancels both; renderView must run
 * first because it loads the credentials and builds the dialogs the callbacks show.
 */
package com.telsanex.jankun.coordinator.scan;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.telsanex.jankun.R;
import com.telsanex.jankun.main.MainActivity;
import com.telsanex.thinkhomeframe.util.AlertUtil;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

import java.util.Timer;
import java.util.TimerTask;

public class SmartLinkStep3Activity extends SmartConfigActivity{

	private SmartLinkStep3Activity me = this;

	private User user;

	private ProgressDialog dialog;
	private ProgressDialog dialogtimeout;
	/**
	 * Drives the timeout polling; created in onSingleConfigTimeout and cancelled when
	 * waitForSuccess sees success, after three failed polls, or in onDestroy.
	 */
	private Timer timeOutTimer;
	private TimerTask failedtask;
	
	private Context context;
	
	private String accountString;
	private String MD5psdString;
	private String FCoordNoString;
	private String FMACString = null;
	private ImageView img;
	
	/**
	 * Drives the repeating registration attempts started in onSuccess; set to null once
	 * registration ends so later checks and onDestroy skip it.
	 */
	private Timer timer;
	private TimerTask task;
	/**
	 * Counts finished registration attempts; reset to 0 each time a new registration timer starts.
	 */
	private int times = 0;
	private int failedtimes = 0;
	/**
	 * 0 before any timeout, 1 after a timeout while success is still awaited, 2 once success
	 * arrives after a timeout; onSuccess uses 2 to swap the timeout dialog for the progress
	 * dialog.
	 */
	private int isTimeOut = 0;
	/**
	 * Keeps repeated success callbacks from starting a second registration timer; cleared when
	 * registration gives up so a later success can retry.
	 */
	private boolean isTaskInvoke = false;
	/**
	 * Written by onSuccess and read by waitForSuccess's background step, which is how the timeout
	 * poll learns that configuration finished late.
	 */
	private boolean isSuccess = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onDestroy() {
		// Cancelling both timers stops them from launching further network tasks against this
		// activity after it is gone.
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
	protected void onSingleConfigTimeout(){

		isTimeOut = 1;
		dialogtimeout.show();
		failedtimes = 0;
		
		timeOutTimer = new Timer();
		failedtask = new TimerTask() {
			public void run() {
				waitForSuccess();
			}
		};
		
		// The first poll runs after 100 ms and then every 5 s, so the third poll, and the give-up,
		// come about 10.1 s after the timeout.
		timeOutTimer.schedule(failedtask, 100, 5000);
	}
	
	@Override
	protected void onSuccess(ConfigStatus status) {
		//根据计数模式,判断
		if (me.deviceCountMode == 1) {
			System.out.println("MAC:"+configStatus.mac);
		}else if (me.deviceCountMode == -1) {
		}

		// Format the MAC address with colons
		String macString1 = configStatus.mac;
		// Reads the inherited configStatus.mac and expects 12 characters; each insert shifts later
		// characters right by one, so positions 2, 5, 8, 11 and 14 fall between pairs, e.g.
		// "AABBCCDDEEFF" becomes "AA:BB:CC:DD:EE:FF".
		StringBuffer macStr1 = new StringBuffer(macString1);
		macStr1.insert(2, ":");
		macStr1.insert(5, ":");
		macStr1.insert(8, ":");
		macStr1.insert(11, ":");
		macStr1.insert(14, ":");
		
		FMACString = macStr1.toString();
		isSuccess = true;
		if (isTimeOut == 1) {
			isTimeOut = 2;
		}
		
		if (isTaskInvoke == false) {
			if (isTimeOut == 2) {
				dialogtimeout.hide();
				dialog.show();
			} else {
				dialog.show();
			}
			times = 0;
			timer = new Timer();
			task = new TimerTask() {
				public void run() {
					registerDevice();
				}
			};
			// The first attempt runs after 100 ms and then every 6 s; each tick launches one
			// independent registerDevice task.
			timer.schedule(task, 100, 6000);
			isTaskInvoke = true;
		}
	}


	
	
	@Override
	protected void renderView(Bundle savedInstanceState) {
		// Overrides the inherited timeout and tip strings before the layout is built.
		SMART_CONFIG_TIMEOUT = 10000;
		
		//外文字符串
		TIP_CONFIGURING_DEVICE = me.getString(R.string.tip_configuring_device);
		TIP_DEVICE_CONFIG_SUCCESS = me.getString(R.string.tip_device_config_success);
		TIP_WIFI_NOT_CONNECTED = me.getString(R.string.tip_wifi_not_connected);
		
		setContentView(R.layout.activity_smart_link_step3);
		
		context = this;

		// Loads the account and password hash that registerDevice sends, so it must run before any
		// registration starts.
		getUser_2();
		
		findView();

		connectBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
			}	
		});
	}
	
	private void getUser_2() {
		UserAct userAct = new UserAct(this);
		user = userAct.getUser();
		accountString = user.getFUserAccount();
		MD5psdString = user.getFPassword();
	}
	
	private void findView(){
		
		setContentView(R.layout.activity_smart_link_step3);
				
		// set title bar
		Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
		HelveticaTextView title = (HelveticaTextView) toolbar.findViewById(R.id.title);
		title.setText(R.string.link_title3);
		toolbar.setNavigationIcon(R.drawable.ic_action_back);
		toolbar.setNavigationOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				onBackPressed();
			}		
		});
		
		connectBtn = (Button) findViewById(R.id.smartlinkstep3_btn);
		
		ssidEt = (TextView) findViewById(R.id.ssid);
		pwdEt = (EditText) findViewById(R.id.pwd);
		
		showPwd = (CheckBox) findViewById(R.id.showPwd);
		
		deviceCountGroup = (RadioGroup) findViewById(R.id.deviceCountGroup);
		
		img = (ImageView) findViewById(R.id.img);
		
		// Both dialogs are non-cancellable, so only the callbacks in this class dismiss or hide
		// them.
		dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.try_connect_state));
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		
		dialogtimeout = new ProgressDialog(this);
		dialogtimeout.setMessage(getString(R.string.try_connect_overtime));
		dialogtimeout.setIndeterminate(true);
		dialogtimeout.setCancelable(false);
	}
	
	/**
	 * One round trip: the background step resolves the MAC to a coordinator number and registers
	 * it, and onPostExecute decides whether the timer keeps going.
	 */
	private void registerDevice(){
    	AsyncTask<Void, Integer, Integer> smartLinkConfigTask = new AsyncTask<Void, Integer, Integer>(){

			@Override
			protected Integer doInBackground(Void... params) {
				CoordAct coordAct = new CoordAct(SmartLinkStep3Activity.this);
				// If the lookup code is not 1, that code is returned unchanged and no registration
				// is attempted.
				CoordResult coordResult = coordAct.getCoordNoByMAC(accountString, MD5psdString, FMACString);
				int result = coordResult.getCode();
				
				if (result == 1) {
					FCoordNoString = coordResult.getCoord().getFProductNo();
		    		result = coordAct.regCoord(accountString, MD5psdString, FCoordNoString);
				}
				return result;
			}
    		
			@Override
			protected void onPostExecute(Integer result) {
				times++;
	    		// Codes 1 and 221 both end pairing the same way: stop the timer and open
	    		// MainActivity as the root of a fresh task. They differ only in the toast.
	    		if (result == 1) {
	    			dialog.dismiss();
	    			dialogtimeout.dismiss();
	    			task.cancel();
	    			if (timer != null) timer.cancel();
	    			timer = null;
	    			
	    			Intent intent = new Intent(me, MainActivity.class);
	    			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	    			startActivity(intent);
	    			Toast.makeText(getApplicationContext(), context.getString(R.string.toast_adddevice_success), Toast.LENGTH_SHORT).show();
	    		} else if (result == 221) {
	    			dialog.dismiss();
	    			dialogtimeout.dismiss();
	    			task.cancel();
	    			if (timer != null) timer.cancel();
	    			timer = null;
	    			
	    			Intent intent = new Intent(me, MainActivity.class);
	    			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	    			startActivity(intent);
	    			Toast.makeText(getApplicationContext(), context.getString(R.string.toast_reconnect_success), Toast.LENGTH_SHORT).show();
	    		} else if (times > 6) {
	    			//超过寻址时间
	    			isTaskInvoke = false;
	    			// Any other code keeps the loop running until times exceeds 6; the seventh
	    			// such result, about 36 s after the first attempt, stops the timer and shows
	    			// alert 114.
	    			dialog.hide();
	    			task.cancel();
	    			if (timer != null) timer.cancel();
	    			timer = null;
	    			AlertUtil.showDialog(me , 114);
	    		}
				
			}
    		
    	};
    	smartLinkConfigTask.execute();
    }
	
	
    /**
     * The background step only reads isSuccess; onPostExecute then stops the poll on success or
     * after the third miss.
     */
    private void waitForSuccess(){
    	AsyncTask<Void, Integer, Integer> smartLinkConfigTask = new AsyncTask<Void, Integer, Integer>(){

			@Override
			protected Integer doInBackground(Void... params) {
	    		if(isSuccess == true){
	    			return 1;
	    		} else {
	    			return 2;
	    		}
			}
    		
			@Override
			protected void onPostExecute(Integer result) {
				// On success, polling stops without touching the dialog, because onSuccess already
				// swaps it. On the third miss, the dialog is hidden and the failure toast is
				// shown.
				failedtimes++;
	    		if (result == 1) {
	    			isTimeOut = 2;
	    			
	    			failedtask.cancel();
	    			if (timeOutTimer != null) timeOutTimer.cancel();
	    			timeOutTimer = null;
	    		} else if (failedtimes > 2) {
	    			
	    			dialogtimeout.hide();
	    			failedtask.cancel();
	    			if (timeOutTimer != null) timeOutTimer.cancel();
	    			timeOutTimer = null;
	    			Toast.makeText(getApplicationContext(), context.getString(R.string.toast_reconnect_failed), Toast.LENGTH_SHORT).show();
	    		}
				
			}
    		
    	};
    	smartLinkConfigTask.execute();
    }
}
