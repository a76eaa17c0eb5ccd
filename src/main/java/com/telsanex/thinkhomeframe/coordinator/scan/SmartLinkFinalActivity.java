/*
 * Final step of the smart-link flow: the inherited SmartConfigActivity runs device configuration
 * with the SSID and password views bound here, and this subclass reacts to its callbacks by
 * registering the device with the server for the current user. A success callback starts a timer
 * that calls registerDevice every 6 seconds until the server answers 1 or 221, both of which open
 * MainActivity on a cleared task, or until seven answers carry neither code. A configuration
 * timeout instead starts a 5-second poll of mIsSuccess that gives up after three misses.
 * mIsTaskInvoke stops a second success callback from starting a parallel registration loop.
 */
package com.telsanex.thinkhomeframe.coordinator.scan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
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
import com.telsanex.thinkhomeframe.R;
import com.telsanex.jankun.main.MainActivity;
import com.telsanex.thinkhomeframe.main.home.HomeFragment;
import com.telsanex.thinkhomeframe.util.AlertUtil;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 第三步 连接产品成功,注册主机
 */
@SuppressWarnings("deprecation")
public class SmartLinkFinalActivity extends SmartConfigActivity {
    
    /**
     * Logged-in user loaded in renderView; its account and password are sent with each
     * registration request.
     */
    private User mUser;
    private ImageView mImage;
    /**
     * Counts answers received, not requests sent, and is reset to 0 whenever a new registration
     * loop starts.
     */
    private int mTimes = 0;//绑定服务器的次数
    /**
     * Number of finished timeout polls; polling gives up once this exceeds 2.
     */
    private int mFailedTime = 0;
    /**
     * 0 before any timeout, 1 after a timeout while polling, 2 once a poll has seen success;
     * onSuccess hides the timeout dialog for 1 or 2.
     */
    private int mTimeOut = 0;
    private Timer mTimer;
    private Timer mDialogTimer;
    private TimerTask mTask;
    private TimerTask mFailedTask;
    /**
     * True while a registration loop is scheduled; set by onSuccess and cleared when the loop
     * gives up or the user goes back.
     */
    private boolean mIsTaskInvoke;
    private boolean mIsSuccess;
    /**
     * Both dialogs are non-cancelable, so the user cannot dismiss them; they are hidden or
     * dismissed only by the code paths below.
     */
    private ProgressDialog dialog;
    private ProgressDialog dialogtimeout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }
    @Override
    protected void renderView(Bundle arg0) {
        setContentView(R.layout.activity_smart_link_step3);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        HelveticaTextView titleTextView = (HelveticaTextView) toolbar.findViewById(R.id.title);
        titleTextView.setText(R.string.link_title3);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
       
        
        // These are inherited settings: the configuration timeout of 10 * 1000 and the three tip
        // texts, taken here from this app's string resources.
        SMART_CONFIG_TIMEOUT = 10 * 1000; 
        TIP_CONFIGURING_DEVICE = getString(R.string.tip_configuring_device);
        TIP_DEVICE_CONFIG_SUCCESS = getString(R.string.tip_device_config_success);
        TIP_WIFI_NOT_CONNECTED = getString(R.string.tip_wifi_not_connected);
    	
        UserAct userAct = new UserAct(this);
        mUser = userAct.getUser();
        
        // These inherited view fields are bound to views of the layout set just above, so
        // setContentView must come first.
        connectBtn = (Button)findViewById(R.id.smartlinkstep3_btn);
        ssidEt =  (TextView)findViewById(R.id.ssid);
        pwdEt = (EditText)findViewById(R.id.pwd);
        showPwd = (CheckBox)findViewById(R.id.showPwd);
        deviceCountGroup = (RadioGroup) findViewById(R.id.deviceCountGroup);
        mImage = (ImageView) findViewById(R.id.img);
        
        dialog = new ProgressDialog(SmartLinkFinalActivity.this);
		dialog.setMessage(getString(R.string.try_connect_state));
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		
		dialogtimeout = new ProgressDialog(SmartLinkFinalActivity.this);
		dialogtimeout.setMessage(getString(R.string.try_connect_overtime));
		dialogtimeout.setIndeterminate(true);
		dialogtimeout.setCancelable(false);
    }
    
    /**
     * Called on a configuration timeout. It shows the timeout dialog and polls waitForSuccess 100
     * ms later and then every 5000 ms; with polls at 100, 5100 and 10100 ms all failing, the third
     * one stops polling.
     */
    @Override
    protected void onSingleConfigTimeout() {
    	mTimeOut = 1;
    	dialogtimeout.show();
		
		// Reset so each timeout gets its own three polls.
		mFailedTime = 0;
		mDialogTimer = new Timer();
		mFailedTask = new TimerTask() {
			@Override
			public void run() {
				waitForSuccess();
			}
		};
		mDialogTimer.schedule(mFailedTask, 100, 5000);
    }
    

	/**
	 * Records success for the timeout poll, then starts registration only if no loop is scheduled:
	 * the first call comes after 100 ms, then one every 6000 ms. A repeat call while mIsTaskInvoke
	 * is true only sets mIsSuccess again.
	 */
	@Override
    protected void onSuccess(ConfigStatus arg0) {
    	// deviceCountMode and configStatus are inherited; mode 1 prints the MAC and mode -1 does
    	// nothing.
    	if(deviceCountMode==1) {
            System.out
            .println("MAC:"+configStatus.mac);	
    	}else if(deviceCountMode==-1) {
    	}
    	
    	mIsSuccess = true;
    	
    	if(!mIsTaskInvoke) {
    		// The timeout dialog is only hidden when a timeout happened; mTimeOut is still 0
    		// otherwise.
    		if(mTimeOut == 2 || mTimeOut == 1) {
    			dialogtimeout.hide();
    		}
    		
    		dialog.show();
			mTimes = 0;
			mTimer = new Timer();
			mTask = new TimerTask() {
				@Override
				public void run() {
					registerDevice();
				}
			};
			mTimer.schedule( mTask , 100, 6 * 1000);
			
			mIsTaskInvoke = true;
    	}
    	
    }
	
	/**
	 * Sends one registration request off the main thread and handles its answer on the main
	 * thread. The timer starts a new request every 6 s whether or not earlier ones have answered,
	 * so mTimes counts answers. Example: seven answers that are neither 1 nor 221 raise mTimes to
	 * 7, which exceeds 6, so the loop stops and alert 114 is shown.
	 */
	private void registerDevice() {
		new AsyncTask<Void,Integer,Integer>(){
			 @Override
	         protected Integer doInBackground(Void... params) {
				 CoordAct coordAct = new CoordAct(SmartLinkFinalActivity.this);
				 // Credentials come from the stored user; the device ID is the "ThinkID" extra
				 // passed on from step 2.
				 return coordAct.regCoord(mUser.getFUserAccount(),
		                		mUser.getFPassword(),
		                		getIntent().getStringExtra("ThinkID"));
			 }

			 @Override
			 protected void onPostExecute(Integer result) {
				 mTimes ++;
				 // Code 1 stops the loop, flags the home screen for a refresh and opens
				 // MainActivity on a fresh task.
				 if (result == 1) {
					 dialog.dismiss();
					 dialogtimeout.dismiss();
					 mTask.cancel();
					 if (mTimer != null) mTimer.cancel();
					 mTimer = null;
	            	 
	            	 HomeFragment.sNeedUpdate = true;
	            	 
	                 Intent intent = new Intent(SmartLinkFinalActivity.this ,
	                		 MainActivity.class );
	                 
	                 // NEW_TASK with CLEAR_TASK removes this flow's activities from the back
	                 // stack, so back from MainActivity cannot return here.
	                 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
	                 startActivity(intent);
	                 
	                 Toast.makeText( getApplicationContext() ,getString(R.string.toast_adddevice_success) ,
	                		 Toast.LENGTH_SHORT).show();
	             }else if (result == 221) {
	            	 // Code 221 ends like code 1, but with a different toast and without setting
	            	 // HomeFragment.sNeedUpdate.
	            	 dialog.dismiss();
	            	 dialogtimeout.dismiss();
					 mTask.cancel();
					 if (mTimer != null) mTimer.cancel();
					 mTimer = null;
					 
					 Toast.makeText( getApplicationContext() ,getString(R.string.toast_reconnect_success) ,
	                		 Toast.LENGTH_SHORT).show();
					 
					 Intent intent = new Intent(SmartLinkFinalActivity.this ,
	                		 MainActivity.class );
					 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
	                 startActivity(intent);
	             } else if(mTimes > 6){
	            	 // Clearing the flag lets a later onSuccess start a new registration loop.
	            	 mIsTaskInvoke = false;
	            	 dialog.hide();
					 mTask.cancel();
					 if (mTimer != null) mTimer.cancel();
					 mTimer = null;
					 
	            	 AlertUtil.showDialog(SmartLinkFinalActivity.this, 114);
	             }
		   }
			 
		}.execute();
	}
	
	/**
	 * Reads mIsSuccess on a background thread and counts the answer on the main thread. A success
	 * answer only sets mTimeOut to 2 and stops polling, leaving the dialog alone. Because
	 * mFailedTime is incremented before the check, the third miss makes it 3, which hides the
	 * dialog and shows the failure toast.
	 */
	private void waitForSuccess() { 
		new AsyncTask<Void,Integer,Integer>(){
			 @Override
			protected Integer doInBackground(Void... arg0) {
				return mIsSuccess ? 1 : 2;
			}
			 
			 @Override
			 protected void onPostExecute(Integer result) {
				 mFailedTime ++;
				 if (result == 1) {
					 mTimeOut = 2;
					 mFailedTask.cancel();
					 mDialogTimer.cancel();
					 mDialogTimer = null;
				 } else if (mFailedTime > 2){
					 dialogtimeout.hide();
					 mFailedTask.cancel();
					 mDialogTimer.cancel();
					 mDialogTimer = null;
					 
					 Toast.makeText( getApplicationContext() ,getString(R.string.toast_reconnect_failed) ,
	                		 Toast.LENGTH_SHORT).show();
				 }
		   }
			 
		}.execute();
	}

	/**
	 * Stops the registration loop and clears mIsTaskInvoke before finishing; the mTask check
	 * covers going back before any onSuccess has run.
	 */
	@Override
    public void onBackPressed() {
		mIsTaskInvoke = false;
		dialog.hide();
		if (mTask != null) {
			mTask.cancel();
			if (mTimer != null) mTimer.cancel();
			mTimer = null;
		}
        finish();
    }
}
