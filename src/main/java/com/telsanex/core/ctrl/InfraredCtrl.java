/*
 * Asks the remote action web service either to play back or to learn the infrared code for a
 * device key. Both methods build an ActionHandler that differs only in its state value (1 to
 * execute, 2 to learn). They send its makeUpJsonStr(120) JSON as the "json" parameter of the
 * "service" call. They return 1 on success, the reply's code on failure, or 10000 if any exception
 * is thrown. No local device data is read or changed.
 */
package com.telsanex.core.ctrl;

import android.content.Context;
import android.util.Log;

import com.telsanex.core.handler.ActionHandler;
import com.telsanex.core.ws.TelsaNexVO;
import com.telsanex.core.ws.WebServiceClient;

public class InfraredCtrl {

	private static final String INFRARED_EXECUTE = "1";
	private static final String INFRARED_LEARN = "2";

	private Context context = null;

	public InfraredCtrl(Context context) {
		this.context = context;
	}

	/**
	 * 执行红外码
	 * 
	 * @param account
	 * @param md5Pwd
	 * @param deviceNo
	 * @param key
	 * @return
	 */
	public int execute(String account, String md5Pwd, String deviceNo, String key) {
		int code = 10000;
		try {
			// The caller's key goes in the command-code position, where the other device controls
			// pass a fixed code.
			ActionHandler actionHandler = new ActionHandler(account, md5Pwd, "5", deviceNo, key, INFRARED_EXECUTE, "");

			// Send WebService
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.smart-home.example/wsi/action/ActionWebService.asmx?wsdl", "service",
					new Object[][] { { "json", actionHandler.makeUpJsonStr(120) } }, actionHandler);

			// Any reply that is not a success returns the service's own code, so callers see 1
			// versus every other value.
			code = vo.isSuccess() ? 1 : vo.getCode();
			
		} catch (Exception e) {
			Log.e("InfraredCtrl", "execute failed", e);
		}
		return code;
	}

	/**
	 * 学习红外码
	 * 
	 * @param account
	 * @param md5Pwd
	 * @param deviceNo
	 * @param key
	 * @return
	 */
	public int learn(String account, String md5Pwd, String deviceNo, String key) {
		int code = 10000;
		try {
			ActionHandler actionHandler = new ActionHandler(account, md5Pwd, "5", deviceNo, key, INFRARED_LEARN, "");

			// Send WebService
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.smart-home.example/wsi/action/ActionWebService.asmx?wsdl", "service",
					new Object[][] { { "json", actionHandler.makeUpJsonStr(120) } }, actionHandler);

			// A successful learn yields only 1; nothing from the reply is kept or returned.
			code = vo.isSuccess() ? 1 : vo.getCode();

		} catch (Exception e) {
			Log.e("InfraredCtrl", "learn failed", e);
		}
		return code;
	}
}
