/*
 * Wraps the account-related calls to one remote user web service and keeps the app's local
 * database in step with them. Most methods follow the same path. They build a UserHandler from the
 * account and a password or hash, ask it for a JSON request tagged with a numeric request code,
 * and send that as the "json" argument of the endpoint's "service" operation through
 * WebServiceClient.execute. The same handler is passed to execute, which is how its getters
 * (users, rooms, messages, records, version code) are filled, so those getters are read only after
 * a successful call. Results map to an int status: 1 for success, the server's own code when it
 * rejects the request, 10001 for WSExecuteException and 10000 for any other exception.
 */
package com.telsanex.core.act;

import android.content.Context;

import com.telsanex.core.dao.CoordinatorDao;
import com.telsanex.core.dao.DeviceDao;
import com.telsanex.core.dao.PatternDao;
import com.telsanex.core.dao.RoomDao;
import com.telsanex.core.dao.UICustomDao;
import com.telsanex.core.dao.UserDao;
import com.telsanex.core.ex.WSExecuteException;
import com.telsanex.core.handler.UserHandler;
import com.telsanex.core.model.Coordinator;
import com.telsanex.core.model.Device;
import com.telsanex.core.model.Pattern;
import com.telsanex.core.model.Room;
import com.telsanex.core.model.UICustom;
import com.telsanex.core.model.User;
import com.telsanex.core.result.MessageResult;
import com.telsanex.core.result.SwitchScanResult;
import com.telsanex.core.util.EncryptUtil;
import com.telsanex.core.ws.TelsaNexVO;
import com.telsanex.core.ws.WebServiceClient;

import java.util.List;

/**
 * Holds only a Context; every call creates its own DAOs, handler and client, so nothing is shared
 * between calls except the local database those DAOs write to.
 */
public class UserAct {
	private static final String TAG = "UserAct";
	/**
	 * Every remote method here posts to this single endpoint, always to its "service" operation
	 * with one "json" parameter.
	 */
	private static final String USER_WSDL = "http://ws.vendor.example/wsi/user/UserWebService.asmx?wsdl";
	/**
	 * Given to every DAO constructor, so it must stay usable for as long as this object makes
	 * calls.
	 */
	private Context context;

	public UserAct(Context context) {
		this.context = context;
	}

	/**
	 * Returns whatever row comes first from the local user table, or null when the table is empty
	 * or the list is null; login clears the table before adding, so right after a login that row
	 * is the logged-in user.
	 */
	public User getUser() {
		UserDao dao = new UserDao(context);
		List<User> list = dao.fetchAllUser();
		User user = null;
		if (list != null && list.size() > 0) {
			user = list.get(0);
		}
		return user;
	}

	// 获取注册验证码
	public int getRegVertifyCode(String account) {
		// The status is preset to 10000 and then to 1 on entering the try, so a normal reply
		// leaves 1, a rejected reply overwrites it with the server code, and a thrown exception
		// resets it to 10000 or 10001.
		int retCode = 10000;
		try {
			retCode = 1;
			// Asking for a code needs only the account, so the password slot is an empty string.
			UserHandler userHandler = new UserHandler(account, "");
			WebServiceClient client = new WebServiceClient();
			// The handler appears twice: it builds the request body and it is handed to execute to
			// take in the reply.
			TelsaNexVO telsanexVO = client.execute(USER_WSDL, "service", new Object[][] {
					{ "json", userHandler.makeUpJsonStr(100) } }, userHandler);
			if (!telsanexVO.isSuccess()) {
				retCode = telsanexVO.getCode();
			}
		} catch (WSExecuteException webse) {
			retCode = 10001;
		} catch (Exception e) {
			retCode = 10000;
		}
		return retCode;
	}

