/*
 * Sends background-music commands for one device to the remote action web service and, when the
 * service reports success, copies the new setting into the locally stored Device record. Every
 * public method follows the same path. It builds an ActionHandler from the credentials, device
 * number, a command code and a value, then passes the handler's JSON (built with argument 120) to
 * WebServiceClient.execute and reads the returned TelsaNexVO. On success, open and close write the
 * on/off value to FState, most setters merge a single-letter key:value item into FValue through
 * setDeviceValue, and setTune only reports the result. Each method returns 1 for success, the
 * service's code for a reported failure, or 10000 when an exception is caught.
 */
package com.telsanex.core.ctrl;

import android.content.Context;
import android.util.Log;

import com.telsanex.core.dao.DeviceDao;
import com.telsanex.core.handler.ActionHandler;
import com.telsanex.core.model.Device;
import com.telsanex.core.ws.TelsaNexVO;
import com.telsanex.core.ws.WebServiceClient;

public class AudioMusicCtrl {
	/**
	 * Used only to construct a DeviceDao after a successful call; each method creates its own DAO
	 * rather than keeping one.
	 */
	private Context context = null;
	/**
	 * Sent as the action value by open and also written to FState, so the local flag equals the
	 * command value that succeeded.
	 */
	private final static String AUDIO_MUSIC_OPEN = "1";
	private final static String AUDIO_MUSIC_CLOSE = "0";
	
	public AudioMusicCtrl(Context context){
		this.context = context;
	}
	
	/**
	 * 关闭背景音乐
	 * @param account 用户名
	 * @param md5Pwd 密码
	 * @param deviceNo 设备号
	 */
	public int close(String account,String md5Pwd,String deviceNo){
		// Stays 10000 only if an exception escapes before either assignment below, which lets
		// callers tell a local failure from a service error code.
		int ret = 10000;
		try{
			// open and close both use command code "16"; only the constant passed next differs,
			// and the trailing empty string means no extra value is sent.
			ActionHandler actionHandler = new ActionHandler(account,md5Pwd,"5",deviceNo,"16",AUDIO_MUSIC_CLOSE,"");
			WebServiceClient sc = new WebServiceClient();
			// The request carries a single "json" parameter holding the handler's JSON string, and
			// the same handler is also passed to execute; the local database is touched only after
			// the resulting TelsaNexVO is available.
			TelsaNexVO vo = sc.execute("http://m.device-service.example/wsi/action/ActionWebService.asmx?wsdl",
					"service",
					new Object[][] { { "json",
						actionHandler.makeUpJsonStr(120) } },
					actionHandler);
			// The local record changes only after the service confirms, so a rejected command
			// leaves stored state untouched.
			if (vo.isSuccess()) {
				DeviceDao dao = new DeviceDao(context);
				Device device = dao.queryDeviceByDeviceNo(deviceNo);
				// A device missing from the local database is skipped, but the method still
				// returns 1 because the remote command already succeeded.
				if (device != null) {
					device.setFState(AUDIO_MUSIC_CLOSE);
					dao.updateDevice(device);
				}
				// Assigned after the DAO update, so if the lookup or update throws, the exception
				// is caught with ret still 10000 even though the service accepted the command.
				ret = 1;
			} else {
				// The failure code is taken straight from the service response and is not
				// interpreted here.
				ret = vo.getCode();
			}
		}catch(Exception e){
			// The exception is logged and swallowed; the caller sees only the 10000 return value.
			Log.e("AudioMusicCtrl", "close", e);
		}
		return ret;
	}
	
