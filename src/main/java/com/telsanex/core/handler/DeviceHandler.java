/*
 * Builds the JSON request strings for device-related server calls and turns device responses into
 * in-memory objects and stored records. Each builder produces a "head" object holding the request
 * code and a "body" object holding getUserIdentity() under "authentication" plus one payload
 * object or array, and it wraps any JSONException in a TelsaNexException. parserJsonObj looks at
 * each known section of a response and hands it to a private parser, which builds a list or object
 * and stores it through a private setter. The public getters therefore return null until a parsed
 * response has carried that section. The devacts and longest-open-time sections are also written
 * to persistent storage through the model classes' deleteAll and save calls.
 */
package com.telsanex.core.handler;

import com.telsanex.core.ex.TelsaNexException;
import com.telsanex.core.gson.power.PowerPrice;
import com.telsanex.core.model.DevActChild;
import com.telsanex.core.model.Devact;
import com.telsanex.core.model.DevactModel;
import com.telsanex.core.model.Device;
import com.telsanex.core.model.Linkage;
import com.telsanex.core.model.MaxOnTime;
import com.telsanex.core.model.Producer;
import com.telsanex.core.model.SwitchBinding;
import com.telsanex.core.model.TimeSetting;
import com.telsanex.core.model.UICustom;
import com.telsanex.core.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builders and parsers share one instance. The builders read only getUserIdentity() and their
 * arguments, and the parsers write only the fields below and the stored model rows.
 */
public class DeviceHandler extends JsonBaseHandler {
    /**
     * Last device parsed from a response that carried all five keys parserDevice requires; null
     * until such a response arrives.
     */
    private Device device;
    /**
     * Each list field below is replaced as a whole by its parser, never appended to, and keeps its
     * previous value when a response lacks the section.
     */
    private List<TimeSetting> timeSettings;
    private List<Linkage> linkages;
    private List<Devact> devacts;
    /**
     * Filled from the "switchsettings" section of a response, not from a key named "bindings".
     */
    private List<SwitchBinding> bindings;

    private List<UICustom> uicustoms;
    /**
     * Set only when a "producer" section carries all four keys parserProducer requires; otherwise
     * the earlier value stays.
     */
    private Producer producer;

    /**
     * Returns the held reference itself, so a caller sees whatever the latest successful parse
     * stored.
     */
    public Device getDevice() {
        return device;
    }

    /**
     * The setters are private, so these fields change only while parserJsonObj runs.
     */
    private void setDevice(Device device) {
        this.device = device;
    }

    public List<TimeSetting> getTimeSettings() {
        return timeSettings;
    }

    private void setTimeSettings(List<TimeSetting> timeSettings) {
        this.timeSettings = timeSettings;
    }

    public List<Linkage> getLinkages() {
        return linkages;
    }

    private void setLinkages(List<Linkage> linkages) {
        this.linkages = linkages;
    }

    public List<Devact> getDevacts() {
        return devacts;
    }

    private void setDevacts(List<Devact> devacts) {
        this.devacts = devacts;
    }

    public List<SwitchBinding> getBindings() {
        return bindings;
    }


    private void setBindings(List<SwitchBinding> bindings) {
        this.bindings = bindings;
    }

    public List<UICustom> getUICustoms() {
        return uicustoms;
    }

    private void setUICustoms(List<UICustom> uicustoms) {
        this.uicustoms = uicustoms;
    }

    public Producer getProducer() {
        return producer;
    }

    private void setProducer(Producer producer) {
        this.producer = producer;
    }


    /**
     * The credentials go to the base handler. Every builder below embeds getUserIdentity() under
     * "authentication", and nothing here reads account or md5Pwd directly.
     */
    public DeviceHandler(String account, String md5Pwd) {
        super(account, md5Pwd);
    }

    /**
     * Delegates unchanged, so requests built with a bare code keep the base handler's format.
     */
    @Override
    public String makeUpJsonStr(int code) {
        return super.makeUpJsonStr(code);
    }

    /**
     * Every request has the shape {"head":{"code":...},"body":{"authentication":...,...}}. The
     * code is sent as a string, so 3219 becomes "3219". A JSONException is wrapped in
     * TelsaNexException with its cause kept.
     */
    public String makeUpDeviceSettingJsonStr(int code, String FDeviceNo) {
        try {
            JSONObject jsonObj = new JSONObject();
            JSONObject jsonHead = new JSONObject();
            jsonHead.put("code", "" + code);
            jsonObj.put("head", jsonHead);
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("authentication", getUserIdentity());
            JSONObject obj = new JSONObject();
            // With org.json, putting a null value removes the key, so a null FDeviceNo gives
            // "device":{} instead of failing.
            obj.put("FDeviceNo", FDeviceNo);
            jsonBody.put("device", obj);
            jsonObj.put("body", jsonBody);
            return jsonObj.toString();
        } catch (JSONException e) {
            throw new TelsaNexException(" make up string failure : ", e);
        }
    }

