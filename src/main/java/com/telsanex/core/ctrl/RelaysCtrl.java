/*
 * Switches and adjusts relays through the remote action web service and copies each successful
 * result into the local Device row. All three methods send command code 0 for the device and
 * differ in the state: 1 open, 0 close, 2 adjust with a numeric value. On success, DeviceDao
 * updates fState, and for adjust sometimes fValue too. On failure the reply's code is returned,
 * and 10000 if an exception is thrown.
 */
package com.telsanex.core.ctrl;

import android.content.Context;
import android.util.Log;

import com.telsanex.core.dao.DeviceDao;
import com.telsanex.core.handler.ActionHandler;
import com.telsanex.core.model.Device;
import com.telsanex.core.ws.TelsaNexVO;
import com.telsanex.core.ws.WebServiceClient;

public class RelaysCtrl {
	private static final String RELAYS_OPEN = "1";
	private static final String RELAYS_CLOSE = "0";
	/**
	 * Sent only by adjust; it is never stored as fState, which after adjust becomes open or close.
	 */
	private static final String RELAYS_ADJUST = "2";
	private Context context = null;

	public RelaysCtrl(Context context) {
		this.context = context;
	}

	/**
	 * 关闭继电器
	 * 
	 * @param account
	 * @param md5Pwd
	 * @param deviceNo
	 * @return
	 */
	public int close(String account, String md5Pwd, String deviceNo) {
		// Left at 10000 when anything in the try block throws, for example a null reply from
		// execute.
		int code = 10000;
		try {
			ActionHandler actionHandler = new ActionHandler(account, md5Pwd, "5", deviceNo,
					"0", RELAYS_CLOSE, "");

			// Send WebService
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.smart-home.example/wsi/action/ActionWebService.asmx?wsdl", "service",
					new Object[][] { { "json", actionHandler.makeUpJsonStr(120) } }, actionHandler);

			if (vo.isSuccess()) {
				// 更新本地DEVICE设备状态
				DeviceDao dao = new DeviceDao(context);
				// No matching local row means nothing is updated, yet 1 is still returned.
				Device device = dao.queryDeviceByDeviceNo(deviceNo);
				if (device != null) {
					device.setFState(RELAYS_CLOSE);
					dao.updateDevice(device);
				}

				code = 1;
			} else {
				code = vo.getCode();
			}

		} catch (Exception e) {
			Log.e("RelaysCtrl", "close failed", e);
		}
		return code;
	}

	/**
	 * 开启继电器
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
					"0", RELAYS_OPEN, "");

			// Send WebService
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.smart-home.example/wsi/action/ActionWebService.asmx?wsdl", "service",
					new Object[][] { { "json", actionHandler.makeUpJsonStr(120) } }, actionHandler);

			if (vo.isSuccess()) {
				// 更新本地DEVICE设备状态
				DeviceDao dao = new DeviceDao(context);
				Device device = dao.queryDeviceByDeviceNo(deviceNo);
				if (device != null) {
					device.setFState(RELAYS_OPEN);
					dao.updateDevice(device);
				}

				code = 1;
			} else {
				code = vo.getCode();
			}
		} catch (Exception e) {
			Log.e("RelaysCtrl", "open failed", e);
		}
		return code;
	}

	/**
	 * 调整
	 * 
	 * @param account
	 * @param md5Pwd
	 * @param deviceNo
	 * @param importMax 大于0时开启并记录该值，否则关闭
	 * @return
	 */
	public int adjust(String account, String md5Pwd, String deviceNo, int importMax) {
		int code = 10000;
		try {
			// importMax travels as its decimal string, so zero and negative values are sent to the
			// service as they are.
			ActionHandler actionHandler = new ActionHandler(account, md5Pwd, "5", deviceNo,
					"0", RELAYS_ADJUST, String.valueOf(importMax));

			// Send WebService
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.smart-home.example/wsi/action/ActionWebService.asmx?wsdl", "service",
					new Object[][] { { "json", actionHandler.makeUpJsonStr(120) } }, actionHandler);

			if (vo.isSuccess()) {
				// 更新本地DEVICE设备状态
				DeviceDao dao = new DeviceDao(context);
				Device device = dao.queryDeviceByDeviceNo(deviceNo);
				if (device != null) {
					// Local state comes from the sign: 30 gives fState "1" and fValue "30"; 0 or
					// -5 gives fState "0" and keeps the previous fValue.
					if (importMax > 0) {
						device.setFState(RELAYS_OPEN);
						device.setFValue(String.valueOf(importMax));
					} else {
						device.setFState(RELAYS_CLOSE);
					}

					dao.updateDevice(device);
				}

				code = 1;
			} else {
				code = vo.getCode();
			}
		} catch (Exception e) {
			Log.e("RelaysCtrl", "adjust failed", e);
		}
		return code;
	}

}
