/*
 * Builds the JSON request strings for scenario-mode operations and turns JSON responses into
 * Pattern, PatternItem, TimeSetting, SwitchBinding and Linkage objects held in this handler's
 * fields. Every builder writes the same envelope, a "head" with the message code and a "body" with
 * the authentication value from the base class, then adds its own payload. parserJsonObj checks
 * each known key of the object it receives and hands that section to a private parser, which
 * stores its result in a field that the public getters return. Each parser turns any exception
 * into a TelsaNexException.
 */
package com.telsanex.core.handler;

import com.telsanex.core.ex.TelsaNexException;
import com.telsanex.core.model.Devact;
import com.telsanex.core.model.Device;
import com.telsanex.core.model.Linkage;
import com.telsanex.core.model.Pattern;
import com.telsanex.core.model.PatternItem;
import com.telsanex.core.model.SwitchBinding;
import com.telsanex.core.model.TimeSetting;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 情景模式处理类
 */
public class PatternHandler extends JsonBaseHandler {
    /**
     * <b>function:</b> 获取情景模式实体
     *
     * @return 情景模式实体
     */
    public Pattern getPattern() {
        // Returns the pattern stored by setPattern or by the last parserPattern call that reached
        // setPattern. It is null until one of them runs, and parserPatternItem writes its counts
        // into this object.
        return pattern;
    }

    /**
     * <b>function:</b> 设置情景模式实体
     *
     * @param pattern 情景模式实体
     */
    public void setPattern(Pattern pattern) {
        this.pattern = pattern;
    }

    /**
     * <b>function:</b> 获取情景项集
     *
     * @return 情景项集
     */
    public List<PatternItem> getPatternItems() {
        // Returns the stored list reference itself. The field is replaced only when a response
        // carries a non-empty patternitems array, so an empty array leaves the earlier list in
        // place.
        return patternItems;
    }

    /**
     * <b>function:</b> 设置情景项集
     *
     * @param patternItems 情景项集
     */
    public void setPatternItems(List<PatternItem> patternItems) {
        this.patternItems = patternItems;
    }

    /**
     * <b>function:</b> 获取情景时间设置集
     *
     * @return 情景时间设置集
     */
    public List<TimeSetting> getTimeSettings() {
        // Returns the stored list. It is replaced only by a non-empty "timesettings" array, which
        // can still give an empty list when every entry lacks FTimeSettingNo.
        return timeSettings;
    }

    /**
     * <b>function:</b> 设置情景时间设置集
     *
     * @param timeSettings 情景时间设置集
     */
    public void setTimeSettings(List<TimeSetting> timeSettings) {
        this.timeSettings = timeSettings;
    }

    /**
     * <b>function:</b> 获取情景联动集
     *
     * @return 情景联动集
     */
    public List<Linkage> getLinkages() {
        // Returns the stored list. It is replaced only by a non-empty "linkages" array, whose
        // entries may all be dropped by the required-key checks.
        return linkages;
    }

    /**
     * <b>function:</b> 设置情景联动集
     *
     * @param linkages 情景联动集
     */
    public void setLinkages(List<Linkage> linkages) {
        this.linkages = linkages;
    }

    /**
     * <b>function:</b> 获取情景开关绑定集
     *
     * @return 情景开关绑定集
     */
    public List<SwitchBinding> getBindings() {
        // Returns the bindings parsed from the "switchsettings" key. The setter is private, so
        // only parserSwtichSettings can change this field.
        return bindings;
    }

    /**
     * <b>function:</b> 设置情景开关绑定
     *
     * @param bindings 情景开关绑定集
     */
    private void setBindings(List<SwitchBinding> bindings) {
        this.bindings = bindings;
    }

    /**
     * These fields hold parse results shared between the sub-parsers and the getters. Each is null
     * until first set and keeps its value across later parse calls unless that section is present
     * again, so a handler reused for several responses can return data from an earlier one.
     */
    private Pattern pattern;
    private List<PatternItem> patternItems;
    private List<TimeSetting> timeSettings;
    private List<Linkage> linkages;
    private List<SwitchBinding> bindings;

    /**
     * The credentials go unchanged to the base handler, which supplies the getUserIdentity() value
     * that every request built here puts under "authentication".
     */
    public PatternHandler(String account, String md5Pwd) {
        super(account, md5Pwd);

    }

