/*
 * Sends time-setting and delay-setting requests to the sync web service and, for delay settings,
 * mirrors a successful change into local DelaySetting records. The time-setting methods use
 * WebServiceClient.execute with a TimeSettingHandler and map success to 1, a service failure to
 * the TelsaNexVO code, WSExecuteException to 10001 and other exceptions to 10000. The two add
 * methods parse the raw reply themselves and return the head status, so success there is 200
 * together with the new setting number. The delay methods fetch raw JSON with getJsonStr, take the
 * code from the inherited getResponseStatus, and change local records only when that code is 200.
 * A failure in the local step is printed and does not change the returned code.
 */
package com.telsanex.core.act;

import android.content.Context;
import android.util.Log;

import com.telsanex.core.ex.WSExecuteException;
import com.telsanex.core.handler.TimeSettingHandler;
import com.telsanex.core.model.BaseResponse;
import com.telsanex.core.model.DelaySetting;
import com.telsanex.core.model.TimeSetting;
import com.telsanex.core.result.TimeSettingResult;
import com.telsanex.core.util.HttpUtils;
import com.telsanex.core.ws.TelsaNexVO;
import com.telsanex.core.ws.WebServiceClient;

import org.json.JSONObject;

import java.util.List;

public class TimeSettingAct extends BaseAct {

	private Context context = null;
	
	public TimeSettingAct(Context context) {
		this.context = context;
	}
	
	//在服务器添加定时任务设置
	public BaseResponse addDeviceTimeSetting(String account,String md5Pwd,TimeSetting ts) {
		BaseResponse response;
		try {
			// The type is written into the caller's TimeSetting before the request is built, so
			// the object passed in is changed even when the call fails.
			ts.setFType("R");
			
			TimeSettingHandler handler = new TimeSettingHandler(account,md5Pwd);
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.service.example/wsi/sync/SyncWebService.asmx?wsdl", 
					"service", 
					new Object[][] { { "json", handler.makeUpAddOrUpdateTimeSettingJsonStr(3150,ts) } }, 
					handler);
			
			// The reply is parsed here instead of relying on vo.isSuccess; text that is not JSON,
			// or a missing head or status, throws and is reported as 10000.
			JSONObject json = new JSONObject(vo.getResponse()); 
			int code = json.getJSONObject("head").getInt("status"); 
			if(code==200) {
				try {
					// A status of 200 without body.timesetting.FTimeSettingNo still counts as
					// success, because the inner catch keeps 200 with an empty number. For
					// example, {head:{status:200},body:{timesetting:{FTimeSettingNo:X}}} gives
					// (200, X), while status 500 gives (500, "").
					response = new BaseResponse(code,json.getJSONObject("body").getJSONObject("timesetting").getString("FTimeSettingNo"));
				}catch(Exception e) {
					e.printStackTrace();
					response = new BaseResponse(code,"");
				}
			}else {
				response = new BaseResponse(code,"");
			}
		}catch(WSExecuteException e) {
			response = new BaseResponse(10001,"");
		}catch(Exception e) {
			response = new BaseResponse(10000,"");
		}
		
