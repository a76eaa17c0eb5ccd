/*
 * Wraps one JSON reply made of a "head" object and a "body" object. The constructor keeps the raw
 * string and the header, fills an entity from the body, and, when the body carries a "user"
 * object, copies its lock settings into the locally stored user. isSuccess and getCode later read
 * "status" from the kept header.
 */
package com.telsanex.core.ws;

import com.telsanex.core.dao.UserDao;
import com.telsanex.core.ex.TelsaNexException;
import com.telsanex.core.handler.JsonHandler;
import com.telsanex.core.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public class TelsaNexVO<T> {

    private String jsonResponse;
    private JSONObject headerObj;
    private Object entityObj;

    public String getResponse() {
        return jsonResponse;
    }

    public Object getEntityObj() {
        return entityObj;
    }

    public TelsaNexVO(String jsonStr, Class<?> entityClazz, Object obj) throws JSONException, IllegalAccessException, InstantiationException {
        JSONObject jsonEntity = new JSONObject(jsonStr);
        // A missing "head" or "body" makes getJSONObject throw JSONException, so construction
        // fails before any entity is filled.
        headerObj = jsonEntity.getJSONObject("head");
        jsonResponse = jsonStr;
        JSONObject jsonEntityBody = jsonEntity.getJSONObject("body");
        // A caller-supplied obj is filled in place; otherwise entityClazz needs an accessible
        // no-argument constructor for newInstance.
        if (obj != null) {
            entityObj = obj;
        } else {
            entityObj = entityClazz.newInstance();
        }
        // The entity must implement JsonHandler, or this cast throws ClassCastException.
        JsonHandler jh = (JsonHandler) entityObj;
        jh.parserJsonObj(jsonEntityBody);
        // 返回数据中带有用户信息时，将锁定设置更新到本地数据库
        if (!jsonEntityBody.isNull("user")) {
            JSONObject user = jsonEntityBody.getJSONObject("user");
            UserDao userDao = new UserDao();
            // Only lock fields that are present and non-null in the reply overwrite the stored
            // user, and absent ones keep their old values. With no stored user, nothing is
            // written.
            User u = userDao.queryUserByAccount();
            if (u != null) {
                if (!user.isNull("FPassWordLock")) {
                    u.setFPassWordLock(user.getString("FPassWordLock"));
                }
                if (!user.isNull("FIsUseLock")) {
                    u.setFIsUseLock(user.getString("FIsUseLock"));
                }
                if (!user.isNull("FIsLockScreen")) {
                    u.setFIsLockScreen(user.getString("FIsLockScreen"));
                }
                if (!user.isNull("FIsLockSetting")) {
                    u.setFIsLockSetting(user.getString("FIsLockSetting"));
                }
                if (!user.isNull("FIsLockSingle")) {
                    u.setFIsLockSingle(user.getString("FIsLockSingle"));
                }
                userDao.updateUser(u);
            }
        }
    }


    /**
     * 判断该数据是否成功
     *
     * @return 返回是否成功
     */
    public boolean isSuccess() {
        try {
            // A missing or non-integer status turns into TelsaNexException carrying the header
            // text.
            return headerObj.getInt("status") == 200;
        } catch (JSONException e) {
            throw new TelsaNexException(" head str is not parsed , because head str :  " + headerObj.toString(), e);
        }
    }

    public int getCode() {
        try {
            return headerObj.getInt("status");
        } catch (JSONException e) {
            throw new TelsaNexException(" head str is not parsed , because head str :  " + headerObj.toString(), e);
        }
    }
}