	// 注册
	public int register(String account, String password, String vertifyCode) {
		int retCode = 10000;
		try {
			retCode = 1;
			// The credential sent is MD5 of the lowercased account joined to the raw password,
			// with the hex uppercased; for account "Bob" and password "x1" the digest input is
			// "bobx1". Login and reset build it the same way, so a change here must be made in all
			// of them. The account itself is passed with its original case here, while login
			// lowercases it.
			UserHandler userHandler = new UserHandler(account, EncryptUtil.getMD5ofStr(account.toLowerCase() + password).toUpperCase());
			WebServiceClient client = new WebServiceClient();
			// The verification code travels with the hashed password in request 101.
			TelsaNexVO telsanexVO = client.execute(USER_WSDL, "service", new Object[][] { {
					"json", userHandler.makeUpRegisterAndResetPwdJsonStr(101, vertifyCode) } },
					userHandler);
			if (!telsanexVO.isSuccess()) {
				retCode = telsanexVO.getCode();
			}
		} catch (WSExecuteException webse) {
			retCode = 10001;
		} catch (Exception e) {
			retCode = 10000;
		}
		return retCode;
	}
	
	//Ever Flourish 注册
		public int EverFlourishRegister(String account, String password) {
			int retCode = 10000;
			try {
				retCode = 1;
				UserHandler userHandler = new UserHandler(account, EncryptUtil.getMD5ofStr(account.toLowerCase() + password).toUpperCase());
				WebServiceClient client = new WebServiceClient();
				TelsaNexVO telsanexVO = client.execute(USER_WSDL, "service", new Object[][] { {
						"json", userHandler.makeUpZoneJsonStr(100) } },
						userHandler);
				if (!telsanexVO.isSuccess()) {
					retCode = telsanexVO.getCode();
				}
			} catch (WSExecuteException webse) {
				retCode = 10001;
			} catch (Exception e) {
				retCode = 10000;
			}
			return retCode;
		}
		
		//Ever Flourish 注册（邀请码）
			public int EverFlourishRegisterWithInvitationCode(String account, String password, String FInvitationCode) {
				int retCode = 10000;
				try {
					retCode = 1;
					UserHandler userHandler = new UserHandler(account, EncryptUtil.getMD5ofStr(account.toLowerCase() + password).toUpperCase());
					WebServiceClient client = new WebServiceClient();
					TelsaNexVO telsanexVO = client.execute(USER_WSDL, "service", new Object[][] { {
							"json", userHandler.makeUpEverFlourishRegisterJsonStr(101, FInvitationCode) } },
							userHandler);
					if (!telsanexVO.isSuccess()) {
						retCode = telsanexVO.getCode();
					}
				} catch (WSExecuteException webse) {
					retCode = 10001;
				} catch (Exception e) {
					retCode = 10000;
				}
				return retCode;
			}	

	// 登录
	public int login(String account, String password, int code) {
		int retCode = 10001;
		try {
			// Unlike register, the handler gets the lowercased account, and the hash uses the same
			// lowercased form.
			UserHandler userHandler = new UserHandler(account.toLowerCase(), EncryptUtil.getMD5ofStr(
					account.toLowerCase() + password).toUpperCase());
			WebServiceClient client = new WebServiceClient();
			TelsaNexVO telsanexVO = client.execute(USER_WSDL, "service", new Object[][] { {
					"json", userHandler.makeUpZoneJsonStr(code) } }, userHandler);
			// After a successful execute the handler holds the parsed user, rooms, devices,
			// patterns, customs and coordinators that the steps below read.
			if (telsanexVO.isSuccess()) {
				// 用户
				User user = userHandler.getUser();
				UserDao userDao = new UserDao(context);
				// Clearing before adding keeps rows from an earlier account from mixing with the
				// new one; a null user leaves the table empty.
				userDao.clearAllUser();
				if (user != null) {
					// The row stores the same uppercase hash that was sent, not the plain
					// password.
					user.setFPassword(EncryptUtil.getMD5ofStr(account.toLowerCase() + password).toUpperCase());
					userDao.addUser(user);
				}
				// 房间
				List<Room> rooms = userHandler.getRooms();
				RoomDao roomDao = new RoomDao(context);
				// Each section below follows the same clear-then-add rule, so a null or empty list
				// from the server leaves that table empty rather than keeping stale rows.
				roomDao.clearAllRoom();
				if (rooms != null && rooms.size() > 0) {
					roomDao.addRooms(rooms);
				}
				// 设备
				List<Device> devices = userHandler.getDevices();
				DeviceDao deviceDao = new DeviceDao(context);
				deviceDao.clearAllDevice();
				if (devices != null && devices.size() > 0) {
					deviceDao.addDevices(devices);
				}
				// 模式
				List<Pattern> patterns = userHandler.getPatterns();
				PatternDao patternDao = new PatternDao(context);
				patternDao.clearAllPattern();
				if (patterns != null && patterns.size() > 0) {
					patternDao.addPatterns(patterns);
				}
				// 自定义
				List<UICustom> customs = userHandler.getCustoms();
				UICustomDao uicustomDao = new UICustomDao(context);
				uicustomDao.clearAllUICustom();
				if (customs != null && customs.size() > 0) {
					uicustomDao.addUICustoms(customs);
				}
				// Coord
				List<Coordinator> coords = userHandler.getCoords();
				CoordinatorDao coordDao = new CoordinatorDao(context);
				coordDao.clearAllCoord();
				if (coords != null && coords.size() > 0) {
					coordDao.addCoords(coords);
				}

				// 一切OK就成功了
				retCode = 1;
			} else {
				// A rejected login leaves all local tables as they were.
				retCode = telsanexVO.getCode();
			}
		} catch (WSExecuteException webse) {
			retCode = 10001;
		} catch (Exception e) {
			retCode = 10000;
		}
		return retCode;
	}

