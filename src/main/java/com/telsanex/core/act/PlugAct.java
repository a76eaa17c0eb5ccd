/*
 * Sends switch commands for devices to the action web service through ActionHandler and
 * WebServiceClient. open and close send fixed fields and, once the server confirms, write the
 * matching state into the local device table. The two handleDeviceSwitch overloads pass
 * caller-chosen action fields and leave the local table alone. Every call returns 1 on success,
 * the server's code on failure, or 10000 if anything throws.
 */
package com.telsanex.core.act;

import android.content.Context;

import com.telsanex.core.dao.DeviceDao;
import com.telsanex.core.handler.ActionHandler;
import com.telsanex.core.model.Device;
import com.telsanex.core.ws.TelsaNexVO;
import com.telsanex.core.ws.WebServiceClient;

public class PlugAct {
	private static final String PLUG_OPEN = "1";
	private static final String PLUG_CLOSE = "0";
	
	private Context context = null;
	public PlugAct(Context context) {
		this.context = context;
	}

	/*插座的开启
	 * 
	 */
	public int open(String account, String md5Pwd, String deviceNo) {
		int code = 10000;
		try {
			// Action type "5", key "0" and an empty value are fixed. On success, state "1" is
			// saved locally to match PLUG_OPEN, and a device not stored locally is skipped.
			ActionHandler actionHandler = new ActionHandler(account, md5Pwd, "5", deviceNo, "0", PLUG_OPEN, "");
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute(
					"http://m.homeapp.example/wsi/action/ActionWebService.asmx?wsdl", "service", 
					new Object[][]{{"json", actionHandler.makeUpJsonStr(120)}}, 
					actionHandler);
			if(vo.isSuccess()) {
				//更新到数据库
				DeviceDao dao = new DeviceDao(this.context);
				Device device = dao.queryDeviceByDeviceNo(deviceNo);
				if(device != null) {
					device.setFState("1");
					dao.updateDevice(device);
				}
				code = 1;
			} else {
				code = vo.getCode();
			}
		} catch (Exception e) {
			code = 10000;
		}
		return code;
	}
	public int close(String account, String md5Pwd, String deviceNo) {
		int code = 10000;
		try {
			ActionHandler actionHandler = new ActionHandler(account, md5Pwd, "5", deviceNo, "0", PLUG_CLOSE, "");
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute(
					"http://m.homeapp.example/wsi/action/ActionWebService.asmx?wsdl", "service", 
					new Object[][]{{"json", actionHandler.makeUpJsonStr(120)}}, 
					actionHandler);
			if(vo.isSuccess()) {
				//更新到数据库
				DeviceDao dao = new DeviceDao(this.context);
				Device device = dao.queryDeviceByDeviceNo(deviceNo);
				if(device != null) {
					// Mirrors open with PLUG_CLOSE, saving "0" so the stored state matches the
					// value sent.
					device.setFState("0");
					dao.updateDevice(device);
				}
				code = 1;
			} else {
				code = vo.getCode();
			}
		} catch (Exception e) {
			code = 10000;
		}
		return code;
	}
	/*
	 *控制设备开关，带按键号和参数值
	 */
	public int handleDeviceSwitch(String account, String md5Pwd, String actionType, String actionNo, String keyNum, String action, String value) {
		int code = 10000;
		try {
			// Because nothing is saved locally, the stored device state can differ from the device
			// after this call until it is refreshed elsewhere.
			ActionHandler actionHandler = new ActionHandler(account, md5Pwd, actionType, actionNo, keyNum, action, value);
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute(
					"http://m.homeapp.example/wsi/action/ActionWebService.asmx?wsdl", "service", 
					new Object[][]{{"json", actionHandler.makeUpJsonStr(120)}}, 
					actionHandler);
			if(vo.isSuccess()) {
				//不更新到数据库
				code = 1;
			} else {
				code = vo.getCode();
			}
		} catch (Exception e) {
			code = 10000;
		}
		return code;
	}
	/*
	 *控制设备开关，不带按键号和参数值
	 */
	public int handleDeviceSwitch(String account, String md5Pwd, String actionType, String actionNo, String action) {
		int code = 10000;
		try {
			// Passes null for both key number and value, where open and close pass "0" and "". How
			// nulls appear in the JSON is decided by ActionHandler.
			ActionHandler actionHandler = new ActionHandler(account, md5Pwd, actionType, actionNo, null, action, null);
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute(
					"http://m.homeapp.example/wsi/action/ActionWebService.asmx?wsdl", "service", 
					new Object[][]{{"json", actionHandler.makeUpJsonStr(120)}}, 
					actionHandler);
			if(vo.isSuccess()) {
				//不更新到数据库
				code = 1;
			} else {
				code = vo.getCode();
			}
		} catch (Exception e) {
			code = 10000;
		}
		return code;
	}
}
