/*
 * Builds the JSON request strings a client sends for account, settings, identity-lock, message and
 * version requests, and reads a response object into user, room, device, pattern, UI-custom,
 * terminal, message and record data. Every builder makes the same shape,
 * {"head":{"code":...},"body":{...}}, and all but the two register builders put the base class's
 * getUserIdentity() under "authentication" beside one request-specific section. Incoming data
 * enters only through parserJsonObj, which hands each present key to a private parser; that parser
 * replaces one field, and callers read the result through the getters afterwards. JSON errors
 * while building are rethrown as TelsaNexException with the cause kept. Any error while parsing is
 * rethrown as a TelsaNexException without its cause.
 */
package com.telsanex.core.handler;

import com.telsanex.core.ex.TelsaNexException;
import com.telsanex.core.model.Coordinator;
import com.telsanex.core.model.Device;
import com.telsanex.core.model.Message;
import com.telsanex.core.model.Pattern;
import com.telsanex.core.model.Room;
import com.telsanex.core.model.SwitchScan;
import com.telsanex.core.model.UICustom;
import com.telsanex.core.model.User;
import com.telsanex.core.util.EncryptUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserHandler extends JsonBaseHandler {

	/**
	 * Set only by parserUser, and only when the response user object has both FUserAccount and
	 * FName; otherwise it keeps its earlier value, which starts as null.
	 */
	private User user = null;
	/**
	 * This list and the six list fields below it are each replaced as a whole by their own parser,
	 * and only when the matching response array has at least one element. A missing, null or empty
	 * array leaves the earlier list, or null, in place, so a parse of a partial response keeps
	 * data from an earlier one.
	 */
	private List<Room> rooms = null;
	private List<Device> devices = null;
	private List<Pattern> patterns = null;
	private List<UICustom> customs = null;
	private List<Coordinator> coords = null;
	private List<Message> messages = null;
	private List<SwitchScan> records = null;
	/**
	 * Starts at "1" and changes only when a parsed response carries cversion.FVersionCode.
	 */
	private String versionCode = "1";

	/**
	 * The account and hashed password go to the base class; the register builders below read them
	 * back through the inherited account and md5Pwd fields.
	 */
	public UserHandler(String account, String md5Pwd) {
		super(account, md5Pwd);
	}

	public User getUser() {
		return user;
	}

	private void setUser(User user) {
		this.user = user;
	}

	public List<Room> getRooms() {
		return rooms;
	}

	private void setRooms(List<Room> rooms) {
		this.rooms = rooms;
	}

	public List<Device> getDevices() {
		return devices;
	}

	private void setDevices(List<Device> devices) {
		this.devices = devices;
	}

	public List<Pattern> getPatterns() {
		return patterns;
	}

	private void setPatterns(List<Pattern> patterns) {
		this.patterns = patterns;
	}

	public List<UICustom> getCustoms() {
		return customs;
	}

	private void setCustoms(List<UICustom> customs) {
		this.customs = customs;
	}

	public List<Coordinator> getCoords() {
		return coords;
	}

	/**
	 * Unlike the other setters this one is public, so callers can replace the terminal list
	 * without going through parserJsonObj.
	 */
	public void setCoords(List<Coordinator> coords) {
		this.coords = coords;
	}

	public List<Message> getMessages() {
		return messages;
	}

	private void setMessages(List<Message> messages) {
		this.messages = messages;
	}

	public List<SwitchScan> getRecords() {
		return records;
	}

	private void setRecords(List<SwitchScan> records) {
		this.records = records;
	}

	public String getVersionCode() {
		return versionCode;
	}

	private void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	/**
	 * Adds nothing to the base behaviour; the head code and body come entirely from
	 * JsonBaseHandler.
	 */
	@Override
	public String makeUpJsonStr(int code) {
		return super.makeUpJsonStr(code);
	}

	/**
	 * Here the head code is taken as a String and copied as is, while the int-based builders turn
	 * it into a decimal string. The "typecontent" section is whatever the base class's
	 * getTypeJson(type) returns.
	 */
	public String makeUpLockPasswordStr(String code,String type) {
		try {
			JSONObject jsonObj = new JSONObject();
			JSONObject jsonHead = new JSONObject();
			jsonHead.put("code", code);
			jsonObj.put("head", jsonHead);

			JSONObject jsonBody = new JSONObject();
			jsonBody.put("authentication",
					this.getUserIdentity());				
			
			// 数据项
			jsonBody.put("typecontent",
					this.getTypeJson(type));
			jsonObj.put("body", jsonBody);			
			
			return jsonObj.toString();
		} catch (JSONException e) {
			throw new TelsaNexException(" make up string failure : ", e);
		}
	}

	/**
	 * Same as the two-argument overload, except that the content value is also passed to
	 * getTypeJson.
	 */
	public String makeUpLockPasswordStr(String code,String type, String content) {
		try {
			JSONObject jsonObj = new JSONObject();
			JSONObject jsonHead = new JSONObject();
			jsonHead.put("code", code);
			jsonObj.put("head", jsonHead);
			JSONObject jsonBody = new JSONObject();
			jsonBody.put("authentication",
					this.getUserIdentity());				
			
			// 数据项
			jsonBody.put("typecontent",
					this.getTypeJson(type,content));
			jsonObj.put("body", jsonBody);			
			
			return jsonObj.toString();
		} catch (JSONException e) {
			throw new TelsaNexException(" make up string failure : ", e);
		}
	}
	
	public String makeUpZoneJsonStr(int code) {
		try {
			JSONObject jsonObj = new JSONObject();

			// 消息头
			JSONObject jsonHead = new JSONObject();
			// Concatenating with "" stores the code as a JSON string, so 3001 is sent as "3001"
			// and not as a number; the other int-code builders do the same.
			jsonHead.put("code", "" + code);
			jsonObj.put("head", jsonHead);

			// 消息身体
			JSONObject jsonBody = new JSONObject();
			JSONObject obj = null;

			// 用户认证
			jsonBody.put("authentication",
					this.getUserIdentity());

			// 数据项
			obj = new JSONObject();
			// Uses the JVM default time zone ID at call time, such as "Europe/Berlin". Changing
			// the default zone before this call changes what is sent.
			obj.put("FZoneName", TimeZone.getDefault().getID());
			jsonBody.put("user", obj);

			jsonObj.put("body", jsonBody);

			return jsonObj.toString();
		} catch (JSONException e) {
			throw new TelsaNexException(" make up string failure : ", e);
		}
	}

	public String makeUpEverFlourishRegisterJsonStr(int code,
			String FInvitationCode) {
		try {
			JSONObject jsonObj = new JSONObject();

			// 消息头
			JSONObject jsonHead = new JSONObject();
			jsonHead.put("code", "" + code);
			jsonObj.put("head", jsonHead);

			// 数据项
			JSONObject obj = new JSONObject();
			// These builders write the raw account and stored hash straight into "authentication"
			// and do not use getUserIdentity(). The invitation code sits in the same object and is
			// not put in a separate section.
			obj.put("FUserAccount", account);
			obj.put("FPassword", md5Pwd);
			obj.put("FInvitationCode", FInvitationCode);

			// 用户认证
			JSONObject jsonBody = new JSONObject();
			jsonBody.put("authentication", obj);
			jsonObj.put("body", jsonBody);

			return jsonObj.toString();
		} catch (JSONException e) {
			throw new TelsaNexException(" make up string failure : ", e);
		}
	}

	/**
	 * 用户注册与重置密码的接口
	 */
	public String makeUpRegisterAndResetPwdJsonStr(int code,
			String verfityCode) {
		try {
			JSONObject jsonObj = new JSONObject();

			// 消息头
			JSONObject jsonHead = new JSONObject();
			jsonHead.put("code", "" + code);
			jsonObj.put("head", jsonHead);

			// 数据项
			JSONObject obj = new JSONObject();
			// Same layout as the invitation-code register request, but the verification code goes
			// under the key "FVertify", spelled as written here.
			obj.put("FUserAccount", account);
			obj.put("FPassword", md5Pwd);
			obj.put("FVertify", verfityCode);

			// 用户认证
			JSONObject jsonBody = new JSONObject();
			jsonBody.put("authentication", obj);
			jsonObj.put("body", jsonBody);

			return jsonObj.toString();
		} catch (JSONException e) {
			throw new TelsaNexException(" make up string failure : ", e);
		}
	}

	public String makeUpUpdateUserInfoJsonStr(int code, User user) {
		try {
			JSONObject jsonObj = new JSONObject();

			// 消息头
			JSONObject jsonHead = new JSONObject();

			// The user argument must not be null. Its getters are called without a check, and the
			// NullPointerException that follows is not a JSONException, so it escapes uncaught.
			jsonHead.put("code", "" + code);
			jsonObj.put("head", jsonHead);

			// 消息身体
			JSONObject jsonBody = new JSONObject();
			JSONObject obj = null;

			// 用户认证
			jsonBody.put("authentication",
					this.getUserIdentity());

			// 数据项
			obj = new JSONObject();

			// Only fields that are non-null and non-empty are added, so an untouched field is
			// missing from "user" and not sent blank. The new password is not sent in plain form.
			// It is hashed as the uppercase MD5 of the account followed by the password: account
			// "user1" with password "pw" sends MD5("user1pw") in uppercase hex.
			if (user.getFPassword() != null && !"".equals(user.getFPassword())) {
				obj.put("FPassword", EncryptUtil.getMD5ofStr(
						account + user.getFPassword()).toUpperCase());
			}

			if (user.getFName() != null && !"".equals(user.getFName())) {
				obj.put("FName", user.getFName());
			}

			if (user.getFMail() != null && !"".equals(user.getFMail())) {
				obj.put("FMail", user.getFMail());
			}

			if (user.getFFamilyName() != null
					&& !"".equals(user.getFFamilyName())) {
				obj.put("FFamilyName", user.getFFamilyName());
			}

			if (user.getFTel() != null && !"".equals(user.getFTel())) {
				obj.put("FTel", user.getFTel());
			}

			jsonBody.put("user", obj);

			jsonObj.put("body", jsonBody);

			return jsonObj.toString();
		} catch (JSONException e) {
			throw new TelsaNexException(" make up string failure : ", e);
		}
	}

	public String makeUpUpdateUserImageJsonStr(int code, User user) {
		try {
			JSONObject jsonObj = new JSONObject();

			// 消息头
			JSONObject jsonHead = new JSONObject();
			jsonHead.put("code", "" + code);
			jsonObj.put("head", jsonHead);

			// 消息身体
			JSONObject jsonBody = new JSONObject();
			JSONObject obj = null;

			// 用户认证
			jsonBody.put("authentication",
					this.getUserIdentity());

			// 数据项
			obj = new JSONObject();
			// These three values are put without checks. With org.json, putting a null value
			// removes the key, so a user with no family image sends no FImage key. Note that
			// FImageName is read from getFFamilyImageName().
			obj.put("FIsCustomImage", user.getFIsCustomImage());
			obj.put("FImageName", user.getFFamilyImageName());
			obj.put("FImage", user.getFFamilyImage());

			if (user.getFFamilyName() != null
					&& !"".equals(user.getFFamilyName())) {
				// The family name is sent under "FName" inside "family", and only when it is
				// non-empty.
				obj.put("FName", user.getFFamilyName());
			}

			jsonBody.put("family", obj);

			jsonObj.put("body", jsonBody);

			return jsonObj.toString();
		} catch (JSONException e) {
			throw new TelsaNexException(" make up string failure : ", e);
		}
	}

	/**
	 * 获取身份锁密码的json字符串
	 */
	public String getPasswordLockJsonStr(int lockType, boolean isLock,
			String lockContent) {
		try {
			JSONObject jsonObj = new JSONObject();

			// 消息头
			JSONObject jsonHead = new JSONObject();
			// The head code is fixed at "3160" whatever the lock type; only the body says which
			// lock operation is meant.
			jsonHead.put("code", "3160");
			jsonObj.put("head", jsonHead);

			JSONObject jsonBody = new JSONObject();
			JSONObject obj = null;

			// 用户认证
			jsonBody.put("authentication",
					this.getUserIdentity());

			// 身份锁
			obj = new JSONObject();
			obj.put("PasswordLockType", String.valueOf(lockType));

			// Type 1 always sends an empty result and ignores isLock; any other type sends "1" or
			// "0". For example, lockType 2 with isLock true gives PasswordLockType "2" and
			// PasswordLockResult "1".
			if (lockType == 1) {
				obj.put("PasswordLockResult", "");
			} else {
				obj.put("PasswordLockResult", isLock ? "1" : "0");
			}
			// Like the other values, a null lockContent makes org.json drop the
			// PasswordLockContent key and not send it as null.
			obj.put("PasswordLockContent", lockContent);
			jsonBody.put("passwordlock", obj);

			jsonObj.put("body", jsonBody);

			return jsonObj.toString();
		} catch (JSONException e) {
			throw new TelsaNexException(" make up string failure : ", e);
		}
	}

	/**
	 * 获取身份锁密码的json字符串
	 */
	public String getPasswordLockJsonStr(int lockType, String lockContent) {
		// The result is always empty here, so for any lockType this matches the three-argument
		// overload called with lockType 1.
		try {
			JSONObject jsonObj = new JSONObject();

			// 消息头
			JSONObject jsonHead = new JSONObject();
			jsonHead.put("code", "3160");
			jsonObj.put("head", jsonHead);

			JSONObject jsonBody = new JSONObject();
			JSONObject obj = null;

			// 用户认证
			jsonBody.put("authentication",
					this.getUserIdentity());

			// 身份锁
			obj = new JSONObject();
			obj.put("PasswordLockType", String.valueOf(lockType));
			obj.put("PasswordLockResult", "");
			obj.put("PasswordLockContent", lockContent);
			jsonBody.put("passwordlock", obj);

			jsonObj.put("body", jsonBody);

			return jsonObj.toString();
		} catch (JSONException e) {
			throw new TelsaNexException(" make up string failure : ", e);
		}
	}

	/**
	 * 打开设备或者场景验证身份密码
	 * 
	 * @param deviceNo
	 */
	public String getOpenDeviceOrSceneLockJsonStr(String deviceNo) {
		try {
			JSONObject jsonObj = new JSONObject();

			// 消息头
			JSONObject jsonHead = new JSONObject();
			// The head code is fixed at "3161", and the typecontent Type is always "2", with the
			// device number as Content.
			jsonHead.put("code", "3161");
			jsonObj.put("head", jsonHead);

			JSONObject jsonBody = new JSONObject();
			JSONObject obj = null;

			// 用户认证
			jsonBody.put("authentication",
					this.getUserIdentity());

			obj = new JSONObject();
			obj.put("Type", "2");
			obj.put("Content", deviceNo);
			jsonBody.put("typecontent", obj);
			jsonObj.put("body", jsonBody);

			return jsonObj.toString();
		} catch (JSONException e) {
			throw new TelsaNexException(" make up string failure : ", e);
		}
	}

	/**
	 * 获取推送号码的json字符串
	 */
	public String makeUpPhoneTokenJsonStr(int code, String FType,
			String FVersion, String FToken, String FChannelId) {
		try {
			JSONObject jsonObj = new JSONObject();

			// 消息头
			JSONObject jsonHead = new JSONObject();
			jsonHead.put("code", "" + code);
			jsonObj.put("head", jsonHead);

			// 消息身体
			JSONObject jsonBody = new JSONObject();
			JSONObject obj = null;

			// 用户认证
			jsonBody.put("authentication",
					this.getUserIdentity());

			// 数据项
			obj = new JSONObject();
			// All four phone values are copied as given, with no empty check. Any null argument is
			// dropped from "phone" by org.json.
			obj.put("FType", FType);
			obj.put("FVersion", FVersion);
			obj.put("FToken", FToken);
			obj.put("FChannelId", FChannelId);
			jsonBody.put("phone", obj);

			jsonObj.put("body", jsonBody);

			return jsonObj.toString();
		} catch (JSONException e) {
			throw new TelsaNexException(" make up string failure : ", e);
		}
	}

	/**
	 * 更新用户设置
	 */
	public String makeUpUpdateUserSettingJsonStr(int code, User user) {
		try {
			JSONObject jsonObj = new JSONObject();

			// 消息头
			JSONObject jsonHead = new JSONObject();
			jsonHead.put("code", "" + code);
			jsonObj.put("head", jsonHead);

			// 消息身体
			JSONObject jsonBody = new JSONObject();
			JSONObject obj = null;

			// 用户认证
			jsonBody.put("authentication",
					this.getUserIdentity());

			// 数据项
			obj = new JSONObject();

			// As in the profile update, only non-empty settings are included, so the server gets
			// only the keys the caller filled in on the User object.
			if (user.getFIsEditable() != null
					&& !"".equals(user.getFIsEditable())) {
				obj.put("FIsEditable", user.getFIsEditable());
			}

			if (user.getFIntervalTime() != null
					&& !"".equals(user.getFIntervalTime())) {
				obj.put("FIntervalTime", user.getFIntervalTime());
			}

			if (user.getFIsAppNotify() != null
					&& !"".equals(user.getFIsAppNotify())) {
				obj.put("FIsAppNotify", user.getFIsAppNotify());
			}

			if (user.getFIsSmsNotify() != null
					&& !"".equals(user.getFIsSmsNotify())) {
				obj.put("FIsSmsNotify", user.getFIsSmsNotify());
			}

			if (user.getFIsMailNotify() != null
					&& !"".equals(user.getFIsMailNotify())) {
				obj.put("FIsMailNotify", user.getFIsMailNotify());
			}

			jsonBody.put("usersetting", obj);

			jsonObj.put("body", jsonBody);

			return jsonObj.toString();
		} catch (JSONException e) {
			throw new TelsaNexException(" make up string failure : ", e);
		}
	}

	/**
	 * 用户反馈
	 */
	public String makeUpFeedbackJsonStr(int code, String content) {
		try {
			JSONObject jsonObj = new JSONObject();

			// 消息头
			JSONObject jsonHead = new JSONObject();
			jsonHead.put("code", "" + code);
			jsonObj.put("head", jsonHead);

			// 消息身体
			JSONObject jsonBody = new JSONObject();
			JSONObject obj = null;

			// 用户认证
			jsonBody.put("authentication",
					this.getUserIdentity());

			// 数据项
			obj = new JSONObject();
			// A null content leaves "feedback" as an empty object, because org.json drops keys
			// with null values.
			obj.put("FContent", content);
			jsonBody.put("feedback", obj);

			jsonObj.put("body", jsonBody);

			return jsonObj.toString();
		} catch (JSONException e) {
			throw new TelsaNexException(" make up string failure : ", e);
		}
	}

	/**
	 * 消息列表
	 */
	public String makeUpGetMessagesJsonStr(int code, String startDate) {
		try {
			JSONObject jsonObj = new JSONObject();

			// 消息头
			JSONObject jsonHead = new JSONObject();
			jsonHead.put("code", "" + code);
			jsonObj.put("head", jsonHead);

			// 消息身体
			JSONObject jsonBody = new JSONObject();
			JSONObject obj = null;

			// 用户认证
			jsonBody.put("authentication",
					this.getUserIdentity());

			// 数据项
			obj = new JSONObject();
			// The start date is passed through as a string with no formatting or checking; its
			// format must match what the server expects.
			obj.put("FDate", startDate);
			jsonBody.put("message", obj);

			jsonObj.put("body", jsonBody);

			return jsonObj.toString();
		} catch (JSONException e) {
			throw new TelsaNexException(" make up string failure : ", e);
		}
	}

	/**
	 * 删除信息
	 */
	public String makeUpDelMessageJsonStr(int code, String FNotifyNo) {
		try {
			JSONObject jsonObj = new JSONObject();

			// 消息头
			JSONObject jsonHead = new JSONObject();
			jsonHead.put("code", "" + code);
			jsonObj.put("head", jsonHead);

			// 消息身体
			JSONObject jsonBody = new JSONObject();
			JSONObject obj = null;

			// 用户认证
			jsonBody.put("authentication",
					this.getUserIdentity());

			// 数据项
			obj = new JSONObject();
			// The whole request deletes at most the one notification number given here.
			obj.put("FNotifyNo", FNotifyNo);
			jsonBody.put("message", obj);

			jsonObj.put("body", jsonBody);

			return jsonObj.toString();
		} catch (JSONException e) {
			throw new TelsaNexException(" make up string failure : ", e);
		}
	}

	/**
	 * 版本检测
	 */
	public String makeUpClientVersionJsonStr(int code, String FCType) {
		try {
			JSONObject jsonObj = new JSONObject();

			// 消息头
			JSONObject jsonHead = new JSONObject();
			jsonHead.put("code", "" + code);
			jsonObj.put("head", jsonHead);

			// 消息身体
			JSONObject jsonBody = new JSONObject();
			JSONObject obj = null;

			// 用户认证
			jsonBody.put("authentication",
					this.getUserIdentity());

			// 数据项
			obj = new JSONObject();
			// The response to this request is read back through the cversion branch of
			// parserJsonObj, which updates versionCode.
			obj.put("FCType", FCType);
			jsonBody.put("cversion", obj);

			jsonObj.put("body", jsonBody);

			return jsonObj.toString();
		} catch (JSONException e) {
			throw new TelsaNexException(" make up string failure : ", e);
		}
	}

	@Override
	public void parserJsonObj(JSONObject jsonObj) {
		// isNull is true for both a missing key and an explicit JSON null, so each section is
		// parsed only when present. The sections are parsed in the fixed order shown. If a later
		// parser throws, the fields set by earlier ones stay updated, which leaves the handler
		// partly refreshed.
		try {
			if (!jsonObj.isNull("user")) {
				this.parserUser(jsonObj.getJSONObject("user"));
			}
			if (!jsonObj.isNull("rooms")) {
				this.parserRooms(jsonObj.getJSONArray("rooms"));
			}
			if (!jsonObj.isNull("devices")) {
				this.parserDevices(jsonObj.getJSONArray("devices"));
			}
			if (!jsonObj.isNull("patterns")) {
				this.parserPatterns(jsonObj.getJSONArray("patterns"));
			}
			if (!jsonObj.isNull("uicustoms")) {
				this.parserUICustoms(jsonObj.getJSONArray("uicustoms"));
			}
			// The response key "terminals" fills the coords field.
			if (!jsonObj.isNull("terminals")) {
				this.parserCoords(jsonObj
						.getJSONArray("terminals"));
			}
			if (!jsonObj.isNull("messages")) {
				this.parserMessages(jsonObj.getJSONArray("messages"));
			}
			if (!jsonObj.isNull("records")) {
				this.parserSwitchScans(jsonObj.getJSONArray("records"));
			}

			if (!jsonObj.isNull("cversion")) {
				// The cversion object is read in place and not through a separate parser. Without
				// FVersionCode, versionCode keeps its earlier value.
				final JSONObject obj = jsonObj
						.getJSONObject("cversion");

				if (!obj.isNull("FVersionCode")) {
					this.setVersionCode(obj
							.getString("FVersionCode"));
				}
			}
		} catch (Exception e) {
			// Any failure, including a TelsaNexException from a nested parser, is replaced by a
			// new exception that carries no cause or message.
			throw new TelsaNexException();
		}
	}

	private void parserUser(JSONObject jsonObj) {
		try {
			User u = new User();

			// FUserAccount and FName are required. If either is missing, the method returns before
			// setUser, so the partly filled User is discarded and the earlier user stays.
			if (jsonObj.isNull("FUserAccount")) {
				return;
			}
			u.setFUserAccount(jsonObj.getString("FUserAccount"));

			if (jsonObj.isNull("FName")) {
				return;
			}
			u.setFName(jsonObj.getString("FName"));

			// Every field from here on is optional and set only when present, so it keeps the User
			// default otherwise.
			if (!jsonObj.isNull("FMail")) {
				u.setFMail(jsonObj.getString("FMail"));
			}

			if (!jsonObj.isNull("FIsEditable")) {
				u.setFIsEditable(jsonObj.getString("FIsEditable"));
			}
			if (!jsonObj.isNull("FIntervalTime")) {
				u.setFIntervalTime(jsonObj.getString("FIntervalTime"));
			}
			if (!jsonObj.isNull("FIsAppNotify")) {
				u.setFIsAppNotify(jsonObj.getString("FIsAppNotify"));
			}
			if (!jsonObj.isNull("FIsSmsNotify")) {
				u.setFIsSmsNotify(jsonObj.getString("FIsSmsNotify"));
			}
			if (!jsonObj.isNull("FIsMailNotify")) {
				u.setFIsMailNotify(jsonObj.getString("FIsMailNotify"));
			}
			if (!jsonObj.isNull("FFamilyName")) {
				u.setFFamilyName(jsonObj.getString("FFamilyName"));
			}
			if (!jsonObj.isNull("FTel")) {
				u.setFTel(jsonObj.getString("FTel"));
			}

			if (!jsonObj.isNull("FFamilyImage")) {
				u.setFFamilyImage(jsonObj
						.getString("FFamilyImage"));
			}
			if (!jsonObj.isNull("FPassWordLock")) {
				u.setFPassWordLock(jsonObj
						.getString("FPassWordLock"));
			}
			if (!jsonObj.isNull("FIsUseLock")) {
				u.setFIsUseLock(jsonObj.getString("FIsUseLock"));
			}
			if (!jsonObj.isNull("FIsLockScreen")) {
				u.setFIsLockScreen(jsonObj
						.getString("FIsLockScreen"));
			}
			if (!jsonObj.isNull("FIsLockSetting")) {
				u.setFIsLockSetting(jsonObj
						.getString("FIsLockSetting"));
			}
			if (!jsonObj.isNull("FIsLockSingle")) {
				u.setFIsLockSingle(jsonObj
						.getString("FIsLockSingle"));
			}

			if (!jsonObj.isNull("FIsSortingChange")) {
				u.setFIsSortingChange(jsonObj
						.getString("FIsSortingChange"));
			}

			// The access token is stored on the User when present. Nothing in this class sends it
			// back; requests authenticate through getUserIdentity().
			if (!jsonObj.isNull("FAccessToken")) {
				u.setFAccessToken(jsonObj
						.getString("FAccessToken"));
			}

			// Reached only when both required keys were present, so a stored user always has an
			// account and a name.
			this.setUser(u);
		} catch (Exception e) {
			throw new TelsaNexException();
		}
	}

	private void parserRooms(JSONArray jsonArray) {
		try {
			// An empty array returns before the list is built, so the earlier rooms list survives.
			// A non-empty array always replaces it, even when every element is skipped: two rooms
			// both lacking FName give an empty list, not null.
			if (jsonArray == null || jsonArray.length() <= 0) {
				return;
			}

			List<Room> list = new ArrayList<Room>();
			JSONObject jsonObj = null;
			Room room = null;

			for (int i = 0; i < jsonArray.length(); i++) {
				// The cast throws if an element is not a JSON object. That is caught below and
				// aborts the whole room list, not just that element.
				jsonObj = (JSONObject) jsonArray.get(i);
				room = new Room();

				// FRoomNo and FName are required. Skipping with continue drops the half-filled
				// Room, so only complete rooms reach the list.
				if (jsonObj.isNull("FRoomNo")) {
					continue;
				}
				room.setFRoomNo(jsonObj.getString("FRoomNo"));

				if (jsonObj.isNull("FName")) {
					continue;
				}
				room.setFName(jsonObj.getString("FName"));

				if (!jsonObj.isNull("FFloor")) {
					room.setFFloor(jsonObj.getString("FFloor"));
				}

				if (!jsonObj.isNull("FIsCustomImage")) {
					room.setFIsCustomImage(jsonObj
							.getString("FIsCustomImage"));
				}

				if (!jsonObj.isNull("FImage")) {
					room.setFImage(jsonObj.getString("FImage"));
				}

				if (!jsonObj.isNull("FIdentifyIcon")) {
					room.setFIdentifyIcon(jsonObj
							.getString("FIdentifyIcon"));
				}

				if (!jsonObj.isNull("FIdentifyColor")) {
					room.setFIdentifyColor(jsonObj
							.getString("FIdentifyColor"));
				}

				if (!jsonObj.isNull("FViewPriority")) {
					room.setFViewPriority(jsonObj
							.getString("FViewPriority"));
				}

				if (!jsonObj.isNull("FIsFavorties")) {
					room.setFIsFavorties(jsonObj
							.getString("FIsFavorties"));
				}

				if (!jsonObj.isNull("FIsOverall")) {
					room.setFIsOverall(jsonObj
							.getString("FIsOverall"));
				}

				// A missing sequence falls back to 99, so rooms without FSeq sort after those
				// given small explicit values.
				if (!jsonObj.isNull("FSeq")) {
					room.setFSeq(jsonObj.getInt("FSeq"));
				} else {
					room.setFSeq(99);
				}

				list.add(room);
			}

			this.setRooms(list);
		} catch (Exception e) {
			throw new TelsaNexException();
		}
	}

	private void parserDevices(JSONArray jsonArray) {
		try {
			// Same empty-array rule as parserRooms: only a non-empty array replaces the device
			// list.
			if (jsonArray == null || jsonArray.length() <= 0) {
				return;
			}

			List<Device> list = new ArrayList<Device>();
			JSONObject jsonObj = null;
			Device device = null;

			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObj = (JSONObject) jsonArray.get(i);
				device = new Device();

				// Eight keys are required in this order: FDeviceNo, FName, FRoomNo, FRoomName,
				// FProductModel, FCoordSequence, FResourceNo and FResTypeCode. Missing any one of
				// them skips the device entirely.
				if (jsonObj.isNull("FDeviceNo")) {
					continue;
				}
				device.setFDeviceNo(jsonObj
						.getString("FDeviceNo"));

				if (jsonObj.isNull("FName")) {
					continue;
				}
				device.setFName(jsonObj.getString("FName"));

				if (jsonObj.isNull("FRoomNo")) {
					continue;
				}
				device.setFRoomNo(jsonObj.getString("FRoomNo"));

				if (jsonObj.isNull("FRoomName")) {
					continue;
				}
				device.setFRoomName(jsonObj
						.getString("FRoomName"));

				if (jsonObj.isNull("FProductModel")) {
					continue;
				}
				device.setFProductModel(jsonObj
						.getString("FProductModel"));

				if (jsonObj.isNull("FCoordSequence")) {
					continue;
				}
				device.setFCoordSequence(jsonObj
						.getString("FCoordSequence"));

				if (jsonObj.isNull("FResourceNo")) {
					continue;
				}
				// FResourceNo is the one required value read as an int. A value that getInt cannot
				// turn into a number throws and aborts the whole device list.
				device.setFResourceNo(jsonObj
						.getInt("FResourceNo"));

				if (jsonObj.isNull("FResTypeCode")) {
					continue;
				}
				device.setFResTypeCode(jsonObj
						.getString("FResTypeCode"));

				if (!jsonObj.isNull("FViewType")) {
					device.setFViewType(jsonObj
							.getString("FViewType"));
				}

				if (!jsonObj.isNull("FIsCustomImage")) {
					device.setFIsCustomImage(jsonObj
							.getString("FIsCustomImage"));
				}

				if (!jsonObj.isNull("FImage")) {
					device.setFImage(jsonObj.getString("FImage"));
				}

				if (!jsonObj.isNull("FLocation")) {
					device.setFLocation(jsonObj
							.getString("FLocation"));
				}

				if (!jsonObj.isNull("FDeviceClass")) {
					device.setFDeviceClass(jsonObj
							.getString("FDeviceClass"));
				}

				if (!jsonObj.isNull("FIsViewEditable")) {
					device.setFIsViewEditable(jsonObj
							.getString("FIsViewEditable"));
				}

				if (!jsonObj.isNull("FState")) {
					device.setFState(jsonObj.getString("FState"));
				}

				if (!jsonObj.isNull("FValue")) {
					device.setFValue(jsonObj.getString("FValue"));
				}

				if (!jsonObj.isNull("FIsFavorties")) {
					device.setFIsFavorties(jsonObj
							.getString("FIsFavorties"));
				}

				if (!jsonObj.isNull("FIsTimeSetting")) {
					device.setFIsTimeSetting(jsonObj
							.getString("FIsTimeSetting"));
				}

				if (!jsonObj.isNull("FIsDelaySetting")) {
					device.setFIsDelaySetting(jsonObj
							.getString("FIsDelaySetting"));
				}

				if (!jsonObj.isNull("FIsSwitchBind")) {
					device.setFIsSwitchBind(jsonObj
							.getString("FIsSwitchBind"));
				}

				if (!jsonObj.isNull("FIsLinkageTrigger")) {
					device.setFIsLinkageTrigger(jsonObj
							.getString("FIsLinkageTrigger"));
				}

				if (!jsonObj.isNull("FIsEditVisible")) {
					device.setFIsEditVisible(jsonObj
							.getString("FIsEditVisible"));
				}

				if (!jsonObj.isNull("FIsOnline")) {
					device.setFIsOnline(jsonObj
							.getString("FIsOnline"));
				}

				// The three sequence fields each default to 99 when absent, independently of one
				// another.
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
					device.setFIsPassWordLock(jsonObj
							.getString("FIsPassWordLock"));
				}

				// Without these keys a device gets Currency "1" and Cost "0", so both are always
				// non-null on parsed devices.
				if (!jsonObj.isNull("Currency")) {
					device.setCurrency(jsonObj
							.getString("Currency"));
				} else {
					device.setCurrency("1");
				}

				if (!jsonObj.isNull("Cost")) {
					device.setCost(
							jsonObj.getString("Cost"));
				} else {
					device.setCost("0");
				}
				
				if (!jsonObj.isNull("FSelUICustomKey")) {
					device.setFSelUICustomKey(jsonObj
							.getString("FSelUICustomKey"));
				}
                //是否多联
				if (!jsonObj.isNull("FIsMuti")) {
					device.setFIsMuti(jsonObj
							.getString("FIsMuti"));
				}else{
					device.setFIsMuti("1");
				}
				list.add(device);
			}

			this.setDevices(list);
		} catch (Exception e) {
			throw new TelsaNexException();
		}
	}

	private void parserPatterns(JSONArray jsonArray) {
		try {
			if (jsonArray == null || jsonArray.length() <= 0) {
				return;
			}

			List<Pattern> list = new ArrayList<Pattern>();
			JSONObject jsonObj = null;
			Pattern pattern = null;

			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObj = (JSONObject) jsonArray.get(i);
				pattern = new Pattern();

				if (jsonObj.isNull("FPatternNo")) {
					continue;
				}
				pattern.setFPatternNo(jsonObj
						.getString("FPatternNo"));

				// FType is required, but FBelongNo, checked just after it, is optional and does
				// not cause a skip. FName and FIdentifyIcon, after it, are required.
				if (jsonObj.isNull("FType")) {
					continue;
				}
				pattern.setFType(jsonObj.getString("FType"));

				if (!jsonObj.isNull("FBelongNo")) {
					pattern.setFBelongNo(jsonObj
							.getString("FBelongNo"));
				}

				if (jsonObj.isNull("FName")) {
					continue;
				}
				pattern.setFName(jsonObj.getString("FName"));

				if (jsonObj.isNull("FIdentifyIcon")) {
					continue;
				}
				pattern.setFIdentifyIcon(jsonObj
						.getString("FIdentifyIcon"));

				if (!jsonObj.isNull("FIsCustomImage")) {
					pattern.setFIsCustomImage(jsonObj
							.getString("FIsCustomImage"));
				}

				if (!jsonObj.isNull("FImage")) {
					pattern.setFImage(jsonObj
							.getString("FImage"));
				}

				if (!jsonObj.isNull("FIsFavorties")) {
					pattern.setFIsFavorties(jsonObj
							.getString("FIsFavorties"));
				}

				if (!jsonObj.isNull("FIsTimeSetting")) {
					pattern.setFIsTimeSetting(jsonObj
							.getString("FIsTimeSetting"));
				}

				if (!jsonObj.isNull("FIsDelaySetting")) {
					pattern.setFIsDelaySetting(jsonObj
							.getString("FIsDelaySetting"));
				}

				if (!jsonObj.isNull("FIsSwitchBind")) {
					pattern.setFIsSwitchBind(jsonObj
							.getString("FIsSwitchBind"));
				}

				if (!jsonObj.isNull("FIsEditVisible")) {
					pattern.setFIsEditVisible(jsonObj
							.getString("FIsEditVisible"));
				}

				if (!jsonObj.isNull("FHasItem")) {
					pattern.setFHasItem(jsonObj
							.getString("FHasItem"));
				}

				// Patterns share the rooms' fallback of 99 when FSeq is absent.
				if (!jsonObj.isNull("FSeq")) {
					pattern.setFSeq(jsonObj.getInt("FSeq"));
				} else {
					pattern.setFSeq(99);
				}

				if (!jsonObj.isNull("FIsPassWordLock")) {
					pattern.setFIsPassWordLock(jsonObj
							.getString("FIsPassWordLock"));
				}
				list.add(pattern);
			}

			this.setPatterns(list);
		} catch (Exception e) {
			throw new TelsaNexException();
		}
	}

	private void parserUICustoms(JSONArray jsonArray) {
		try {
			if (jsonArray == null || jsonArray.length() <= 0) {
				return;
			}

			List<UICustom> list = new ArrayList<UICustom>();
			JSONObject jsonObj = null;
			UICustom custom = null;

			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObj = (JSONObject) jsonArray.get(i);
				custom = new UICustom();

				// FDeviceNo, FViewType and FKey are required; the remaining UI-custom fields are
				// optional.
				if (jsonObj.isNull("FDeviceNo")) {
					continue;
				}
				custom.setFDeviceNo(jsonObj
						.getString("FDeviceNo"));

				if (jsonObj.isNull("FViewType")) {
					continue;
				}
				custom.setFViewType(jsonObj
						.getString("FViewType"));

				if (jsonObj.isNull("FKey")) {
					continue;
				}
				custom.setFKey(jsonObj.getString("FKey"));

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
					custom.setFIsHidden(jsonObj
							.getString("FIsHidden"));
				}

				list.add(custom);
			}

			this.setCustoms(list);
		} catch (Exception e) {
			throw new TelsaNexException();
		}
	}

	private void parserCoords(JSONArray jsonArray) {
		try {
			if (jsonArray == null || jsonArray.length() <= 0) {
				return;
			}

			List<Coordinator> list = new ArrayList<Coordinator>();
			JSONObject jsonObj = null;
			Coordinator coord = null;

			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObj = (JSONObject) jsonArray.get(i);
				coord = new Coordinator();

				// The two mapping fields are copied before any required check, but they are lost
				// anyway if a later required key causes a skip.
				if (!jsonObj.isNull("FMappingType")) {
					coord.setFMappingType(jsonObj
							.getString("FMappingType"));
				}

				if (!jsonObj.isNull("FMappingValue")) {
					coord.setFMappingValue(jsonObj
							.getString("FMappingValue"));
				}

				// Six keys are required: FProductLogoscsNew, FCoordSequence, FTerminalSequence,
				// FPrefix, FProductModel and FProductNo. FName and FLocation sit between them but
				// are optional.
				if (jsonObj.isNull("FProductLogoscsNew")) {
					continue;
				}
				coord.setFProductLogoscsNew(jsonObj
						.getString("FProductLogoscsNew"));

				if (jsonObj.isNull("FCoordSequence")) {
					continue;
				}
				coord.setFCoordSequence(jsonObj
						.getString("FCoordSequence"));

				if (jsonObj.isNull("FTerminalSequence")) {
					continue;
				}
				coord.setFTerminalSequence(jsonObj
						.getString("FTerminalSequence"));

				if (!jsonObj.isNull("FName")) {
					coord.setFName(jsonObj.getString("FName"));
				}

				if (jsonObj.isNull("FPrefix")) {
					continue;
				}
				coord.setFPrefix(jsonObj.getString("FPrefix"));

				if (!jsonObj.isNull("FLocation")) {
					coord.setFLocation(jsonObj
							.getString("FLocation"));
				}

				if (jsonObj.isNull("FProductModel")) {
					continue;
				}
				coord.setFProductModel(jsonObj
						.getString("FProductModel"));

				if (jsonObj.isNull("FProductNo")) {
					continue;
				}
				coord.setFProductNo(jsonObj
						.getString("FProductNo"));

				if (!jsonObj.isNull("FImageFrom")) {
					coord.setFImageFrom(jsonObj
							.getString("FImageFrom"));
				}
				if (!jsonObj.isNull("FProductType")) {
					coord.setFProductType(jsonObj
							.getString("FProductType"));
				}
				if (!jsonObj.isNull("FProductLogo")) {
					coord.setFProductLogo(jsonObj
							.getString("FProductLogo"));
				}
				if (!jsonObj.isNull("FProductSelLogo")) {
					coord.setFProductSelLogo(jsonObj
							.getString("FProductSelLogo"));
				}
				if (!jsonObj.isNull("FProductImg")) {
					coord.setFProductImg(jsonObj
							.getString("FProductImg"));
				}

				if (!jsonObj.isNull("FPercent")) {
					coord.setFPercent(jsonObj
							.getString("FPercent"));
				}
				// Unlike rooms, devices and patterns, no 99 fallback is set here when FSeq is
				// absent.
				if (!jsonObj.isNull("FSeq")) {
					coord.setFSeq(jsonObj
							.getInt("FSeq"));
					
				}

				if (!jsonObj.isNull("FProductImgNew")) {
					coord.setFProductImgNew(jsonObj
							.getString("FProductImgNew"));
				}
				if (!jsonObj.isNull("FProductLogoNew")) {
					coord.setFProductLogoNew(jsonObj
							.getString("FProductLogoNew"));
				}

				list.add(coord);
			}

			this.setCoords(list);
		} catch (Exception e) {
			throw new TelsaNexException();
		}
	}

	private void parserMessages(JSONArray jsonArray) {
		try {
			if (jsonArray == null || jsonArray.length() <= 0) {
				return;
			}

			List<Message> list = new ArrayList<Message>();
			JSONObject jsonObj = null;
			Message msg = null;

			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObj = (JSONObject) jsonArray.get(i);
				msg = new Message();

				// All four message fields are required. A message missing any of them is left out
				// of the list.
				if (jsonObj.isNull("FNotifyNo")) {
					continue;
				}
				msg.setFNotifyNo(jsonObj.getString("FNotifyNo"));

				if (jsonObj.isNull("FType")) {
					continue;
				}
				msg.setFType(jsonObj.getString("FType"));

				if (jsonObj.isNull("FContent")) {
					continue;
				}
				msg.setFContent(jsonObj.getString("FContent"));

				if (jsonObj.isNull("FDate")) {
					continue;
				}
				msg.setFDate(jsonObj.getString("FDate"));

				list.add(msg);
			}

			this.setMessages(list);
		} catch (Exception e) {
			throw new TelsaNexException();
		}
	}

	/**
	 * Fills the records field from the response key "records".
	 */
	private void parserSwitchScans(JSONArray jsonArray) {
		try {
			if (jsonArray == null || jsonArray.length() <= 0) {
				return;
			}

			List<SwitchScan> list = new ArrayList<SwitchScan>();
			JSONObject jsonObj = null;
			SwitchScan record = null;

			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObj = (JSONObject) jsonArray.get(i);
				record = new SwitchScan();

				// Both FRecordNo and FInfo are required; a record missing either is skipped.
				if (jsonObj.isNull("FRecordNo")) {
					continue;
				}
				record.setFRecordNo(jsonObj
						.getString("FRecordNo"));

				if (jsonObj.isNull("FInfo")) {
					continue;
				}
				record.setFInfo(jsonObj.getString("FInfo"));

				list.add(record);
			}

			this.setRecords(list);
		} catch (Exception e) {
			throw new TelsaNexException();
		}
	}
}
