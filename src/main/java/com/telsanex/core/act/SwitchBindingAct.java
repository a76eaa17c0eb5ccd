/*
 * Sends switch-binding requests for a device or a pattern to the sync web service and turns each
 * reply into a result code. Every method builds a fresh SwitchBindingHandler, which writes the
 * JSON request and is also handed to WebServiceClient.execute, so after a successful call the
 * binding is read back from that same handler. Device methods pass "R" with the device number, and
 * pattern methods pass "P" with the pattern number. The builder is given 180 for a start, 181 for
 * a check, 182 for a delete and 183 for a delete check. Success is reported as code 1, a service
 * failure as the TelsaNexVO code, a WSExecuteException as 10001 and any other exception as 10000.
 */
package com.telsanex.core.act;

import android.content.Context;

import com.telsanex.core.ex.WSExecuteException;
import com.telsanex.core.handler.SwitchBindingHandler;
import com.telsanex.core.result.SwitchBindingResult;
import com.telsanex.core.ws.TelsaNexVO;
import com.telsanex.core.ws.WebServiceClient;

public class SwitchBindingAct {
	private Context context = null;
	
	public SwitchBindingAct(Context context) {
		this.context = context;
	}
	
	//开始按键绑定
	public SwitchBindingResult startDeviceSwtichBinding(String account,String md5Pwd,String FDeviceNo, String FDeviceKey, String FDeviceValue) {
		// The result is created before the try so that every path, including both exception
		// branches, returns an object whose code is set; the binding stays unset unless the call
		// succeeds.
		SwitchBindingResult result = new SwitchBindingResult();
		try {
			// Only this method gives the handler a real key and value; the other device methods
			// pass empty strings and send the switch number through the JSON builder instead.
			SwitchBindingHandler handler = new SwitchBindingHandler(account,md5Pwd,"R",FDeviceNo,FDeviceKey,FDeviceValue);
			
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.service.example/wsi/sync/SyncWebService.asmx?wsdl", 
					"service", 
					new Object[][] { { "json", handler.makeUpStartSwitchBindingJsonStr(180) } }, 
					handler);
			// getBinding is read only on success because the handler fills it while execute
			// processes the reply; on failure the service's own code is passed through unchanged.
			if(vo.isSuccess()) {
				result.setBinding(handler.getBinding());
				result.setCode(1);
			}else {
				result.setCode(vo.getCode());
			}
			
		}catch(WSExecuteException e) {
			// WSExecuteException is caught before the general Exception so it maps to 10001 rather
			// than the generic 10000.
			result.setCode(10001);
		}catch(Exception e) {
			result.setCode(10000);
		}
		