	/**
	 * 打开背景音乐
	 * @param account 用户名
	 * @param md5Pwd 密码
	 * @param deviceNo 设备号
	 */
	public int open(String account,String md5Pwd,String deviceNo){
		int ret = 10000;
		try{
			// Identical to close except for the value "1"; keep the two in step when changing the
			// request shape.
			ActionHandler actionHandler = new ActionHandler(account,md5Pwd,"5",deviceNo,"16",AUDIO_MUSIC_OPEN,"");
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
					device.setFState(AUDIO_MUSIC_OPEN);
					dao.updateDevice(device);
				}
				ret = 1;
			} else {
				ret = vo.getCode();
			}
		}catch(Exception e){
			Log.e("AudioMusicCtrl", "open", e);
		}
		return ret;
	}
	
	/**
	 * 设置背景音乐源
	 * @param account 用户名
	 * @param md5Pwd 密码
	 * @param deviceNo 设备号
	 * @param src 音乐源
	 */
	public int setSource(String account,String md5Pwd,String deviceNo,String src){
		int ret = 10000;
		try{
			// Non-switch settings send "0" as the action value and carry the user's value in the
			// last argument, whereas open and close send an empty last argument.
			ActionHandler actionHandler = new ActionHandler(account,md5Pwd,"5",deviceNo,
					"32","0",src);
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
					// Replaces the S item in FValue; for example, an FValue of "V:20|S:1" with src
					// "3" becomes "S:3|V:20".
					device.setFValue(setDeviceValue(device.getFValue(),"S",src));
					dao.updateDevice(device);
				}
				ret = 1;
			} else {
				ret = vo.getCode();
			}
		}catch(Exception e){
			Log.e("AudioMusicCtrl", "setSource", e);
		}
		return ret;
	}
	
	/**
	 * 设置背景音乐音量
	 * @param account 用户名
	 * @param md5Pwd 密码
	 * @param deviceNo 设备号
	 * @param vol 音量
	 */
	public int setVolum(String account,String md5Pwd,String deviceNo,String vol){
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
					// Stores the volume under key V; vol is written exactly as given, with no
					// range check in this class.
					device.setFValue(setDeviceValue(device.getFValue(),"V",vol));
					dao.updateDevice(device);
				}
				ret = 1;
			} else {
				ret = vo.getCode();
			}
		}catch(Exception e){
			Log.e("AudioMusicCtrl", "setVolum", e);
		}
		return ret;
	}
	
	/**
	 * 设置背景音乐音调(高音)
	 * @param account 用户名
	 * @param md5Pwd 密码
	 * @param deviceNo 设备号
	 * @param pitch 高音调
	 */
	public int setHighPitch(String account,String md5Pwd,String deviceNo,String pitch){
		int ret = 10000;
		try{
			ActionHandler actionHandler = new ActionHandler(account,md5Pwd,"5",deviceNo,
					"50","0",pitch);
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
					// The G item holds the high pitch; item order in FValue changes on each update
					// because the replaced item moves to the front.
					device.setFValue(setDeviceValue(device.getFValue(),"G",pitch));
					dao.updateDevice(device);
				}
				ret = 1;
			} else {
				ret = vo.getCode();
			}
		}catch(Exception e){
			Log.e("AudioMusicCtrl", "setHighPitch", e);
		}
		return ret;
	}
	
	/**
	 * 设置背景音乐音调(低音)
	 * @param account 用户名
	 * @param md5Pwd 密码
	 * @param deviceNo 设备号
	 * @param pitch 低音调
	 */
	public int setLowPitch(String account,String md5Pwd,String deviceNo,String pitch){
		int ret = 10000;
		try{
			ActionHandler actionHandler = new ActionHandler(account,md5Pwd,"5",deviceNo,
					"52","0",pitch);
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
					// The D item holds the low pitch value.
					device.setFValue(setDeviceValue(device.getFValue(),"D",pitch));
					dao.updateDevice(device);
				}
				ret = 1;
			} else {
				ret = vo.getCode();
			}
		}catch(Exception e){
			Log.e("AudioMusicCtrl", "setLowPitch", e);
		}
		return ret;
	}
	
	/**
	 * 设置背景音乐音效等级
	 * @param account 用户名
	 * @param md5Pwd 密码
	 * @param deviceNo 设备号
	 * @param effect 音效等级
	 */
	public int setEffect(String account,String md5Pwd,String deviceNo,String effect){
		int ret = 10000;
		try{
			ActionHandler actionHandler = new ActionHandler(account,md5Pwd,"5",deviceNo,
					"54","0",effect);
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
					// The E item holds the effect level.
					device.setFValue(setDeviceValue(device.getFValue(),"E",effect));
					dao.updateDevice(device);
				}
				ret = 1;
			} else {
				ret = vo.getCode();
			}
		}catch(Exception e){
			Log.e("AudioMusicCtrl", "setEffect", e);
		}
		return ret;
	}
	
	/**
	 * 设置背景音乐静音
	 */
	public int setMute(String account,String md5Pwd,String deviceNo,String mute){
		int ret = 10000;
		try{
			ActionHandler actionHandler = new ActionHandler(account,md5Pwd,"5",deviceNo,
					"56","0",mute);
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
					// The Q item holds the mute value as passed in.
					device.setFValue(setDeviceValue(device.getFValue(),"Q",mute));
					dao.updateDevice(device);
				}
				ret = 1;
			} else {
				ret = vo.getCode();
			}
		}catch(Exception e){
			Log.e("AudioMusicCtrl", "setMute", e);
		}
		return ret;
	}
	
	/**
	 * 设置播放/暂停
	 * @param account 用户名
	 * @param md5Pwd 密码
	 * @param deviceNo 设备号
	 * @param state 播放状态
	 */
	public int setPlay(String account,String md5Pwd,String deviceNo,String state){
		int ret = 10000;
		try{
			ActionHandler actionHandler = new ActionHandler(account,md5Pwd,"5",deviceNo,
					"80","0",state);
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
					// The P item holds the play state.
					device.setFValue(setDeviceValue(device.getFValue(),"P",state));
					dao.updateDevice(device);
				}
				ret = 1;
			} else {
				ret = vo.getCode();
			}
		}catch(Exception e){
			Log.e("AudioMusicCtrl", "setPlay", e);
		}
		return ret;
	}
	
	/**
	 * 音乐选曲
	 */
	public int setTune(String account,String md5Pwd,String deviceNo,String tune){
		int ret = 10000;
		try{
			ActionHandler actionHandler = new ActionHandler(account,md5Pwd,"5",deviceNo,
					"81","0",tune);
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.device-service.example/wsi/action/ActionWebService.asmx?wsdl",
					"service",
					new Object[][] { { "json",
						actionHandler.makeUpJsonStr(120) } },
					actionHandler);
			// Unlike the other setters, a successful tune selection is not written to the local
			// Device record, so FValue keeps no track of it.
			if (vo.isSuccess()) {
				ret = 1;
			} else {
				ret = vo.getCode();
			}
		}catch(Exception e){
			Log.e("AudioMusicCtrl", "setTune", e);
		}
		return ret;
	}
	
	/**
	 * 设置音乐播放模式
	 * @param account 用户名
	 * @param md5Pwd 密码
	 * @param deviceNo 设备号
	 * @param mode 播放模式
	 */
	public int setMode(String account,String md5Pwd,String deviceNo,String mode){
		int ret = 10000;
		try{
			ActionHandler actionHandler = new ActionHandler(account,md5Pwd,"5",deviceNo,
					"83","0",mode);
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
					// The M item holds the play mode.
					device.setFValue(setDeviceValue(device.getFValue(),"M",mode));
					dao.updateDevice(device);
				}
				ret = 1;
			} else {
				ret = vo.getCode();
			}
		}catch(Exception e){
			Log.e("AudioMusicCtrl", "setMode", e);
		}
		return ret;
	}
	
	// 以 key:val 替换 FValue 中以 key 开头的项，其余项用 | 连接保留
	private String setDeviceValue(String FValue,String key,String val){
		// The new key:val pair is always written first, and the surviving old items follow in
		// their original order.
		StringBuilder sb = new StringBuilder();
		sb.append(key).append(":").append(val);
		// For a null or empty FValue the result is just the single new item; for example, key "V"
		// with val "8" gives "V:8".
		if(FValue == null || "".equals(FValue)){
//			nothing
		}else{
			// Splits on a literal pipe. String.split drops trailing empty strings, so "V:8|"
			// yields one item, while an empty item in the middle is kept and appended again as an
			// empty segment.
			String[] splits = FValue.split("\\|");
			if(splits != null && splits.length > 0){
				for(int i=0; i<splits.length; i++){
					// Matching is by prefix, not exact key, so every item whose text starts with
					// the key is removed. For example, key "S" drops both "S:1" and "SX:2". If
					// several items share the prefix, all are dropped and only the new one
					// remains.
					if(!splits[i].startsWith(key)){
						sb.append("|").append(splits[i]);
					}
				}
			}
		}
		// The caller stores this string unchanged through setFValue.
		return sb.toString();
	}
	
}