	// 登录
	public int login(String account, String password) {
		// Uses 3102 as the request code for the two-argument form.
		return login(account, password, 3102);
	}

	// 注销
	public int logout() {
		// Clears only local tables, in the same six groups login fills. Any exception is swallowed
		// and the preset 10000 is returned, even if some tables were already cleared.
		int retCode = 10000;
		try {
			// 只清空本地数据，不通知服务器
			UserDao userDao = new UserDao(context);
			userDao.clearAllUser();
			RoomDao roomDao = new RoomDao(context);
			roomDao.clearAllRoom();
			DeviceDao deviceDao = new DeviceDao(context);
			deviceDao.clearAllDevice();
			PatternDao patternDao = new PatternDao(context);
			patternDao.clearAllPattern();
			UICustomDao uicustomDao = new UICustomDao(context);
			uicustomDao.clearAllUICustom();
			// Coord
			CoordinatorDao coordDao = new CoordinatorDao(context);
			coordDao.clearAllCoord();
			
			retCode = 1;
		} catch (Exception e) {
		}
		return retCode;
	}

	// 获取重置密码验证码
	public int getVertifyCodeForResetPwd(String account) {
		// Same shape as the registration-code request, tagged 103 and sent with an empty password.
		int retCode = 10000;
		try {
			retCode = 1;
			UserHandler userHandler = new UserHandler(account, "");
			WebServiceClient client = new WebServiceClient();
			TelsaNexVO telsanexVO = client.execute(USER_WSDL, "service", new Object[][] { {
					"json", userHandler.makeUpJsonStr(103) } }, userHandler);
			if (!telsanexVO.isSuccess()) {
				retCode = telsanexVO.getCode();
			}
		} catch (WSExecuteException webse) {
			retCode = 10001;
		} catch (Exception e) {
			retCode = 10000;
		}
		return retCode;
	}

	//获取手势密码，微信密码，锁屏密码解锁验证码
	public int getVerifyCodeForLocks(String account, String password, String type) {
		// The password is sent as given, with no hashing here, and the request code is the string
		// "3103" rather than an int.
		int retCode = 10000;
		try {
			retCode = 1;
			UserHandler userHandler = new UserHandler(account, password);
			WebServiceClient client = new WebServiceClient();
			TelsaNexVO telsanexVO = client.execute(USER_WSDL, "service", new Object[][] { {
					"json", userHandler.makeUpLockPasswordStr("3103", type) } }, userHandler);
			if (!telsanexVO.isSuccess()) {
				retCode = telsanexVO.getCode();
			}
		} catch (WSExecuteException webse) {
			retCode = 10001;
		} catch (Exception e) {
			retCode = 10000;
		}
		return retCode;
	}
	
