/*
 * Triggers a stored scene by number through the remote action web service and returns 1 on
 * success, the reply's code on failure, or 10000 if an exception is thrown; no local data changes.
 */
package com.telsanex.core.ctrl;

import android.content.Context;
import android.util.Log;

import com.telsanex.core.handler.ActionHandler;
import com.telsanex.core.ws.TelsaNexVO;
import com.telsanex.core.ws.WebServiceClient;

public class PatternCtrl {

	private static final String PATTERN_EXECUTE = "1";

	private Context context = null;

	public PatternCtrl(Context context) {
		this.context = context;
	}

	/**
	 * 执行情景
	 * 
	 * @param account
	 * @param md5Pwd
	 * @param patternNo
	 * @return
	 */
	public int execute(String account, String md5Pwd, String patternNo) {
		int code = 10000;
		try {
			// Type code 2 targets the scene number, with command code "0", state PATTERN_EXECUTE
			// and an empty value slot.
			ActionHandler actionHandler = new ActionHandler(account, md5Pwd, "2", patternNo,
					"0", PATTERN_EXECUTE, "");

			// Send WebService
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.smart-home.example/wsi/action/ActionWebService.asmx?wsdl", "service",
					new Object[][] { { "json", actionHandler.makeUpJsonStr(120) } }, actionHandler);

			code = vo.isSuccess() ? 1 : vo.getCode();

		} catch (Exception e) {
			Log.e("PatternCtrl", "execute failed", e);
		}
		return code;
	}

}
