/*
 * Reads and writes a menu's key settings on the server through FlyMenuHandler and
 * WebServiceClient, using the same endpoint and return codes as the coordinator actions: 1 for
 * success, the VO's code for a reported failure, 10000 or 10001 for exceptions. Nothing is stored
 * locally, and the context is kept but never read.
 */
package com.telsanex.core.act;

import android.content.Context;

import com.telsanex.core.ex.WSExecuteException;
import com.telsanex.core.handler.FlyMenuHandler;
import com.telsanex.core.model.FlyMenu;
import com.telsanex.core.result.FlyMenuResult;
import com.telsanex.core.ws.TelsaNexVO;
import com.telsanex.core.ws.WebServiceClient;

public class FlyMenuAct{
	private Context context = null;
	
	public FlyMenuAct(Context context){
		this.context = context;
	}
	
	/** 
	 * 通过渠道账户与验证码，获取服务器上的 飞云霄按键设置的情况
	 * @param FAccUsername
	 * @param FAccPhy
	 * @param FMenuNo
	 * @param FResourceNo
	 * @return FlyMenuResult key列表
	 */
	
	public FlyMenuResult getFlyMenuKeysFromServer(String FAccUsername,String FAccPhy,String FMenuNo,String FResourceNo){
		FlyMenuResult result = new FlyMenuResult();
		int iRet = 10001;
		try {	
			FlyMenuHandler handler = new FlyMenuHandler(FAccUsername,FAccPhy);
			WebServiceClient serviceClient = new WebServiceClient();
			TelsaNexVO<String> vo = (TelsaNexVO<String>)serviceClient.execute("http://m.homeservice.example/wsi/sync/SyncWebService.asmx?wsdl", 
					"service",
					new Object[][]{{"json",
						handler.makeUpGetFlyMenuInfoJsonStr(140,FMenuNo, FResourceNo)}},
					handler);
			if (vo.isSuccess()) {
				// The menu is taken from the handler after execute returns; the request uses code
				// 140 with the menu number and resource number.
				result.setFlyMenu(handler.getFlyMenu());
				iRet = 1;
				result.setCode(iRet);
			} else {
				iRet = vo.getCode();
				result.setCode(iRet);
			}
		} catch (Exception e) { 
			iRet = 10000;
			result.setCode(iRet);
		}
		return result;
	}
	
	/** 
	 * 通过渠道账户与验证码，根据FlyMenu对象设置服务器上的飞云霄
	 * @param FAccUsername
	 * @param FAccPhy
	 * @param flyMenu
	 * @return 返回码
	 */
	public int setFlyMenuKeysFromServer(String FAccUsername,String FAccPhy,FlyMenu flyMenu){
		int iRet = 10001;
		try {
			// Overwrites the caller's menu class and type before sending, so the passed object is
			// changed even if the request then fails; a null flyMenu throws here and the method
			// returns 10000.
			flyMenu.setFMenuClass("1");
			flyMenu.setFMenuType("S");
			FlyMenuHandler handler = new FlyMenuHandler(FAccUsername,FAccPhy);
			WebServiceClient serviceClient = new WebServiceClient();
			TelsaNexVO<String> vo = (TelsaNexVO<String>)serviceClient.execute("http://m.homeservice.example/wsi/sync/SyncWebService.asmx?wsdl", 
					"service",
					new Object[][]{{"json",
						handler.makeUpSettingFlyMenuJsonStr(141,flyMenu)}},
					handler);
			if (vo.isSuccess()) {  
				iRet = 1;
			} else {
				iRet = vo.getCode();
			}
		} catch (WSExecuteException e) { 
			iRet = 10001;
		} catch (Exception e) { 
			iRet = 10000;
		}
		return iRet;
	}
	
}
