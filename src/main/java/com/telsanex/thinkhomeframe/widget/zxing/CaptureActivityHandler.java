package com.telsanex.thinkhomeframe.widget.zxing;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.telsanex.thinkhomeframe.R;
import com.telsanex.thinkhomeframe.coordinator.scan.ScanActivity;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs the scan loop on the main thread: starts the preview, sends each requested frame to the
 * decode thread, and hands a decoded code to ScanActivity.handleDecode. A frame with no code, or
 * a blank code, asks for the next frame.
 */
public final class CaptureActivityHandler extends Handler {
    private final ScanActivity mActivity;
    private final HandlerThread mDecodeThread;
    private final DecodeHandler mDecodeHandler;

    /**
     * Null formats mean QR codes; a null character set leaves zxing's guess.
     */
    public CaptureActivityHandler(ScanActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        mActivity = activity;
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<BarcodeFormat>();
            decodeFormats.add(BarcodeFormat.QR_CODE);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        mDecodeThread = new HandlerThread("DecodeThread");
        mDecodeThread.start();
        mDecodeHandler = new DecodeHandler(this, hints, mDecodeThread.getLooper());
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.decode_succeeded) {
            Result result = (Result) message.obj;
            mActivity.handleDecode(result, null);
            // handleDecode only shows a toast for a blank code, so scanning goes on.
            if (result.getText() == null || result.getText().trim().equals("")) {
                restartPreviewAndDecode();
            }
        } else if (message.what == R.id.decode_failed) {
            restartPreviewAndDecode();
        }
    }

    /**
     * Stops the preview and the decode thread, and drops results still on their way.
     */
    public void quitSynchronously() {
        CameraManager.get().stopPreview();
        mDecodeThread.quit();
        try {
            mDecodeThread.join();
        } catch (InterruptedException e) {
            // continue
        }
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    private void restartPreviewAndDecode() {
        CameraManager.get().requestPreviewFrame(mDecodeHandler, R.id.decode);
        mActivity.drawViewfinder();
    }
}
