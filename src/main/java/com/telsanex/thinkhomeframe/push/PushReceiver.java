/*
 * Receives callbacks from the push library's message receiver and only logs them. Bind and unbind
 * results, tag set, delete and list results, incoming messages and notification clicks each write
 * a debug line under TAG with their arguments. No state is kept and nothing is passed on, and none
 * of the methods uses the context.
 */
package com.telsanex.thinkhomeframe.push;

import android.content.Context;
import android.util.Log;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;

import java.util.List;

public class PushReceiver extends FrontiaPushMessageReceiver {
    /**
     * Log tag shared by every callback, so filtering the log on it shows all push events.
     */
    private static final String TAG = "PushReceiver";

    @Override
    public void onBind(Context context, int errorCode, String appId,
                       String userId, String channelId, String requestId) {
        // The app, user and channel ids from binding are only logged here, not stored.
        Log.d(TAG,"onBind, errorCode: " + errorCode + ", appid: "+ appId + ", userId: " + userId + ", channelId: "
                + channelId + ", requestId: " + requestId);

    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        // onUnbind writes two lines: a bare marker, then the error code and request id.
        Log.d(TAG,"onUnbind");
        Log.d(TAG,"onUnbind, errorCode: " + errorCode + ", requestId: " + requestId);
    }

    @Override
    public void onSetTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
        // Both tag lists are printed through List.toString, for example "[a, b]".
        Log.d(TAG, "onSetTags, errorCode: " + errorCode + ", sucessTags: " + sucessTags
                + ", failTags: " + failTags + ", requestId: " + requestId);
    }

    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
        Log.d(TAG, "onDelTags, errorCode: " + errorCode + ", sucessTags: " + sucessTags
                + ", failTags: " + failTags + ", requestId: " + requestId);
    }

    @Override
    public void onListTags(Context context, int errorCode,
                           List<String> tags, String requestId) {
        Log.d(TAG, "onListTags, errorCode: " + errorCode + ", tags: "
                + tags + ", requestId: " + requestId);
    }

    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {
        // The custom content string is logged as raw text and not parsed.
        Log.d(TAG, "onMessage, message: " + message
                + ", customContentString: " + customContentString);
    }

    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {
        Log.d(TAG, "onNotificationClicked, title: " + title + ", description: "
                + description + ", customContentString: " + customContentString);

    }
}