    /**
     * Sends seven device fields, taken from the Device passed in rather than from the parsed
     * device field. Unlike makeUpUpdateDeviceJsonStr, it carries no image, custom-image flag or
     * location.
     */
    public String makeUpDeviceInfo(int code, Device device) {
        try {
            JSONObject jsonObj = new JSONObject();
            JSONObject jsonHead = new JSONObject();
            jsonHead.put("code", "" + code);
            jsonObj.put("head", jsonHead);
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("authentication", getUserIdentity());
            JSONObject obj = new JSONObject();
            // A getter that returns null drops its key from the object, so missing fields are
            // simply absent from the request and no JSON null is sent.
            obj.put("FDeviceNo", device.getFDeviceNo());
            obj.put("FRoomNo", device.getFRoomNo());
            obj.put("FName", device.getFName());
            obj.put("FViewType", device.getFViewType());
            obj.put("FIsEditVisible", device.getFIsEditVisible());
            obj.put("FIsFavorties", device.getFIsFavorties());
            obj.put("FDSeq",  device.getFDSeq());
            jsonBody.put("device", obj);
            jsonObj.put("body", jsonBody);
            return jsonObj.toString();
        } catch (JSONException e) {
            throw new TelsaNexException(" make up string failure : ", e);
        }
    }

    /**
     * Full edit request: eleven fields of the given device, including image data and location,
     * under "device".
     */
    public String makeUpUpdateDeviceJsonStr(int code, Device device) {
        try {
            JSONObject jsonObj = new JSONObject();
            JSONObject jsonHead = new JSONObject();
            jsonHead.put("code", "" + code);
            jsonObj.put("head", jsonHead);
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("authentication", getUserIdentity());
            JSONObject obj = new JSONObject();
            obj.put("FDeviceNo", device.getFDeviceNo());
            obj.put("FName", device.getFName());
            obj.put("FRoomNo", device.getFRoomNo());
            obj.put("FViewType", device.getFViewType());
            obj.put("FIsCustomImage", device.getFIsCustomImage());
            obj.put("FImageName", device.getFImageName());
            // FImage is put exactly as the Device holds it. Whatever encoding the image uses is
            // decided by whoever filled the Device.
            obj.put("FImage", device.getFImage());
            obj.put("FLocation", device.getFLocation());
            obj.put("FIsEditVisible", device.getFIsEditVisible());
            obj.put("FIsFavorties", device.getFIsFavorties());
            obj.put("FDSeq", device.getFDSeq());
            jsonBody.put("device", obj);
            jsonObj.put("body", jsonBody);
            return jsonObj.toString();
        } catch (JSONException e) {
            throw new TelsaNexException(" make up string failure : ", e);
        }
    }

    /**
     * Each element carries only FDeviceNo, so the order of the list is the only sort information
     * sent. For example, devices [A, B, C] gives
     * "devices":[{"FDeviceNo":"A"},{"FDeviceNo":"B"},{"FDeviceNo":"C"}].
     */
    public String makeUpUpdateDevicesSortJsonStr(int code, List<Device> devices) {
        try {
            JSONObject jsonObj = new JSONObject();
            JSONObject jsonHead = new JSONObject();
            jsonHead.put("code", "" + code);
            jsonObj.put("head", jsonHead);
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("authentication", getUserIdentity());

            JSONArray jsonArr = new JSONArray();
            // A null or empty list still sends "devices":[] rather than leaving the key out, and a
            // null element would fail on getFDeviceNo with an exception that this catch does not
            // handle.
            if (devices != null && devices.size() > 0) {
                for (int i = 0; i < devices.size(); i++) {
                    Device item = devices.get(i);
                    JSONObject itemJsObj = new JSONObject();
                    itemJsObj.put("FDeviceNo", item.getFDeviceNo());
                    jsonArr.put(itemJsObj);
                }
            }

            jsonBody.put("devices", jsonArr);
            jsonObj.put("body", jsonBody);
            return jsonObj.toString();
        } catch (JSONException e) {
            throw new TelsaNexException(" make up string failure : ", e);
        }
    }

    /**
     * Builds the same body layout as the sort request, a "devices" array of device numbers, so the
     * two requests differ only in the code the caller passes.
     */
    public String makeUpLogJsonStr(int code, List<Device> devices) {
        try {
            JSONObject jsonObj = new JSONObject();
            JSONObject jsonHead = new JSONObject();
            jsonHead.put("code", "" + code);
            jsonObj.put("head", jsonHead);
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("authentication", getUserIdentity());


            JSONArray jsonArr = new JSONArray();
            if (devices != null && devices.size() > 0) {
                for (int i = 0; i < devices.size(); i++) {
                    Device item = devices.get(i);
                    JSONObject itemJsObj = new JSONObject();
                    itemJsObj.put("FDeviceNo", item.getFDeviceNo());
                    jsonArr.put(itemJsObj);
                }
            }
            jsonBody.put("devices", jsonArr);
            jsonObj.put("body", jsonBody);

            return jsonObj.toString();
        } catch (JSONException e) {
            throw new TelsaNexException(" make up string failure : ", e);
        }
    }

    public String makeUpLogsJsonStr(int code, String FDeviceNo, int logType, int logNumber) {
        try {
            JSONObject jsonObj = new JSONObject();
            JSONObject jsonHead = new JSONObject();
            // String.valueOf gives the same text as the "" + code used elsewhere, for example 42
            // becomes "42".
            jsonHead.put("code", String.valueOf(code));
            jsonObj.put("head", jsonHead);
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("authentication", getUserIdentity());

            // Whatever getLogs returns for these three arguments is placed as is under "locklog".
            // If it returns null, the key is removed and the body carries only authentication.
            jsonBody.put("locklog", getLogs(FDeviceNo, logType, logNumber));
            jsonObj.put("body", jsonBody);

            return jsonObj.toString();
        } catch (JSONException e) {
            throw new TelsaNexException(" make up string failure : ", e);
        }
    }

