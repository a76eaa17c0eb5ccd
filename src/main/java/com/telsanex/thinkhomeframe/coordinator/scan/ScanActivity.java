/*
 * QR-code scanning screen for adding a coordinator. The camera opens through CameraManager once
 * the preview surface exists, either directly in onResume or later from surfaceCreated. At that
 * point a CaptureActivityHandler is created that decodes frames and hands results to handleDecode.
 * handleDecode beeps or vibrates, sets the activity result and, for 19- or 8-character text, asks
 * the server for the registration way. It then routes to a setup screen and finishes. onPause
 * stops the handler and closes the driver; a menu entry opens manual ID entry.
 */
package com.telsanex.thinkhomeframe.coordinator.scan;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.telsanex.core.act.CoordAct;
import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.User;
import com.telsanex.core.result.CoordResult;
import com.telsanex.thinkhomeframe.R;
import com.telsanex.thinkhomeframe.common.ToolbarActivity;
import com.telsanex.thinkhomeframe.util.AlertUtil;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;
import com.telsanex.thinkhomeframe.widget.zxing.CameraManager;
import com.telsanex.thinkhomeframe.widget.zxing.CaptureActivityHandler;
import com.telsanex.thinkhomeframe.widget.zxing.InactivityTimer;
import com.telsanex.thinkhomeframe.widget.zxing.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

public class ScanActivity extends ToolbarActivity implements SurfaceHolder.Callback {
    /**
     * Volume on the MediaPlayer 0 to 1 scale, applied to both the left and right channels.
     */
    private static final float BEEP_VOLUME = 0.10f;
    private static final long VIBRATE_DURATION = 200L;

    /**
     * Fetched lazily on the first flash tap and cleared in onPause, together with its cached
     * parameters.
     */
    private Camera mCamera;
    private Camera.Parameters mCameraParameters;
    /**
     * Records the torch state so that each tap flips it. onPause resets it so the next session
     * starts from off.
     */
    private boolean mIsLightOn;

    private CaptureActivityHandler mHandler;
    private ViewfinderView mViewfinderView;
    private CoordResult mCoordResult;

    /**
     * True between surfaceCreated and surfaceDestroyed. It decides whether onResume opens the
     * camera at once or waits for the callback.
     */
    private boolean mHasSurface;

