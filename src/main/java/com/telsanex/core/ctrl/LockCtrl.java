/*
 * Sends lock commands (open, close, clear code, set code) to the remote action web service. Each
 * method builds an ActionHandler from the credentials, the device number, a command code and a
 * state. It sends makeUpJsonStr(120) as the "json" parameter of the "service" call. It returns 1
 * on success, the reply's code on failure, or 10000 when an exception is thrown. Only open and
 * close write the new fState back to the local Device row through DeviceDao, and only after the
 * service reports success. The two code operations leave local data unchanged.
 */
package com.telsanex.core.ctrl;

import android.content.Context;
import android.util.Log;

import com.telsanex.core.dao.DeviceDao;
import com.telsanex.core.handler.ActionHandler;
import com.telsanex.core.model.Device;
import com.telsanex.core.ws.TelsaNexVO;
import com.telsanex.core.ws.WebServiceClient;

public class LockCtrl {
	private static final String LOCK_OPEN = "1";
	private static final String LOCK_CLOSE = "0";
	/**
	 * Clear and set code share command code 160 and differ only by this state; clear uses the same
	 * "0" as LOCK_CLOSE, but under a different command code.
	 */
	private static final String LOCK_CLEAR_CODE = "0";
	private static final String LOCK_SETTING_CODE = "1";
	/**
	 * Read only by open and close, which need a DeviceDao for the local update.
	 */
	private Context context = null;

	public LockCtrl(Context context) {
		this.context = context;
	}

	/**
	 * 关闭智能锁
	 * 
	 * @param account
	 * @param md5Pwd
	 * @param deviceNo
	 * @return
	 */
	public int close(String account, String md5Pwd, String deviceNo) {
		// Returned unchanged if any step in the try block throws, including a null reply from
		// execute.
		int code = 10000;
		try {
			ActionHandler actionHandler = new ActionHandler(account, md5Pwd, "5", deviceNo,
					"16", LOCK_CLOSE, "");

			// Send WebService
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.smart-home.example/wsi/action/ActionWebService.asmx?wsdl", "service",
					new Object[][] { { "json", actionHandler.makeUpJsonStr(120) } }, actionHandler);

			// Local state follows the service only on success; a failed call keeps the old fState.
			if (vo.isSuccess()) {
				// 更新本地DEVICE设备状态
				DeviceDao dao = new DeviceDao(context);
				Device device = dao.queryDeviceByDeviceNo(deviceNo);
				// With no local row for deviceNo the update is skipped and 1 is still returned.
				if (device != null) {
					device.setFState(LOCK_CLOSE);
					dao.updateDevice(device);
				}

				code = 1;
			} else {
				code = vo.getCode();
			}

		} catch (Exception e) {
			Log.e("LockCtrl", "close failed", e);
		}
		return code;
	}

	/**
	 * 开启智能锁
	 * 
	 * @param account
	 * @param md5Pwd
	 * @param deviceNo
	 * @return
	 */
	public int open(String account, String md5Pwd, String deviceNo) {
		int code = 10000;
		try {
			ActionHandler actionHandler = new ActionHandler(account, md5Pwd, "5", deviceNo,
					"16", LOCK_OPEN, "");

			// Send WebService
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.smart-home.example/wsi/action/ActionWebService.asmx?wsdl", "service",
					new Object[][] { { "json", actionHandler.makeUpJsonStr(120) } }, actionHandler);

			if (vo.isSuccess()) {
				// 更新本地DEVICE设备状态
				DeviceDao dao = new DeviceDao(context);
				Device device = dao.queryDeviceByDeviceNo(deviceNo);
				if (device != null) {
					device.setFState(LOCK_OPEN);
					dao.updateDevice(device);
				}

				code = 1;
			} else {
				code = vo.getCode();
			}
		} catch (Exception e) {
			Log.e("LockCtrl", "open failed", e);
		}
		return code;
	}

	/**
	 * 清除密码
	 * 
	 * @param account
	 * @param md5Pwd
	 * @param deviceNo
	 * @return
	 */
	public int clearCode(String account, String md5Pwd, String deviceNo) {
		int code = 10000;
		try {
			// Command code 160 rather than 16 selects the code operations, and their outcome is
			// not recorded locally.
			ActionHandler actionHandler = new ActionHandler(account, md5Pwd, "5", deviceNo,
					"160", LOCK_CLEAR_CODE, "");

			// Send WebService
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.smart-home.example/wsi/action/ActionWebService.asmx?wsdl", "service",
					new Object[][] { { "json", actionHandler.makeUpJsonStr(120) } }, actionHandler);

			code = vo.isSuccess() ? 1 : vo.getCode();

		} catch (Exception e) {
			Log.e("LockCtrl", "clearCode failed", e);
		}
		return code;
	}

	/**
	 * 设置密码
	 * 
	 * @param account
	 * @param md5Pwd
	 * @param deviceNo
	 * @return
	 */
	public int settingCode(String account, String md5Pwd, String deviceNo) {
		int code = 10000;
		try {
			// Same command code as clearCode; the state "1" alone asks for a code to be set.
			ActionHandler actionHandler = new ActionHandler(account, md5Pwd, "5", deviceNo,
					"160", LOCK_SETTING_CODE, "");

			// Send WebService
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.smart-home.example/wsi/action/ActionWebService.asmx?wsdl", "service",
					new Object[][] { { "json", actionHandler.makeUpJsonStr(120) } }, actionHandler);

			code = vo.isSuccess() ? 1 : vo.getCode();

		} catch (Exception e) {
			Log.e("LockCtrl", "settingCode failed", e);
		}
		return code;
	}

}
