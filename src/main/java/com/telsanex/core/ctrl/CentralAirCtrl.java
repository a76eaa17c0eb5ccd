/*
 * Sends central air-conditioning commands for one device to the remote action web service and,
 * after the service reports success, updates the matching locally stored Device. open and close
 * send command "16" with "1" or "0" and copy that value into FState. The other setters send their
 * own command code with action value "0" plus the user's value, then merge a single-letter
 * key:value item into FValue via setDeviceValue. Every method returns 1 on success, the service's
 * code on a reported failure, or 10000 when an exception is caught and logged.
 */
package com.telsanex.core.ctrl;

import android.content.Context;
import android.util.Log;

import com.telsanex.core.dao.DeviceDao;
import com.telsanex.core.handler.ActionHandler;
import com.telsanex.core.model.Device;
import com.telsanex.core.ws.TelsaNexVO;
import com.telsanex.core.ws.WebServiceClient;

public class CentralAirCtrl {
	/**
	 * Needed only to build a DeviceDao inside each method after a successful call.
	 */
	private Context context = null;
	private final static String CENTRAL_AIR_OPEN = "1";
	private final static String CENTRAL_AIR_CLOSE = "0";
	
	public CentralAirCtrl(Context context){
		this.context = context;
	}
	
	/**
	 * 关闭空调
	 * @param account 用户名
	 * @param md5Pwd 密码
	 * @param deviceNo 设备号
	 */
	public int close(String account,String md5Pwd,String deviceNo){
		// Returned as 10000 only when an exception is thrown before ret is reassigned.
		int ret = 10000;
		try{
			ActionHandler actionHandler = new ActionHandler(account,md5Pwd,"5",deviceNo,"16",CENTRAL_AIR_CLOSE,"");
			WebServiceClient sc = new WebServiceClient();
			// One "json" parameter carries the handler's JSON built with argument 120, and the
			// handler itself is also handed to execute.
			TelsaNexVO vo = sc.execute("http://m.device-service.example/wsi/action/ActionWebService.asmx?wsdl",
					"service",
					new Object[][] { { "json",
						actionHandler.makeUpJsonStr(120) } },
					actionHandler);
			// Local state is written only after the service confirms the command.
			if (vo.isSuccess()) {
				DeviceDao dao = new DeviceDao(context);
				Device device = dao.queryDeviceByDeviceNo(deviceNo);
				if (device != null) {
					device.setFState(CENTRAL_AIR_CLOSE);
					dao.updateDevice(device);
				}
				// Assigned after the DAO update, so if the lookup or update throws, the method
				// returns 10000 despite the remote success.
				ret = 1;
			} else {
				ret = vo.getCode();
			}
		}catch(Exception e){
			Log.e("CentralAirCtrl", "close failed", e);
		}
		return ret;
	}
	
