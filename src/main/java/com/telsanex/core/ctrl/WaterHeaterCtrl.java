/*
 * Sends water-heater commands to the remote action web service and, after a successful reply,
 * copies the result into the local Device row. Each method builds an ActionHandler from the
 * credentials, the device number, a command code, a state and a value. It sends makeUpJsonStr(120)
 * as the "json" parameter of the "service" call. Open and close store fState, while setTemperature
 * rewrites only the "T" segment of fValue through setDeviceValue. All return 1 on success, the
 * reply's code on failure, or 10000 when an exception is thrown.
 */
package com.telsanex.core.ctrl;

import android.content.Context;
import android.util.Log;

import com.telsanex.core.dao.DeviceDao;
import com.telsanex.core.handler.ActionHandler;
import com.telsanex.core.model.Device;
import com.telsanex.core.ws.TelsaNexVO;
import com.telsanex.core.ws.WebServiceClient;

public class WaterHeaterCtrl {
	private static final String WATER_HEATER_OPEN = "1";
	private static final String WATER_HEATER_CLOSE = "0";

	/**
	 * Used only to open a DeviceDao after a successful call.
	 */
	private Context context = null;

	public WaterHeaterCtrl(Context context) {
		this.context = context;
	}

	/**
	 * 关闭热水器
	 * 
	 * @param account
	 * @param md5Pwd
	 * @param deviceNo
	 * @return
	 */
	public int close(String account, String md5Pwd, String deviceNo) {
		// Remains 10000 only if the try block throws, including a null reply from execute.
		int code = 10000;
		try {
			ActionHandler actionHandler = new ActionHandler(account, md5Pwd, "5", deviceNo,
					"1", WATER_HEATER_CLOSE, "");

			// Send WebService
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.smart-home.example/wsi/action/ActionWebService.asmx?wsdl", "service",
					new Object[][] { { "json", actionHandler.makeUpJsonStr(120) } }, actionHandler);

			// The local row is touched only after the service reports success.
			if (vo.isSuccess()) {
				// 更新本地DEVICE设备状态
				DeviceDao dao = new DeviceDao(context);
				Device device = dao.queryDeviceByDeviceNo(deviceNo);
				// A device missing locally is skipped and the method still returns 1.
				if (device != null) {
					device.setFState(WATER_HEATER_CLOSE);
					dao.updateDevice(device);
				}

				code = 1;
			} else {
				code = vo.getCode();
			}

		} catch (Exception e) {
			Log.e("WaterHeaterCtrl", "close failed", e);
		}
		return code;
	}

	/**
	 * 开启热水器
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
					"1", WATER_HEATER_OPEN, "");

			// Send WebService
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.smart-home.example/wsi/action/ActionWebService.asmx?wsdl", "service",
					new Object[][] { { "json", actionHandler.makeUpJsonStr(120) } }, actionHandler);

			if (vo.isSuccess()) {
				// 更新本地DEVICE设备状态
				DeviceDao dao = new DeviceDao(context);
				Device device = dao.queryDeviceByDeviceNo(deviceNo);
				if (device != null) {
					device.setFState(WATER_HEATER_OPEN);
					dao.updateDevice(device);
				}

				code = 1;
			} else {
				code = vo.getCode();
			}
		} catch (Exception e) {
			Log.e("WaterHeaterCtrl", "open failed", e);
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
			// Command code 2 carries the temperature as value; the close state passed here is sent
			// but not written to fState.
			ActionHandler actionHandler = new ActionHandler(account, md5Pwd, "5", deviceNo,
					"2", WATER_HEATER_CLOSE, disVal);

			// Send WebService
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.smart-home.example/wsi/action/ActionWebService.asmx?wsdl", "service",
					new Object[][] { { "json", actionHandler.makeUpJsonStr(120) } }, actionHandler);

			if (vo.isSuccess()) {
				// 更新本地DEVICE设备状态
				DeviceDao dao = new DeviceDao(context);
				Device device = dao.queryDeviceByDeviceNo(deviceNo);
				if (device != null) {
					// Replaces the T segment: "T:45|M:1" with "50" becomes "T:50|M:1", and a null
					// or empty fValue becomes "T:50".
					device.setFValue(setDeviceValue(device.getFValue(), "T", disVal));
					dao.updateDevice(device);
				}

				code = 1;
			} else {
				code = vo.getCode();
			}

		} catch (Exception e) {
			Log.e("WaterHeaterCtrl", "setTemperature failed", e);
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
		StringBuilder sb = new StringBuilder();

		// The updated pair is written first, so it always leads the rebuilt value.
		sb.append(key).append(":").append(val);
		if (FValue != null && !"".equals(FValue)) {
			// split drops trailing empty strings, so a value ending in "|" adds no empty segment.
			String[] splits = FValue.split("\\|");
			if (splits != null && splits.length > 0) {
				for (int i = 0; i < splits.length; i++) {
					// A prefix match, so any segment starting with key is removed, not only an
					// exact "key:" entry.
					if (!splits[i].startsWith(key)) {
						sb.append("|").append(splits[i]);
					}
				}
			}
		}

		return sb.toString();
	}
}