    /**
     * Same envelope as makeUpLogsJsonStr, but the payload goes under the plural key "locklogs" and
     * the third argument is an action rather than a count.
     */
    public String makeUpUploadLogsJsonStr(int code, String FDeviceNo, int logType, int action) {
        try {
            JSONObject jsonObj = new JSONObject();
            JSONObject jsonHead = new JSONObject();
            jsonHead.put("code", String.valueOf(code));
            jsonObj.put("head", jsonHead);
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("authentication", getUserIdentity());

            // The value from getUploadLogs is inserted unchanged, and a null result drops the
            // "locklogs" key.
            jsonBody.put("locklogs", getUploadLogs(FDeviceNo, logType, action));
            jsonObj.put("body", jsonBody);

            return jsonObj.toString();
        } catch (JSONException e) {
            throw new TelsaNexException(" make up string failure : ", e);
        }
    }

    /**
     * Each section is parsed only if its key is present and not JSON null. A missing section
     * leaves the matching field as it was, so values from an earlier response can still be
     * returned by the getters. Any exception is rethrown as a TelsaNexException without its
     * cause, and sections parsed before the failure stay set.
     */
    @Override
    public void parserJsonObj(JSONObject jsonObj) {
        try {
            // isNull is true both for an absent key and for an explicit JSON null, so either one
            // skips the section.
            if (!jsonObj.isNull("device")) {
                parserDevice(jsonObj.getJSONObject("device"));
            }
            if (!jsonObj.isNull("timesettings")) {
                parserTimeSettings(jsonObj.getJSONArray("timesettings"));
            }
            // The persisting parser runs before the switch-settings and linkage parsers, so if
            // storage fails here those later sections are not parsed in this call.
            if (!jsonObj.isNull("devacts")) {
                parseDevacts(jsonObj.getJSONArray("devacts"));
            }
            if (!jsonObj.isNull("switchsettings")) {
                parserSwtichSettings(jsonObj.getJSONArray("switchsettings"));
            }
            if (!jsonObj.isNull("linkages")) {
                parserLinkages(jsonObj.getJSONArray("linkages"));
            }
            // The same "devacts" array is read a second time, now to build the in-memory list that
            // getDevacts returns. The rows stored earlier in this call are not touched by this
            // step.
            if (!jsonObj.isNull("devacts")) {
                parserDevacts(jsonObj.getJSONArray("devacts"));
            }
            if (!jsonObj.isNull("uicustoms")) {
                parserUICustoms(jsonObj.getJSONArray("uicustoms"));
            }
            if (!jsonObj.isNull("producer")) {
                parserProducer(jsonObj.getJSONObject("producer"));
            }

            // The longest-open-time section is not kept in a field. It is only written to storage
            // as a MaxOnTime row.
            if (!jsonObj.isNull("longestopentime")) {
                // getString throws if FDeviceNo is missing, and that failure ends up as a
                // TelsaNexException from the catch below before any stored row is deleted.
                String deviceNo = jsonObj.getJSONObject("longestopentime").getString("FDeviceNo");
                // The whole section object is mapped onto MaxOnTime through HttpUtils.getJsonData,
                // so the field mapping depends on that class, not on this method.
                MaxOnTime maxOnTime = HttpUtils.getJsonData(jsonObj.getJSONObject("longestopentime").toString(), MaxOnTime.class);

                // Every stored MaxOnTime row is removed before the new one is saved, so after a
                // successful call the table holds only this response's record.
                MaxOnTime.deleteAll(MaxOnTime.class);

                // Re-queries by device_no on each pass and deletes the first match, stopping when
                // the query returns no rows.
                while (MaxOnTime.find(MaxOnTime.class, "device_no = ?", deviceNo).size() > 0) {
                    MaxOnTime.find(MaxOnTime.class, "device_no = ?", deviceNo).get(0).delete();
                }

                maxOnTime.save();
            }

        } catch (Exception ex) {
            // The parsers' own TelsaNexExceptions are Exceptions too, so they are caught here and
            // replaced by a new one.
            throw new TelsaNexException();
        }
    }


