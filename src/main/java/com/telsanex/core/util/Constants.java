/*
 * Gathers app-wide constants: storage paths, device-type codes held as strings either singly or in
 * arrays per device family, single-digit class strings, list row types, mode flags and string
 * keys. Only getPackageFilePath and getDBPath run logic, and getDBPath builds on
 * getPackageFilePath, so both share its fallback. IMAGE_PATH is computed once, when the class is
 * first loaded, from the external storage directory.
 */
package com.telsanex.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

public class Constants {
    //该apk中存储图片的路径
    public static final String IMAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TelsaNex/";
    /**
     * Looks up this app's own PackageInfo to get its private data directory and appends
     * "/TelsaNex/". If the lookup throws NameNotFoundException, the stack trace is printed and
     * IMAGE_PATH on external storage is returned instead. Both results end in a slash, and neither
     * directory is created here.
     */
    public static final String getPackageFilePath(Context context) {
        String PACKAGE_FILE_PATH;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            PACKAGE_FILE_PATH = packageInfo.applicationInfo.dataDir + "/TelsaNex/";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            PACKAGE_FILE_PATH = IMAGE_PATH;
        }
        return PACKAGE_FILE_PATH;
    }


    /**
     * Appends the file name straight onto getPackageFilePath and relies on its trailing slash: a
     * data directory D gives D/TelsaNex/account3.db, and the fallback gives IMAGE_PATH followed by
     * account3.db.
     */
    public static String getDBPath(Context context) {
        return getPackageFilePath(context) + "account3.db";
    }

    public final static String BLUETOOTH_NAME = "TelsaNex_BTLock";

    /**
     * Single device-type codes compared as strings. Some reappear in the arrays below: AUDIO_MUSIC
     * and DENON_AMPLIFIER both sit in MUSIC. Editing a code in one place leaves its copy
     * unchanged.
     */
    public static final String TOSHIBA_CENTRAL_AIR = "9015";
    public static final String MHI_CENTRAL_AIR = "9011";
    public static final String HITACHI_CENTRAL_AIR = "9012";
    public static final String DENON_AMPLIFIER = "9010";
    public static final String ELSONIC_CENTRAL_AIR = "9008";
    public static final String DAIKIN_CENTRAL_AIR = "9005";
    public static final String ADJUST_AIR = "9002";
    public static final String MENRED_FLOOR_HEATING = "9006";
    public static final String POWER_DETECTION_SENSOR = "9007";
    public static final String AUDIO_MUSIC = "9009";
    public static final String YINGSHI_EQUIPMENT = "9099";
    public static final String ADOPT_HEATING = "9016";
    public static final String AO_WATER_HEATER = "9001";
    public static final String SECURITY_EQUIPMENT = "9033";
    public static final String HAILUOR_CENTRAL_AIR = "9018";
    public static final String ELECTRO_DOOR_LOCK = "9003";
    public static final String WIRED_CURTAIN = "9004";
    public static final String DOOYA_CURTAIN ="9020";
    //数值型传感器
    public static final String OXYGEN_SENSOR = "7002";
    public static final String TEMPERATURE_SENSOR = "7003";
    public static final String HUMIDITY_SENSOR = "7004";
    //无线窗帘
    public static final String WIRELESS_CURTAIN = "5001";
    public static final String WIRELESS_ROLL_CURTAIN = "5010";
    /**
     * The "2099" here is also the last ADJUST_LIGHT entry, and a change to one does not reach the
     * other.
     */
    public static final String DEFAULT_ADJ_POWER = "2099";
    public static final String DEFAULT_POWER = "3099";
    public static final String[] ADJUST_LIGHT = {
            "2001",
            "2002",
            "2003",
            "2004",
            "2005",
            "2006",
            "2007",
            "2008",
            "2009",
            "2010",
            "2011",
            "2012",
            "2013",
            "2014",
            "2015",
            "2099"};
    // 可调节色温灯
    public static final String[] ADJUST_COLOR_LIGHT = {
            "9090",
            "9092",
            "2016",
            "2017",
            "2018",
            "2019",
            "2020",
            "2021",
            "2022",
            "2023",
            "2024",
            "2025",
            "2026",
            "2027",
            "2028",
            "2029",
            "2030"
    };
    // 通用红外遥控
    public static final String[] INFRARED_COMMON_REMOTE_CONTROL = {
            "4006",
            "4007",
            "4009",
            "4024",
            "4025",
            "4026",
            "4027",
            "4028",
            "4029",
            "4030",
            "4032"
    };
    // 无线开关设备类型
    public static final String[] WIRELESS_PLUG = {
            "5003",
            "5019",
            "5020",
            "5021",
            "5022",
            "5023",
            "5024",
            "5025",
            "5026",
            "5035"
    };
    // 无线通用遥控设备类型
    public static final String[] WIRELESS_COMMON_REMOTE_CONTROL = {
            "5002",
            "5004",
            "5005",
            "5006"
    };
    // 无线灯设备类型
    public static final String[] WIRELESS_LIGHT = {
            "5011",
            "5012",
            "5013",
            "5014",
            "5015",
            "5016",
            "5017",
            "5027",
            "5028",
            "5029",
            "5030",
            "5031",
            "5032",
            "5033",
            "5034"
    };
    //红外空调
    public static final String INFRARED_AIR = "4003";
    //红外电视
    public static final String INFRARED_TV = "4002";
    //音乐设备类型
    public static final String[] MUSIC = {
            "9009",
            "9010",
            "9019",
            "9029",
            "9039",
            "9049",
            "9059",
            "9069"
    };

    /**
     * Each shown infrared code begins with INFRARED_CLASS's "4", each wireless code with
     * WIRELESS_CLASS's "5", and each numeric sensor code with QUANTIFY_SENSOR_CLASS's "7".
     * DEFAULT_POWER begins with POWER_CLASS's "3".
     */
    public final static String INFRARED_CLASS = "4";
    public final static String POWER_CLASS = "3";
    public final static String WIRELESS_CLASS = "5";
    public final static String TRIGGER_SENSOR_CLASS = "6";
    public final static String QUANTIFY_SENSOR_CLASS = "7";

    //TYPE分别是设备列表，Title列表，和类型列表中的值，0，1，2对应不同的布局
    public final static int TYPE_DEVICE = 0;
    /**
     * TYPE_TITLE below also equals 1, so a comparison against either constant matches rows of both
     * kinds.
     */
    public final static int TYPE_ROOM = 1;
    public final static int TYPE_FLOOR = 2;
    public final static int TYPE_CATEGORY = 3;
    public final static int TYPE_ALL = 4;
    public final static int TYPE_TITLE = 1;


    //模式中需要的 Flag值
    public final static int STATE_CLOSE_ALL_DEVICES = 1;
    /**
     * Each flag is one more than the one before, giving 1, 2 and 3, so inserting a flag between
     * them shifts every later value.
     */
    public final static int STATE_CLOSE_ALL_LIGHTS = STATE_CLOSE_ALL_DEVICES + 1;
    public final static int STATE_OPEN_ALL_LIGHTS = STATE_CLOSE_ALL_LIGHTS + 1;


    /**
     * Keys for storing and looking up values. A value saved under one key is found again only
     * under the identical string.
     */
    public final static String ACCOUNT_TABLE_NAME = "account_table_name";
    public final static String USER_ACCOUNT = "user_account";
    public final static String USER_PASSWORD = "user_password";
    public final static String THINK_ID = "ThinkID";
    public final static String HOUSE_NAME = "house_name";
    public final static String FROM_SWITCH_ACCOUNT = "from_switch_account";

    public static final int[] ColorGreen = new int[]{72, 210, 86};
    public static final String COORDINATOR_RESULT = "coordinator_result";
    public final static String DEVICE = "device";
    public final static String ROOM = "room";
    public final static String ACCOUNT = "account";
    public final static String PASSWORD = "password";

    public final static String SCENE_SENSOR = "8001";

    //用来进入需要Title的Activity中让title显示哪个字
    public final static String TITLE = "title";
    public final static String TIMING_SETTING = "time_setting";


    public static final String BITMAP = "bitmap";
    public static final String COLOR_TYPE = "color_type";

    public static final String FAMILY_IMAGE = "family_image";
}