	/**
	 * 打开空调
	 * @param account 用户名
	 * @param md5Pwd 密码
	 * @param deviceNo 设备号
	 */
	public int open(String account,String md5Pwd,String deviceNo){
		int ret = 10000;
		try{
			// Same request as close apart from the on/off value.
			ActionHandler actionHandler = new ActionHandler(account,md5Pwd,"5",deviceNo,"16",CENTRAL_AIR_OPEN,"");
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.device-service.example/wsi/action/ActionWebService.asmx?wsdl",
					"service",
					new Object[][] { { "json",
						actionHandler.makeUpJsonStr(120) } },
					actionHandler);
			if (vo.isSuccess()) {
				DeviceDao dao = new DeviceDao(context);
				Device device = dao.queryDeviceByDeviceNo(deviceNo);
				if (device != null) {
					// A device missing from the local database is skipped silently, and the return
					// value is still 1.
					device.setFState(CENTRAL_AIR_OPEN);
					dao.updateDevice(device);
				}
				ret = 1;
			} else {
				ret = vo.getCode();
			}
		}catch(Exception e){
			Log.e("CentralAirCtrl", "open failed", e);
		}
		return ret;
	}
	/**
	 * 设置中央空调模式
	 * @param account 用户名
	 * @param md5Pwd 密码
	 * @param deviceNo 设备号
	 * @param mode 中央空调模式
	 */
	public int setMode(String account,String md5Pwd,String deviceNo,String mode){
		int ret = 10000;
		try{
			// Command "32" carries the mode string as the last argument; the middle argument stays
			// "0" for every non-switch command here.
			ActionHandler actionHandler = new ActionHandler(account,md5Pwd,"5",deviceNo,
					"32","0",mode);
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.device-service.example/wsi/action/ActionWebService.asmx?wsdl",
					"service",
					new Object[][] { { "json",
						actionHandler.makeUpJsonStr(120) } },
					actionHandler);
			if (vo.isSuccess()) {
				DeviceDao dao = new DeviceDao(context);
				Device device = dao.queryDeviceByDeviceNo(deviceNo);
				if (device != null) {
					// Stored under key M, replacing any item that starts with M.
					device.setFValue(setDeviceValue(device.getFValue(),"M",mode));
					dao.updateDevice(device);
				}
				ret = 1;
			} else {
				ret = vo.getCode();
			}
		}catch(Exception e){
			Log.e("CentralAirCtrl", "setMode failed", e);
		}
		return ret;
	}
	/**
	 * 设置中央空调风量
	 * @param account 用户名
	 * @param md5Pwd 密码
	 * @param deviceNo 设备号
	 * @param vol 风量
	 */
	public int setFan(String account,String md5Pwd,String deviceNo,String vol){
		int ret = 10000;
		try{
			ActionHandler actionHandler = new ActionHandler(account,md5Pwd,"5",deviceNo,
					"48","0",vol);
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.device-service.example/wsi/action/ActionWebService.asmx?wsdl",
					"service",
					new Object[][] { { "json",
						actionHandler.makeUpJsonStr(120) } },
					actionHandler);
			if (vo.isSuccess()) {
				DeviceDao dao = new DeviceDao(context);
				Device device = dao.queryDeviceByDeviceNo(deviceNo);
				if (device != null) {
					// The fan value is stored under key F.
					device.setFValue(setDeviceValue(device.getFValue(),"F",vol));
					dao.updateDevice(device);
				}
				ret = 1;
			} else {
				ret = vo.getCode();
			}
		}catch(Exception e){
			Log.e("CentralAirCtrl", "setFan failed", e);
		}
		return ret;
	}
	
	/**
	 * 设置温度
	 * @param account 用户名
	 * @param md5Pwd 密码
	 * @param deviceNo 设备号
	 * @param val 温度
	 */
	public int setTemperature(String account,String md5Pwd,String deviceNo,String val){
		int ret = 10000;
		try{
			ActionHandler actionHandler = new ActionHandler(account,md5Pwd,"5",deviceNo,
					"64","0",val);
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.device-service.example/wsi/action/ActionWebService.asmx?wsdl",
					"service",
					new Object[][] { { "json",
						actionHandler.makeUpJsonStr(120) } },
					actionHandler);
			if (vo.isSuccess()) {
				DeviceDao dao = new DeviceDao(context);
				Device device = dao.queryDeviceByDeviceNo(deviceNo);
				if (device != null) {
					// The temperature is stored as the raw string under T; no numeric parsing or
					// range check happens here.
					device.setFValue(setDeviceValue(device.getFValue(),"T",val));
					dao.updateDevice(device);
				}
				ret = 1;
			} else {
				ret = vo.getCode();
			}
		}catch(Exception e){
			Log.e("CentralAirCtrl", "setTemperature failed", e);
		}
		return ret;
	}	
	
	/**
	 * 设置风向
	 * @param account 用户名
	 * @param md5Pwd 密码
	 * @param deviceNo 设备号
	 * @param direct 风向
	 */
	public int setWindDirection(String account,String md5Pwd,String deviceNo,String direct){
		int ret = 10000;
		try{
			ActionHandler actionHandler = new ActionHandler(account,md5Pwd,"5",deviceNo,
					"80","0",direct);
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.device-service.example/wsi/action/ActionWebService.asmx?wsdl",
					"service",
					new Object[][] { { "json",
						actionHandler.makeUpJsonStr(120) } },
					actionHandler);
			if (vo.isSuccess()) {
				DeviceDao dao = new DeviceDao(context);
				Device device = dao.queryDeviceByDeviceNo(deviceNo);
				if (device != null) {
					// The wind direction is stored under W.
					device.setFValue(setDeviceValue(device.getFValue(),"W",direct));
					dao.updateDevice(device);
				}
				ret = 1;
			} else {
				ret = vo.getCode();
			}
		}catch(Exception e){
			Log.e("CentralAirCtrl", "setWindDirection failed", e);
		}
		return ret;
	}
	
	/**
	 * 设置前面板状态开/关
	 */
	public int setPanelState(String account,String md5Pwd,String deviceNo,String state){
		int ret = 10000;
		try{
			ActionHandler actionHandler = new ActionHandler(account,md5Pwd,"5",deviceNo,
					"144","0",state);
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.device-service.example/wsi/action/ActionWebService.asmx?wsdl",
					"service",
					new Object[][] { { "json",
						actionHandler.makeUpJsonStr(120) } },
					actionHandler);
			if (vo.isSuccess()) {
				DeviceDao dao = new DeviceDao(context);
				Device device = dao.queryDeviceByDeviceNo(deviceNo);
				if (device != null) {
					// The panel state goes into FValue under S, not into FState, so it does not
					// change the on/off value written by open and close.
					device.setFValue(setDeviceValue(device.getFValue(),"S",state));
					dao.updateDevice(device);
				}
				ret = 1;
			} else {
				ret = vo.getCode();
			}
		}catch(Exception e){
			Log.e("CentralAirCtrl", "setPanelState failed", e);
		}
		return ret;
	}
	
	// 以 key:val 替换 FValue 中以 key 开头的项，其余项用 | 连接保留
	private String setDeviceValue(String FValue,String key,String val){
		// Example: FValue "M:1|T:26|F:2" with key "T" and val "24" gives "T:24|M:1|F:2"; the new
		// item always comes first.
		StringBuilder sb = new StringBuilder();
		sb.append(key).append(":").append(val);
		// A null or empty FValue yields only the new item.
		if(FValue == null || "".equals(FValue)){
//			nothing
		}else{
			String[] splits = FValue.split("\\|");
			if(splits != null && splits.length > 0){
				for(int i=0; i<splits.length; i++){
					// The prefix match removes every item beginning with the key, including
					// duplicates.
					if(!splits[i].startsWith(key)){
						sb.append("|").append(splits[i]);
					}
				}
			}
		}
		return sb.toString();
	}
}
