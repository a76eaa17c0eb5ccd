/*
 * Sends one key press for a controller to the remote action web service and returns 1 on success,
 * the reply's code on failure, or 10000 if an exception is thrown.
 */
package com.telsanex.core.ctrl;

import android.content.Context;
import android.util.Log;

import com.telsanex.core.handler.ActionHandler;
import com.telsanex.core.ws.TelsaNexVO;
import com.telsanex.core.ws.WebServiceClient;

/**
 * 飞跃按键ctrl
 */
public class FlyToCtrl {

	private Context context = null;

	public FlyToCtrl(Context context) {
		this.context = context;
	}

	/**
	 * 执行遥控
	 * 
	 * @param account
	 * @param md5Pwd
	 * @param controllerNo
	 * @param key
	 * @return
	 */
	public int execute(String account, String md5Pwd, String controllerNo, String key) {
		int code = 10000;
		try {
			// Type code 3 targets the controller number, the key fills the command-code slot and
			// the state is fixed at "0"; nothing is written locally.
			ActionHandler actionHandler = new ActionHandler(account, md5Pwd, "3",
					controllerNo, key, "0", "");

			// Send WebService
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.smart-home.example/wsi/action/ActionWebService.asmx?wsdl", "service",
					new Object[][] { { "json", actionHandler.makeUpJsonStr(120) } }, actionHandler);

			code = vo.isSuccess() ? 1 : vo.getCode();

		} catch (Exception e) {
			Log.e("FlyToCtrl", "execute failed", e);
		}
		return code;
	}

}
