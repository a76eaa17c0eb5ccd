/*
 * Builds the request string that sends one UI customization. It copies a UICustom's fields into a
 * uicustom object next to the base class's user identity and puts the code in the head as a
 * decimal string.
 */
package com.telsanex.core.handler;

import com.telsanex.core.ex.TelsaNexException;
import com.telsanex.core.model.UICustom;

import org.json.JSONException;
import org.json.JSONObject;

public class UICustomHandler extends JsonBaseHandler {

    public UICustomHandler(String account, String md5Pwd) {
        super(account, md5Pwd);
    }

    /**
     * A getter returning null has its key dropped by put. A null uic throws NullPointerException,
     * which the JSONException catch does not wrap.
     */
    public String makeUpUICustomJsonStr(int code, UICustom uic) {
        try {
            JSONObject jsonObj = new JSONObject();

            JSONObject jsonHead = new JSONObject();
            jsonHead.put("code", "" + code);
            jsonObj.put("head", jsonHead);

            JSONObject jsonBody = new JSONObject();
            jsonBody.put("authentication", getUserIdentity());
            JSONObject obj = new JSONObject();
            obj.put("FDeviceNo", uic.getFDeviceNo());
            // The FProductClassNo key takes its value from getFViewType.
            obj.put("FProductClassNo", uic.getFViewType());
            obj.put("FKey", uic.getFKey());
            obj.put("FName", uic.getFName());
            obj.put("FImage", uic.getFImage());
            obj.put("FAction", uic.getFAction());
            obj.put("FKeyNum", uic.getFKeyNum());
            obj.put("FValue", uic.getFValue());
            obj.put("FIsHidden", uic.getFIsHidden());

            jsonBody.put("uicustom", obj);
            jsonObj.put("body", jsonBody);

            return jsonObj.toString();
        } catch (JSONException e) {
            throw new TelsaNexException(" make up string failure : ", e);
        }

    }
}