		return response;
	}
	
	//在服务器添加场景定时任务设置
	public BaseResponse addPatternTimeSetting(String account,String md5Pwd,TimeSetting ts) {
		BaseResponse response;
		try {
			// Same flow as addDeviceTimeSetting; only the type written into ts differs, "P" here
			// instead of "R".
			ts.setFType("P");
			
			TimeSettingHandler handler = new TimeSettingHandler(account,md5Pwd);
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.service.example/wsi/sync/SyncWebService.asmx?wsdl", 
					"service", 
					new Object[][] { { "json", handler.makeUpAddOrUpdateTimeSettingJsonStr(3150,ts) } }, 
					handler);
			
			JSONObject json = new JSONObject(vo.getResponse()); 
			int code = json.getJSONObject("head").getInt("status"); 
			if(code==200) {
				try {
					response = new BaseResponse(code,json.getJSONObject("body").getJSONObject("timesetting").getString("FTimeSettingNo"));
				}catch(Exception e) {
					e.printStackTrace();
					response = new BaseResponse(code,"");
				}
			}else {
				response = new BaseResponse(code,"");
			}
		}catch(WSExecuteException e) {
			response = new BaseResponse(10001,"");
		}catch(Exception e) {
			response = new BaseResponse(10000,"");
		}
		
		return response;
	}	
	
	//在服务器编辑定时任务设置
	public int updateDeviceTimeSetting(String account,String md5Pwd,TimeSetting ts) {
		int code;
		try {
			// Add and update pass ts to the same builder; the add methods use 3150 and the update
			// methods use 3151.
			TimeSettingHandler handler = new TimeSettingHandler(account,md5Pwd);
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.service.example/wsi/sync/SyncWebService.asmx?wsdl", 
					"service", 
					new Object[][] { { "json", handler.makeUpAddOrUpdateTimeSettingJsonStr(3151,ts) } }, 
					handler);
			if(vo.isSuccess()) {
				code = 1;
			}else {
				code = vo.getCode();
			}
			
		}catch(WSExecuteException e) {
			code = 10001;
		}catch(Exception e) {
			code = 10000;
		}
		
		return code;
	}
	
	//在服务器编辑场景定时任务设置
	public int updatePatternTimeSetting(String account,String md5Pwd,TimeSetting ts) {
		int code;
		try {
			// The type is set to "P" on the caller's object before it is serialised.
			ts.setFType("P");
			TimeSettingHandler handler = new TimeSettingHandler(account,md5Pwd);
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.service.example/wsi/sync/SyncWebService.asmx?wsdl", 
					"service", 
					new Object[][] { { "json", handler.makeUpAddOrUpdateTimeSettingJsonStr(3151,ts) } }, 
					handler);
			if(vo.isSuccess()) {
				code = 1;
			}else {
				code = vo.getCode();
			}
			
		}catch(WSExecuteException e) {
			code = 10001;
		}catch(Exception e) {
			code = 10000;
		}
		
		return code;
	}
	
	//删除服务器的定时任务设置
	public int delTimeSetting(String account,String md5Pwd,String timeSettingNo) {
		int code;
		try {
			TimeSettingHandler handler = new TimeSettingHandler(account,md5Pwd);
			WebServiceClient sc = new WebServiceClient();
			// The same builder serves get and delete: 152 is passed here and 3155 in
			// getTimeSettingFromServer.
			TelsaNexVO vo = sc.execute("http://m.service.example/wsi/sync/SyncWebService.asmx?wsdl", 
					"service", 
					new Object[][] { { "json", handler.makeUpGetOrDelTimeSettingJsonStr(152,timeSettingNo) } }, 
					handler);
			if(vo.isSuccess()) {
				code = 1;
			}else {
				code = vo.getCode();
			}
			
		}catch(WSExecuteException e) {
			code = 10001;
		}catch(Exception e) {
			code = 10000;
		}
		
		return code;
	}
	
	//修改服务器上定时任务激活状态
	public int updateTimeSettingState(String account,String md5Pwd,String timeSettingNo,String isUse) {
		int code;
		try {
			TimeSettingHandler handler = new TimeSettingHandler(account,md5Pwd);
			WebServiceClient sc = new WebServiceClient();
			// isUse is forwarded as the string the caller gives; no check is made on its value
			// here.
			TelsaNexVO vo = sc.execute("http://m.service.example/wsi/sync/SyncWebService.asmx?wsdl", 
					"service", 
					new Object[][] { { "json", handler.makeUpUpdateTimeSettingStateJsonStr(153,timeSettingNo,isUse) } }, 
					handler);	
			if(vo.isSuccess()) {
				code = 1;
			}else {
				code = vo.getCode();
			}
			
		}catch(WSExecuteException e) {
			code = 10001;
		}catch(Exception e) {
			code = 10000;
		}
		
		return code;
	}
	
	//从服务器获取定时任务设置详情
	public TimeSettingResult getTimeSettingFromServer(String account, String md5Pwd,String timeSettingNo) {
		TimeSettingResult result = new TimeSettingResult();
		
		try {
			TimeSettingHandler handler = new TimeSettingHandler(account,md5Pwd);
			
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.service.example/wsi/sync/SyncWebService.asmx?wsdl", 
					"service", 
					new Object[][] { { "json", handler.makeUpGetOrDelTimeSettingJsonStr(3155,timeSettingNo) } }, 
					handler);
			// The TimeSetting is taken from the handler, which receives the parsed reply during
			// execute. It is set only on success and otherwise left unset.
			if(vo.isSuccess()) {
				result.setCode(1);
				result.setTimeSetting(handler.getTimeSetting());
			}else {
				result.setCode(vo.getCode());
			}
			
		}catch(WSExecuteException e) {
			result.setCode(10001);
		}catch(Exception e) {
			result.setCode(10000);
		}
		
		return result;
	}
	
	//在服务器编辑延时设置,成功后更新本地记录
	public int updateDelayTimeSetting(String account,String md5Pwd,DelaySetting delaySetting) {
		int code;
		try {
			TimeSettingHandler handler = new TimeSettingHandler(account,md5Pwd);
			WebServiceClient sc = new WebServiceClient();
			// getJsonStr returns the raw reply text without a handler, so nothing from the reply
			// is used apart from the status read below.
			String result = sc.getJsonStr("http://m.service.example/wsi/sync/SyncWebService.asmx?wsdl", "service", new Object[][] { { "json", handler.makeUpEditDelayTimeSettingJsonStr(158,delaySetting) } });
			JSONObject json = new JSONObject(result); 
			code = getResponseStatus(json);
			if(code==200) {
				try {
					// Only active rows (is_use = 1) with the same setting number are looked up,
					// and just the first one is updated. If none exists, get(0) throws, the inner
					// catch prints it and the method still returns 200.
					List<DelaySetting> delays = DelaySetting.find(DelaySetting.class, "setting_no = ? and is_use = 1", delaySetting.getSettingNo());
					DelaySetting oldDelaySettings = delays.get(0);
					oldDelaySettings.setTime(delaySetting.getTime());
					oldDelaySettings.setAction(delaySetting.getAction());
					oldDelaySettings.setIsUse(true);
					// Surplus is reset to the full new time; for example, a time of 30 leaves
					// surplus 30.
					oldDelaySettings.setSurplus(delaySetting.getTime());
					oldDelaySettings.save();
					Log.d("", "");
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		}catch(WSExecuteException e) {
			code = 10001;
		}catch(Exception e) {
			code = 10000;
		}
		return code;
	}
	
	//在服务器添加延时设置,成功后替换本地同编号的记录
	public int addDelayTimeSettingForJiankun(String account,String md5Pwd,DelaySetting delaySetting) {
		int code;
		try {
			TimeSettingHandler handler = new TimeSettingHandler(account,md5Pwd);
			WebServiceClient sc = new WebServiceClient();
			String result = sc.getJsonStr("http://m.service.example/wsi/sync/SyncWebService.asmx?wsdl", "service", new Object[][] { { "json", handler.makeUpAddDelayTimeSettingJsonStrForJiankun(157,delaySetting) } });
			JSONObject json = new JSONObject(result); 
			code = getResponseStatus(json);
			if(code==200) {
				try {
					// The local row is built from the server's delaysetting object, not from the
					// argument. It is parsed before any delete, so a parse failure leaves the
					// existing rows in place.
					JSONObject jsonData = json.getJSONObject("body").getJSONObject("delaysetting");
					DelaySetting delay = HttpUtils.getJsonData(jsonData.toString(), DelaySetting.class);
					// Every local row with the argument's setting number is removed before the
					// server copy is saved, so the server copy replaces them. If save then throws,
					// the old rows are already gone.
					DelaySetting.deleteAll(DelaySetting.class, "setting_no = ?", delaySetting.getSettingNo());
					delay.setIsUse(true);
					delay.save();
					Log.d("", "");
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		}catch(WSExecuteException e) {
			code = 10001;
		}catch(Exception e) {
			code = 10000;
		}
		return code;
	}
	
	//在服务器添加延时设置,成功后保存到本地
	public int addDelayTimeSetting(String account,String md5Pwd,DelaySetting delaySetting) {
		int code;
		try {
			TimeSettingHandler handler = new TimeSettingHandler(account,md5Pwd);
			WebServiceClient sc = new WebServiceClient();
			String result = sc.getJsonStr("http://m.service.example/wsi/sync/SyncWebService.asmx?wsdl", "service", new Object[][] { { "json", handler.makeUpAddDelayTimeSettingJsonStr(157,delaySetting) } });
			JSONObject json = new JSONObject(result); 
			code = getResponseStatus(json);
			if(code==200) {
				try {
					JSONObject jsonData = json.getJSONObject("body").getJSONObject("delaysetting");
					DelaySetting delay = HttpUtils.getJsonData(jsonData.toString(), DelaySetting.class);
					// Unlike addDelayTimeSettingForJiankun, no local rows are deleted before this
					// save.
					delay.setIsUse(true);
					delay.save();
					Log.d("", "");
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		}catch(WSExecuteException e) {
			code = 10001;
		}catch(Exception e) {
			code = 10000;
		}
		return code;
	}
	
	//删除服务器的延时设置,成功后删除本地记录
	public int deleteDelayTimeSetting(String account,String md5Pwd,DelaySetting delaySetting) {
		int code;
		try {
			TimeSettingHandler handler = new TimeSettingHandler(account,md5Pwd);
			WebServiceClient sc = new WebServiceClient();
			String result = sc.getJsonStr("http://m.service.example/wsi/sync/SyncWebService.asmx?wsdl", "service", new Object[][] { { "json", handler.makeUpDeleteDelayTimeSettingJsonStr(159,delaySetting) } });
			JSONObject json = new JSONObject(result); 
			code = getResponseStatus(json);
			if(code==200) {
				try {
					// Removal is keyed only on the setting number, so active and inactive rows
					// with that number are all deleted.
					DelaySetting.deleteAll(DelaySetting.class, "setting_no = ?", delaySetting.getSettingNo());
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		}catch(WSExecuteException e) {
			code = 10001;
		}catch(Exception e) {
			code = 10000;
		}
		return code;
	}
	
}
