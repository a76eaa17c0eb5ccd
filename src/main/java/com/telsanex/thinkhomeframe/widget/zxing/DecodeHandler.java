/*
 * Each frame the capture handler asks for arrives here as one decode message and gets exactly one
 * reply: decode_succeeded with the zxing Result, or decode_failed. The capture handler answers
 * either reply by asking for the next frame. One reader and its hints serve every frame.
 */
package com.telsanex.thinkhomeframe.widget.zxing;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.telsanex.thinkhomeframe.R;

import java.util.Map;

/**
 * Decodes preview frames on the decode thread and reports each outcome to the capture handler.
 */
final class DecodeHandler extends Handler {
    private final Handler mCaptureHandler;
    private final MultiFormatReader mMultiFormatReader;

    /**
     * The looper picks the thread that decodes, and the hints are set once here rather than per
     * frame.
     */
    DecodeHandler(Handler captureHandler, Map<DecodeHintType, Object> hints, Looper looper) {
        super(looper);
        mCaptureHandler = captureHandler;
        mMultiFormatReader = new MultiFormatReader();
        mMultiFormatReader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.decode) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        }
    }

    /**
     * The frame is NV21: its first width * height bytes are the luminance that zxing reads.
     */
    private void decode(byte[] data, int width, int height) {
        Result rawResult = null;
        // The crop covers the whole frame from its top left corner, and the false leaves the
        // picture unmirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            rawResult = mMultiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException re) {
            // no code in this frame
        } finally {
            // Runs after a hit and a miss alike, so no state from this frame carries into the next
            // one.
            mMultiFormatReader.reset();
        }
        if (rawResult != null) {
            Message.obtain(mCaptureHandler, R.id.decode_succeeded, rawResult).sendToTarget();
        } else {
            Message.obtain(mCaptureHandler, R.id.decode_failed).sendToTarget();
        }
    }
}
