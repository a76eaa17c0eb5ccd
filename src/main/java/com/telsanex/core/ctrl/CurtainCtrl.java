/*
 * Sends curtain commands to the remote action web service and, after success, updates the locally
 * stored Device. open, stop, close and adjust all use command "16" and differ only in the action
 * value and extra argument. settingAddr uses "160" and changes nothing locally. Returns follow one
 * scheme: 1 on success, the service's code on failure, and 10000 when an exception is caught.
 */
package com.telsanex.core.ctrl;

import android.content.Context;
import android.util.Log;

import com.telsanex.core.dao.DeviceDao;
import com.telsanex.core.handler.ActionHandler;
import com.telsanex.core.model.Device;
import com.telsanex.core.ws.TelsaNexVO;
import com.telsanex.core.ws.WebServiceClient;

public class CurtainCtrl {
	private Context context = null;
	/**
	 * These are the action values sent to the service; only CURTAIN_OPEN is also written to
	 * FState, and the other methods write their own literal state values.
	 */
	private final static String CURTAIN_OPEN = "1";
	private final static String CURTAIN_STOP = "2";
	private final static String CURTAIN_CLOSE = "3";
	private final static String CURTAIN_ADJUST = "5";
	
	public CurtainCtrl(Context context){
		this.context = context;
	}
	
	/**
	 * 打开窗帘
	 * @param account 用户名
	 * @param md5Pwd 密码
	 * @param deviceNo 设备号
	 */
	public int open(String account,String md5Pwd,String deviceNo){
		// Remains 10000 only if an exception interrupts the call before ret is reassigned.
		int ret = 10000;
		try{
			ActionHandler actionHandler = new ActionHandler(account,md5Pwd,"5",deviceNo,"16",CURTAIN_OPEN,"");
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
					// The stored state "1" matches the command value sent.
					device.setFState(CURTAIN_OPEN);
					dao.updateDevice(device);
				}
				ret = 1;
			} else {
				ret = vo.getCode();
			}
		}catch(Exception e){
			Log.e("CurtainCtrl", "open failed", e);
		}
		return ret;
	}
	
	/**
	 * 停止窗帘
	 * @param account 用户名
	 * @param md5Pwd 密码
	 * @param deviceNo 设备号
	 */
	public int stop(String account,String md5Pwd,String deviceNo){
		int ret = 10000;
		try{
			ActionHandler actionHandler = new ActionHandler(account,md5Pwd,"5",deviceNo,"16",CURTAIN_STOP,"");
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
					// The stored state is "0", while the command sent was "2", so local FState
					// values and command codes are not the same set.
					device.setFState("0");
					dao.updateDevice(device);
				}
				ret = 1;
			} else {
				ret = vo.getCode();
			}
		}catch(Exception e){
			Log.e("CurtainCtrl", "stop failed", e);
		}
		return ret;
	}
	
	/**
	 * 关闭窗帘
	 * @param account 用户名
	 * @param md5Pwd 密码
	 * @param deviceNo 设备号
	 */
	public int close(String account,String md5Pwd,String deviceNo){
		int ret = 10000;
		try{
			ActionHandler actionHandler = new ActionHandler(account,md5Pwd,"5",deviceNo,"16",CURTAIN_CLOSE,"");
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
					// close sends "3" but stores "2"; adjust also stores "2" for a position of
					// "0", so "2" is the local state both paths share.
					device.setFState("2");
					dao.updateDevice(device);
				}
				ret = 1;
			} else {
				ret = vo.getCode();
			}
		}catch(Exception e){
			Log.e("CurtainCtrl", "close failed", e);
		}
		return ret;
	}
	/**
	 * 窗帘调节到百分比
	 * @param account 用户名
	 * @param md5Pwd 密码
	 * @param deviceNo 设备号
	 * @param val 百分比
	 */
	public int adjust(String account,String md5Pwd,String deviceNo,String val){
		int ret = 10000;
		try{
			// Sends action value "5" with the percentage as the extra argument.
			ActionHandler actionHandler = new ActionHandler(account,md5Pwd,"5",deviceNo,"16",CURTAIN_ADJUST,val);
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
					// Compared as a string, so only exactly "0" maps to state "2", while "00" or "
					// 0" sets state "1". For val "40", FState becomes "1" and FValue gets "V:40".
					if("0".equals(val)){
						device.setFState("2");
					}else{
						device.setFState(CURTAIN_OPEN);
					}
					// The position is kept under key V, replacing any item starting with V, and is
					// stored even when val is "0".
					device.setFValue(setDeviceValue(device.getFValue(),"V",val));
					dao.updateDevice(device);
				}
				ret = 1;
			} else {
				ret = vo.getCode();
			}
		}catch(Exception e){
			Log.e("CurtainCtrl", "adjust failed", e);
		}
		return ret;
	}
	/**
	 * 设置设备地址
	 */
	public int settingAddr(String account,String md5Pwd,String deviceNo){
		int ret = 10000;
		try{
			// Command "160" with no extra value; success is only reported, and no local record is
			// read or changed.
			ActionHandler actionHandler = new ActionHandler(account,md5Pwd,"5",deviceNo,"160","0","");
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.device-service.example/wsi/action/ActionWebService.asmx?wsdl",
					"service",
					new Object[][] { { "json",
						actionHandler.makeUpJsonStr(120) } },
					actionHandler);
			if (vo.isSuccess()) {
				ret = 1;
			} else {
				ret = vo.getCode();
			}
		}catch(Exception e){
			Log.e("CurtainCtrl", "settingAddr failed", e);
		}
		return ret;
	}
	
	// 以 key:val 替换 FValue 中以 key 开头的项，其余项用 | 连接保留
	private String setDeviceValue(String FValue,String key,String val){
		// Same merge as in the other controllers: the new key:val comes first, then the old items
		// that do not start with the key. For example, "V:20|X:1" with key "V" and val "60" gives
		// "V:60|X:1".
		StringBuilder sb = new StringBuilder();
		sb.append(key).append(":").append(val);
		// A null or empty FValue gives only the new item.
		if(FValue == null || "".equals(FValue)){
//			nothing
		}else{
			String[] splits = FValue.split("\\|");
			if(splits != null && splits.length > 0){
				for(int i=0; i<splits.length; i++){
					if(!splits[i].startsWith(key)){
						sb.append("|").append(splits[i]);
					}
				}
			}
		}
		return sb.toString();
	}
}