	// 校验手势密码，微信密码，锁屏密码解锁验证码
		public int VerifyCodeForLocks(String account, String password, String type, String content) {
			// Sends the code the user entered (content) for the given lock type under "3110"; 1
			// comes back only when the server reports success.
			int retCode = 10001;
			try {	
				UserHandler userHandler = new UserHandler(account, password);
				WebServiceClient client = new WebServiceClient();
				TelsaNexVO telsanexVO = client.execute(USER_WSDL, "service", new Object[][] { {
						"json", userHandler.makeUpLockPasswordStr("3110", type, content) } }, userHandler);
				if (telsanexVO.isSuccess()) {
					retCode = 1;
				} else {
					retCode = telsanexVO.getCode();
				}
			} catch (WSExecuteException webse) {
				retCode = 10001;
			} catch (Exception e) {
				retCode = 10000;
			}
			return retCode;
		}

	// 更改锁屏密码
	public int changeLockPassword(String account, String password, String lockPassword) {
		// The server gets the new lock password through getPasswordLockJsonStr(1, ...). The local
		// row stores a plain MD5 of it, with no account prefix and no uppercasing. If no local
		// user matches the account, the server change still returns 1.
		int retCode = 10001;
		try {
			UserHandler userHandler = new UserHandler(account, password);
			WebServiceClient client = new WebServiceClient();
			TelsaNexVO telsanexVO = client.execute(USER_WSDL, "service", new Object[][] { {
					"json", userHandler.getPasswordLockJsonStr(1, lockPassword) } }, userHandler);
			if (telsanexVO.isSuccess()) {
				// 执行本地更新操作
				UserDao dao = new UserDao(context);
				User u = dao.queryUserByAccount(account);
				if (u != null) {
					u.setFPassWordLock(EncryptUtil.getMD5ofStr(lockPassword));
					dao.updateUser(u);
				}
				retCode = 1;
			} else {
				retCode = telsanexVO.getCode();
			}
		} catch (WSExecuteException webse) {
			retCode = 10001;
		} catch (Exception e) {
			retCode = 10000;
		}
		return retCode;
	}

	// 重置密码
	public int resetPassword(String account, String password, String vertifyCode) {
		// Same hashing and verification-code request as register, tagged 104.
		int retCode = 10000;
		try {
			retCode = 1;
			UserHandler userHandler = new UserHandler(account, EncryptUtil.getMD5ofStr(account.toLowerCase() + password).toUpperCase());
			WebServiceClient client = new WebServiceClient();
			TelsaNexVO telsanexVO = client.execute(USER_WSDL, "service", new Object[][] { {
					"json", userHandler.makeUpRegisterAndResetPwdJsonStr(104, vertifyCode) } },
					userHandler);
			if (!telsanexVO.isSuccess()) {
				retCode = telsanexVO.getCode();
			}
		} catch (WSExecuteException webse) {
			retCode = 10001;
		} catch (Exception e) {
			retCode = 10000;
		}
		return retCode;
	}

	// 升级用户个人信息
	public int updateUserInfo(String account, String md5Pwd, User user) {
		// Updates the server first and touches local data only on success. Fields of user that are
		// null or "" mean "leave unchanged": a user with name "A" and an empty mail changes only
		// the local name. The password in user is plain and is hashed here in the same
		// account-prefixed form login stores.
		int retCode = 10001;
		try {
			UserHandler userHandler = new UserHandler(account, md5Pwd);
			WebServiceClient client = new WebServiceClient();
			TelsaNexVO telsanexVO = client.execute(USER_WSDL, "service", new Object[][] { {
					"json", userHandler.makeUpUpdateUserInfoJsonStr(105, user) } },
					userHandler);
			if (telsanexVO.isSuccess()) {
				// 执行本地端
				UserDao dao = new UserDao(context);
				User u = dao.queryUserByAccount(account);
				if (u != null) {
					if (user.getFPassword() != null && !"".equals(user.getFPassword())) {
						u.setFPassword(EncryptUtil.getMD5ofStr(account.toLowerCase() + user.getFPassword()).toUpperCase());
					}
					if (user.getFName() != null && !"".equals(user.getFName())) {
						u.setFName(user.getFName());
					}
					if (user.getFMail() != null && !"".equals(user.getFMail())) {
						u.setFMail(user.getFMail());
					}
					if (user.getFTel() != null && !"".equals(user.getFTel())) {
						u.setFTel(user.getFTel());
					}
					dao.updateUser(u);
				}
				retCode = 1;
			} else {
				retCode = telsanexVO.getCode();
			}
		} catch (WSExecuteException webse) {
			retCode = 10001;
		} catch (Exception e) {
			retCode = 10000;
		}
		return retCode;
	}

