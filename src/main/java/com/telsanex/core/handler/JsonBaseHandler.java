package com.telsanex.core.handler;

import com.telsanex.core.ex.TelsaNexException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the request handlers: holds the account and its password hash, builds the
 * authentication object and the shared body parts, and parses nothing by default.
 */
public class JsonBaseHandler implements JsonHandler {

    protected String account;
    protected String md5Pwd;

    public JsonBaseHandler(String account, String md5Pwd) {
        this.account = account;
        this.md5Pwd = md5Pwd;
    }

    /**
     * {"FUserAccount":account,"FPassword":md5Pwd}; a null value leaves its key out.
     */
    public JSONObject getUserIdentity() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("FUserAccount", account);
            obj.put("FPassword", md5Pwd);
            return obj;
        } catch (JSONException e) {
            throw new TelsaNexException(" make up identity jsonObject failure : ", e);
        }
    }

    /**
     * A request whose body carries the authentication only, e.g.
     * {"head":{"code":"100"},"body":{"authentication":{...}}}.
     */
    public String makeUpJsonStr(int code) {
        try {
            JSONObject jsonObj = new JSONObject();
            JSONObject jsonHead = new JSONObject();
            jsonHead.put("code", "" + code);
            jsonObj.put("head", jsonHead);

            JSONObject jsonBody = new JSONObject();
            jsonBody.put("authentication", getUserIdentity());
            jsonObj.put("body", jsonBody);

            return jsonObj.toString();
        } catch (JSONException e) {
            throw new TelsaNexException(" make up string failure : ", e);
        }
    }

    /**
     * Reads nothing from the reply; handlers whose replies carry data override it.
     */
    @Override
    public void parserJsonObj(JSONObject jsonObj) {
    }

    /**
     * The "typecontent" object {"Type":type}.
     */
    public JSONObject getTypeJson(String type) {
        return getTypeJson(type, null);
    }

    /**
     * The "typecontent" object {"Type":type,"Content":content}; a null content leaves its key out.
     */
    public JSONObject getTypeJson(String type, String content) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("Type", type);
            obj.put("Content", content);
            return obj;
        } catch (JSONException e) {
            throw new TelsaNexException(" make up identity jsonObject failure : ", e);
        }
    }

    /**
     * The "locklog" query {"FDeviceNo","FLogType","FLogNumber"}: which device's logs, of which
     * type, and how many; the numbers are sent as strings.
     */
    public JSONObject getLogs(String FDeviceNo, int logType, int logNumber) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("FDeviceNo", FDeviceNo);
            obj.put("FLogType", String.valueOf(logType));
            obj.put("FLogNumber", String.valueOf(logNumber));
            return obj;
        } catch (JSONException e) {
            throw new TelsaNexException(" make up identity jsonObject failure : ", e);
        }
    }

    /**
     * The "locklogs" list holding the one log to upload, [{"FDeviceNo","FLogType","FAction"}];
     * the numbers are sent as strings.
     */
    public JSONArray getUploadLogs(String FDeviceNo, int logType, int action) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("FDeviceNo", FDeviceNo);
            obj.put("FLogType", String.valueOf(logType));
            obj.put("FAction", String.valueOf(action));
            return new JSONArray().put(obj);
        } catch (JSONException e) {
            throw new TelsaNexException(" make up identity jsonObject failure : ", e);
        }
    }
}
