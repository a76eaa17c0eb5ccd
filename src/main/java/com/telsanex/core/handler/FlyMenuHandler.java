/*
 * Builds the two fly-menu request texts and reads a reply's flymenu object into a FlyMenu kept on
 * the handler. Both builders make the same shape: a head holding the code as a string, and a body
 * holding the authentication from JsonBaseHandler next to the flymenu object. parserJsonObj is the
 * entry point for a reply, and getFlyMenu reads its result afterwards. getFlyMenu therefore only
 * has a value once a reply carrying a flymenu has been parsed.
 */
package com.telsanex.core.handler;

import com.telsanex.core.ex.TelsaNexException;
import com.telsanex.core.model.FlyMenu;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the fly-menu requests (body key "flymenu") and parses the "flymenu" reply into a FlyMenu.
 */
public class FlyMenuHandler extends JsonBaseHandler {

    /**
     * Null until parserJsonObj sees a non-null flymenu.
     */
    private FlyMenu flyMenu;

    public FlyMenu getFlyMenu() {
        return flyMenu;
    }

    private void setFlyMenu(FlyMenu flyMenu) {
        this.flyMenu = flyMenu;
    }

    public FlyMenuHandler(String account, String md5Pwd) {
        super(account, md5Pwd);
    }

    /**
     * flymenu: {FFlyMenuNo, FResourceNo}, the menu and the resource whose keys are asked for.
     */
    public String makeUpGetFlyMenuInfoJsonStr(int code, String FMenuNo, String FResourceNo) {
        try {
            JSONObject jsonObj = new JSONObject();
            JSONObject jsonHead = new JSONObject();
            // The code is sent as text, so 12 becomes "12".
            jsonHead.put("code", "" + code);
            jsonObj.put("head", jsonHead);

            JSONObject jsonBody = new JSONObject();
            jsonBody.put("authentication", getUserIdentity());
            JSONObject obj = new JSONObject();
            obj.put("FFlyMenuNo", FMenuNo);
            obj.put("FResourceNo", FResourceNo);
            jsonBody.put("flymenu", obj);
            jsonObj.put("body", jsonBody);

            return jsonObj.toString();
        } catch (JSONException e) {
            throw new TelsaNexException(" make up string failure : ", e);
        }
    }

    /**
     * flymenu: the five FlyMenu fields; a null field leaves its key out.
     */
    public String makeUpSettingFlyMenuJsonStr(int code, FlyMenu flyMenu) {
        try {
            JSONObject jsonObj = new JSONObject();
            JSONObject jsonHead = new JSONObject();
            jsonHead.put("code", "" + code);
            jsonObj.put("head", jsonHead);

            JSONObject jsonBody = new JSONObject();
            jsonBody.put("authentication", getUserIdentity());
            JSONObject obj = new JSONObject();
            // A null flyMenu throws NullPointerException here, and the JSONException catch does
            // not wrap it.
            obj.put("FFlyMenuNo", flyMenu.getFFlyMenuNo());
            obj.put("FResourceNo", flyMenu.getFResourceNo());
            obj.put("FMenuClass", flyMenu.getFMenuClass());
            obj.put("FMenuType", flyMenu.getFMenuType());
            obj.put("FKeys", flyMenu.getFKeys());
            jsonBody.put("flymenu", obj);
            jsonObj.put("body", jsonBody);

            return jsonObj.toString();
        } catch (JSONException e) {
            throw new TelsaNexException(" make up string failure : ", e);
        }
    }

    @Override
    public void parserJsonObj(JSONObject jsonObj) {
        try {
            // A missing or null flymenu leaves the field as it was, so a reused handler keeps the
            // menu from an earlier reply.
            if (!jsonObj.isNull("flymenu")) {
                parserFlyMenu(jsonObj.getJSONObject("flymenu"));
            }
        } catch (Exception e) {
            // Any failure, such as flymenu not being an object or a null reply, becomes a
            // TelsaNexException with no message or cause.
            throw new TelsaNexException();
        }
    }

    /**
     * A missing or null key leaves that field of the new FlyMenu null.
     */
    private void parserFlyMenu(JSONObject jsonObj) throws JSONException {
        FlyMenu menu = new FlyMenu();
        if (!jsonObj.isNull("FFlyMenuNo")) {
            // getString also gives the text of a number value, so a numeric key is still stored as
            // a string.
            menu.setFFlyMenuNo(jsonObj.getString("FFlyMenuNo"));
        }
        if (!jsonObj.isNull("FResourceNo")) {
            menu.setFResourceNo(jsonObj.getString("FResourceNo"));
        }
        if (!jsonObj.isNull("FMenuClass")) {
            menu.setFMenuClass(jsonObj.getString("FMenuClass"));
        }
        if (!jsonObj.isNull("FMenuType")) {
            menu.setFMenuType(jsonObj.getString("FMenuType"));
        }
        if (!jsonObj.isNull("FKeys")) {
            menu.setFKeys(jsonObj.getString("FKeys"));
        }
        // The menu is stored only after every key has been read, so a failure partway through
        // leaves the earlier menu in place.
        setFlyMenu(menu);
    }
}
