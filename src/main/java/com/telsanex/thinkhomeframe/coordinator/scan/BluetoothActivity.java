/*
 * Adds a gateway over Bluetooth LE. It binds UartService, scans for a device whose name equals
 * Constants.BLUETOOTH_NAME and asks the service to connect. When the service broadcasts a GATT
 * connection, it registers the coordinator's product number with the cloud on a background task.
 * The flags mScanning, mConnecting and mConnected are shared by the scan callback, the broadcast
 * receiver and the retry button; they keep one connection attempt at a time and decide what retry
 * does. Each stage appears through showState, and a successful registration opens MainActivity in
 * a fresh task.
 */
package com.telsanex.thinkhomeframe.coordinator.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.telsanex.core.act.CoordAct;
import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.User;
import com.telsanex.core.result.CoordResult;
import com.telsanex.jankun.coordinator.scan.UartService;
import com.telsanex.jankun.main.MainActivity;
import com.telsanex.thinkhomeframe.R;
import com.telsanex.thinkhomeframe.common.Constants;
import com.telsanex.thinkhomeframe.common.ToolbarActivity;
import com.telsanex.thinkhomeframe.main.home.HomeFragment;
import com.telsanex.thinkhomeframe.util.AlertUtil;
import com.telsanex.thinkhomeframe.util.Utils;
import com.telsanex.thinkhomeframe.widget.HelveticaButton;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

/**
 * Adds a Bluetooth gateway (registration way "5"). Scans over Bluetooth LE for the gateway named
 * Constants.BLUETOOTH_NAME, connects to it through UartService, then registers the gateway from
 * "coordinator_result" with the cloud and returns to the main screen.
 */
public class BluetoothActivity extends ToolbarActivity {
    private static final String TAG = "BluetoothActivity";
    // A scan that finds no gateway stops after this long.
    private static final long SCAN_PERIOD = 10 * 1000;

