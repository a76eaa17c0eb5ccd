package com.telsanex.thinkhomeframe.widget.zxing;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Holds the one back camera the scanner uses: opens it onto the preview surface, runs the preview
 * and hands single preview frames (NV21) to a handler for decoding.
 */
public final class CameraManager {
    private static CameraManager sCameraManager;

    private final Context mContext;
    private Camera mCamera;
    private boolean mPreviewing;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private Handler mPreviewHandler;
    private int mPreviewMessage;

    /**
     * Delivers one frame to the handler that asked for it, as message mPreviewMessage with the
     * frame's width and height in arg1 and arg2 and its bytes in obj.
     */
    private final Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (mPreviewHandler != null) {
                mPreviewHandler.obtainMessage(mPreviewMessage, mPreviewWidth, mPreviewHeight, data).sendToTarget();
                mPreviewHandler = null;
            }
        }
    };

    public static void init(Context context) {
        if (sCameraManager == null) {
            sCameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return sCameraManager;
    }

    private CameraManager(Context context) {
        mContext = context;
    }

    /**
     * Null until openDriver has opened the camera, and again after closeDriver.
     */
    public Camera getCamera() {
        return mCamera;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (mCamera == null) {
            mCamera = Camera.open();
            if (mCamera == null) {
                throw new IOException("no back camera");
            }
            try {
                mCamera.setPreviewDisplay(holder);
            } catch (IOException e) {
                closeDriver();
                throw e;
            }
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            Camera.Size size = mCamera.getParameters().getPreviewSize();
            mPreviewWidth = size.width;
            mPreviewHeight = size.height;
            // The sensor lies in landscape; a portrait screen turns the picture upright.
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mCamera.setDisplayOrientation(90);
            }
        }
    }

    /**
     * Safe to call when the driver was never opened.
     */
    public void closeDriver() {
        if (mCamera != null) {
            stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public void startPreview() {
        if (mCamera != null && !mPreviewing) {
            mCamera.startPreview();
            mPreviewing = true;
        }
    }

    public void stopPreview() {
        if (mCamera != null && mPreviewing) {
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mPreviewHandler = null;
            mPreviewing = false;
        }
    }

    /**
     * Asks for the next preview frame; it reaches the handler as the given message.
     */
    public void requestPreviewFrame(Handler handler, int message) {
        if (mCamera != null && mPreviewing) {
            mPreviewHandler = handler;
            mPreviewMessage = message;
            mCamera.setOneShotPreviewCallback(mPreviewCallback);
        }
    }
}