    /*
     * (non-Javadoc)
     *
     * @see com.telsanex.core.handler.JsonBaseHandler#makeUpJsonStr()
     */
    @Override
    public String makeUpJsonStr(int code) {
        // Adds nothing of its own: the result is whatever the base handler builds for the given
        // code.
        return super.makeUpJsonStr(code);
    }

    /**
     * <b>function:</b> 拼装情景模式对象参数
     *
     * @param code      报文码
     * @param FPatternNo 情景模式编号
     * @return json字符串
     */
    public String makeUpPatternSettingJsonStr(int code, String FPatternNo) {
        // Result shape:
        // {"head":{"code":"<code>"},"body":{"authentication":...,"pattern":{"FPatternNo":...}}}.
        // The code is turned into a string by concatenation, so code 7 is sent as "7".
        try {
            JSONObject jsonObj = new JSONObject();
            JSONObject jsonHead = new JSONObject();
            jsonHead.put("code", "" + code);
            jsonObj.put("head", jsonHead);
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("authentication", this.getUserIdentity());
            JSONObject obj = new JSONObject();
            obj.put("FPatternNo", FPatternNo);
            jsonBody.put("pattern", obj);
            jsonObj.put("body", jsonBody);
            return jsonObj.toString();
        } catch (JSONException e) {
            // A JSONException from any put is rethrown as TelsaNexException with the cause kept.
            // Every builder below follows this pattern. Other exceptions, such as a
            // NullPointerException from a null argument, are not caught here.
            throw new TelsaNexException(" make up string failure : ", e);
        }
    }

    /**
     * <b>function:</b> 拼装情景模式对象参数
     *
     * @param code    报文码
     * @param pattern 情景模式对象
     * @return json字符串
     */
    public String makeUpAddOrUpdatePatternJsonStr(int code, Pattern pattern) {
        try {
            JSONObject jsonObj = new JSONObject();
            JSONObject jsonHead = new JSONObject();
            jsonHead.put("code", "" + code);
            jsonObj.put("head", jsonHead);
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("authentication", this.getUserIdentity());
            JSONObject obj = new JSONObject();
            // The pattern's fields are copied one to one under the same key names. With org.json,
            // passing a null value to put leaves the key out, so unset fields are missing from the
            // request rather than sent as null. pattern must be non-null, since only JSONException
            // is caught.
            obj.put("FPatternNo", pattern.getFPatternNo());
            obj.put("FType", pattern.getFType());
            obj.put("FBelongNo", pattern.getFBelongNo());
            obj.put("FName", pattern.getFName());
            obj.put("FIdentifyIcon", pattern.getFIdentifyIcon());
            obj.put("FIsCustomImage", pattern.getFIsCustomImage());
            obj.put("FImageName", pattern.getFImageName());
            obj.put("FImage", pattern.getFImage());
            obj.put("FIsFavorties", pattern.getFIsFavorties());
            obj.put("FIsTimeSetting", pattern.getFIsTimeSetting());
            obj.put("FIsSwitchBind", pattern.getFIsSwitchBind());
            obj.put("FIsEditVisible", pattern.getFIsEditVisible());
            obj.put("FHasItem", pattern.getFHasItem());
            // FIsPassWordLock, which parserPattern reads from responses, is not among the keys
            // sent here.
            obj.put("FSeq", pattern.getFSeq());

            jsonBody.put("pattern", obj);
            jsonObj.put("body", jsonBody);
            return jsonObj.toString();
        } catch (JSONException e) {
            throw new TelsaNexException(" make up string failure : ", e);
        }
    }

    /**
     * <b>function:</b> 拼装用于情景模式排序的json字符串
     *
     * @param code    报文码
     * @param patterns 情景模式集
     * @return json字符串
     */
    public String makeUpSortPatternsJsonStr(int code, List<Pattern> patterns) {
        try {
            JSONObject jsonObj = new JSONObject();
            JSONObject jsonHead = new JSONObject();
            jsonHead.put("code", "" + code);
            jsonObj.put("head", jsonHead);
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("authentication", this.getUserIdentity());
            JSONArray jsonArr = new JSONArray();
            // A null or empty list still gives "patterns":[] in the body. Otherwise the array
            // follows the list's order, and each pattern contributes only its FPatternNo. For
            // example, a list of three patterns gives three one-key objects in the same order.
            if (patterns != null && patterns.size() > 0) {
                for (int i = 0; i < patterns.size(); i++) {
                    Pattern item = patterns.get(i);
                    JSONObject itemJsObj = new JSONObject();
                    itemJsObj.put("FPatternNo", item.getFPatternNo());
                    jsonArr.put(itemJsObj);
                }
            }
            jsonBody.put("patterns", jsonArr);
            jsonObj.put("body", jsonBody);
            return jsonObj.toString();
        } catch (JSONException e) {
            throw new TelsaNexException(" make up string failure : ", e);
        }
    }

