/*
 * Sends floor-heating commands to a remote action web service and, after a successful reply,
 * copies the result into the locally stored Device row. Every public method follows the same path:
 * it builds an ActionHandler from the credentials, the device number, a command code, a state and
 * a value. It sends makeUpJsonStr(120) of that handler as the single "json" parameter of the
 * "service" call and passes the same handler to WebServiceClient.execute. On success, DeviceDao
 * stores either fState (open, close) or one keyed segment of fValue (mode "M", temperature "T"),
 * which setDeviceValue merges. Each method returns 1 on success, the reply's code on failure, and
 * 10000 when an exception is thrown.
 */
package com.telsanex.core.ctrl;

import android.content.Context;
import android.util.Log;

import com.telsanex.core.dao.DeviceDao;
import com.telsanex.core.handler.ActionHandler;
import com.telsanex.core.model.Device;
import com.telsanex.core.ws.TelsaNexVO;
import com.telsanex.core.ws.WebServiceClient;

public class FloorHeatingCtrl {

	/**
	 * State values sent to the service and written to fState; setMode and setTemperature also send
	 * the close value as their state argument but never change fState.
	 */
	private static final String FLOOR_HEATING_OPEN = "1";
	private static final String FLOOR_HEATING_CLOSE = "0";

	/**
	 * Used only to open a DeviceDao after a successful call.
	 */
	private Context context = null;

	public FloorHeatingCtrl(Context context) {
		this.context = context;
	}

	/**
	 * 关闭地暖
	 * 
	 * @param account
	 * @param md5Pwd
	 * @param deviceNo
	 * @return
	 */
	public int close(String account, String md5Pwd, String deviceNo) {
		// Stays 10000 only when something in the try block throws, including a null reply from
		// execute making vo.isSuccess() fail, so the caller cannot tell which step went wrong.
		int code = 10000;
		try {
			ActionHandler actionHandler = new ActionHandler(account, md5Pwd, "5", deviceNo,
					"4", FLOOR_HEATING_CLOSE, "");

			// Send WebService
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.smart-home.example/wsi/action/ActionWebService.asmx?wsdl", "service",
					new Object[][] { { "json", actionHandler.makeUpJsonStr(120) } }, actionHandler);

			// The local row changes only after the service reports success, so a failed call
			// leaves the stored state as it was.
			if (vo.isSuccess()) {
				// 更新本地DEVICE设备状态
				DeviceDao dao = new DeviceDao(context);
				Device device = dao.queryDeviceByDeviceNo(deviceNo);
				// A device with no local row is skipped silently and the method still returns 1.
				if (device != null) {
					device.setFState(FLOOR_HEATING_CLOSE);
					dao.updateDevice(device);
				}

				code = 1;
			} else {
				code = vo.getCode();
			}

		} catch (Exception e) {
			Log.e("FloorHeatingCtrl", "close failed for device " + deviceNo, e);
		}
		return code;
	}

	/**
	 * 开启地暖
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
					"4", FLOOR_HEATING_OPEN, "");

			// Send WebService
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.smart-home.example/wsi/action/ActionWebService.asmx?wsdl", "service",
					new Object[][] { { "json", actionHandler.makeUpJsonStr(120) } }, actionHandler);

			if (vo.isSuccess()) {
				// 更新本地DEVICE设备状态
				DeviceDao dao = new DeviceDao(context);
				Device device = dao.queryDeviceByDeviceNo(deviceNo);
				if (device != null) {
					device.setFState(FLOOR_HEATING_OPEN);
					dao.updateDevice(device);
				}

				code = 1;
			} else {
				code = vo.getCode();
			}
		} catch (Exception e) {
			Log.e("FloorHeatingCtrl", "open failed", e);
		}
		return code;
	}

	/**
	 * 设置模式
	 * 
	 * @param account
	 * @param md5Pwd
	 * @param deviceNo
	 * @param mode
	 * @return
	 */
	public int setMode(String account, String md5Pwd, String deviceNo, String mode) {
		int code = 10000;
		try {
			// Command code 5 with the mode in the value slot; the close state passed here is sent
			// but not stored.
			ActionHandler actionHandler = new ActionHandler(account, md5Pwd, "5", deviceNo,
					"5", FLOOR_HEATING_CLOSE, mode);

			// Send WebService
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.smart-home.example/wsi/action/ActionWebService.asmx?wsdl", "service",
					new Object[][] { { "json", actionHandler.makeUpJsonStr(120) } }, actionHandler);

			if (vo.isSuccess()) {
				// 更新本地DEVICE设备状态
				DeviceDao dao = new DeviceDao(context);
				Device device = dao.queryDeviceByDeviceNo(deviceNo);
				if (device != null) {
					// Replaces only the M segment of fValue: "T:25|M:1" with mode "2" becomes
					// "M:2|T:25".
					device.setFValue(setDeviceValue(device.getFValue(), "M", mode));
					dao.updateDevice(device);
				}

				code = 1;
			} else {
				code = vo.getCode();
			}

		} catch (Exception e) {
			Log.e("FloorHeatingCtrl", "setMode failed", e);
		}
		return code;
	}

	/**
	 * 设置温度
	 * 
	 * @param account
	 * @param md5Pwd
	 * @param deviceNo
	 * @param disVal
	 * @return
	 */
	public int setTemperature(String account, String md5Pwd, String deviceNo, String disVal) {
		int code = 10000;
		try {
			// Command code 6 carries the temperature in the value slot, and only the T segment of
			// fValue is updated afterwards.
			ActionHandler actionHandler = new ActionHandler(account, md5Pwd, "5", deviceNo,
					"6", FLOOR_HEATING_CLOSE, disVal);

			// Send WebService
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.smart-home.example/wsi/action/ActionWebService.asmx?wsdl", "service",
					new Object[][] { { "json", actionHandler.makeUpJsonStr(120) } }, actionHandler);

			if (vo.isSuccess()) {
				// 更新本地DEVICE设备状态
				DeviceDao dao = new DeviceDao(context);
				Device device = dao.queryDeviceByDeviceNo(deviceNo);
				if (device != null) {
					device.setFValue(setDeviceValue(device.getFValue(), "T", disVal));
					dao.updateDevice(device);
				}

				code = 1;
			} else {
				code = vo.getCode();
			}

		} catch (Exception e) {
			Log.e("FloorHeatingCtrl", "setTemperature failed", e);
		}
		return code;
	}

	/**
	 * 生成新的fValue：以key:val开头，保留原值中不以key开头的各段（以"|"分隔）
	 * 
	 * @param FValue
	 * @param key
	 * @param val
	 * @return
	 */
	private String setDeviceValue(String FValue, String key, String val) {
		// The new key:val pair is appended first, so the updated key always leads the result; a
		// null or empty FValue gives just that pair, e.g. "T:26".
		StringBuilder sb = new StringBuilder();

		sb.append(key).append(":").append(val);
		if (FValue != null && !"".equals(FValue)) {
			// split drops trailing empty strings, so "M:1|" yields a single segment and no stray
			// separator is copied.
			String[] splits = FValue.split("\\|");
			if (splits != null && splits.length > 0) {
				for (int i = 0; i < splits.length; i++) {
					// The test is a prefix match, so with key "T" any segment beginning with T is
					// dropped, not only one written exactly as "T:".
					if (!splits[i].startsWith(key)) {
						sb.append("|").append(splits[i]);
					}
				}
			}
		}

		return sb.toString();
	}

}
