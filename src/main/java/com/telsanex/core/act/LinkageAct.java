/*
 * Wraps each linkage operation on the sync web service as one blocking call. Every method builds a
 * fresh LinkageHandler from the user ID and password, asks it for a JSON request body tagged with
 * an operation number, and passes that body and the same handler to WebServiceClient.execute,
 * which returns a TelsaNexVO. After a successful call, the fetch methods read the parsed linkage,
 * executes, devices or patterns back out of that handler. No state is kept between calls. Results
 * are 1 for success, the code the VO reports on a failure, and 10000 when an exception is thrown.
 */
package com.telsanex.core.act;

import android.content.Context;

import com.telsanex.core.handler.LinkageHandler;
import com.telsanex.core.model.Linkage;
import com.telsanex.core.model.LinkageExecute;
import com.telsanex.core.result.LinkageResult;
import com.telsanex.core.ws.TelsaNexVO;
import com.telsanex.core.ws.WebServiceClient;

import java.util.List;

public class LinkageAct {
	private Context context = null;
	public LinkageAct(Context context){
		this.context = context;
	}

	/**
	 * Sends the linkage and its execute list under operation number 170. The catch block leaves
	 * code at its start value, so any exception, including one while building the JSON, returns
	 * 10000. For example, a failed request whose VO reports 5 returns 5.
	 */
	public int addLinkageFromServer(String UID, String pwd, Linkage linkage, List<LinkageExecute> executes){
		int code = 10000;
		try{
			LinkageHandler linkageHandler = new LinkageHandler(UID,pwd);
			WebServiceClient client = new WebServiceClient();
			TelsaNexVO vo = client.execute("https://m.smarthub.example/wsi/sync/SyncWebService.asmx?wsdl", "service",
					new Object[][] { { "json", linkageHandler.makeUpAddOrUpdateLinkageJsonStr(170,linkage,executes) } }, linkageHandler);
            if (vo.isSuccess()){
            	code = 1;
            }else{
            	code = vo.getCode();
            }
		}catch(Exception oe){
		}
		return code;
	}

	/**
	 * Same flow as adding, with operation number 171 passed to the same JSON builder.
	 */
	public int updateLinkageFromServer(String UID, String pwd, Linkage linkage, List<LinkageExecute> executes){
		int code = 10000;
		try{
			LinkageHandler linkageHandler = new LinkageHandler(UID,pwd);
			WebServiceClient client = new WebServiceClient();
			TelsaNexVO vo = client.execute("https://m.smarthub.example/wsi/sync/SyncWebService.asmx?wsdl", "service",
					new Object[][] { { "json", linkageHandler.makeUpAddOrUpdateLinkageJsonStr(171,linkage,executes) } }, linkageHandler);
            if (vo.isSuccess()){
            	code = 1;
            }else{
            	code = vo.getCode();
            }
		}catch(Exception oe){
		}
		return code;
	}

	/**
	 * Only the linkage number is sent, under 172. The return values follow the add method: 1, the
	 * VO's code, or 10000.
	 */
	public int delLinkageFromServer(String UID, String pwd, String FLinkageNo){
		int code = 10000;
		try{
			LinkageHandler linkageHandler = new LinkageHandler(UID,pwd);
			WebServiceClient client = new WebServiceClient();
			TelsaNexVO vo = client.execute("https://m.smarthub.example/wsi/sync/SyncWebService.asmx?wsdl", "service",
					new Object[][] { { "json", linkageHandler.makeUpLinkageJsonStr(172,FLinkageNo) } }, linkageHandler);
            if (vo.isSuccess()){
            	code = 1;
            }else{
            	code = vo.getCode();
            }
		}catch(Exception oe){
		}
		return code;
	}
	
	/**
	 * Unlike the int methods, this method records every outcome inside the returned LinkageResult,
	 * which is always a new object. The catch block sets 10000 explicitly, because nothing else
	 * puts a code on the result when an exception is thrown.
	 */
	public LinkageResult getLinkageFromServer(String UID, String pwd, String FLinkageNo){
		LinkageResult result = new LinkageResult();
		try{
			LinkageHandler linkageHandler = new LinkageHandler(UID,pwd);
			WebServiceClient client = new WebServiceClient();
			TelsaNexVO vo = client.execute("https://m.smarthub.example/wsi/sync/SyncWebService.asmx?wsdl", "service",
					new Object[][] { { "json", linkageHandler.makeUpLinkageJsonStr(173, FLinkageNo) } }, linkageHandler);
            if (vo.isSuccess()){
            	result.setCode(1);
            	// Linkage and executes are taken from the handler only after isSuccess, because
            	// the handler filled them while reading the response. On failure the result
            	// carries just the code.
            	result.setLinkage(linkageHandler.getLinkage());
            	result.setExecutes(linkageHandler.getExecutes());
            }else{
            	result.setCode(vo.getCode());
            }
		}catch(Exception oe){
			result.setCode(10000);
		}
		return result;
	}
	