    /**
     * <b>function:</b> 拼装情景项对象参数
     *
     * @param code       报文码
     * @param patternNo  情景编号
     * @param patternItems 情景项集
     * @return json字符串
     */
    public String makeUpAddPatternItemsJsonStr(int code, String patternNo, List<PatternItem> patternItems) {
        try {
            JSONObject jsonObj = new JSONObject();
            JSONObject jsonHead = new JSONObject();
            jsonHead.put("code", "" + code);
            jsonObj.put("head", jsonHead);
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("authentication", this.getUserIdentity());
            JSONObject obj = new JSONObject();
            // patternNo names the target pattern under body.pattern, while each item carries its
            // own FPatternNo read from the item. Nothing here checks that the two match.
            obj.put("FPatternNo", patternNo);
            jsonBody.put("pattern", obj);
            JSONArray piJsonArr = new JSONArray();
            // A null or empty list still sends "patternitems":[]. Each item contributes six keys,
            // without FPatternItemNo or FKeyNum, so new items are sent without an item number.
            if (patternItems != null && patternItems.size() > 0) {
                for (int i = 0; i < patternItems.size(); i++) {
                    PatternItem item = patternItems.get(i);
                    JSONObject itemJsObj = new JSONObject();
                    itemJsObj.put("FPatternNo", item.getFPatternNo());
                    itemJsObj.put("FType", item.getFType());
                    itemJsObj.put("FTypeNo", item.getFTypeNo());
                    itemJsObj.put("FAction", item.getFAction());
                    itemJsObj.put("FValue", item.getFValue());
                    itemJsObj.put("FDelay", item.getFDelay());
                    piJsonArr.put(itemJsObj);
                }
            }
            jsonBody.put("patternitems", piJsonArr);
            jsonObj.put("body", jsonBody);
            return jsonObj.toString();
        } catch (JSONException e) {
            throw new TelsaNexException(" make up string failure : ", e);
        }
    }

    /**
     * <b>function:</b> 拼装修改情景项参数
     *
     * @param code       报文码
     * @param patternItem 情景项
     * @return json字符串
     */
    public String makeUpUpdatePatternItemJsonStr(int code, PatternItem patternItem) {
        try {
            JSONObject jsonObj = new JSONObject();
            JSONObject jsonHead = new JSONObject();
            jsonHead.put("code", "" + code);
            jsonObj.put("head", jsonHead);
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("authentication", this.getUserIdentity());
            JSONObject obj = new JSONObject();
            // patternItem must be non-null. Its FPatternItemNo is sent along with the other
            // fields.
            obj.put("FPatternItemNo", patternItem.getFPatternItemNo());
            obj.put("FPatternNo", patternItem.getFPatternNo());
            obj.put("FType", patternItem.getFType());
            obj.put("FTypeNo", patternItem.getFTypeNo());
            // FKeyNum is always the string "0" in this request, whatever the item's own key number
            // holds.
            obj.put("FKeyNum", "0");
            obj.put("FAction", patternItem.getFAction());
            obj.put("FValue", patternItem.getFValue());

            obj.put("FDelay", patternItem.getFDelay());
            jsonBody.put("patternitem", obj);
            jsonObj.put("body", jsonBody);
            return jsonObj.toString();
        } catch (JSONException e) {
            throw new TelsaNexException(" make up string failure : ", e);
        }
    }

