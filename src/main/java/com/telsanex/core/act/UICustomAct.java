/*
 * Reads a user's UI customisations from the local database through UICustomDao and, after saving
 * one to the sync web service, writes the same change into that database. Each call opens a new
 * UICustomDao on the stored context.
 */
package com.telsanex.core.act;

import android.content.Context;

import com.telsanex.core.dao.UICustomDao;
import com.telsanex.core.ex.WSExecuteException;
import com.telsanex.core.handler.UICustomHandler;
import com.telsanex.core.model.UICustom;
import com.telsanex.core.ws.TelsaNexVO;
import com.telsanex.core.ws.WebServiceClient;

import java.util.List;

public class UICustomAct{
	private Context context = null;
	public UICustomAct(Context context) {
		this.context = context;
	}
	
	//从数据库获取用户自定义的用户界面设置
	public List<UICustom> getUICustomsFromDB(String FDeviceNo, String FViewType) {
		UICustomDao dao = new UICustomDao(context);
		return dao.fetchDeviceViewTypeKeys(FDeviceNo, FViewType);
	}
	
	public UICustom getUICustomFromDB(String FDeviceNo,String FViewType,String FKey) {
		UICustomDao dao = new UICustomDao(context);
		return dao.queryUICustomObject(FDeviceNo, FViewType, FKey);
	}
	
	//保存用户自定义用户到服务器
	public int updateUICustomFromServer(String account,String md5Pwd,UICustom uicustom) {
		int code;
		try {
			UICustomHandler handler = new UICustomHandler(account,md5Pwd);
			
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.service.example/wsi/sync/SyncWebService.asmx?wsdl", 
					"service", 
					new Object[][] { { "json", handler.makeUpUICustomJsonStr(125,uicustom) } }, handler);
			// The local row, keyed by device number, view type and key, is touched only after the
			// server accepts the change. A missing row is added as given; otherwise six fields are
			// copied onto the stored row. DAO exceptions reach the same catches, so a local
			// failure returns 10000 even though the server succeeded.
			if(vo.isSuccess() == false) {
				code = vo.getCode();
			}else {
				UICustomDao dao = new UICustomDao(context);
				UICustom model = dao.queryUICustomObject(uicustom.getFDeviceNo(), uicustom.getFViewType(), uicustom.getFKey());
				if(model==null) {
					dao.addUICustom(uicustom);
					code = 1;
					return code;
				}
				model.setFName(uicustom.getFName());
				model.setFImage(uicustom.getFImage());
				model.setFAction(uicustom.getFAction());
				model.setFKeyNum(uicustom.getFKeyNum());
				model.setFValue(uicustom.getFValue());
				model.setFIsHidden(uicustom.getFIsHidden());
				dao.updateUICustom(model);
				code = 1;
			}
		}catch(WSExecuteException e) {
			code = 10001;
		}catch(Exception e) {
			code = 10000;
		}
		return code;
	}
}