	// 升级本地端用户个人信息
	public void updateUserInDb(User user) {
		// 执行本地端
		UserDao dao = new UserDao(context);
		String account = user.getFUserAccount();
		User u = dao.queryUserByAccount(account);
		if (u != null) {
			if (user.getFPassword() != null && !"".equals(user.getFPassword())) {
				u.setFPassword(EncryptUtil.getMD5ofStr(account.toLowerCase() + user.getFPassword()).toUpperCase());
			}
			if (user.getFName() != null && !"".equals(user.getFName())) {
				u.setFName(user.getFName());
			}
			if (user.getFMail() != null && !"".equals(user.getFMail())) {
				u.setFMail(user.getFMail());
			}
			if (user.getFFamilyName() != null && !"".equals(user.getFFamilyName())) {
				u.setFFamilyName(user.getFFamilyName());
			}
			if (user.getFTel() != null && !"".equals(user.getFTel())) {
				u.setFTel(user.getFTel());
			}
			if (user.getFFamilyImage() != null && !"".equals(user.getFFamilyImage())) {
				u.setFFamilyImage(user.getFFamilyImage());
			}
			dao.updateUser(u);
		}
	}

	// 升级用户解锁信息
	public int updateUserLockToServer(String account, String md5Pwd, int lockType, boolean isLock, String lockContent) {
		// lockType chooses which local flag changes after the server accepts the request. Boolean
		// flags are stored as the strings "1" and "0". Types outside 1 to 7 change no field, but
		// the user row is still rewritten and 1 is returned.
		int retCode = 10001;
		try {

			UserHandler userHandler = new UserHandler(account, md5Pwd);
			WebServiceClient client = new WebServiceClient();
			TelsaNexVO telsanexVO = client.execute(USER_WSDL, "service", new Object[][] { {
					"json", userHandler.getPasswordLockJsonStr(lockType, isLock, lockContent) } }, userHandler);
			if (telsanexVO.isSuccess()) {
				// 执行本地端更新操作
				UserDao dao = new UserDao(context);
				User u = dao.queryUserByAccount(account);
				if (u != null) {
					if (lockType == 1) {// 锁屏密码
						// The content is stored exactly as received, not hashed as
						// changeLockPassword does.
						u.setFPassWordLock(lockContent);
					} else if (lockType == 2) {// 是否使用锁屏
						u.setFIsUseLock(isLock ? "1" : "0");
					} else if (lockType == 3) {
						u.setFIsLockScreen(isLock ? "1" : "0");
					} else if (lockType == 4) {
						u.setFIsLockSetting(isLock ? "1" : "0");
					} else if (lockType == 5) {// 设备手势密码
						// 更新单个设备的锁屏
						DeviceDao deviceDao = new DeviceDao(context);
						Device device = deviceDao.queryDeviceByDeviceNo(lockContent);
						device.setIsPasswordLock(isLock);
						if(isLock){
							//表示使用了单个设备的锁屏，所以要修改用户的锁屏标志
							u.setFIsLockSingle("1");
							u.setFIsUseLock("1");
						}
						deviceDao.updateDevice(device);
					} else if(lockType==6){//场景手势密码
						// 更新单个场景的锁屏
						PatternDao patternDao = new PatternDao(context);
						Pattern pattern = patternDao.queryObjectByPatternNo(lockContent);
						pattern.setIsPasswordLock(isLock);
						patternDao.updatePattern(pattern);
						if(isLock){
							//表示使用了单个场景的锁屏，所以要修改用户的锁屏标志
							u.setFIsLockSingle("1");
						}
					}
					else if(lockType==7){//单独开启设备或场景锁屏功能flag
						// Type 7 writes the single-lock flag both ways, so it is the only path
						// here that can clear it.
						u.setFIsLockSingle(isLock?"1":"0");
					}
					dao.updateUser(u);
				}
				retCode = 1;
			} else {
				retCode = telsanexVO.getCode();
			}
		} catch (WSExecuteException webse) {
			retCode = 10001;
		} catch (Exception e) {
			retCode = 10000;
		}
		return retCode;
	}