    private CoordResult mCoordResult;
    private BluetoothAdapter mBluetoothAdapter;
    private UartService mService;
    private HelveticaTextView mStateTextView;
    private ProgressBar mProgressBar;
    private HelveticaButton mRetryButton;
    private Handler mHandler = new Handler();
    /**
     * True only while startLeScan has reported success and stopLeScan has not yet been called, so
     * stopScan never stops a scan that did not start.
     */
    private boolean mScanning;
    // Set once a connection is asked for, so further scan results are ignored.
    private boolean mConnecting;
    /**
     * Set by the GATT connected broadcast and cleared by the disconnected one; the retry button
     * uses it to skip straight to registration.
     */
    private boolean mConnected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth);
        init();
    }

    @Override
    public void init() {
        initToolbar();
        HelveticaTextView titleTextView = (HelveticaTextView) toolbar.findViewById(R.id.title);
        titleTextView.setText(R.string.bluetooth_gateway);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Only the coordinator is passed; its product number is the id registered below.
        mCoordResult = (CoordResult) getIntent().getSerializableExtra(Constants.COORDINATOR_RESULT);

        mStateTextView = (HelveticaTextView) findViewById(R.id.tv_bluetooth_state);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mRetryButton = (HelveticaButton) findViewById(R.id.btn_retry);
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A gateway still connected is only registered again; otherwise the search restarts.
                if (mConnected) {
                    showState(R.string.bluetooth_registering, false);
                    new RegisterTask().execute();
                } else {
                    mConnecting = false;
                    scanLeDevice();
                }
            }
        });

        // A null default adapter means the device has no Bluetooth. Returning here skips
        // registering the receiver and binding the service, which is why onDestroy checks the same
        // null before undoing them.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            showState(R.string.bluetooth_not_supported, true);
            return;
        }
        Utils.setBluetooth(true);

        LocalBroadcastManager.getInstance(this).registerReceiver(mUartReceiver, makeUartIntentFilter());
        // Scanning does not start here; it begins in onServiceConnected, once the service is bound
        // and initialized.
        bindService(new Intent(this, UartService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
        showState(R.string.bluetooth_searching, false);
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            mService = ((UartService.LocalBinder) rawBinder).getService();
            // If the service cannot initialize, the search never starts and the not-supported
            // state is shown with retry.
            if (!mService.initialize()) {
                showState(R.string.bluetooth_not_supported, true);
                return;
            }
            scanLeDevice();
        }

        @Override
        public void onServiceDisconnected(ComponentName classname) {
            // Clearing the reference makes the scan callback ignore any further results.
            mService = null;
        }
    };

    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Scan results may arrive off the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Results are ignored once a connection is under way, while no service is
                    // bound, or when the name differs. getName may be null, and comparing from the
                    // constant's side keeps that case a plain mismatch.
                    if (mConnecting || mService == null || !Constants.BLUETOOTH_NAME.equals(device.getName())) {
                        return;
                    }
                    // The flag is set before the scan stops, so results already queued on the main
                    // thread are dropped.
                    mConnecting = true;
                    stopScan();
                    showState(R.string.bluetooth_connecting, false);
                    // A false return means the connect request did not start, so the flag is
                    // cleared for retry; on true, the GATT broadcasts report the outcome.
                    if (!mService.connect(device.getAddress())) {
                        mConnecting = false;
                        showState(R.string.bluetooth_disconnected, true);
                    }
                }
            });
        }
    };

    private Runnable mScanTimeout = new Runnable() {
        @Override
        public void run() {
            stopScan();
            showState(R.string.bluetooth_not_found, true);
        }
    };

    private void scanLeDevice() {
        showState(R.string.bluetooth_searching, false);
        // The timeout is posted before the scan starts and removed by stopScan when a gateway is
        // found, so it fires only after ten seconds without a match.
        mHandler.postDelayed(mScanTimeout, SCAN_PERIOD);
        try {
            // startLeScan returns false when the scan cannot start, and a missing Bluetooth
            // permission throws SecurityException; both end in the not-found state with retry
            // shown.
            mScanning = mBluetoothAdapter.startLeScan(mLeScanCallback);
        } catch (SecurityException e) {
            Log.d(TAG, "startLeScan: " + e);
            mScanning = false;
        }
        if (!mScanning) {
            mHandler.removeCallbacks(mScanTimeout);
            showState(R.string.bluetooth_not_found, true);
        }
    }

    private void stopScan() {
        // Removing the timeout first keeps it from later overwriting the connecting state with not
        // found.
        mHandler.removeCallbacks(mScanTimeout);
        if (mScanning) {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    private final BroadcastReceiver mUartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts that arrive while this screen has no connection attempt open are ignored.
            if (!mConnecting) {
                return;
            }
            if (UartService.ACTION_GATT_CONNECTED.equals(action)) {
                mConnected = true;
                showState(R.string.bluetooth_registering, false);
                // Each connected broadcast starts one registration task.
                new RegisterTask().execute();
            } else if (UartService.ACTION_GATT_DISCONNECTED.equals(action)) {
                mConnected = false;
                mConnecting = false;
                showState(R.string.bluetooth_disconnected, true);
            }
        }
    };

    private static IntentFilter makeUartIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UartService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(UartService.ACTION_GATT_DISCONNECTED);
        return intentFilter;
    }

    /**
     * Shows a state line. The progress bar turns while work goes on; the retry button shows once
     * it has stopped.
     */
    private void showState(int resId, boolean stopped) {
        mStateTextView.setText(resId);
        mProgressBar.setVisibility(stopped ? View.GONE : View.VISIBLE);
        mRetryButton.setVisibility(stopped ? View.VISIBLE : View.GONE);
    }

    /**
     * Registers the gateway with the stored account. 1 and 221 (already bound) return to the main
     * screen, as the other ways of adding a gateway do; any other code is shown.
     */
    class RegisterTask extends AsyncTask<Void, Integer, Integer> {
        @Override
        protected Integer doInBackground(Void... params) {
            User user = new UserAct(BluetoothActivity.this).getUser();
            CoordAct coordAct = new CoordAct(BluetoothActivity.this);
            return coordAct.regCoord(user.getFUserAccount(), user.getFPassword(),
                    mCoordResult.getCoord().getFProductNo());
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Only 1 marks the home list for a reload; 221 changes only the toast that is shown.
            if (result == 1 || result == 221) {
                if (result == 1) {
                    HomeFragment.sNeedUpdate = true;
                }
                Intent intent = new Intent(BluetoothActivity.this, MainActivity.class);
                // Clearing the task removes this screen and every other in the task, so back from
                // MainActivity does not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                // The application context keeps the toast independent of this activity, whose task
                // is being cleared.
                Toast.makeText(getApplicationContext(), result == 1 ? R.string.toast_adddevice_success
                        : R.string.toast_reconnect_success, Toast.LENGTH_SHORT).show();
            } else {
                showState(R.string.bluetooth_register_failed, true);
                AlertUtil.showDialog(BluetoothActivity.this, result);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nothing was registered or bound when the adapter was null, so there is nothing to undo.
        if (mBluetoothAdapter == null) {
            return;
        }
        // Stopping the scan also drops a pending timeout so it cannot run on a destroyed screen.
        stopScan();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUartReceiver);
        unbindService(mServiceConnection);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