		return result;
	}
	
	//检查和获取绑定(开始或结束)
	public SwitchBindingResult checkDeviceSwtichBinding(String account,String md5Pwd,String FDeviceNo, String FSwitchNo) {
		SwitchBindingResult result = new SwitchBindingResult();
		try {
			// The switch number goes to the JSON builder together with 181, not to the handler,
			// which is why empty key and value are passed here.
			SwitchBindingHandler handler = new SwitchBindingHandler(account,md5Pwd,"R",FDeviceNo,"","");
			
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.service.example/wsi/sync/SyncWebService.asmx?wsdl", 
					"service", 
					new Object[][] { { "json", handler.makeUpCheckAndDelSwitchBindingJsonStr(181,FSwitchNo) } }, 
					handler);
			if(vo.isSuccess()) {
				result.setBinding(handler.getBinding());
				result.setCode(1);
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
	
	//解除结束的绑定
	public int startDelDeviceSwtichBinding(String account,String md5Pwd,String FDeviceNo, String FSwitchNo) {
		// Unlike the other methods, this returns only the int code, because no binding is read
		// from the handler after the 182 request.
		int code;
		try {
			SwitchBindingHandler handler = new SwitchBindingHandler(account,md5Pwd,"R",FDeviceNo,"","");
			
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.service.example/wsi/sync/SyncWebService.asmx?wsdl", 
					"service", 
					new Object[][] { { "json", handler.makeUpCheckAndDelSwitchBindingJsonStr(182,FSwitchNo) } }, 
					handler);
			if(vo.isSuccess()) {
				code=1;
			}else {
				code=vo.getCode();
			}
			
		}catch(WSExecuteException e) {
			code = 10001;
		}catch(Exception e) {
			code = 10000;
		}
			
		return code;
	}
	
	//检查解除绑定的结果
	public SwitchBindingResult checkDelDeviceSwtichBinding(String account,String md5Pwd,String FDeviceNo, String FSwitchNo) {
		SwitchBindingResult result = new SwitchBindingResult();
		try {
			SwitchBindingHandler handler = new SwitchBindingHandler(account,md5Pwd,"R",FDeviceNo,"","");
			
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.service.example/wsi/sync/SyncWebService.asmx?wsdl", 
					"service", 
					new Object[][] { { "json", handler.makeUpCheckAndDelSwitchBindingJsonStr(183,FSwitchNo) } }, 
					handler);
			if(vo.isSuccess()) {
				result.setBinding(handler.getBinding());
				result.setCode(1);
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
	
	//开始按键绑定
	public SwitchBindingResult startPatternSwtichBinding(String account,String md5Pwd,String FPatternNo) {
		SwitchBindingResult result = new SwitchBindingResult();
		try {
			// A pattern start sends no key or value. It differs from a device start only in the
			// type "P" and in passing the pattern number where the device methods pass the device
			// number.
			SwitchBindingHandler handler = new SwitchBindingHandler(account,md5Pwd,"P",FPatternNo,"","");
			
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.service.example/wsi/sync/SyncWebService.asmx?wsdl", 
					"service", 
					new Object[][] { { "json", handler.makeUpStartSwitchBindingJsonStr(180) } }, 
					handler);
			if(vo.isSuccess()) {
				result.setBinding(handler.getBinding());
				result.setCode(1);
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
	
	//检查和获取绑定(开始或结束)
	public SwitchBindingResult checkPatternSwtichBinding(String account,String md5Pwd,String FPatternNo,String FSwitchNo) {
		SwitchBindingResult result = new SwitchBindingResult();
		try {
			SwitchBindingHandler handler = new SwitchBindingHandler(account,md5Pwd,"P",FPatternNo,"","");
			
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.service.example/wsi/sync/SyncWebService.asmx?wsdl", 
					"service", 
					new Object[][] { { "json", handler.makeUpCheckAndDelSwitchBindingJsonStr(181,FSwitchNo) } }, 
					handler);
			if(vo.isSuccess()) {
				result.setBinding(handler.getBinding());
				result.setCode(1);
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
	
	//解除结束的绑定
	public int startDelPatternSwtichBinding(String account,String md5Pwd,String FPatternNo,String FSwitchNo) {
		int code;
		try {
			// Same flow as startDelDeviceSwtichBinding with type "P"; 1 means the service accepted
			// the request, and any other value is a failure code.
			SwitchBindingHandler handler = new SwitchBindingHandler(account,md5Pwd,"P",FPatternNo,"","");
			
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.service.example/wsi/sync/SyncWebService.asmx?wsdl", 
					"service", 
					new Object[][] { { "json", handler.makeUpCheckAndDelSwitchBindingJsonStr(182,FSwitchNo) } }, 
					handler);
			if(vo.isSuccess()) {
				code=1;
			}else {
				code=vo.getCode();
			}
			
		}catch(WSExecuteException e) {
			code=10001;
		}catch(Exception e) {
			code=10000;
		}
		return code;
	}
	
	//检查解除绑定的结果
	public SwitchBindingResult checkDelPatternSwtichBinding(String account,String md5Pwd,String FPatternNo,String FSwitchNo) {
		SwitchBindingResult result = new SwitchBindingResult();
		try {
			// Same as checkDelDeviceSwtichBinding except for type "P"; the binding from the 183
			// reply is set only on success.
			SwitchBindingHandler handler = new SwitchBindingHandler(account,md5Pwd,"P",FPatternNo,"","");
			
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.service.example/wsi/sync/SyncWebService.asmx?wsdl", 
					"service", 
					new Object[][] { { "json", handler.makeUpCheckAndDelSwitchBindingJsonStr(183,FSwitchNo) } }, 
					handler);
			if(vo.isSuccess()) {
				result.setBinding(handler.getBinding());
				result.setCode(1);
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
	
}
