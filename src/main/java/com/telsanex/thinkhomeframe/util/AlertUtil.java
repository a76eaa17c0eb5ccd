/*
 * Turns result codes into text and shows it in an AlertDialog or a Toast. The overloads taking a
 * code go through getMessage, which asks getMessageId for a string resource and, when the switch
 * returns 0, formats ERROR_CODE_OTHER with the raw number. The other overloads take a ready string
 * or string resource ids. Each method builds and shows its dialog or toast at once, so the dialog
 * methods need a Context that can host a window, such as an Activity.
 */
package com.telsanex.thinkhomeframe.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.telsanex.core.util.ErrorCode;
import com.telsanex.thinkhomeframe.R;

/**
 * Alerts of the screens. A result code (ErrorCode) is shown as its message from the strings; a
 * code that ErrorCode does not name is shown with its number.
 */
public class AlertUtil {

    /**
     * Shows the message of a result code.
     */
    public static void showDialog(Context context, int code) {
        // getMessage returns a String, so overload resolution sends this call to the String
        // version below rather than back to this one.
        showDialog(context, getMessage(context, code));
    }

    /**
     * The OK button has no listener, so it only closes the dialog.
     */
    public static void showDialog(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(R.string.ok, null).show();
    }

    /**
     * Asks the question of the string resource: OK runs the listener, Cancel only closes the
     * dialog.
     */
    public static void showDialog(Context context, int messageId, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setMessage(messageId)
                .setPositiveButton(R.string.ok, listener)
                .setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Shows the string resource.
     */
    public static void showAlert(Context context, int messageId) {
        // Unlike showDialog(Context, int), the int here is a string resource id, not a result
        // code; passing a result code here would look up a resource with that number.
        new AlertDialog.Builder(context).setMessage(messageId)
                .setPositiveButton(R.string.ok, null).show();
    }

    /**
     * All three ints are resource ids: title, message and the label of the one button, which only
     * closes the dialog.
     */
    public static void showMsgAlert(Context context, int titleId, int messageId, int buttonId) {
        new AlertDialog.Builder(context).setTitle(titleId).setMessage(messageId)
                .setPositiveButton(buttonId, null).show();
    }

    /**
     * Shows the message of a result code as a toast.
     */
    public static void showDialogErrorToast(Context context, int code) {
        // The same lookup as showDialog(Context, int), shown briefly with no button to dismiss.
        Toast.makeText(context, getMessage(context, code), Toast.LENGTH_SHORT).show();
    }

    /**
     * The message for a result code, such as 204 for a failed authentication.
     */
    private static String getMessage(Context context, int code) {
        // For ErrorCode.AUTHENTICATION_FAILURE resId is R.string.ERROR_CODE_204 and that text is
        // returned; for an unlisted code such as 999 resId is 0, and ERROR_CODE_OTHER is formatted
        // with 999 as its argument.
        int resId = getMessageId(code);
        // 0 works as the not-found marker because Android never assigns 0 as a resource id.
        return resId == 0 ? context.getString(R.string.ERROR_CODE_OTHER, code) : context.getString(resId);
    }

    /**
     * Each case label must be a compile-time constant, so every ErrorCode member used here is a
     * static final int, and two labels with the same value would not compile. Any code without a
     * case returns 0.
     */
    private static int getMessageId(int code) {
        switch (code) {
            case ErrorCode.CODE_CONTENT:
                return R.string.ERROR_CODE_100;
            case ErrorCode.CODE_LOGINPHONE:
                return R.string.ERROR_CODE_101;
            case ErrorCode.CODE_CHECKPHONE:
                return R.string.ERROR_CODE_102;
            case ErrorCode.CODE_LOGINPASSWORD:
                return R.string.ERROR_CODE_103;
            case ErrorCode.CODE_CHANGEPASSWORD:
                return R.string.ERROR_CODE_104;
            case ErrorCode.CODE_CHECKCHANGEPSD:
                return R.string.ERROR_CODE_105;
            case ErrorCode.CODE_PSDLENGTH:
                return R.string.ERROR_CODE_106;
            case ErrorCode.CODE_AGREESERVICE:
                return R.string.ERROR_CODE_107;
            case ErrorCode.CODE_VERIFYCONTENT:
                return R.string.ERROR_CODE_108;
            case ErrorCode.CODE_VERIFYERROR:
                return R.string.ERROR_CODE_109;
            case ErrorCode.CODE_IDNOTMATCH:
                return R.string.ERROR_CODE_110;
            case ErrorCode.CODE_PWDERROR:
                return R.string.ERROR_CODE_111;
            case ErrorCode.CODE_FEEDBACK:
                return R.string.ERROR_CODE_112;
            case ErrorCode.CODE_ADDPATTERN:
                return R.string.ERROR_CODE_113;
            case ErrorCode.CODE_ADDDEVICEFAILED:
                return R.string.ERROR_CODE_114;
            case ErrorCode.CODE_REGISTERDEVICEFAILED:
                return R.string.ERROR_CODE_115;
            case ErrorCode.CODE_DEVICE_NAME_EMPTY:
                return R.string.ERROR_CODE_116;
            case ErrorCode.CODE_GROUP_NAME_EMPTY:
                return R.string.ERROR_CODE_117;
            // Even the success code has its own message, so passing it shows text rather than the
            // numbered fallback.
            case ErrorCode.CODE_SUCCESS:
                return R.string.ERROR_CODE_1;
            case ErrorCode.CODE_REQUESTTIMEOUT:
                return R.string.ERROR_CODE_10000;
            case ErrorCode.CODE_SERVICECONNECTFAILED:
                return R.string.ERROR_CODE_10001;
            case ErrorCode.CODE_MAX_4_LENGTH:
                return R.string.ERROR_CODE_400;
            // A literal rather than an ErrorCode member; its value must differ from every other
            // case label for the switch to compile.
            case 304:
                // ChangeNameActivity's code for an e-mail address or mobile number it can't take
                return R.string.ERROR_CODE_304;
            case ErrorCode.REQ_CODE_ERROR:
                return R.string.ERROR_CODE_201;
            case ErrorCode.REQ_DATA_ERROR:
                return R.string.ERROR_CODE_202;
            case ErrorCode.EXECEPTION_ERROR:
                return R.string.ERROR_CODE_203;
            case ErrorCode.AUTHENTICATION_FAILURE:
                return R.string.ERROR_CODE_204;
            case ErrorCode.ACCESS_DENIED:
                return R.string.ERROR_CODE_205;
            case ErrorCode.VERIFY_CODE_ERROR:
                return R.string.ERROR_CODE_206;
            case ErrorCode.OP_FREQUENCY_ERROR:
                return R.string.ERROR_CODE_207;
            case ErrorCode.INTEL_GATEWAY_EXCEPTION:
                return R.string.ERROR_CODE_208;
            case ErrorCode.SEND_MESSAGE_FAILURE:
                return R.string.ERROR_CODE_210;
            case ErrorCode.USER_INVALIDATION:
                return R.string.ERROR_CODE_211;
            case ErrorCode.USER_REGISTERED:
                return R.string.ERROR_CODE_212;
            case ErrorCode.TOPLIMIT_IN_DAY:
                return R.string.ERROR_CODE_213;
            case ErrorCode.TOPLIMIT_IN_HISTORY:
                return R.string.ERROR_CODE_214;
            case ErrorCode.USER_UNACTIVATE:
                return R.string.ERROR_CODE_215;
            case ErrorCode.USER_NOT_EXIST:
                return R.string.ERROR_CODE_216;
            case ErrorCode.USER_EXIST:
                return R.string.ERROR_CODE_217;
            case ErrorCode.COORD_ID_EXIST:
                return R.string.ERROR_CODE_220;
            case ErrorCode.DEVICE_ID_EXIST:
                return R.string.ERROR_CODE_221;
            case ErrorCode.COORD_ID_NOT_EXIST:
                return R.string.ERROR_CODE_222;
            case ErrorCode.DEVICE_ID_NOT_EXIST:
                return R.string.ERROR_CODE_223;
            case ErrorCode.SWITCH_ASSOCIATE:
                return R.string.ERROR_CODE_224;
            // Re-authentication has its own resource, ERROR_CODE_2041, separate from the
            // ERROR_CODE_204 text used for AUTHENTICATION_FAILURE.
            case ErrorCode.REAUTHENTICATION_FAILURE:
                return R.string.ERROR_CODE_2041;
            case ErrorCode.INFRARED_UNSTUDY:
                return R.string.ERROR_CODE_241;
            case ErrorCode.SYS_UNSUPPORT:
                return R.string.ERROR_CODE_251;
            default:
                return 0;
        }
    }
}