    /**
     * Builds a fresh Device and assigns it only at the innermost level. A response missing any of
     * FDeviceNo, FName, FResName, FRoomNo or FRoomName leaves the earlier device in place and
     * raises no error.
     */
    private void parserDevice(JSONObject jsonObj) {
        try {
            Device device = new Device();
            if (!jsonObj.isNull("FDeviceNo")) {
                device.setFDeviceNo(jsonObj.getString("FDeviceNo"));
                if (!jsonObj.isNull("FName")) {
                    device.setFName(jsonObj.getString("FName"));
                    if (!jsonObj.isNull("FResName")) {
                        device.setFResName(jsonObj.getString("FResName"));
                        if (!jsonObj.isNull("FRoomNo")) {
                            device.setFRoomNo(jsonObj.getString("FRoomNo"));
                            if (!jsonObj.isNull("FRoomName")) {
                                device.setFRoomName(jsonObj.getString("FRoomName"));
                                if (!jsonObj.isNull("FProductModel")) {
                                    device.setFProductModel(jsonObj.getString("FProductModel"));
                                }
                                if (!jsonObj.isNull("FCoordSequence")) {
                                    device.setFCoordSequence(jsonObj.getString("FCoordSequence"));
                                }
                                if (!jsonObj.isNull("FResourceNo")) {
                                    // getInt accepts a JSON number or a numeric string such as
                                    // "12". Any other text throws and aborts the whole device
                                    // parse.
                                    device.setFResourceNo(jsonObj.getInt("FResourceNo"));
                                }
                                if (!jsonObj.isNull("FResTypeCode")) {
                                    device.setFResTypeCode(jsonObj.getString("FResTypeCode"));
                                }
                                if (!jsonObj.isNull("FViewType")) {
                                    device.setFViewType(jsonObj.getString("FViewType"));
                                }
                                if (!jsonObj.isNull("FIsCustomImage")) {
                                    device.setFIsCustomImage(jsonObj.getString("FIsCustomImage"));
                                }

                                if (!jsonObj.isNull("FImage")) {
                                    device.setFImage(jsonObj.getString("FImage"));
                                }
                                if (!jsonObj.isNull("FLocation")) {
                                    device.setFLocation(jsonObj.getString("FLocation"));
                                }
                                if (!jsonObj.isNull("FDeviceClass")) {
                                    device.setFDeviceClass(jsonObj.getString("FDeviceClass"));
                                }
                                if (!jsonObj.isNull("FIsMuti")) {
                                    device.setFIsMuti(jsonObj.getString("FIsMuti"));
                                }
                                if (!jsonObj.isNull("FIsViewEditable")) {
                                    device.setFIsViewEditable(jsonObj.getString("FIsViewEditable"));
                                }
                                if (!jsonObj.isNull("FState")) {
                                    device.setFState(jsonObj.getString("FState"));
                                }
                                if (!jsonObj.isNull("FValue")) {
                                    device.setFValue(jsonObj.getString("FValue"));
                                }
                                if (!jsonObj.isNull("FIsFavorties")) {
                                    device.setFIsFavorties(jsonObj.getString("FIsFavorties"));
                                }
                                if (!jsonObj.isNull("FIsTimeSetting")) {
                                    device.setFIsTimeSetting(jsonObj.getString("FIsTimeSetting"));
                                }

                                if (!jsonObj.isNull("FIsDelaySetting")) {
                                    device.setFIsDelaySetting(jsonObj.getString("FIsDelaySetting"));
                                }

                                if (!jsonObj.isNull("FIsSwitchBind")) {
                                    device.setFIsSwitchBind(jsonObj.getString("FIsSwitchBind"));
                                }
                                if (!jsonObj.isNull("FIsLinkageTrigger")) {
                                    device.setFIsLinkageTrigger(jsonObj.getString("FIsLinkageTrigger"));
                                }
                                if (!jsonObj.isNull("FIsEditVisible")) {
                                    device.setFIsEditVisible(jsonObj.getString("FIsEditVisible"));
                                }
                                if (!jsonObj.isNull("FIsOnline")) {
                                    device.setFIsOnline(jsonObj.getString("FIsOnline"));
                                }
                                // The three sequence numbers fall back to 99 when absent. A
                                // response lacking FDSeq, FCSeq and FKSeq yields a device with all
                                // three set to 99.
                                if (!jsonObj.isNull("FDSeq")) {
                                    device.setFDSeq(jsonObj.getInt("FDSeq"));
                                } else {
                                    device.setFDSeq(99);
                                }
                                if (!jsonObj.isNull("FCSeq")) {
                                    device.setFCSeq(jsonObj.getInt("FCSeq"));
                                } else {
                                    device.setFCSeq(99);
                                }
                                if (!jsonObj.isNull("FKSeq")) {
                                    device.setFKSeq(jsonObj.getInt("FKSeq"));
                                } else {
                                    device.setFKSeq(99);
                                }


                                if (!jsonObj.isNull("FIsPassWordLock")) {
                                    device.setFIsPassWordLock(jsonObj.getString("FIsPassWordLock"));
                                }

                                // Currency defaults to "1" and Cost to "0" when absent, so neither
                                // is left unset on a parsed device.
                                if (!jsonObj.isNull("Currency")) {
                                    device.setCurrency(jsonObj.getString("Currency"));
                                } else {
                                    device.setCurrency("1");
                                }
                                if (!jsonObj.isNull("Cost")) {
                                    device.setCost(jsonObj.getString("Cost"));
                                } else {
                                    device.setCost("0");
                                }
                                if (!jsonObj.isNull("FSelUICustomKey")) {
                                    device.setFSelUICustomKey(jsonObj.getString("FSelUICustomKey"));
                                }
                                // FIsMuti is set again here with a default, so it ends as the sent
                                // value or "1" when absent. The earlier assignment only matters if
                                // this line changes.
                                if (!jsonObj.isNull("FIsMuti")) {
                                    device.setFIsMuti(jsonObj.getString("FIsMuti"));
                                } else {
                                    device.setFIsMuti("1");
                                }

                                // Reached only after the five nested presence checks pass, which
                                // is the one place the device field is replaced.
                                setDevice(device);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any parse failure, such as a non-numeric FDSeq, is reported without its cause, and
            // the device field keeps its old value.
            throw new TelsaNexException();
        }
    }


    /**
     * Stores the "devacts" array. Every stored DevactModel and DevActChild row is deleted first,
     * so the stored set is replaced, never merged. This method has no try block of its own, so its
     * failures surface through parserJsonObj as a TelsaNexException.
     */
    private void parseDevacts(JSONArray jsonArray) {
        // The entire array is mapped to DevactModel objects in one call, so per-element field
        // handling lives in HttpUtils and the model classes.
        DevactModel[] deviceActs = HttpUtils.getJsonData(jsonArray.toString(), DevactModel[].class);
        // Parent and child tables are both cleared before any save, so rows from an earlier
        // response that the new array lacks do not survive.
        DevactModel.deleteAll(DevactModel.class);
        DevActChild.deleteAll(DevActChild.class);
        for (DevactModel model : deviceActs) {

            // Models without children save only themselves. The null check keeps the loop from
            // failing on them.
            if (model.getDevActChildren() != null) {
                for (DevActChild child : model.getDevActChildren()) {
                    // Each child is linked to its parent through the parent's key before saving,
                    // which is the only tie between the two stored tables.
                    child.setParentKey(model.getKey());
                    child.save();
                }
            }
            // The parent is saved after its children. If a child save throws, the parent and all
            // later models are not stored, while the tables stay cleared.
            model.save();
        }
    }

    /**
     * Builds the time-setting list. A null or empty array leaves getTimeSettings unchanged instead
     * of setting an empty list. An element that is not a JSON object fails the cast, and that
     * failure is rethrown as TelsaNexException.
     */
    private void parserTimeSettings(JSONArray jsonArray) {
        try {
            // A null or empty array skips the assignment entirely, so the earlier list survives.
            // An array whose elements are all skipped does set an empty list.
            if (jsonArray != null && jsonArray.length() > 0) {
                List<TimeSetting> list = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element must be a JSON object, because the cast is not checked first.
                    JSONObject jsonObj = (JSONObject) jsonArray.get(i);

                    //FTimeSettingNo
                    TimeSetting ts = new TimeSetting();
                    // Elements without FTimeSettingNo are dropped silently. With three elements
                    // where the middle one lacks the number, the stored list has two entries.
                    if (!jsonObj.isNull("FTimeSettingNo")) {
                        ts.setFTimeSettingNo(jsonObj.getString("FTimeSettingNo"));
                    } else {
                        continue;
                    }
                    if (!jsonObj.isNull("FType")) {
                        ts.setFType(jsonObj.getString("FType"));
                    }
                    if (!jsonObj.isNull("FTypeNo")) {
                        ts.setFTypeNo(jsonObj.getString("FTypeNo"));
                    }

                    if (!jsonObj.isNull("FExecuteTime")) {
                        ts.setFExecuteTime(jsonObj.getString("FExecuteTime"));
                    }
                    if (!jsonObj.isNull("FTrigger")) {
                        ts.setFTrigger(jsonObj.getString("FTrigger"));
                    }
                    if (!jsonObj.isNull("FCTrigger")) {
                        ts.setFCTrigger(jsonObj.getString("FCTrigger"));
                    }
                    if (!jsonObj.isNull("FKeyNum")) {
                        // FKeyNum is read as an int, while FKeyNum1 below is read as a string. A
                        // non-numeric FKeyNum therefore fails the whole list.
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

                    // The fields ending in 1 form a second set of the same settings, each copied
                    // only when present.
                    if (!jsonObj.isNull("FKeyNum1")) {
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

                    list.add(ts);
                }
                // The new list replaces the old one only after every element is processed, so a
                // failure midway leaves the previous list untouched.
                setTimeSettings(list);
            }
        } catch (Exception ex) {
            throw new TelsaNexException();
        }
    }

    /**
     * Parses the "switchsettings" array into SwitchBinding entries that getBindings returns. Only
     * FSwitchNo is required, and FInfo is copied when present.
     */
    private void parserSwtichSettings(JSONArray jsonArray) {
        try {
            if (jsonArray != null && jsonArray.length() > 0) {
                List<SwitchBinding> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = (JSONObject) jsonArray.get(i);

                    SwitchBinding sb = new SwitchBinding();
                    if (!jsonObj.isNull("FSwitchNo")) {
                        sb.setFSwitchNo(jsonObj.getString("FSwitchNo"));
                    } else {
                        continue;
                    }
                    if (!jsonObj.isNull("FInfo")) {
                        sb.setFInfo(jsonObj.getString("FInfo"));
                    }
                    list.add(sb);
                }
                // Replaces the bindings only when the array had at least one element, following
                // the same rule as the time settings.
                setBindings(list);
            }
        } catch (Exception ex) {
            throw new TelsaNexException();
        }
    }

    /**
     * Keeps only linkages that have both FLinkageNo and FName, and copies the other five fields
     * when present.
     */
    private void parserLinkages(JSONArray jsonArray) {
        try {
            if (jsonArray != null && jsonArray.length() > 0) {
                List<Linkage> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = (JSONObject) jsonArray.get(i);

                    Linkage lkg = new Linkage();
                    if (!jsonObj.isNull("FLinkageNo")) {
                        lkg.setFLinkageNo(jsonObj.getString("FLinkageNo"));
                    } else {
                        // When one required key is missing, the element is skipped and the rest of
                        // the array is still processed.
                        continue;
                    }
                    if (!jsonObj.isNull("FName")) {
                        lkg.setFName(jsonObj.getString("FName"));
                    } else {
                        continue;
                    }
                    if (!jsonObj.isNull("FDeviceName")) {
                        lkg.setFDeviceName(jsonObj.getString("FDeviceName"));
                    }
                    if (!jsonObj.isNull("FRoomName")) {
                        lkg.setFRoomName(jsonObj.getString("FRoomName"));
                    }
                    if (!jsonObj.isNull("FViewType")) {
                        lkg.setFViewType(jsonObj.getString("FViewType"));
                    }
                    // The server key FAct is stored through setFActName, so the names differ
                    // between the JSON and the model.
                    if (!jsonObj.isNull("FAct")) {
                        lkg.setFActName(jsonObj.getString("FAct"));
                    }
                    if (!jsonObj.isNull("FMsgContent")) {
                        lkg.setFMsgContent(jsonObj.getString("FMsgContent"));
                    }
                    if (!jsonObj.isNull("FIsUse")) {
                        lkg.setFIsUse(jsonObj.getString("FIsUse"));
                    }
                    list.add(lkg);
                }
                setLinkages(list);
            }
        } catch (Exception ex) {
            throw new TelsaNexException();
        }
    }

    /**
     * Builds the in-memory action list. An action needs both FKey and FValue, and its optional
     * FChilds array is folded into the action's child collection.
     */
    private void parserDevacts(JSONArray jsonArray) {
        try {
            if (jsonArray != null && jsonArray.length() > 0) {
                List<Devact> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = (JSONObject) jsonArray.get(i);

                    Devact act = new Devact();
                    if (!jsonObj.isNull("FKey")) {
                        act.setFKey(jsonObj.getString("FKey"));
                    } else {
                        continue;
                    }
                    if (!jsonObj.isNull("FValue")) {
                        act.setFValue(jsonObj.getString("FValue"));
                    } else {
                        continue;
                    }
                    // An explicit JSON null or a missing FChilds leaves the action with whatever
                    // getFChilds held on a new Devact.
                    if (!jsonObj.isNull("FChilds")) {
                        JSONArray childArray = jsonObj.getJSONArray("FChilds");
                        if (childArray != null && childArray.length() > 0) {
                            for (int j = 0; j < childArray.length(); j++) {
                                JSONObject childObj = (JSONObject) childArray.get(j);
                                // A child lacking either FKey or FValue is skipped, while the
                                // other children and the parent action are still kept.
                                if (!childObj.isNull("FKey") && !childObj.isNull("FValue")) {
                                    act.getFChilds().put(childObj.getString("FKey"), childObj.getString("FValue"));
                                }
                            }
                        }
                    }
                    // Actions are added in array order, after their children are filled.
                    list.add(act);
                }
                setDevacts(list);
            }
        } catch (Exception ex) {
            throw new TelsaNexException();
        }
    }


    /**
     * Keeps only UI custom entries carrying FDeviceNo, FViewType and FKey, and copies the
     * remaining five fields when present.
     */
    private void parserUICustoms(JSONArray jsonArray) {
        try {
            if (jsonArray != null && jsonArray.length() > 0) {
                List<UICustom> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = (JSONObject) jsonArray.get(i);

                    UICustom custom = new UICustom();
                    if (!jsonObj.isNull("FDeviceNo")) {
                        custom.setFDeviceNo(jsonObj.getString("FDeviceNo"));
                    } else {
                        // The three required keys are checked in order, and the first missing one
                        // discards the element.
                        continue;
                    }
                    if (!jsonObj.isNull("FViewType")) {
                        custom.setFViewType(jsonObj.getString("FViewType"));
                    } else {
                        continue;
                    }
                    if (!jsonObj.isNull("FKey")) {
                        custom.setFKey(jsonObj.getString("FKey"));
                    } else {
                        continue;
                    }
                    if (!jsonObj.isNull("FName")) {
                        custom.setFName(jsonObj.getString("FName"));
                    }
                    if (!jsonObj.isNull("FImage")) {
                        custom.setFImage(jsonObj.getString("FImage"));
                    }
                    if (!jsonObj.isNull("FAction")) {
                        custom.setFAction(jsonObj.getString("FAction"));
                    }
                    if (!jsonObj.isNull("FKeyNum")) {
                        custom.setFKeyNum(jsonObj.getString("FKeyNum"));
                    }
                    if (!jsonObj.isNull("FValue")) {
                        custom.setFValue(jsonObj.getString("FValue"));
                    }
                    if (!jsonObj.isNull("FIsHidden")) {
                        custom.setFIsHidden(jsonObj.getString("FIsHidden"));
                    }
                    list.add(custom);
                }
                setUICustoms(list);
            }
        } catch (Exception ex) {
            throw new TelsaNexException();
        }
    }

    /**
     * All four of FBrand, FProductModel, FProductNo and FService must be present. Otherwise the
     * producer field is not replaced, even though some values were read.
     */
    private void parserProducer(JSONObject jsonObj) {
        try {
            Producer producer = new Producer();
            if (!jsonObj.isNull("FBrand")) {
                producer.setFBrand(jsonObj.getString("FBrand"));
                if (!jsonObj.isNull("FProductModel")) {
                    producer.setFProductModel(jsonObj.getString("FProductModel"));
                    if (!jsonObj.isNull("FProductNo")) {
                        producer.setFProductNo(jsonObj.getString("FProductNo"));
                        if (!jsonObj.isNull("FService")) {
                            producer.setFService(jsonObj.getString("FService"));
                            // Assignment happens only at the deepest level of the chain.
                            setProducer(producer);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            throw new TelsaNexException();
        }
    }


    /**
     * The head code is fixed here rather than passed in. The payload key "longestopentime" is the
     * same section name that parserJsonObj reads from responses.
     */
    public String makeMaxOnTimeRequest(String deviceNo) {
        try {
            JSONObject jsonObj = new JSONObject();
            JSONObject jsonHead = new JSONObject();
            jsonHead.put("code", "3219");
            jsonObj.put("head", jsonHead);
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("authentication", getUserIdentity());
            JSONObject obj = new JSONObject();
            obj.put("FDeviceNo", deviceNo);
            jsonBody.put("longestopentime", obj);
            jsonObj.put("body", jsonBody);
            return jsonObj.toString();
        } catch (JSONException e) {
            throw new TelsaNexException(" make up string failure : ", e);
        }
    }


    /**
     * FLOT and FIsUse are sent as the given strings without checks. A null argument removes its
     * key from the payload.
     */
    public String makeSetMaxOnTimeRequest(String deviceNo, String time, String isUse) {
        try {
            JSONObject jsonObj = new JSONObject();
            JSONObject jsonHead = new JSONObject();
            jsonHead.put("code", "3218");
            jsonObj.put("head", jsonHead);
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("authentication", getUserIdentity());
            JSONObject obj = new JSONObject();
            obj.put("FDeviceNo", deviceNo);
            obj.put("FLOT", time);
            obj.put("FIsUse", isUse);
            jsonBody.put("longestopentime", obj);
            jsonObj.put("body", jsonBody);
            return jsonObj.toString();
        } catch (JSONException e) {
            throw new TelsaNexException(" make up string failure : ", e);
        }
    }


    /**
     * The int arguments are sent as strings, for example resourceNo 7 becomes "ResourceNo":"7",
     * while datetime and weekType pass through unchanged.
     */
    public String makePowerStatisticsJsonStr(int resourceNo, int recordType, String datetime, String weekType) {
        try {
            JSONObject jsonObj = new JSONObject();
            JSONObject jsonHead = new JSONObject();
            jsonHead.put("code", "131");
            jsonObj.put("head", jsonHead);
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("authentication", getUserIdentity());
            JSONObject obj = new JSONObject();
            obj.put("ResourceNo", String.valueOf(resourceNo));
            obj.put("RecordType", String.valueOf(recordType));
            obj.put("DateTime", datetime);
            obj.put("WeekType", weekType);
            // The payload key is spelled "resquantifystatistics" exactly as written, and the
            // request depends on that spelling.
            jsonBody.put("resquantifystatistics", obj);
            jsonObj.put("body", jsonBody);
            return jsonObj.toString();
        } catch (JSONException e) {
            throw new TelsaNexException(" make up string failure : ", e);
        }
    }


    /**
     * make up request string  to get powerprice
     */
    public String makePowerPriceJsonStr(int type, String deviceNo) {
        try {
            JSONObject jsonObj = new JSONObject();
            JSONObject jsonHead = new JSONObject();
            jsonHead.put("code", "132");
            jsonObj.put("head", jsonHead);
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("authentication", getUserIdentity());
            JSONObject obj = new JSONObject();
            // The type is sent as text, for example 2 becomes "2", next to the device number.
            obj.put("FType", String.valueOf(type));
            obj.put("FDeviceNo", deviceNo);
            jsonBody.put("powerpricing", obj);
            jsonObj.put("body", jsonBody);
            return jsonObj.toString();
        } catch (JSONException e) {
            throw new TelsaNexException(" make up string failure : ", e);
        }
    }

    /**
     * make up request string  to edit powerprice.
     *
     * @param powerPrice to be edited
     */
    public String makeUpdatePowerPriceJsonStr(PowerPrice powerPrice) {
        try {
            JSONObject jsonObj = new JSONObject();
            JSONObject jsonHead = new JSONObject();
            jsonHead.put("code", "133");
            jsonObj.put("head", jsonHead);
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("authentication", getUserIdentity());
            JSONObject obj = new JSONObject();
            // Every pricing field comes straight from the PowerPrice getters, and any null getter
            // value removes its key.
            obj.put("FPowerPricingNo", powerPrice.getPriceNo());
            obj.put("FType", powerPrice.getType());
            obj.put("FDeviceNo", powerPrice.getDeviceNo());
            obj.put("FResourceNo", powerPrice.getResourceNo());
            obj.put("FCalculationType", powerPrice.getCalculationType());
            obj.put("FCurrency", powerPrice.getCurrency());
            obj.put("FUnitPrice", powerPrice.getUnitPrice());
            obj.put("FMemo", powerPrice.getMemo());
            // Whatever getPriceItemsJsonStr returns is the value here. A String would be embedded
            // as quoted text, not as a nested JSON array.
            obj.put("FPowerPricingItems", powerPrice.getPriceItemsJsonStr());
            jsonBody.put("powerpricing", obj);
            jsonObj.put("body", jsonBody);
            return jsonObj.toString();
        } catch (JSONException e) {
            throw new TelsaNexException(" make up string failure : ", e);
        }
    }

    /**
     * json string to get customed colormodes
     */
    public String makeColorLampKeyJsonStr(String deviceNo, String key) {
        try {
            JSONObject jsonObj = new JSONObject();
            JSONObject jsonHead = new JSONObject();
            jsonHead.put("code", "1251");
            jsonObj.put("head", jsonHead);
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("authentication", getUserIdentity());
            JSONObject obj = new JSONObject();
            // Only the device number and key are sent under "uicustom". Both are put unchanged.
            obj.put("FDeviceNo", deviceNo);
            obj.put("FKey", key);
            jsonBody.put("uicustom", obj);
            jsonObj.put("body", jsonBody);
            return jsonObj.toString();
        } catch (JSONException e) {
            throw new TelsaNexException(" make up string failure : ", e);
        }
    }

    /**
     * json string to change device's colormode
     *
     * @param deviceNo       :device to be supervised
     */
    public String makeColorLampModeJsonStr(String deviceNo, String value, String keyNumber, String actionType, String colormodeValue) {
        try {
            JSONObject jsonObj = new JSONObject();
            JSONObject jsonHead = new JSONObject();
            jsonHead.put("code", "120");
            jsonObj.put("head", jsonHead);
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("authentication", getUserIdentity());
            JSONObject obj = new JSONObject();
            // The device number is sent under FActionNo, not FDeviceNo, in this action payload.
            obj.put("FActionNo", deviceNo);
            obj.put("FValue", value);
            obj.put("FKeyNum", keyNumber);
            obj.put("FActionType", actionType);
            // The mode value goes under FAction, and FKeyNum carries the key number, which the
            // color request below leaves out.
            obj.put("FAction", colormodeValue);
            jsonBody.put("action", obj);
            jsonObj.put("body", jsonBody);
            return jsonObj.toString();
        } catch (JSONException e) {
            throw new TelsaNexException(" make up string failure : ", e);
        }
    }

    /**
     * make up command json string to set device's color
     *
     * @param deviceNo   : device to be supervised
     */
    public String makeColorLampColorJsonStr(String deviceNo, String value, String actionType, String colorId) {
        try {
            JSONObject jsonObj = new JSONObject();
            JSONObject jsonHead = new JSONObject();
            jsonHead.put("code", "120");
            jsonObj.put("head", jsonHead);
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("authentication", getUserIdentity());
            JSONObject obj = new JSONObject();
            // Same action payload as the mode request but without FKeyNum, and the color id is
            // carried in FAction.
            obj.put("FActionNo", deviceNo);
            obj.put("FValue", value);
            obj.put("FActionType", actionType);
            obj.put("FAction", colorId);
            jsonBody.put("action", obj);
            jsonObj.put("body", jsonBody);
            return jsonObj.toString();
        } catch (JSONException e) {
            throw new TelsaNexException(" make up string failure : ", e);
        }
    }

    /**
     * Builds the "uicustom" payload from the device's number and view type plus the given value,
     * key, name and image fields.
     */
    public String makeColorLampJsonStr(Device device, String value, String key, String name, String image, String imageName) {
        try {
            JSONObject jsonObj = new JSONObject();
            JSONObject jsonHead = new JSONObject();
            jsonHead.put("code", "125");
            jsonObj.put("head", jsonHead);
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("authentication", getUserIdentity());
            JSONObject obj = new JSONObject();
            obj.put("FValue", value);
            obj.put("FImage", image);
            // The custom-image flag is derived from the image text. An empty image gives "0" and
            // any other gives "1", while a null image throws a NullPointerException that the
            // JSONException catch does not handle.
            obj.put("FIsCustomImage", image.isEmpty() ? "0" : "1");
            obj.put("FDeviceNo", device.getFDeviceNo());
            obj.put("FImageName", imageName);
            obj.put("FKey", key);
            // The device's view type is sent under FProductClassNo, the same pairing the
            // two-argument overload uses.
            obj.put("FProductClassNo", device.getFViewType());
            obj.put("FName", name);
            jsonBody.put("uicustom", obj);
            jsonObj.put("body", jsonBody);
            return jsonObj.toString();
        } catch (JSONException e) {
            throw new TelsaNexException(" make up string failure : ", e);
        }
    }


    /**
     * The overload sends only the key, the view type as FProductClassNo and the device number.
     * Callers pick the variant by argument count.
     */
    public String makeColorLampJsonStr(Device device, String key) {
        try {
            JSONObject jsonObj = new JSONObject();
            JSONObject jsonHead = new JSONObject();
            jsonHead.put("code", "1253");
            jsonObj.put("head", jsonHead);
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("authentication", getUserIdentity());
            JSONObject obj = new JSONObject();
            obj.put("FKey", key);
            // A null device fails here with a NullPointerException that escapes the JSONException
            // catch.
            obj.put("FProductClassNo", device.getFViewType());
            obj.put("FDeviceNo", device.getFDeviceNo());
            jsonBody.put("uicustom", obj);
            jsonObj.put("body", jsonBody);
            return jsonObj.toString();
        } catch (JSONException e) {
            throw new TelsaNexException(" make up string failure : ", e);
        }
    }
}
