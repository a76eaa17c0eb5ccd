/*
 * Builds request strings for adding, updating, reading, deleting and toggling timed settings, and
 * for adding, editing and deleting delay settings. It also parses a reply's timesetting into a
 * TimeSetting. Every builder wraps its payload the same way: head.code is the code as a decimal
 * string, and body carries the base class's user identity under authentication next to one payload
 * object named timesetting or delaysetting. The builders share no state. Only parserJsonObj and
 * the public setter write timeSetting, which getTimeSetting then returns.
 */
package com.telsanex.core.handler;

import com.telsanex.core.ex.TelsaNexException;
import com.telsanex.core.model.DelaySetting;
import com.telsanex.core.model.TimeSetting;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeSettingHandler extends JsonBaseHandler {

    /**
     * Holds the last TimeSetting parsed from a reply that had FTimeSettingNo, FType and FTypeNo,
     * or whatever the setter stored. It is null before either happens.
     */
    private TimeSetting timeSetting;

    public TimeSetting getTimeSetting() {
        return timeSetting;
    }

    public void setTimeSetting(TimeSetting timeSetting) {
        this.timeSetting = timeSetting;
    }

    public TimeSettingHandler(String account, String md5Pwd) {
        super(account, md5Pwd);
    }

    /**
     * Passes straight through to the base class's builder and adds no payload of its own.
     */
    @Override
    public String makeUpJsonStr(int code) {
        return super.makeUpJsonStr(code);
    }

    /**
     * Copies the TimeSetting's getters one to one into the timesetting object. Any getter that
     * returns null has its key dropped by org.json's put, so the server sees that key as absent. A
     * null ts throws NullPointerException at the first getter, and that exception escapes because
     * only JSONException is caught.
     */
    public String makeUpAddOrUpdateTimeSettingJsonStr(int code, TimeSetting ts) {
        try {
            JSONObject jsonObj = new JSONObject();

            JSONObject jsonHead = new JSONObject();
            jsonHead.put("code", "" + code);
            jsonObj.put("head", jsonHead);

            JSONObject jsonBody = new JSONObject();
            jsonBody.put("authentication", getUserIdentity());
            JSONObject obj = new JSONObject();
            obj.put("FTimeSettingNo", ts.getFTimeSettingNo());
            obj.put("FType", ts.getFType());
            obj.put("FTypeNo", ts.getFTypeNo());
            obj.put("FAction", ts.getFAction());
            obj.put("FValue", ts.getFValue());

            obj.put("FIsUseSunTime", ts.getFIsUseSunTime());
            obj.put("FPrecision", ts.getFPrecision());
            obj.put("FShowTime", ts.getFShowTime());
            obj.put("FIsActionUse", ts.getFIsActionUse());

            // The keys ending in 1 mirror the unsuffixed block above, and each reads from the
            // matching getter ending in 1.
            obj.put("FAction1", ts.getFAction1());
            obj.put("FValue1", ts.getFValue1());

            obj.put("FIsUseSunTime1", ts.getFIsUseSunTime1());
            obj.put("FPrecision1", ts.getFPrecision1());
            obj.put("FShowTime1", ts.getFShowTime1());
            obj.put("FIsActionUse1", ts.getFIsActionUse1());

            obj.put("FTrigger", ts.getFTrigger());
            obj.put("FLatitude", ts.getFLatitude());
            obj.put("FLongitude", ts.getFLongitude());
            // Sent under the key FZoneName but taken from getFZoneInfo. The reply parser reads the
            // same field back from FZoneInfo, so the two directions use different key names.
            obj.put("FZoneName", ts.getFZoneInfo());
            obj.put("FIsUse", ts.getFIsUse());
            obj.put("FIsFavorties", ts.getFIsFavorties());
            obj.put("FKeyNum", ts.getFKeyNum());
            obj.put("FKeyNum1", ts.getFKeyNum1());

            jsonBody.put("timesetting", obj);
            jsonObj.put("body", jsonBody);

            return jsonObj.toString();
        } catch (JSONException e) {
            throw new TelsaNexException(" make up string failure : ", e);
        }
    }

    /**
     * Uses the same envelope, with timesetting holding only FTimeSettingNo. The code argument is
     * the only thing that differs between a lookup and a delete built here.
     */
    public String makeUpGetOrDelTimeSettingJsonStr(int code, String timeSettingNo) {
        try {
            JSONObject jsonObj = new JSONObject();

            JSONObject jsonHead = new JSONObject();
            jsonHead.put("code", "" + code);
            jsonObj.put("head", jsonHead);

            JSONObject jsonBody = new JSONObject();
            jsonBody.put("authentication", getUserIdentity());

            JSONObject obj = new JSONObject();
            obj.put("FTimeSettingNo", timeSettingNo);
            jsonBody.put("timesetting", obj);
            jsonObj.put("body", jsonBody);

            return jsonObj.toString();
        } catch (JSONException e) {
            throw new TelsaNexException(" make up string failure : ", e);
        }
    }

    /**
     * Sends the setting number, isUse exactly as given, and the JVM's current default time-zone ID
     * (for example "UTC" when the JVM runs in UTC). The zone therefore reflects the machine
     * building the request, not any stored TimeSetting.
     */
    public String makeUpUpdateTimeSettingStateJsonStr(int code, String timeSettingNo, String isUse) {
        try {
            JSONObject jsonObj = new JSONObject();

            JSONObject jsonHead = new JSONObject();
            jsonHead.put("code", "" + code);
            jsonObj.put("head", jsonHead);

            JSONObject jsonBody = new JSONObject();
            jsonBody.put("authentication", getUserIdentity());
            JSONObject obj = new JSONObject();
            obj.put("FTimeSettingNo", timeSettingNo);
            obj.put("FIsUse", isUse);

            // time zone
            obj.put("FZoneName", TimeZone.getDefault().getID());
            jsonBody.put("timesetting", obj);

            jsonObj.put("body", jsonBody);

            return jsonObj.toString();
        } catch (JSONException e) {
            throw new TelsaNexException(" make up string failure : ", e);
        }
    }

    /**
     * The payload goes under delaysetting, not timesetting, and FIsCountDown and FIsFavorties come
     * from getCountDown and getFavorites. No setting number is sent, unlike the edit and delete
     * builders.
     */
    public String makeUpAddDelayTimeSettingJsonStr(int code, DelaySetting delaySetting) {
        try {
            JSONObject jsonObj = new JSONObject();

            JSONObject jsonHead = new JSONObject();
            jsonHead.put("code", String.valueOf(code));
            jsonObj.put("head", jsonHead);

            JSONObject jsonBody = new JSONObject();
            jsonBody.put("authentication", getUserIdentity());

            JSONObject obj = new JSONObject();
            obj.put("FType", delaySetting.getType());
            obj.put("FTypeNo", delaySetting.getTypeNo());
            obj.put("FAction", delaySetting.getAction());
            obj.put("FDelayTime", delaySetting.getTime());
            obj.put("FIsCountDown", delaySetting.getCountDown());
            obj.put("FIsFavorties", delaySetting.getFavorites());
            jsonBody.put("delaysetting", obj);
            jsonObj.put("body", jsonBody);

            return jsonObj.toString();
        } catch (JSONException e) {
            throw new TelsaNexException(" make up string failure : ", e);
        }
    }

    /**
     * Same as the plain add-delay builder, except that FValue is fixed to "0" and FAction to "4".
     * delaySetting.getAction() is not read.
     */
    public String makeUpAddDelayTimeSettingJsonStrForJiankun(int code, DelaySetting delaySetting) {
        try {
            JSONObject jsonObj = new JSONObject();

            JSONObject jsonHead = new JSONObject();
            jsonHead.put("code", String.valueOf(code));
            jsonObj.put("head", jsonHead);

            JSONObject jsonBody = new JSONObject();
            jsonBody.put("authentication", getUserIdentity());

            JSONObject obj = new JSONObject();
            obj.put("FType", delaySetting.getType());
            obj.put("FTypeNo", delaySetting.getTypeNo());
            obj.put("FValue", "0");
            obj.put("FAction", "4");
            obj.put("FDelayTime", delaySetting.getTime());
            obj.put("FIsCountDown", delaySetting.getCountDown());
            obj.put("FIsFavorties", delaySetting.getFavorites());
            jsonBody.put("delaysetting", obj);
            jsonObj.put("body", jsonBody);

            return jsonObj.toString();
        } catch (JSONException e) {
            throw new TelsaNexException(" make up string failure : ", e);
        }
    }

    /**
     * Sends only FDelaySettingNo, FDelayTime and FAction. Other DelaySetting fields are not
     * transmitted, so this request cannot change them.
     */
    public String makeUpEditDelayTimeSettingJsonStr(int code, DelaySetting delaySetting) {
        try {
            JSONObject jsonObj = new JSONObject();

            JSONObject jsonHead = new JSONObject();
            jsonHead.put("code", String.valueOf(code));
            jsonObj.put("head", jsonHead);

            JSONObject jsonBody = new JSONObject();
            jsonBody.put("authentication", getUserIdentity());

            JSONObject obj = new JSONObject();
            obj.put("FDelaySettingNo", delaySetting.getSettingNo());
            obj.put("FDelayTime", delaySetting.getTime());
            obj.put("FAction", delaySetting.getAction());
            jsonBody.put("delaysetting", obj);
            jsonObj.put("body", jsonBody);

            return jsonObj.toString();
        } catch (JSONException e) {
            throw new TelsaNexException(" make up string failure : ", e);
        }
    }

    /**
     * Only getSettingNo is read from delaySetting. A null number is dropped by put, which leaves
     * an empty delaysetting object.
     */
    public String makeUpDeleteDelayTimeSettingJsonStr(int code, DelaySetting delaySetting) {
        try {
            JSONObject jsonObj = new JSONObject();

            JSONObject jsonHead = new JSONObject();
            jsonHead.put("code", String.valueOf(code));
            jsonObj.put("head", jsonHead);

            JSONObject jsonBody = new JSONObject();
            jsonBody.put("authentication", getUserIdentity());

            JSONObject obj = new JSONObject();
            obj.put("FDelaySettingNo", delaySetting.getSettingNo());
            jsonBody.put("delaysetting", obj);
            jsonObj.put("body", jsonBody);

            return jsonObj.toString();
        } catch (JSONException e) {
            throw new TelsaNexException(" make up string failure : ", e);
        }
    }

    @Override
    public void parserJsonObj(JSONObject jsonObj) {
        try {
            // An absent or JSON-null timesetting leaves the stored value unchanged. Any parse
            // failure is rethrown as a TelsaNexException without the original exception attached.
            if (!jsonObj.isNull("timesetting")) {
                parserTimeSetting(jsonObj.getJSONObject("timesetting"));
            }
        } catch (Exception e) {
            throw new TelsaNexException();
        }
    }

    /**
     * The three nested checks make FTimeSettingNo, FType and FTypeNo mandatory. If any of them is
     * absent or null, the method returns without touching timeSetting and discards the partly
     * filled TimeSetting. For example, a reply with FTimeSettingNo and FTypeNo but no FType stores
     * nothing. Every other key is optional and leaves its field at the default when absent.
     */
    private void parserTimeSetting(JSONObject jsonObj) {
        try {
            TimeSetting ts = new TimeSetting();
            if (!jsonObj.isNull("FTimeSettingNo")) {
                ts.setFTimeSettingNo(jsonObj.getString("FTimeSettingNo"));
                if (!jsonObj.isNull("FType")) {
                    ts.setFType(jsonObj.getString("FType"));
                    if (!jsonObj.isNull("FTypeNo")) {
                        ts.setFTypeNo(jsonObj.getString("FTypeNo"));
                        // FExecuteTime and FUserAccount are only read from replies.
                        // makeUpAddOrUpdateTimeSettingJsonStr never sends them.
                        if (!jsonObj.isNull("FExecuteTime")) {
                            ts.setFExecuteTime(jsonObj.getString("FExecuteTime"));
                        }
                        if (!jsonObj.isNull("FTrigger")) {
                            ts.setFTrigger(jsonObj.getString("FTrigger"));
                        }
                        if (!jsonObj.isNull("FKeyNum")) {
                            // Read with getInt, so org.json coerces a numeric string such as "2".
                            // A non-numeric value throws, and the whole parse becomes a
                            // TelsaNexException with nothing stored.
                            ts.setFKeyNum(jsonObj.getInt("FKeyNum"));
                        }
                        if (!jsonObj.isNull("FAction")) {
                            ts.setFAction(jsonObj.getString("FAction"));
                        }
                        if (!jsonObj.isNull("FValue")) {
                            ts.setFValue(jsonObj.getString("FValue"));
                        }
                        if (!jsonObj.isNull("FIsUse")) {
                            ts.setFIsUse(jsonObj.getString("FIsUse"));
                        }
                        if (!jsonObj.isNull("FUserAccount")) {
                            ts.setFUserAccount(jsonObj.getString("FUserAccount"));
                        }

                        if (!jsonObj.isNull("FIsUseSunTime")) {
                            ts.setFIsUseSunTime(jsonObj.getString("FIsUseSunTime"));
                        }
                        if (!jsonObj.isNull("FPrecision")) {
                            ts.setFPrecision(jsonObj.getString("FPrecision"));
                        }
                        if (!jsonObj.isNull("FShowTime")) {
                            ts.setFShowTime(jsonObj.getString("FShowTime"));
                        }
                        if (!jsonObj.isNull("FIsActionUse")) {
                            ts.setFIsActionUse(jsonObj.getString("FIsActionUse"));
                        }

                        if (!jsonObj.isNull("FKeyNum1")) {
                            // Unlike FKeyNum, FKeyNum1 is read as a string.
                            ts.setFKeyNum1(jsonObj.getString("FKeyNum1"));
                        }
                        if (!jsonObj.isNull("FIsUseSunTime1")) {
                            ts.setFIsUseSunTime1(jsonObj.getString("FIsUseSunTime1"));
                        }
                        if (!jsonObj.isNull("FPrecision1")) {
                            ts.setFPrecision1(jsonObj.getString("FPrecision1"));
                        }
                        if (!jsonObj.isNull("FShowTime1")) {
                            ts.setFShowTime1(jsonObj.getString("FShowTime1"));
                        }
                        if (!jsonObj.isNull("FIsActionUse1")) {
                            ts.setFIsActionUse1(jsonObj.getString("FIsActionUse1"));
                        }
                        if (!jsonObj.isNull("FAction1")) {
                            ts.setFAction1(jsonObj.getString("FAction1"));
                        }

                        if (!jsonObj.isNull("FLatitude")) {
                            ts.setFLatitude(jsonObj.getString("FLatitude"));
                        }
                        if (!jsonObj.isNull("FLongitude")) {
                            ts.setFLongitude(jsonObj.getString("FLongitude"));
                        }
                        if (!jsonObj.isNull("FZoneInfo")) {
                            ts.setFZoneInfo(jsonObj.getString("FZoneInfo"));
                        }
                        // FSunriseTime and FSunsetTime are also reply-only fields; no builder in
                        // this class writes them.
                        if (!jsonObj.isNull("FSunriseTime")) {
                            ts.setFSunriseTime(jsonObj.getString("FSunriseTime"));
                        }
                        if (!jsonObj.isNull("FSunsetTime")) {
                            ts.setFSunsetTime(jsonObj.getString("FSunsetTime"));
                        }
                        if (!jsonObj.isNull("FIsFavorties")) {
                            ts.setFIsFavorties(jsonObj.getString("FIsFavorties"));
                        }
                        if (!jsonObj.isNull("FValue1")) {
                            ts.setFValue1(jsonObj.getString("FValue1"));
                        }

                        // Stored only after every optional read has succeeded. An exception from
                        // any getter jumps to the catch and leaves the previous timeSetting in
                        // place.
                        setTimeSetting(ts);
                    }
                }
            }
        } catch (Exception e) {
            throw new TelsaNexException();
        }
    }

}