    /**
     * Reset to null in onResume and passed with characterSet to the CaptureActivityHandler
     * constructor.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer mInactivityTimer;
    private MediaPlayer mMediaPlayer;
    private boolean mIsPlayBeep;
    private boolean mIsVibrate;

    private User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        init();
    }

    @Override
    public void init() {
        initToolbar();
        HelveticaTextView mTextView = (HelveticaTextView) toolbar.findViewById(R.id.title);
        mTextView.setText(R.string.scan_qrcode);

        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        UserAct userAct = new UserAct(this);
        mUser = userAct.getUser();

        mViewfinderView = (ViewfinderView) findViewById(R.id.view_finder_view);
        mHasSurface = false;
        // CameraManager is initialised below in init. That happens before onResume, flash taps or
        // onPause call CameraManager.get().
        mInactivityTimer = new InactivityTimer(this);
        // 初始化 CameraManager
        CameraManager.init(getApplication());
        findViewById(R.id.flash_light).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap after each onPause takes the camera from CameraManager and caches
                // its parameters.
                if (mCamera == null) {
                    mCamera = CameraManager.get().getCamera();
                    mCameraParameters = mCamera.getParameters();
                }
                try {
                    // Switches between FLASH_MODE_OFF and FLASH_MODE_TORCH. If setParameters
                    // throws, the stack trace is printed and mIsLightOn keeps its old value.
                    if (mIsLightOn) {
                        mCameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF); // 关闭闪光灯
                        mCamera.setParameters(mCameraParameters);
                        mIsLightOn = false;
                    } else {
                        mCameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        mCamera.setParameters(mCameraParameters);
                        mIsLightOn = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();

        // On the first resume the surface does not exist yet, so this registers for callbacks.
        // After a pause with the surface still alive, the camera opens straight away.
        if (mHasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        decodeFormats = null;
        characterSet = null;

        // The beep plays only in normal ringer mode; silent or vibrate mode turns it off.
        // Vibration stays on in every mode.
        mIsPlayBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            mIsPlayBeep = false;
        }
        // Must follow the ringer check, because initBeepSound creates the player only when
        // mIsPlayBeep is true.
        initBeepSound();
        mIsVibrate = true;
    }

    /**
     * Called with each decoded result. It records activity on the inactivity timer and signals the
     * scan before anything else.
     */
    public void handleDecode(Result resultText, Bitmap barcode) {
        final String resultString = resultText.getText();
        mInactivityTimer.onActivity();
        playBeepSoundAndVibrate();

        // Null or whitespace-only text shows a toast only. The screen stays open and scanning
        // continues.
        if (resultString != null && !resultString.trim().equals("")) {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("result", resultString);
            resultIntent.putExtras(bundle);
            // The raw text is returned to the caller under "result" whenever onPostExecute later
            // calls finish.
            this.setResult(RESULT_OK, resultIntent);

            new AsyncTask<Void, Integer, CoordResult>() {

                @Override
                protected CoordResult doInBackground(Void... params) {
                    // Any other length returns null. For example, "ABC" (length 3) skips both
                    // branches of onPostExecute, shows no dialog and just finishes.
                    if (resultString.length() != 19 && resultString.length() != 8) {
                        return null;
                    }
                    CoordAct cAct = new CoordAct(ScanActivity.this);
                    mCoordResult = cAct.getCoordRegWay(mUser.getFUserAccount(), mUser.getFPassword(), resultString);
                    return mCoordResult;
                }

                @Override
                protected void onPostExecute(CoordResult coordResult) {
                    if (coordResult != null && coordResult.getCode() == 1 && coordResult.getCoord() != null) {
                        String type = coordResult.getCoord().getType(resultString);
                        switch (type) {
                            case "1":
                                break;
                            case "2":
                                break;
                            case "3":
                                Intent intent = new Intent(ScanActivity.this, SmartLinkStep1Activity.class);
                                intent.putExtra("coordinator_result", mCoordResult);
                                intent.putExtra("ThinkID", resultString);
                                startActivity(intent);
                                break;
                            case "4":
                                intent = new Intent(ScanActivity.this, SmartLinkAPStep1Activity.class);
                                intent.putExtra("coordinator_result", mCoordResult);
                                intent.putExtra("ThinkID", resultString);
                                startActivity(intent);
                                break;
                            case "5":
                                intent = new Intent(ScanActivity.this, BluetoothActivity.class);
                                intent.putExtra("coordinator_result", mCoordResult);
                                startActivity(intent);
                                break;
                            case "6":
                                break;
                            default:
                                break;
                        }
                    } else if (coordResult != null) {
                        AlertUtil.showDialogErrorToast(ScanActivity.this, coordResult.getCode());
                    }
                    // Runs in every path after any startActivity, so the scanner closes and the
                    // opened setup screen stays.
                    finish();
                }
            }.execute();

        } else {
            Toast.makeText(this, R.string.scan_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sound needs a prepared player, which is null if initBeepSound failed or the beep was
     * disabled. Vibration lasts VIBRATE_DURATION milliseconds.
     */
    private void playBeepSoundAndVibrate() {
        if (mIsPlayBeep && mMediaPlayer != null) {
            mMediaPlayer.start();
        }
        if (mIsVibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * If opening fails, the method returns silently and leaves mHandler null, so no decoding
     * starts. The handler is created once per session because onPause clears it.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException e1) {
            return;
        } catch (RuntimeException e2) {
            return;
        }
        if (mHandler == null) {
            mHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard stops a repeated callback from opening the driver a second time.
        if (!mHasSurface) {
            mHasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
    }

    public ViewfinderView getViewfinderView() {
        return mViewfinderView;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void drawViewfinder() {
        mViewfinderView.drawViewfinder();
    }

    @Override
    protected void onDestroy() {
        // The timer and the beep player live across pauses and are released only here.
        mInactivityTimer.shutdown();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The decode handler is stopped and dropped before the driver closes. The next onResume
        // then builds a fresh handler.
        if (mHandler != null) {
            mHandler.quitSynchronously();
            mHandler = null;
        }
        CameraManager.get().closeDriver();
        // The driver releases the camera, so the cached one is fetched again on the next tap.
        mCamera = null;
        mIsLightOn = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_account, menu);
        menu.findItem(R.id.action_change_account).setTitle(R.string.manual_input);
        // The right-hand text opens manual entry. mCoordResult is null there unless a scan reply
        // has already arrived.
        setRightText(menu.findItem(R.id.action_change_account), R.string.manual_input, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScanActivity.this, ManuallyEnterActivity.class);
                intent.putExtra("coordinator_result", mCoordResult);
                startActivity(intent);
            }
        });
        return true;
    }

    private void initBeepSound() {
        // The player is created once and reused across resumes. If the beep was disabled at first,
        // a later resume in normal mode creates it.
        if (mIsPlayBeep && mMediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                // The descriptor is closed once the data source is set. On IOException the player
                // is released and nulled, so later scans vibrate without sound.
                mMediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mMediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mMediaPlayer.prepare();
            } catch (IOException e) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
    }

    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds after each play so the next start plays the beep from the beginning.
            mediaPlayer.seekTo(0);
        }
    };

    @Override
    public void onBackPressed() {
        finish();
    }
}
