/*
 * Builds request strings for a switch binding and reads the reply back into a SwitchBinding. The
 * four constructor values are kept for the handler's lifetime and form the body of the start
 * request, while the check-and-delete request carries only a switch number passed per call. Both
 * requests share one shape: a head holding the code as a string, and a body holding the base
 * class's user identity under authentication next to a switchsetting object. parserJsonObj reads
 * the reply's switchsetting and, on success, replaces the binding that getBinding returns.
 */
package com.telsanex.core.handler;

import com.telsanex.core.ex.TelsaNexException;
import com.telsanex.core.model.SwitchBinding;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchBindingHandler extends JsonBaseHandler {

    /**
     * Null until a reply carrying switchsetting has been parsed. Each successful parse swaps in a
     * new object rather than updating the old one.
     */
    private SwitchBinding binding;
    
    private String FType;

    private String FTypeNo;

    private String FDeviceKey;

    private String FDeviceValue;

    public SwitchBinding getBinding() {
        return binding;
    }

    private void setBinding(SwitchBinding binding) {
        this.binding = binding;
    }

    public SwitchBindingHandler(String account, String md5Pwd , String FType,  String FTypeNo,  String FDeviceKey, String FDeviceValue) {
        super(account, md5Pwd);
        this.FType = FType;
        this.FTypeNo = FTypeNo;
        this.FDeviceKey = FDeviceKey;
        this.FDeviceValue = FDeviceValue;
    }

    /**
     * The code is written as a decimal string, so code 7 gives head {"code":"7"}.
     * body.switchsetting holds the four values given to the constructor.
     */
    public String makeUpStartSwitchBindingJsonStr(int code) {
        try {
            JSONObject jsonObj = new JSONObject();

            JSONObject jsonHead = new JSONObject();
            jsonHead.put("code", "" + code);
            jsonObj.put("head", jsonHead);

            JSONObject jsonBody = new JSONObject();
            jsonBody.put("authentication", super.getUserIdentity());
            jsonBody.put("switchsetting", getSwitchBindingRequestStr());
            jsonObj.put("body", jsonBody);

            return jsonObj.toString();
        } catch (JSONException e) {
            throw new TelsaNexException(" make up string failure : ", e);
        }
    }

    /**
     * Uses the same envelope as the start request, but switchsetting carries only FSwitchNo.
     * org.json's put drops a key whose value is null, so a null FSwitchNo sends an empty
     * switchsetting object.
     */
    public String makeUpCheckAndDelSwitchBindingJsonStr(int code, String FSwitchNo) {
        try {
            JSONObject jsonObj = new JSONObject();

            JSONObject jsonHead = new JSONObject();
            jsonHead.put("code", "" + code);
            jsonObj.put("head", jsonHead);

            JSONObject jsonBody = new JSONObject();
            jsonBody.put("authentication", super.getUserIdentity());

            JSONObject obj = new JSONObject();
            obj.put("FSwitchNo", FSwitchNo);
            jsonBody.put("switchsetting", obj);
            jsonObj.put("body", jsonBody);

            return jsonObj.toString();
        } catch (JSONException e) {
            throw new TelsaNexException(" make up string failure : ", e);
        }
    }

    @Override
    public void parserJsonObj(JSONObject jsonObj) {
        try {

            // An absent or JSON-null switchsetting leaves the previous binding as it was. Any
            // failure inside is rethrown as a TelsaNexException without the original exception
            // attached.
            if (!jsonObj.isNull("switchsetting")) {
                parserSwitchBinding(jsonObj.getJSONObject("switchsetting"));
            }
        } catch (Exception e) {
            throw new TelsaNexException();
        }
    }

    private void parserSwitchBinding(JSONObject jsonObj) {
        try {
            SwitchBinding binding = new SwitchBinding();
            // Each of the three keys is optional. An absent or null key leaves that field of the
            // new SwitchBinding at its default.
            if (!jsonObj.isNull("FSwitchNo")) {
                binding.setFSwitchNo(jsonObj.getString("FSwitchNo"));
            }
            if (!jsonObj.isNull("FInfo")) {
                binding.setFInfo(jsonObj.getString("FInfo"));
            }
            if (!jsonObj.isNull("FState")) {
                binding.setFState(jsonObj.getString("FState"));
            }

            // Reached only when every read above succeeded. A failing read jumps to the catch and
            // skips this line, so the earlier binding stays.
            setBinding(binding);
        } catch (Exception e) {
            throw new TelsaNexException();
        }
    }

    /**
     * Builds a new object on each call. A null constructor argument is omitted rather than sent,
     * because put drops null values.
     */
    private JSONObject getSwitchBindingRequestStr() {
        JSONObject actionJsObj = new JSONObject();
        try {
            actionJsObj.put("FType", FType);
            actionJsObj.put("FTypeNo", FTypeNo);
            actionJsObj.put("FDeviceKey", FDeviceKey);
            actionJsObj.put("FDeviceValue", FDeviceValue);
            return actionJsObj;
        } catch (JSONException e) {
            throw new TelsaNexException(" make up identity jsonObject failure : ", e);
        }
    }

}
