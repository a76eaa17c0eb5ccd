/*
 * Collects integer result codes in separate numeric blocks: 100–117, the success value 1,
 * 10000–10001 together with 400, the 201–251 block marked by the existing comment, and 2041. The
 * class holds only values, so each code's meaning comes entirely from where callers compare
 * against it.
 */
package com.telsanex.core.util;

public class ErrorCode {
    public static final int CODE_CONTENT = 100;
    public static final int CODE_LOGINPHONE = 101;
    public static final int CODE_CHECKPHONE = 102;
    public static final int CODE_LOGINPASSWORD = 103;
    public static final int CODE_CHANGEPASSWORD = 104;
    public static final int CODE_CHECKCHANGEPSD = 105;
    public static final int CODE_PSDLENGTH = 106;
    public static final int CODE_AGREESERVICE = 107;
    public static final int CODE_VERIFYCONTENT = 108;
    public static final int CODE_VERIFYERROR = 109;
    public static final int CODE_IDNOTMATCH = 110;
    public static final int CODE_PWDERROR = 111;
    public static final int CODE_FEEDBACK = 112;
    public static final int CODE_ADDPATTERN = 113;
    public static final int CODE_ADDDEVICEFAILED = 114;
    public static final int CODE_REGISTERDEVICEFAILED = 115;
    public static final int CODE_DEVICE_NAME_EMPTY = 116;
    public static final int CODE_GROUP_NAME_EMPTY = 117;

    /**
     * 1 differs from the status 200 that TelsaNexVO.isSuccess checks, so these codes and the
     * response header status are separate scales.
     */
    public static final int CODE_SUCCESS = 1;

    public static final int CODE_REQUESTTIMEOUT = 10000;
    public static final int CODE_SERVICECONNECTFAILED = 10001;
    public static final int CODE_MAX_4_LENGTH = 400;

    //底层错误
    public static final int REQ_CODE_ERROR = 201;
    public static final int REQ_DATA_ERROR = 202;
    public final static int EXECEPTION_ERROR = 203;
    public final static int AUTHENTICATION_FAILURE = 204;
    public final static int ACCESS_DENIED = 205;
    public final static int VERIFY_CODE_ERROR = 206;
    public final static int OP_FREQUENCY_ERROR = 207;
    public final static int INTEL_GATEWAY_EXCEPTION = 208;
    /**
     * The block skips 209 here and 218–219 before COORD_ID_EXIST, so a value can't be worked out
     * from its position in the list.
     */
    public final static int SEND_MESSAGE_FAILURE = 210;
    public final static int USER_INVALIDATION = 211;
    public final static int USER_REGISTERED = 212;
    public final static int TOPLIMIT_IN_DAY = 213;
    public final static int TOPLIMIT_IN_HISTORY = 214;
    public final static int USER_UNACTIVATE = 215;
    public final static int USER_NOT_EXIST = 216;
    public final static int USER_EXIST = 217;
    public final static int COORD_ID_EXIST = 220;
    public final static int DEVICE_ID_EXIST = 221;
    public final static int COORD_ID_NOT_EXIST = 222;
    public final static int DEVICE_ID_NOT_EXIST = 223;
    public final static int SWITCH_ASSOCIATE = 224;

    /**
     * 2041 falls outside the 201–251 block, so any check by range over that block leaves it out.
     */
    public static final int REAUTHENTICATION_FAILURE = 2041;

    public final static int INFRARED_UNSTUDY = 241;
    public final static int SYS_UNSUPPORT = 251;

}