    /**
     * <b>function:</b> 拼装删除情景项参数
     *
     * @param code           报文码
     * @param patternItemNo 情景项编号
     * @return json字符串
     */
    public String makeUpDelPatternItemJsonStr(int code, String patternItemNo) {
        try {
            JSONObject jsonObj = new JSONObject();
            JSONObject jsonHead = new JSONObject();
            jsonHead.put("code", "" + code);
            jsonObj.put("head", jsonHead);
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("authentication", this.getUserIdentity());
            JSONObject obj = new JSONObject();
            // Only the item number goes into body.patternitem. A null patternItemNo leaves that
            // object empty, because put with a null value leaves the key out.
            obj.put("FPatternItemNo", patternItemNo);
            jsonBody.put("patternitem", obj);
            jsonObj.put("body", jsonBody);
            return jsonObj.toString();
        } catch (JSONException e) {
            throw new TelsaNexException(" make up string failure : ", e);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.telsanex.core.handler.JsonBaseHandler#parserJsonObj()
     */
    @Override
    public void parserJsonObj(JSONObject jsonObj) {
        try {
            // isNull is true both for a missing key and for a JSON null, so every section is
            // optional, and an absent section leaves its field unchanged. "pattern" must be
            // handled before "patternitem", because the latter writes device and linkage counts
            // into the pattern the former stores.
            if (!jsonObj.isNull("pattern")) {
                this.parserPattern(jsonObj.getJSONObject("pattern"));
            }
            if (!jsonObj.isNull("patternitem")) {
                this.parserPatternItem(jsonObj.getJSONObject("patternitem"));
            }
            if (!jsonObj.isNull("patternitems")) {
                // getJSONArray and getJSONObject throw when the value has another type. The catch
                // below turns that into a TelsaNexException, and sections already parsed in this
                // call stay stored.
                this.parserPatternItems(jsonObj.getJSONArray("patternitems"));
            }
            if (!jsonObj.isNull("timesettings")) {
                this.parserTimeSettings(jsonObj.getJSONArray("timesettings"));
            }
            if (!jsonObj.isNull("switchsettings")) {
                // The "switchsettings" section fills the bindings field.
                this.parserSwtichSettings(jsonObj.getJSONArray("switchsettings"));
            }
            if (!jsonObj.isNull("linkages")) {
                this.parserLinkages(jsonObj.getJSONArray("linkages"));
            }

        } catch (Exception e) {
            // Any failure in the steps above becomes a new TelsaNexException with no message or
            // cause, including a TelsaNexException thrown by a sub-parser.
            throw new TelsaNexException();
        }

    }

    /**
     * <b>function:</b> 解析情景模式对象
     *
     * @param jsonObj json对象
     */
    private void parserPattern(JSONObject jsonObj) {
        try {
            // A new Pattern is built on each call. It replaces the stored pattern only when the
            // nested checks reach setPattern.
            Pattern pattern = new Pattern();
            // Because of the nesting, FPatternNo, FType, FName and FIdentifyIcon are all required.
            // If any is missing or null, setPattern never runs and the old pattern stays. For
            // example, an object with FPatternNo, FType and FName but no FIdentifyIcon changes
            // nothing. FBelongNo is read only once FType is present.
            if (!jsonObj.isNull("FPatternNo")) {
                pattern.setFPatternNo(jsonObj.getString("FPatternNo"));
                if (!jsonObj.isNull("FType")) {
                    pattern.setFType(jsonObj.getString("FType"));
                    if (!jsonObj.isNull("FBelongNo")) {
                        pattern.setFBelongNo(jsonObj.getString("FBelongNo"));
                    }
                    if (!jsonObj.isNull("FName")) {
                        pattern.setFName(jsonObj.getString("FName"));
                        if (!jsonObj.isNull("FIdentifyIcon")) {
                            pattern.setFIdentifyIcon(jsonObj.getString("FIdentifyIcon"));
                            if (!jsonObj.isNull("FIsCustomImage")) {
                                pattern.setFIsCustomImage(jsonObj.getString("FIsCustomImage"));
                            }
                            if (!jsonObj.isNull("FImage")) {
                                pattern.setFImage(jsonObj.getString("FImage"));
                            }
                            if (!jsonObj.isNull("FIsEditVisible")) {
                                pattern.setFIsEditVisible(jsonObj.getString("FIsEditVisible"));
                            }
                            if (!jsonObj.isNull("FIsPassWordLock")) {
                                pattern.setFIsPassWordLock(jsonObj.getString("FIsPassWordLock"));
                            }
                            // FImageName, FIsFavorties, FIsTimeSetting, FIsSwitchBind, FHasItem
                            // and FSeq, which the add/update builder sends, are not read back
                            // here.
                            this.setPattern(pattern);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failures while reading fields become a TelsaNexException with no message or cause.
            throw new TelsaNexException();
        }
    }

    /**
     * <b>function:</b> 获取情景模式包含的设备个数及联动个数
     *
     * @param jsonObj json对象
     */
    private void parserPatternItem(JSONObject jsonObj) {
        // The counts go into the pattern already held by this handler. If no pattern has been set,
        // getPattern() returns null, and the resulting NullPointerException surfaces as a
        // TelsaNexException.
        try {
            if (!jsonObj.isNull("devcount")) {
                // The counts are stored as the strings received, without parsing them as numbers.
                this.getPattern().setFDevCount(jsonObj.getString("devcount"));
            }
            if (!jsonObj.isNull("lkgcount")) {
                this.getPattern().setFLkgCount(jsonObj.getString("lkgcount"));
            }
        } catch (Exception e) {
            throw new TelsaNexException();
        }
    }

    /**
     * <b>function:</b> 解析情景项集
     *
     * @param jsonArray json数组对象
     */
    private void parserPatternItems(JSONArray jsonArray) {
        try {
            // Unlike devices, linkages and time settings, every array element becomes a
            // PatternItem. No key is required, and a missing key only leaves that field unset.
            if (jsonArray != null && jsonArray.length() > 0) {
                List<PatternItem> list = new ArrayList<PatternItem>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element must be a JSON object, or the cast fails. setPatternItems runs
                    // only after the loop, so a failure partway through leaves the old list
                    // untouched.
                    JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                    PatternItem pi = new PatternItem();
                    if (!jsonObj.isNull("FPatternItemNo")) {
                        pi.setFPatternItemNo(jsonObj.getString("FPatternItemNo"));
                    }
                    if (!jsonObj.isNull("FPatternNo")) {
                        pi.setFPatternNo(jsonObj.getString("FPatternNo"));
                    }
                    if (!jsonObj.isNull("FType")) {
                        pi.setFType(jsonObj.getString("FType"));
                    }
                    if (!jsonObj.isNull("FTypeNo")) {
                        pi.setFTypeNo(jsonObj.getString("FTypeNo"));
                    }
                    if (!jsonObj.isNull("FKeyNum")) {
                        pi.setFKeyNum(jsonObj.getString("FKeyNum"));
                    }
                    if (!jsonObj.isNull("FAction")) {
                        pi.setFAction(jsonObj.getString("FAction"));
                    }
                    if (!jsonObj.isNull("FValue")) {
                        pi.setFValue(jsonObj.getString("FValue"));
                    }
                    if (!jsonObj.isNull("FDelay")) {
                        pi.setFDelay(jsonObj.getString("FDelay"));
                    }
                    if (!jsonObj.isNull("FName")) {
                        pi.setFName(jsonObj.getString("FName"));
                    }
                    if (!jsonObj.isNull("FDeviceName")) {
                        pi.setFDeviceName(jsonObj.getString("FDeviceName"));
                    }
                    if (!jsonObj.isNull("FRoomName")) {
                        pi.setFRoomName(jsonObj.getString("FRoomName"));
                    }
                    if (!jsonObj.isNull("FIsMuti")) {
                        pi.setFIsMuti(jsonObj.getString("FIsMuti"));
                    }
                    if (!jsonObj.isNull("FViewType")) {
                        pi.setFViewType(jsonObj.getString("FViewType"));
                    }
                    if (!jsonObj.isNull("FActName")) {
                        pi.setFActName(jsonObj.getString("FActName"));
                    }
                    if (!jsonObj.isNull("FIsOverall")) {
                        pi.setFIsOverall(jsonObj.getString("FIsOverall"));
                    }
                    if (!jsonObj.isNull("FIdentifyIcon")) {
                        pi.setFIdentifyIcon(jsonObj.getString("FIdentifyIcon"));
                    }
                    if (!jsonObj.isNull("devices")) {
                        // Nested "devices" and "devacts" go to the helpers below. Any
                        // TelsaNexException they throw is caught here and replaced by a new one.
                        pi.setDevices(this.parserDevices(jsonObj.getJSONArray("devices")));
                    }
                    if (!jsonObj.isNull("devacts")) {
                        pi.setDevacts(this.parserDevacts(jsonObj.getJSONArray("devacts")));
                    }
                    list.add(pi);
                }
                // The whole list replaces any earlier one in one step. An empty array skips this
                // step, so the previous list stays.
                this.setPatternItems(list);
            }
        } catch (Exception e) {
            throw new TelsaNexException();
        }
    }

    /**
     * <b>function:</b> 解析设备集
     *
     * @param jsonArray json数组对象
     */
    private List<Device> parserDevices(JSONArray jsonArray) {
        // A null or empty array gives an empty list, never null, so the caller can store the
        // result directly.
        List<Device> list = new ArrayList<Device>();
        if (jsonArray != null)
            try {
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                        Device dev = new Device();
                        // A device is added only when FDeviceNo, FName, FRoomName, FViewType and
                        // FIsMuti are all present and non-null. Otherwise the element is dropped
                        // without error. For example, an element lacking FIsMuti gives no device,
                        // even though FImage and FLocation were already read into the discarded
                        // object.
                        if (!jsonObj.isNull("FDeviceNo")) {
                            dev.setFDeviceNo(jsonObj.getString("FDeviceNo"));
                            if (!jsonObj.isNull("FName")) {
                                dev.setFName(jsonObj.getString("FName"));
                                if (!jsonObj.isNull("FRoomName")) {
                                    dev.setFRoomName(jsonObj.getString("FRoomName"));
                                    if (!jsonObj.isNull("FViewType")) {
                                        dev.setFViewType(jsonObj.getString("FViewType"));

                                        if (!jsonObj.isNull("FIsCustomImage")) {
                                            dev.setFIsCustomImage(jsonObj.getString("FIsCustomImage"));
                                        }
                                        if (!jsonObj.isNull("FImage")) {
                                            dev.setFImage(jsonObj.getString("FImage"));
                                        }
                                        if (!jsonObj.isNull("FLocation")) {
                                            dev.setFLocation(jsonObj.getString("FLocation"));
                                        }
                                        if (!jsonObj.isNull("FIsMuti")) {
                                            dev.setFIsMuti(jsonObj.getString("FIsMuti"));

                                            if (!jsonObj.isNull("devacts")) {
                                                // Device-level devacts use the same helper as the
                                                // pattern item's own devacts. A malformed nested
                                                // entry fails the whole devices parse.
                                                dev.setDevacts(this.parserDevacts(jsonObj.getJSONArray("devacts")));
                                            }
                                            if (!jsonObj.isNull("FIsPassWordLock")) {
                                                dev.setFIsPassWordLock(jsonObj.getString("FIsPassWordLock"));
                                            }
                                            // A missing Currency becomes "1" and a missing Cost
                                            // becomes "0", so every kept device has both set. The
                                            // defaults apply only to devices that passed the
                                            // required-key checks above.
                                            if (!jsonObj.isNull("Currency")) {
                                                dev.setCurrency(jsonObj.getString("Currency"));
                                            } else {
                                                dev.setCurrency("1");
                                            }
                                            if (!jsonObj.isNull("Cost")) {
                                                dev.setCost(jsonObj.getString("Cost"));
                                            } else {
                                                dev.setCost("0");
                                            }
                                            if (!jsonObj.isNull("FSelUICustomKey")) {
                                                dev.setFSelUICustomKey(jsonObj.getString("FSelUICustomKey"));
                                            }
                                            list.add(dev);
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Failures here, including those from nested devacts, become a TelsaNexException,
                // which the caller wraps again.
                throw new TelsaNexException();
            }
        return list;
    }

    /**
     * <b>function:</b> 解析情景时间设置集
     *
     * @param jsonArray json数组对象
     */
    private void parserTimeSettings(JSONArray jsonArray) {
        try {
            // Elements without FTimeSettingNo are skipped, and the remaining keys are optional.
            // Any non-empty array reaches setTimeSettings, so an array whose entries all lack the
            // number stores an empty list and replaces the earlier one.
            if (jsonArray != null && jsonArray.length() > 0) {
                List<TimeSetting> list = new ArrayList<TimeSetting>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                    TimeSetting ts = new TimeSetting();
                    if (!jsonObj.isNull("FTimeSettingNo")) {
                        ts.setFTimeSettingNo(jsonObj.getString("FTimeSettingNo"));
                        if (!jsonObj.isNull("FActType")) {
                            ts.setFActType(jsonObj.getString("FActType"));
                        }
                        if (!jsonObj.isNull("FActName")) {
                            ts.setFActName(jsonObj.getString("FActName"));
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
                        if (!jsonObj.isNull("FIsUse")) {
                            ts.setFIsUse(jsonObj.getString("FIsUse"));
                        }

                        list.add(ts);
                    }
                }
                this.setTimeSettings(list);
            }
        } catch (Exception e) {
            throw new TelsaNexException();
        }
    }

    /**
     * <b>function:</b> 解析情景开关绑定集
     *
     * @param jsonArray json数组对象
     */
    private void parserSwtichSettings(JSONArray jsonArray) {
        try {
            if (jsonArray != null && jsonArray.length() > 0) {
                List<SwitchBinding> list = new ArrayList<SwitchBinding>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                    SwitchBinding sb = new SwitchBinding();
                    // A binding needs FSwitchNo, and FInfo is optional. As with time settings, a
                    // non-empty array whose entries are all skipped still replaces the field with
                    // an empty list.
                    if (!jsonObj.isNull("FSwitchNo")) {
                        sb.setFSwitchNo(jsonObj.getString("FSwitchNo"));
                        if (!jsonObj.isNull("FInfo")) {
                            sb.setFInfo(jsonObj.getString("FInfo"));
                        }

                        list.add(sb);
                    }
                }
                this.setBindings(list);
            }
        } catch (Exception e) {
            throw new TelsaNexException();
        }
    }

    /**
     * <b>function:</b> 解析情景联动集
     *
     * @param jsonArray json数组对象
     */
    private void parserLinkages(JSONArray jsonArray) {
        try {
            if (jsonArray != null && jsonArray.length() > 0) {
                List<Linkage> list = new ArrayList<Linkage>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                    Linkage lkg = new Linkage();
                    // A linkage is kept only when FLinkageNo, FName and FDeviceName are all
                    // present. FRoomName and FViewType are read only after those three and are
                    // optional.
                    if (!jsonObj.isNull("FLinkageNo")) {
                        lkg.setFLinkageNo(jsonObj.getString("FLinkageNo"));
                        if (!jsonObj.isNull("FName")) {
                            lkg.setFName(jsonObj.getString("FName"));
                            if (!jsonObj.isNull("FDeviceName")) {
                                lkg.setFDeviceName(jsonObj.getString("FDeviceName"));
                                if (!jsonObj.isNull("FRoomName")) {
                                    lkg.setFRoomName(jsonObj.getString("FRoomName"));
                                }
                                if (!jsonObj.isNull("FViewType")) {
                                    lkg.setFViewType(jsonObj.getString("FViewType"));
                                }
                                list.add(lkg);
                            }
                        }
                    }
                }
                this.setLinkages(list);
            }
        } catch (Exception e) {
            throw new TelsaNexException();
        }

    }

    /**
     * <b>function:</b> 解析devacts集
     *
     * @param jsonArray json数组对象
     */
    private List<Devact> parserDevacts(JSONArray jsonArray) {
        // Returns an empty list, not null, for a null or empty array. This method is used both for
        // pattern items and for devices.
        List<Devact> list = new ArrayList<Devact>();
        if (jsonArray != null) {
            try {
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                        Devact act = new Devact();
                        // A devact needs both FKey and FValue, and FChilds is optional. A child is
                        // stored through getFChilds().put only when it has both FKey and FValue,
                        // so a child missing either one is skipped without failing the parse.
                        if (!jsonObj.isNull("FKey")) {
                            act.setFKey(jsonObj.getString("FKey"));
                            if (!jsonObj.isNull("FValue")) {
                                act.setFValue(jsonObj.getString("FValue"));
                                if (!jsonObj.isNull("FChilds")) {
                                    // getJSONArray throws if FChilds is not an array, and a
                                    // non-object child fails the cast. Either one fails the whole
                                    // devacts list for this device or item.
                                    JSONArray childArray = jsonObj.getJSONArray("FChilds");
                                    if (childArray != null && childArray.length() > 0) {
                                        for (int j = 0; j < childArray.length(); j++) {
                                            JSONObject childObj = (JSONObject) childArray.get(j);
                                            if (!childObj.isNull("FKey") && !childObj.isNull("FValue")) {
                                                act.getFChilds().put(childObj.getString("FKey"),
                                                        childObj.getString("FValue"));
                                            }
                                        }
                                    }
                                }

                                list.add(act);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // The exception thrown here carries no message or cause. It reaches the caller's
                // catch block, which replaces it with another TelsaNexException of the same kind.
                throw new TelsaNexException();
            }
        }
        return list;
    }

}