	// 单独开启设备或场景锁屏
	public int addDeviceOrSceneLock(String account, String md5Pwd, String deviceNo) {
		// On success this marks the given device as password-locked and sets the user's
		// single-lock and use-lock flags. Only the device table is consulted for the number; the
		// local update is skipped when no user matches the account.
		int retCode = 10001;
		try {
			
			UserHandler userHandler = new UserHandler(account, md5Pwd);
			WebServiceClient client = new WebServiceClient();
			TelsaNexVO telsanexVO = client.execute(USER_WSDL, "service", new Object[][] { {
					"json", userHandler.getOpenDeviceOrSceneLockJsonStr(deviceNo) } }, userHandler);
			if (telsanexVO.isSuccess()) {
				// 执行本地端更新操作
				UserDao dao = new UserDao(context);
				User u = dao.queryUserByAccount(account);
				if (u != null) {
					// 更新单个设备的锁屏
					DeviceDao deviceDao = new DeviceDao(context);
					Device device = deviceDao.queryDeviceByDeviceNo(deviceNo);
					device.setIsPasswordLock(true);
					u.setFIsLockSingle("1");
					u.setFIsUseLock("1");
					deviceDao.updateDevice(device);
					dao.updateUser(u);
				}
				retCode = 1;
			} else {
				retCode = telsanexVO.getCode();
			}
		} catch (WSExecuteException webse) {
			retCode = 10001;
		} catch (Exception e) {
			retCode = 10000;
		}
		return retCode;
	}
	
	// 上传用户自定义图片信息
	public int updateUserCustomImageToServer(String account, String md5Pwd, User user) {
		// Request 108 with the same skip-if-empty copy rule. The local image field is filled from
		// the image-name getter, the custom-image flag is copied too, and the phone number is not.
		int retCode = 10001;
		try {
			UserHandler userHandler = new UserHandler(account, md5Pwd);
			WebServiceClient client = new WebServiceClient();
			TelsaNexVO telsanexVO = client.execute(USER_WSDL, "service", new Object[][] { {
					"json", userHandler.makeUpUpdateUserImageJsonStr(108, user) } },
					userHandler);
			if (telsanexVO.isSuccess()) {
				// 执行本地端
				UserDao dao = new UserDao(context);
				User u = dao.queryUserByAccount(account);
				if (u != null) {
					if (user.getFPassword() != null && !"".equals(user.getFPassword())) {
						u.setFPassword(EncryptUtil.getMD5ofStr(account.toLowerCase() + user.getFPassword()).toUpperCase());
					}
					if (user.getFName() != null && !"".equals(user.getFName())) {
						u.setFName(user.getFName());
					}
					if (user.getFMail() != null && !"".equals(user.getFMail())) {
						u.setFMail(user.getFMail());
					}
					if (user.getFFamilyName() != null && !"".equals(user.getFFamilyName())) {
						u.setFFamilyName(user.getFFamilyName());
					}
					if (user.getFFamilyImageName() != null && !"".equals(user.getFFamilyImageName())) {
						u.setFFamilyImage(user.getFFamilyImageName());
					}
					if (user.getFIsCustomImage() != null && !"".equals(user.getFIsCustomImage())) {
						u.setFIsCustomImage(user.getFIsCustomImage());
					}
					dao.updateUser(u);
				}
				retCode = 1;
			} else {
				retCode = telsanexVO.getCode();
			}
		} catch (WSExecuteException webse) {
			retCode = 10001;
		} catch (Exception e) {
			retCode = 10000;
		}
		return retCode;
	}

	/**
	 * Registers a push token with request 106, passing the four values as given; nothing is stored
	 * locally.
	 */
	public int regPhoneToken(String account, String md5Pwd, String FType, String FVersion, String FToken, String FChannelId) {
		int retCode = 10001;
		try {
			UserHandler userHandler = new UserHandler(account, md5Pwd);
			WebServiceClient client = new WebServiceClient();
			TelsaNexVO telsanexVO = client.execute(USER_WSDL, "service", new Object[][] { {
					"json", userHandler.makeUpPhoneTokenJsonStr(106, FType, FVersion, FToken, FChannelId) } },
					userHandler);
			if (telsanexVO.isSuccess()) {
				retCode = 1;
			} else {
				retCode = telsanexVO.getCode();
			}
		} catch (WSExecuteException webse) {
			retCode = 10001;
		} catch (Exception e) {
			retCode = 10000;
		}
		return retCode;
	}