	/**
	 * Sends a request with no linkage number under 175. On success only the linkage device list is
	 * copied into the result.
	 */
	public LinkageResult getLinkageDevicesFromServer(String UID, String pwd){
		LinkageResult result = new LinkageResult();
		try{
			LinkageHandler linkageHandler = new LinkageHandler(UID,pwd);
			WebServiceClient client = new WebServiceClient();
			TelsaNexVO vo = client.execute("https://m.smarthub.example/wsi/sync/SyncWebService.asmx?wsdl", "service",
					new Object[][] { { "json", linkageHandler.makeUpJsonStr(175) } }, linkageHandler);
            if (vo.isSuccess()){
            	result.setCode(1);
            	result.setLinkageDevices(linkageHandler.getLinkageDevices());
            }else{
            	result.setCode(vo.getCode());
            }
		}catch(Exception oe){
			result.setCode(10000);
		}
		return result;
	}
	
	/**
	 * Same as the device query but with 176, copying linkage patterns instead.
	 */
	public LinkageResult getLinkagePatternsFromServer(String UID, String pwd){
		LinkageResult result = new LinkageResult();
		try{
			LinkageHandler linkageHandler = new LinkageHandler(UID,pwd);
			WebServiceClient client = new WebServiceClient();
			TelsaNexVO vo = client.execute("https://m.smarthub.example/wsi/sync/SyncWebService.asmx?wsdl", "service",
					new Object[][] { { "json", linkageHandler.makeUpJsonStr(176) } }, linkageHandler);
            if (vo.isSuccess()){
            	result.setCode(1);
            	result.setLinkagePatterns(linkageHandler.getLinkagePatterns());
            }else{
            	result.setCode(vo.getCode());
            }
		}catch(Exception oe){
			result.setCode(10000);
		}
		return result;
	}
	
	/**
	 * Sends the linkage number and the FIsUse string as given under 177. No value is checked here,
	 * so the caller decides the flag's format.
	 */
	public int updateLinkageStateFromServer(String UID, String pwd,String FLinkageNo,String FIsUse){
		int code = 10000;
		try{
			LinkageHandler linkageHandler = new LinkageHandler(UID,pwd);
			WebServiceClient client = new WebServiceClient();
			TelsaNexVO vo = client.execute("https://m.smarthub.example/wsi/sync/SyncWebService.asmx?wsdl", "service",
					new Object[][] { { "json", linkageHandler.makeUpUpdateLinkageStateJsonStr(177, FLinkageNo, FIsUse) } }, linkageHandler);
            if (vo.isSuccess()){
            	code = 1;
            }else{
            	code = vo.getCode();
            }
		}catch(Exception oe){
		}
		return code;
	}
	
	/**
	 * Uses a separate builder that takes only the linkage, with no execute list, under 1232.
	 */
	public int addLinkageForEverFlourishFromServer(String UID, String pwd,Linkage linkage){
		int code = 10000;
		try{
			LinkageHandler linkageHandler = new LinkageHandler(UID,pwd);
			WebServiceClient client = new WebServiceClient();
			TelsaNexVO vo = client.execute("https://m.smarthub.example/wsi/sync/SyncWebService.asmx?wsdl", "service",
					new Object[][] { { "json", linkageHandler.makeUpAddOrUpdateLinkageForEverFlourishJsonStr(1232,linkage) } }, linkageHandler);
            if (vo.isSuccess()){
            	code = 1;
            }else{
            	code = vo.getCode();
            }
		}catch(Exception oe){
		}
		return code;
	}
	
	/**
	 * Uses the same builder as the add variant with 1233. The two methods differ only in that
	 * number.
	 */
	public int updateLinkageForEverFlourishFromServer(String UID, String pwd,Linkage linkage){
		int code = 10000;
		try{
			LinkageHandler linkageHandler = new LinkageHandler(UID,pwd);
			WebServiceClient client = new WebServiceClient();
			TelsaNexVO vo = client.execute("https://m.smarthub.example/wsi/sync/SyncWebService.asmx?wsdl", "service",
					new Object[][] { { "json", linkageHandler.makeUpAddOrUpdateLinkageForEverFlourishJsonStr(1233,linkage) } }, linkageHandler);
            if (vo.isSuccess()){
            	code = 1;
            }else{
            	code = vo.getCode();
            }
		}catch(Exception oe){
		}
		return code;
	}
}
