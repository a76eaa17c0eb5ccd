/*
 * Gathers stateless helpers used across the app's screens: Universal Image Loader option presets;
 * lookups from room and device view-type codes and device-class codes to drawables and colors;
 * number and time formatting; and thin wrappers over Bluetooth, the soft keyboard, telephony,
 * storage and the system crop activity. setRoomIcon and setDeviceImage combine the image and
 * colour lookups to paint an ImageView, and setDeviceImage also passes the chosen resource to
 * getImageOptions(int, int). The class keeps no mutable state of its own. Values shared across
 * calls live in SharedPreferenceUtils: the wrong-password count reset by the password dialog, the
 * last unlock time read by isExpiredPassword, and the vibration and audio switches read by
 * addButtonSound.
 */
package com.telsanex.thinkhomeframe.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsanex.core.model.Device;
import com.telsanex.thinkhomeframe.R;
import com.telsanex.thinkhomeframe.main.setting.AppForgotPasswordActivity;

import java.io.IOException;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class Utils {
    /**
     * Type codes accepted by getImageOptions(int); each picks the placeholder drawables and
     * whether the displayer rounds the image. The values run consecutively from 0, and any other
     * value reaches that method's default branch.
     */
    public static final int TYPE_ROUND_PROFILE = 0;
    public static final int TYPE_ROUND_COORDINATOR_ICON = 1;
    public static final int TYPE_COORDINATOR_LOGO = 2;
    public static final int TYPE_ROUND_BLUETOOTH_ICON = 3;
    public static final int TYPE_ROUND_CAMERA_ICON = 4;
    public static final int TYPE_ROUND_HEATING_DEVICES_ICON = 5;

    /**
     * Builds options in which one drawable serves as the stub while loading, as the image for an
     * empty URI and as the image on failure, with memory and disc caching on. The radius goes to
     * RoundedBitmapDisplayer; setDeviceImage passes 10000, so corners are rounded as far as the
     * image size allows.
     */
    public static DisplayImageOptions getImageOptions(int defaultImage, int radius) {
        return new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(radius))
                .showStubImage(defaultImage)
                .showImageForEmptyUri(defaultImage)
                .showImageOnFail(defaultImage).cacheInMemory(true)
                .cacheOnDisc().build();
    }
    /**
     * Maps a TYPE_ constant to options. All cases cache in memory and on disc; they differ only in
     * corner radius and in which placeholders are set.
     */
    public static DisplayImageOptions getImageOptions(int type) {
        DisplayImageOptions options;
        switch (type) {
            case TYPE_ROUND_PROFILE:
                // A radius of 10000, far above ordinary icon sizes, gives the fully rounded look.
                // Profile images use pic_home as the stub, the empty-URI image and the failure
                // image.
                options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(10000))
                        .showStubImage(R.drawable.pic_home)
                        .showImageForEmptyUri(R.drawable.pic_home)
                        .showImageOnFail(R.drawable.pic_home).cacheInMemory(true)
                        .cacheOnDisc().build();
                break;
            case TYPE_ROUND_COORDINATOR_ICON:
                options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(10000))
                        .showStubImage(R.drawable.icon_coor_3p)
                        .showImageForEmptyUri(R.drawable.icon_coor_3p)
                        .showImageOnFail(R.drawable.icon_coor_3p).cacheInMemory(true)
                        .cacheOnDisc().build();
                break;
            case TYPE_COORDINATOR_LOGO:
                // The logo keeps square corners (radius 0), sets no stub, and passes null for the
                // empty-URI and failure images, so no placeholder drawable is supplied in those
                // cases.
                options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(0))
                        .showImageForEmptyUri(null)
                        .showImageOnFail(null).cacheInMemory(true)
                        .cacheOnDisc().build();
                break;
            case TYPE_ROUND_BLUETOOTH_ICON:
                // The Bluetooth, camera and heating-device cases set no stub image, unlike the
                // profile and coordinator cases. Only empty URIs and failures fall back to the
                // case's own drawable.
                options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(10000))
                        .showImageForEmptyUri(R.drawable.icon_sb_lys)
                        .showImageOnFail(R.drawable.icon_sb_lys).cacheInMemory(true)
                        .cacheOnDisc().build();
                break;
            case TYPE_ROUND_CAMERA_ICON:
                options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(10000))
                        .showImageForEmptyUri(R.drawable.camera)
                        .showImageOnFail(R.drawable.camera).cacheInMemory(true)
                        .cacheOnDisc().build();
                break;
            case TYPE_ROUND_HEATING_DEVICES_ICON:
                options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(10000))
                        .showImageForEmptyUri(R.drawable.icon_sb_cnq)
                        .showImageOnFail(R.drawable.icon_sb_cnq).cacheInMemory(true)
                        .cacheOnDisc().build();
                break;
            default:
                // An unknown type gets the same placeholders as the profile case but radius 0, so
                // the image is not rounded.
                options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(0))
                        .showStubImage(R.drawable.pic_home)
                        .showImageForEmptyUri(R.drawable.pic_home)
                        .showImageOnFail(R.drawable.pic_home).cacheInMemory(true)
                        .cacheOnDisc().build();
                break;
        }
        return options;
    }
    /**
     * Returns a dialling prefix for the SIM's country. Each entry of country_code_options is split
     * on commas. Field 1 is compared with the upper-cased SIM ISO code, and field 0 is returned
     * after "+". When no entry matches, the result is just "+".
     */
    public static String getZipCode(Context context) {
        String zipCode = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String countryID= telephonyManager.getSimCountryIso().toUpperCase();
        String[] array= context.getResources().getStringArray(R.array.country_code_options);
        for(int i=0; i<array.length; i++){
            // An entry such as "44,GB" splits into {"44", "GB"}. An entry without a comma would
            // throw ArrayIndexOutOfBoundsException at g[1].
            String[] g=array[i].split(",");
            if(g[1].trim().equals(countryID.trim())){
                zipCode=g[0];
                break;
            }
        }
        return "+" + zipCode;
    }

    /**
     * Turns a floor-number string into Chinese numerals and fills them into the floor or
     * under_floor string resource. Null, blank and "0" give an empty string. Each digit is written
     * followed by its place unit, and regex passes then remove redundant zeros and units. Only
     * digits are expected. At most 12 digits fit CN_UNIT, and longer input, or any non-digit
     * character left after the minus signs are removed, throws ArrayIndexOutOfBoundsException.
     */
    public static String arabic2ChineseFloor(Context context, String arabic) {
        if (arabic == null || arabic.trim().equals("") || arabic.trim().equals("0")) {
            return "";
        } else {
            boolean isUnderFloor = false;
            // A leading minus marks a below-ground level. replace removes every '-' in the string,
            // not only the first.
            if (arabic.startsWith("-")) {
                isUnderFloor = true;
                arabic = arabic.replace("-", "");
            }
            char[] CN_NUMBER = {'零', '一', '二', '三', '四', '五', '六', '七', '八', '九'};
            // Units are indexed by position from the right. Index 0 is a space for the ones digit,
            // 1 to 3 are 十百千, 4 is 万, 5 to 7 repeat 十百千, 8 is 亿, and 9 to 11 are 十百千 again.
            char[] CN_UNIT = {' ', '十', '百', '千', '万', '十', '百', '千', '亿', '十', '百', '千'};
            StringBuilder result = new StringBuilder();
            for(int i = 0; i < arabic.length(); i++) {
                // Example "105": the loop appends 一百, then 零十, then 五 with a space, giving "一百零十五
                // ".
                result.append(CN_NUMBER[arabic.charAt(i) - '0']);
                result.append(CN_UNIT[arabic.length() - i - 1]);
            }
            // a trailing zero digit is not spoken in Chinese numerals
            String resultStr = result.toString().replaceAll("零[十百千]", "零").replaceAll("零{2,}", "零").replaceAll("亿万", "亿").replaceAll("一十", "十")
                    .replaceAll("(.)零 $", "$1");
            // Negative input uses the under_floor resource and other input uses floor; both
            // receive the trimmed numeral through String.format.
            if (isUnderFloor) {
                return String.format(context.getResources().getString(R.string.under_floor), resultStr.trim());
            } else {
                return String.format(context.getResources().getString(R.string.floor), resultStr.trim());
            }
        }
    }

    /**
     * Asks the adapter to reach the wanted state. When it is already there, returns true without
     * making a request. Otherwise returns whether enable() or disable() was accepted. Those calls
     * are asynchronous, so the adapter may not have changed yet when this returns.
     */
    public static boolean setBluetooth(boolean enable) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean isEnabled = bluetoothAdapter.isEnabled();
        if (enable && !isEnabled) {
            return bluetoothAdapter.enable();
        } else if (!enable && isEnabled) {
            return bluetoothAdapter.disable();
        }
        return true;
    }

    /**
     * Returns false both when the device has no Bluetooth adapter and when the adapter is switched
     * off.
     */
    public static boolean isBluetoothAvailable() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Looks up the platform's status_bar_height dimension by name. If the identifier is not found
     * (id 0), the height is 0 pixels.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static void setStatusBarColor(Activity activity, int resource) {
    }

    /**
     * Builds a password dialog around the caller's view. That view must contain a view with id
     * forget_password, or findViewById returns null and setOnClickListener throws. The dialog is
     * returned without being shown.
     */
    public static AlertDialog getPasswordDialog(final Context context, View view) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.password)
                .setView(view).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing the dialog in any way stores 5 under the wrong-times key.
                SharedPreferenceUtils.saveSharedPreference(context, SharedPreferenceUtils.WRONG_TIMES_NAME,
                        SharedPreferenceUtils.WRONG_TIMES_KEY, 5);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling also dismisses the dialog, so on cancel both listeners run and store
                // the same value.
                SharedPreferenceUtils.saveSharedPreference(context, SharedPreferenceUtils.WRONG_TIMES_NAME,
                        SharedPreferenceUtils.WRONG_TIMES_KEY, 5);
            }
        });
        view.findViewById(R.id.forget_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the forgot-password screen. The dismiss that follows also fires the
                // dismiss listener above, resetting the wrong-times value.
                Intent intent = new Intent(context, AppForgotPasswordActivity.class);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * toggleSoftInput switches the keyboard state rather than only showing it, so the result
     * depends on whether the keyboard is already visible.
     */
    public static void showKeyboard(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void hideSoftKeyboard(Activity activity){
        // Does nothing when no view in the activity has focus, because the window token is taken
        // from the focused view.
        if(activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    /**
     * 判断SDCard是否可用
     */
    public static boolean hasSDCard() {
        // Only MEDIA_MOUNTED counts, so storage mounted read-only reports false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 调用系统的裁剪功能
     */
    public static void startPhotoZoom(Activity activity, Uri uri, int requestCode) {
        // Sends the crop intent with a 1:1 aspect and 320 by 320 output; return-data true asks for
        // the cropped image in the result. The result reaches the activity's onActivityResult
        // under requestCode. If no app handles this action, startActivityForResult throws
        // ActivityNotFoundException.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Treats the lock as expired when the stored last-unlock time is -1 or more than 120000 ms (2
     * minutes) old. Example: an unlock 130 s ago gives 130000 > 120000, so true; one 60 s ago
     * gives false.
     */
    public static boolean isExpiredPassword(Context context) {
        long lastUnlockTime = SharedPreferenceUtils.getSharedPreferenceLong(context,
                SharedPreferenceUtils.LOCK_NAME, SharedPreferenceUtils.LOCK_KEY);
        return (lastUnlockTime == -1 || System.currentTimeMillis() - lastUnlockTime > 2 * 60 * 1000);
    }

    /**
     * Picks a value from min inclusive to max exclusive and formats it as upper-case hex, padded
     * to at least two digits. max must exceed min, or nextInt throws IllegalArgumentException.
     * Example: min 0 and max 256 yield "00" to "FF"; 5 becomes "05", while 300 would give "12C".
     */
    public static String getRandomHex(int min, int max) {
        Random random = new Random();
        int range = random.nextInt(max - min) + min;
        String result = Integer.toHexString(range).toUpperCase();
        if (result.length() == 1) {
            result = "0" + result;
        }
        return result.toUpperCase();
    }

    /**
     * Produces upper-case hex with a leading zero only for one-digit results: 10 gives "0A", 255
     * gives "FF" and 300 gives "12C". Negative values keep a minus sign, so -1 gives "-1".
     */
    public static String integer2Hex(int integer) {
        String hex = Integer.toString(integer, 16).toUpperCase();
        if (hex.length() == 1) {
            hex = "0" + hex;
        }
        return hex.toUpperCase();
    }

    /**
     * Reads the decimal digits of the int as if they were hex. Example: 10 becomes "10" and
     * returns 16, and 25 returns 37.
     */
    public static int hex2Integer(int hex) {
        return Integer.parseInt(String.valueOf(hex), 16);
    }

    /**
     * Parses hex without a 0x prefix; "1A" gives 26. Non-hex text, null, an empty string or values
     * above 7FFFFFFF throw NumberFormatException.
     */
    public static int hex2Integer(String hex) {
        return Integer.parseInt(hex, 16);
    }

    /**
     * Square variant; delegates with isRound false.
     */
    public static void setRoomIcon(Context context, String fViewType, ImageView roomIcon) {
        setRoomIcon(context, fViewType, roomIcon, false);
    }

    /**
     * Draws the room type's icon with its colour. The round form passes the colour into a circular
     * bitmap. The square form uses a rounded-corner bitmap with radius 18 and also paints the view
     * background with the same colour.
     */
    public static void setRoomIcon(Context context, String fViewType, ImageView roomIcon, boolean isRound) {
        int resourceId= getRoomImageRes(fViewType);
        String colorCode = getRoomColor(fViewType);
        if (isRound)
            roomIcon.setImageBitmap(ImageUtils.getCircleBitmap(context, resourceId, colorCode));
        else {
            roomIcon.setImageBitmap(ImageUtils.getRoundedCornerBitmap(context, resourceId, 18, colorCode));
            roomIcon.setBackgroundColor(Color.parseColor(colorCode));
        }
    }

    /**
     * Unknown codes fall through to "#FF00FF". Several codes share a colour, for example 004 and
     * 005. A null fViewType throws NullPointerException, because equals is called on it.
     */
    public static String getRoomColor(String fViewType) {
        String colorCode = "#FF00FF";
        if (fViewType.equals("001")) {
            colorCode = "#F99D59";
        } else if (fViewType.equals("002")) {
            colorCode = "#7779B4";
        } else if(fViewType.equals("003")) {
            colorCode = "#93C8D6";
        } else if(fViewType.equals("004")) {
            colorCode = "#E8ABB2";
        } else if(fViewType.equals("005")) {
            colorCode = "#E8ABB2";
        } else if(fViewType.equals("006")) {
            colorCode = "#E98180";
        } else if(fViewType.equals("007")) {
            colorCode = "#D3E4AD";
        } else if(fViewType.equals("008")) {
            colorCode = "#30A8CD";
        } else if(fViewType.equals("009")) {
            colorCode = "#30A8CD";
        } else if(fViewType.equals("010")) {
            colorCode = "#93C8D6";
        } else if(fViewType.equals("011")) {
            colorCode = "#BAB4D0";
        } else if(fViewType.equals("012")) {
            colorCode = "#59B99E";
        } else if(fViewType.equals("013")) {
            colorCode = "#30A8CD";
        } else if(fViewType.equals("014")) {
            colorCode = "#E98180";
        } else if(fViewType.equals("015")) {
            colorCode = "#7779B4";
        } else if(fViewType.equals("016")) {
            colorCode = "#BAB4D0";
        }
        return colorCode;
    }

    /**
     * Uses the same codes as getRoomColor. An unknown code gets icon_fj_mr, the same icon as
     * "001", while its colour stays getRoomColor's separate default.
     */
    public static int getRoomImageRes(String fViewType) {
        int resourceId = R.drawable.icon_fj_mr;
        if (fViewType.equals("001")) {
            resourceId = R.drawable.icon_fj_mr;
        } else if (fViewType.equals("002")) {
            resourceId = R.drawable.icon_fj_ws;
        } else if(fViewType.equals("003")) {
            resourceId = R.drawable.icon_fj_kt;
        } else if(fViewType.equals("004")) {
            resourceId = R.drawable.icon_fj_ct;
        } else if(fViewType.equals("005")) {
            resourceId = R.drawable.icon_fj_cf;
        } else if(fViewType.equals("006")) {
            resourceId = R.drawable.icon_fj_yef;
        } else if(fViewType.equals("007")) {
            resourceId = R.drawable.icon_fj_sf;
        } else if(fViewType.equals("008")) {
            resourceId = R.drawable.icon_fj_jsf;
        } else if(fViewType.equals("009")) {
            resourceId = R.drawable.icon_fj_yys;
        } else if(fViewType.equals("010")) {
            resourceId = R.drawable.icon_fj_qps;
        } else if(fViewType.equals("011")) {
            resourceId = R.drawable.icon_fj_jj;
        } else if(fViewType.equals("012")) {
            resourceId = R.drawable.icon_fj_ys;
        } else if(fViewType.equals("013")) {
            resourceId = R.drawable.icon_fj_wsj;
        } else if(fViewType.equals("014")) {
            resourceId = R.drawable.icon_fj_zw;
        } else if(fViewType.equals("015")) {
            resourceId = R.drawable.icon_fj_kw;
        } else if(fViewType.equals("016")) {
            resourceId = R.drawable.icon_fj_yrw;
        }
        return resourceId;
    }

    //play button click sound
    public static void addButtonSound(Context context, String path) {
        // Audio passes true as its default, so sound stays on until the preference is stored as
        // false.
        boolean vibration = SharedPreferenceUtils.getSharedPreferenceBoolean(context,
                SharedPreferenceUtils.GENERAL, SharedPreferenceUtils.VIBRATION);
        if (vibration) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrates for 100 ms.
            vibrator.vibrate(100);
        }
        boolean audio = SharedPreferenceUtils.getSharedPreferenceBoolean(context,
                SharedPreferenceUtils.GENERAL, SharedPreferenceUtils.AUDIO, true);
        if (audio) {
            // A new player is created on each call, so rapid repeated taps each get their own
            // player. Each player releases itself when playback completes.
            MediaPlayer mediaPlayer = new MediaPlayer();
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            try {
                mediaPlayer.reset();
                // path is relative to the app's assets folder. The descriptor may be closed right
                // after setDataSource returns, and the finally block closes it even if
                // setDataSource throws.
                AssetFileDescriptor assetFileDescriptor = context.getAssets().openFd(path);
                try {
                    mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                            assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                } finally {
                    assetFileDescriptor.close();
                }
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                // prepare() is synchronous and blocks the calling thread until the asset is ready.
                // On IllegalStateException or IOException the player is released in the catch
                // blocks, because the completion listener will not run for it.
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                mediaPlayer.release();
            } catch (IOException e) {
                e.printStackTrace();
                mediaPlayer.release();
            }
        }
    }

    /**
     * get format time by given milliseconds
     * @param milliseconds time in milliseconds
     * @param hasHour does the given format time contains hours
     * @param hasSecond does the given format time contains seconds
     * @return format time
     */
    public static String getFormatTime(long milliseconds, boolean hasHour, boolean hasSecond) {
        // Each field is taken modulo its larger unit: hours minus whole days, minutes minus whole
        // hours, seconds minus whole minutes. Example: 3725000 ms is 1 h 2 min 5 s, giving
        // "01:02:05". 90000000 ms (25 h) gives "01:00:00", because whole days are dropped.
        String time = String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(milliseconds) -
                        TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(milliseconds)),
                TimeUnit.MILLISECONDS.toMinutes(milliseconds) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliseconds)),
                TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds)));
        // hasHour with hasSecond keeps "HH:mm:ss", and hasHour alone gives "HH:mm". Without
        // hasHour the result is "mm:ss" whatever hasSecond is, so 3725000 ms gives "02:05" and the
        // hour is dropped.
        if (hasHour) {
            if (!hasSecond) time = time.split(":")[0] + ":" + time.split(":")[1];
        } else {
            time = time.split(":")[1] + ":" + time.split(":")[2];
        }
        return time;
    }

    /**
     * A chain of comparisons in which the first equal code selects the icon. Codes are grouped by
     * leading digit, and several codes share one drawable. Any code not listed gets icon_sb_mr,
     * the same icon as "1001". A null code throws NullPointerException.
     */
    public static int getDeviceImage(String fViewType) {
        return fViewType.equals("1001") ? R.drawable.icon_sb_mr
                : fViewType.equals("1002") ? R.drawable.icon_sb_sd
                : fViewType.equals("1003") ? R.drawable.icon_sb_bd
                : fViewType.equals("1004") ? R.drawable.icon_sb_dd
                : fViewType.equals("1005") ? R.drawable.icon_sb_sjd
                : fViewType.equals("1006") ? R.drawable.icon_sb_xkd
                : fViewType.equals("1007") ? R.drawable.icon_sb_jd
                : fViewType.equals("1008") ? R.drawable.icon_sb_ld
                : fViewType.equals("1009") ? R.drawable.icon_sb_ybd
                : fViewType.equals("1010") ? R.drawable.icon_sb_td
                : fViewType.equals("1011") ? R.drawable.icon_sb_bjd
                : fViewType.equals("1012") ? R.drawable.icon_sb_did
                : fViewType.equals("1013") ? R.drawable.icon_sb_tad
                : fViewType.equals("1014") ? R.drawable.icon_sb_lhd
                : fViewType.equals("1015") ? R.drawable.icon_sb_dp

                : fViewType.equals("3001") ? R.drawable.icon_sb_cz
                : fViewType.equals("3002") ? R.drawable.icon_sb_ysj
                : fViewType.equals("3003") ? R.drawable.icon_sb_dfs
                : fViewType.equals("3004") ? R.drawable.icon_sb_dfb
                : fViewType.equals("3005") ? R.drawable.icon_sb_pfs
                : fViewType.equals("3006") ? R.drawable.icon_sb_jsq
                : fViewType.equals("3008") ? R.drawable.icon_sb_rsq
                : fViewType.equals("3009") ? R.drawable.icon_sb_sxt
                : fViewType.equals("3010") ? R.drawable.icon_sb_bjq
                : fViewType.equals("3011") ? R.drawable.icon_sb_pl
                : fViewType.equals("3099") ? R.drawable.icon_sb_dymr

                : fViewType.equals("2001") ? R.drawable.icon_sb_ktmr
                : fViewType.equals("2002") ? R.drawable.icon_sb_ktbd
                : fViewType.equals("2003") ? R.drawable.icon_sb_ktsd
                : fViewType.equals("2004") ? R.drawable.icon_sb_ktsjd
                : fViewType.equals("2005") ? R.drawable.icon_sb_ktxkd
                : fViewType.equals("2006") ? R.drawable.icon_sb_ktdd
                : fViewType.equals("2007") ? R.drawable.icon_sb_ktjd
                : fViewType.equals("2008") ? R.drawable.icon_sb_ktld
                : fViewType.equals("2009") ? R.drawable.icon_sb_ktybd
                : fViewType.equals("2010") ? R.drawable.icon_sb_kttd
                : fViewType.equals("2011") ? R.drawable.icon_sb_ktbjd
                : fViewType.equals("2012") ? R.drawable.icon_sb_ktdid
                : fViewType.equals("2013") ? R.drawable.icon_sb_kttad
                : fViewType.equals("2014") ? R.drawable.icon_sb_ktlhd

                : fViewType.equals("2016") ? R.drawable.icon_sb_tsmr
                : fViewType.equals("2017") ? R.drawable.icon_sb_tssd
                : fViewType.equals("2018") ? R.drawable.icon_sb_tsbd
                : fViewType.equals("2019") ? R.drawable.icon_sb_tsdd
                : fViewType.equals("2020") ? R.drawable.icon_sb_tssjd
                : fViewType.equals("2021") ? R.drawable.icon_sb_tsxkd
                : fViewType.equals("2022") ? R.drawable.icon_sb_tsjd
                : fViewType.equals("2023") ? R.drawable.icon_sb_tsld
                : fViewType.equals("2024") ? R.drawable.icon_sb_tsybd
                : fViewType.equals("2025") ? R.drawable.icon_sb_tstd
                : fViewType.equals("2026") ? R.drawable.icon_sb_tsbjd
                : fViewType.equals("2027") ? R.drawable.icon_sb_tsdid
                : fViewType.equals("2028") ? R.drawable.icon_sb_tstad
                : fViewType.equals("2029") ? R.drawable.icon_sb_tslhd
                : fViewType.equals("2030") ? R.drawable.icon_sb_tstd

                : fViewType.equals("2099") ? R.drawable.icon_sb_ktmr
                : fViewType.equals("9090") ? R.drawable.icon_sb_tsmr
                : fViewType.equals("9092") ? R.drawable.icon_sb_tsmr

                : fViewType.equals("4002") ? R.drawable.icon_sb_rids
                : fViewType.equals("4003") ? R.drawable.icon_sb_rikt
                : fViewType.equals("4006") ? R.drawable.icon_sb_hwykq1
                : fViewType.equals("4007") ? R.drawable.icon_sb_hwykq7
                : fViewType.equals("4009") ? R.drawable.icon_sb_hwykq9
                : fViewType.equals("4024") ? R.drawable.icon_sb_hwykq24
                : fViewType.equals("4025") ? R.drawable.icon_sb_ribfq
                : fViewType.equals("4026") ? R.drawable.icon_sb_ritym
                : fViewType.equals("4027") ? R.drawable.icon_sb_rityy
                : fViewType.equals("4028") ? R.drawable.icon_sb_riyygf
                : fViewType.equals("4029") ? R.drawable.icon_sb_riyyy
                : fViewType.equals("4030") ? R.drawable.icon_sb_rinqp
                : fViewType.equals("4032") ? R.drawable.icon_sb_rizykt

                : fViewType.equals("5001") ? R.drawable.icon_sb_rfcl
                : fViewType.equals("5002") ? R.drawable.icon_sb_wxykq1
                : fViewType.equals("5003") ? R.drawable.icon_sb_rfmr
                : fViewType.equals("5004") ? R.drawable.icon_sb_wxykq2
                : fViewType.equals("5005") ? R.drawable.icon_sb_wxykq3
                : fViewType.equals("5006") ? R.drawable.icon_sb_wxykq7

                : fViewType.equals("5010") ? R.drawable.icon_sb_rfjl
                : fViewType.equals("5011") ? R.drawable.icon_sb_rfmr
                : fViewType.equals("5012") ? R.drawable.icon_sb_rfsd
                : fViewType.equals("5013") ? R.drawable.icon_sb_rfbd
                : fViewType.equals("5014") ? R.drawable.icon_sb_rfdd
                : fViewType.equals("5015") ? R.drawable.icon_sb_rfsjd
                : fViewType.equals("5016") ? R.drawable.icon_sb_rfxkd
                : fViewType.equals("5017") ? R.drawable.icon_sb_rfjd
                : fViewType.equals("5027") ? R.drawable.icon_sb_rfbjd
                : fViewType.equals("5028") ? R.drawable.icon_sb_rfdid
                : fViewType.equals("5029") ? R.drawable.icon_sb_rfjd
                : fViewType.equals("5030") ? R.drawable.icon_sb_rfld
                : fViewType.equals("5031") ? R.drawable.icon_sb_rflhd
                : fViewType.equals("5032") ? R.drawable.icon_sb_rftad
                : fViewType.equals("5033") ? R.drawable.icon_sb_rftd
                : fViewType.equals("5034") ? R.drawable.icon_sb_rfybd
                : fViewType.equals("5035") ? R.drawable.icon_sb_rftym

                : fViewType.equals("6001") ? R.drawable.icon_sb_rthw
                : fViewType.equals("6002") ? R.drawable.icon_sb_rtds
                : fViewType.equals("6003") ? R.drawable.icon_sb_mc
                : fViewType.equals("6004") ? R.drawable.icon_sb_ydqt
                : fViewType.equals("6005") ? R.drawable.icon_sb_zdgy
                : fViewType.equals("6006") ? R.drawable.icon_sb_hwml
                : fViewType.equals("6008") ? R.drawable.icon_sb_kg
                : fViewType.equals("6009") ? R.drawable.icon_sb_kg
                : fViewType.equals("6010") ? R.drawable.icon_sb_dlwz

                : fViewType.equals("7001") ? R.drawable.icon_sb_ydqt
                : fViewType.equals("7002") ? R.drawable.icon_sb_yq
                : fViewType.equals("7003") ? R.drawable.icon_sb_wd
                : fViewType.equals("7004") ? R.drawable.icon_sb_hsd
                : fViewType.equals("7005") ? R.drawable.icon_sb_pm
                : fViewType.equals("7006") ? R.drawable.icon_sb_co2
                : fViewType.equals("7007") ? R.drawable.icon_sb_hzd
                : fViewType.equals("7008") ? R.drawable.icon_sb_jktz

                : fViewType.equals("9001") ? R.drawable.icon_sb_rsq
                : fViewType.equals("9003") ? R.drawable.icon_sb_dzms
                : fViewType.equals("9013") ? R.drawable.icon_sb_dzms
                : fViewType.equals("9004") ? R.drawable.icon_sb_cl
                : fViewType.equals("9020") ? R.drawable.icon_sb_cl
                : fViewType.equals("9005") ? R.drawable.icon_sb_zykt
                : fViewType.equals("9008") ? R.drawable.icon_sb_zykt
                : fViewType.equals("9011") ? R.drawable.icon_sb_zykt
                : fViewType.equals("9012") ? R.drawable.icon_sb_zykt
                : fViewType.equals("9015") ? R.drawable.icon_sb_zykt
                : fViewType.equals("9018") ? R.drawable.icon_sb_zykt
                : fViewType.equals("9006") ? R.drawable.icon_sb_zydn
                : fViewType.equals("9016") ? R.drawable.icon_sb_cnq
                : fViewType.equals("9009") ? R.drawable.icon_sb_yyy
                : fViewType.equals("9019") ? R.drawable.icon_sb_yyy
                : fViewType.equals("9029") ? R.drawable.icon_sb_yyy
                : fViewType.equals("9039") ? R.drawable.icon_sb_yyy
                : fViewType.equals("9049") ? R.drawable.icon_sb_yyy
                : fViewType.equals("9059") ? R.drawable.icon_sb_yyy
                : fViewType.equals("9069") ? R.drawable.icon_sb_yyy
                : fViewType.equals("9010") ? R.drawable.icon_sb_yygf
                : fViewType.equals("9007") ? R.drawable.icon_sb_hdljc
                : fViewType.equals("9021") ? R.drawable.icon_sb_bfq
                : fViewType.equals("9022") ? R.drawable.icon_sb_ds
                : fViewType.equals("9023") ? R.drawable.icon_sb_kt
                : fViewType.equals("9024") ? R.drawable.icon_sb_jl

                : fViewType.equals("9025") ? R.drawable.icon_sb_tym
                : fViewType.equals("9026") ? R.drawable.icon_sb_tyy
                : fViewType.equals("9027") ? R.drawable.icon_sb_nqp
                : fViewType.equals("9033") ? R.drawable.icon_sb_lys
                : R.drawable.icon_sb_mr;

    }

    /**
     * Maps device-class codes to colours. An unknown class gets "#F99D59", the same as "01", and a
     * null class throws NullPointerException.
     */
    public static String getDeviceColor(String fDeviceClass) {
        String colorCode = "#F99D59";
        if (fDeviceClass.equals("01")) {
            colorCode = "#F99D59";// orange
        } else if (fDeviceClass.equals("02")) {
            colorCode = "#93C8D6";// blue
        } else if(fDeviceClass.equals("03")) {
            colorCode = "#E8ABB2";// 肉色
        } else if(fDeviceClass.equals("04")) {
            colorCode = "#7779B4";// purple
        } else if(fDeviceClass.equals("05")) {
            colorCode = "#D2E2B3";// green
        } else if(fDeviceClass.equals("06")) {
            colorCode = "#BEB7D8";// purple
        } else if(fDeviceClass.equals("07")) {
            colorCode = "#30A8CD";// blue
        } else if(fDeviceClass.equals("08")) {
            colorCode = "#E98180";// red
        }
        return colorCode;
    }

    public static void setDeviceImage(Context context, ImageView imageView, Device device) {
        int resourceId = getDeviceImage(device.getFViewType());
        GradientDrawable shape = (GradientDrawable) imageView.getBackground();
        shape.setColor(Color.parseColor(getDeviceColor(device.getFDeviceClass())));
        ImageLoader imageLoader = ImageLoader.getInstance();
        // displayImage needs an initialised loader; this line initialises it with the default
        // configuration built from the given context.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        imageLoader.displayImage("drawable://" + resourceId, imageView,
                getImageOptions(resourceId, 10000));
    }
}