	/**
	 * Same request shape as regPhoneToken, tagged 107.
	 */
	public int cancelPhoneToken(String account, String md5Pwd, String FType, String FVersion, String FToken, String FChannelId) {
		int retCode = 10001;
		try {
			UserHandler userHandler = new UserHandler(account, md5Pwd);
			WebServiceClient client = new WebServiceClient();
			TelsaNexVO telsanexVO = client.execute(USER_WSDL, "service", new Object[][] { {
					"json", userHandler.makeUpPhoneTokenJsonStr(107, FType, FVersion, FToken, FChannelId) } },
					userHandler);
			if (telsanexVO.isSuccess()) {
				retCode = 1;
			} else {
				retCode = telsanexVO.getCode();
			}
		} catch (WSExecuteException webse) {
			retCode = 10001;
		} catch (Exception e) {
			retCode = 10000;
		}
		return retCode;
	}

	/**
	 * Request 121 sends the settings. Locally only the editable, interval and the three notify
	 * fields are copied, each only when non-null and non-empty.
	 */
	public int updateUserSetting(String account, String md5Pwd, User user) {
		int retCode = 10001;
		try {
			UserHandler userHandler = new UserHandler(account, md5Pwd);
			WebServiceClient client = new WebServiceClient();
			TelsaNexVO telsanexVO = client.execute(USER_WSDL, "service", new Object[][] {
					{ "json", userHandler.makeUpUpdateUserSettingJsonStr(121, user) } },
					userHandler);
			if (telsanexVO.isSuccess()) {
				// 执行本地端
				UserDao dao = new UserDao(context);
				User u = dao.queryUserByAccount(account);
				if (u != null) {
					if (user.getFIsEditable() != null && !"".equals(user.getFIsEditable())) {
						u.setFIsEditable(user.getFIsEditable());
					}
					if (user.getFIntervalTime() != null && !"".equals(user.getFIntervalTime())) {
						u.setFIntervalTime(user.getFIntervalTime());
					}
					if (user.getFIsAppNotify() != null && !"".equals(user.getFIsAppNotify())) {
						u.setFIsAppNotify(user.getFIsAppNotify());
					}
					if (user.getFIsSmsNotify() != null && !"".equals(user.getFIsSmsNotify())) {
						u.setFIsSmsNotify(user.getFIsSmsNotify());
					}
					if (user.getFIsMailNotify() != null && !"".equals(user.getFIsMailNotify())) {
						u.setFIsMailNotify(user.getFIsMailNotify());
					}
					dao.updateUser(u);
				}
				retCode = 1;
			} else {
				retCode = telsanexVO.getCode();
			}
		} catch (WSExecuteException webse) {
			retCode = 10001;
		} catch (Exception e) {
			retCode = 10000;
		}
		return retCode;
	}

	public int sendFeedback(String account, String md5Pwd, String content) {
		// Uses the preset-to-1 status pattern with request 123; nothing local changes.
		int retCode = 10000;
		try {
			retCode = 1;
			UserHandler userHandler = new UserHandler(account, md5Pwd);
			WebServiceClient client = new WebServiceClient();
			TelsaNexVO telsanexVO = client.execute(USER_WSDL, "service", new Object[][] {
					{ "json", userHandler.makeUpFeedbackJsonStr(123, content) } }, userHandler);
			if (!telsanexVO.isSuccess()) {
				retCode = telsanexVO.getCode();
			}
		} catch (WSExecuteException webse) {
			retCode = 10001;
		} catch (Exception e) {
			retCode = 10000;
		}
		return retCode;
	}

	/**
	 * Wraps the status in a MessageResult using the same codes as the int methods. Messages are
	 * attached only on success, so on any other code the caller sees the result's defaults.
	 */
	public MessageResult getUserMessages(String account, String md5Pwd, String startDate) {
		MessageResult result = new MessageResult();
		try {
			UserHandler userHandler = new UserHandler(account, md5Pwd);
			WebServiceClient client = new WebServiceClient();
			TelsaNexVO telsanexVO = client.execute(USER_WSDL, "service", new Object[][] { {
					"json", userHandler.makeUpGetMessagesJsonStr(140, startDate) } }, userHandler);
			if (telsanexVO.isSuccess()) {
				result.setCode(1);
				result.setMessages(userHandler.getMessages());
			} else {
				result.setCode(telsanexVO.getCode());
			}
		} catch (WSExecuteException webse) {
			result.setCode(10001);
		} catch (Exception e) {
			result.setCode(10000);
		}
		return result;
	}

	public int delUserMessage(String account, String md5Pwd, String FNotifyNo) {
		// Deletes one server-side message, found by FNotifyNo, with request 141; local data is not
		// touched.
		int retCode = 10000;
		try {
			retCode = 1;
			UserHandler userHandler = new UserHandler(account, md5Pwd);
			WebServiceClient client = new WebServiceClient();
			TelsaNexVO telsanexVO = client.execute(USER_WSDL, "service", new Object[][] {
					{ "json", userHandler.makeUpDelMessageJsonStr(141, FNotifyNo) } }, userHandler);
			if (!telsanexVO.isSuccess()) {
				retCode = telsanexVO.getCode();
			}
		} catch (WSExecuteException webse) {
			retCode = 10001;
		} catch (Exception e) {
			retCode = 10000;
		}
		return retCode;
	}

	/**
	 * On success the return value is not 1 but the version code from the reply, parsed as an int.
	 * A non-numeric code throws NumberFormatException, which the generic catch turns into 10000.
	 */
	public int checkVersionForUpdate(String account, String md5Pwd, String FIdentyKey) {
		int retCode = 10001;
		try {
			UserHandler userHandler = new UserHandler(account, md5Pwd);
			WebServiceClient client = new WebServiceClient();
			TelsaNexVO telsanexVO = client.execute(USER_WSDL, "service", new Object[][] {
					{ "json", userHandler.makeUpClientVersionJsonStr(190, FIdentyKey) } },
					userHandler);
			if (telsanexVO.isSuccess()) {
				retCode = Integer.parseInt(userHandler.getVersionCode());
			} else {
				retCode = telsanexVO.getCode();
			}
		} catch (WSExecuteException webse) {
			retCode = 10001;
		} catch (Exception e) {
			retCode = 10000;
		}
		return retCode;
	}

	/**
	 * Request 150 with an empty body beyond credentials; the records come from the handler only
	 * after a successful reply, with the code set as in the int methods.
	 */
	public SwitchScanResult getSwitchScansFromServer(String account, String md5Pwd) {
		SwitchScanResult result = new SwitchScanResult();
		try {
			UserHandler userHandler = new UserHandler(account, md5Pwd);
			WebServiceClient client = new WebServiceClient();
			TelsaNexVO telsanexVO = client.execute(USER_WSDL, "service", new Object[][] { {
					"json", userHandler.makeUpJsonStr(150) } }, userHandler);
			if (telsanexVO.isSuccess()) {
				result.setCode(1);
				result.setRecords(userHandler.getRecords());
			} else {
				result.setCode(telsanexVO.getCode());
			}
		} catch (WSExecuteException webse) {
			result.setCode(10001);
		} catch (Exception e) {
			result.setCode(10000);
		}
		return result;
	}

	public int clearSwtichScansFromServer(String account, String md5Pwd) {
		// Request 151 uses the same preset-to-1 pattern and changes no local data.
		int retCode = 10000;
		try {
			retCode = 1;
			UserHandler userHandler = new UserHandler(account, md5Pwd);
			WebServiceClient client = new WebServiceClient();
			TelsaNexVO telsanexVO = client.execute(USER_WSDL, "service", new Object[][] { {
					"json", userHandler.makeUpJsonStr(151) } }, userHandler);
			if (!telsanexVO.isSuccess()) {
				retCode = telsanexVO.getCode();
			}
		} catch (WSExecuteException webse) {
			retCode = 10001;
		} catch (Exception e) {
			retCode = 10000;
		}
		return retCode;
	}

}
