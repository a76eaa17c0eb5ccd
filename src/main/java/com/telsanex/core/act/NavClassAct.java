/*
 * Reads devices and patterns for a navigation class from the local database and refreshes them
 * from the sync web service. The server method sends one request through NavClassHandler. It then
 * merges the returned devices into the device table and replaces the stored patterns of the class.
 * Once it returns 1, the FromDB readers see the server data.
 */
package com.telsanex.core.act;

import android.content.Context;

import com.telsanex.core.dao.DeviceDao;
import com.telsanex.core.dao.PatternDao;
import com.telsanex.core.ex.WSExecuteException;
import com.telsanex.core.handler.NavClassHandler;
import com.telsanex.core.model.Device;
import com.telsanex.core.model.Pattern;
import com.telsanex.core.ws.TelsaNexVO;
import com.telsanex.core.ws.WebServiceClient;

import java.util.ArrayList;
import java.util.List;

public class NavClassAct {
	private Context context = null;
	public NavClassAct(Context context){
		this.context = context;
	}
	
	public List<Device> getNavClassDevicesFromDB(String FNavClass){
		DeviceDao dao = new DeviceDao(context);
		return dao.queryDevicesByNavClass(FNavClass);
	}
	/**
	 * Returns a new list holding only devices whose isNotClosed is true, in input order; the input
	 * list is left unchanged. An empty input gives an empty list, and a null input throws in the
	 * for-each.
	 */
	public List<Device> getNotClosedNavDevices(List<Device> navDevices){
		List<Device> tmpList=new ArrayList<Device>();
		for(Device dev:navDevices){
			if(dev.isNotClosed())
				tmpList.add(dev);
		}
		return tmpList;
	}
	public List<Pattern> getNavClassPatternsFromDB(String FNavClass){
		PatternDao dao = new PatternDao(context);
		return dao.queryPatternsByNavClass(FNavClass);
	}
	
	/**
	 * Returns 1 on success and the VO's code on a reported failure. It returns 10000 for other
	 * exceptions and 10001 when WSExecuteException is thrown, because that catch keeps the start
	 * value.
	 */
	public int getNavClassDevicesAndPatternsFromServer(String UID, String pwd, String FNavClass){
		int code = 10001;
		try{
			NavClassHandler navClassHandler = new NavClassHandler(UID,pwd);
			WebServiceClient client = new WebServiceClient();
			TelsaNexVO vo = client.execute("https://m.smarthub.example/wsi/sync/SyncWebService.asmx?wsdl", "service",
					new Object[][] { { "json", navClassHandler.makeUpNavClassJsonStr(112, FNavClass) } }, navClassHandler);
            if (vo.isSuccess()){
                //得到新的设备,只把数据库中尚不存在的设备插入数据库
                List<Device> devs = navClassHandler.getDevices();
                DeviceDao dao = new DeviceDao(context);
                List<Device> deviceDBs = dao.fetchAllDevice();
                // Each server device is compared by FDeviceNo against every stored device, and
                // only unmatched ones are inserted. For example, with server devices A and B and
                // only A stored, just B is added. Stored devices are never updated or removed.
                // When fetchAllDevice returns null or an empty list, the else branch inserts every
                // server device.
                if((devs != null) && (deviceDBs!=null) && (deviceDBs.size()>0)){
                	List<Device> devModifys = new ArrayList<Device>();
                	for(int i=0;i<devs.size();i++){
                		boolean isExist = false;
                		for(int j=0;j<deviceDBs.size();j++){
                			if(devs.get(i).getFDeviceNo().equals(deviceDBs.get(j).getFDeviceNo())){
                				isExist = true;
                				break;
                			}
                		}
                		if(!isExist){
                			devModifys.add(devs.get(i));
                		}
                	}
                	dao.addDevices(devModifys);
                }else{
                	if(devs != null && devs.size()>0){
                		dao.addDevices(devs);
                	}
                }
                //保存到数据库中
                List<Pattern> pats = navClassHandler.getPatterns();
                PatternDao patDao = new PatternDao(context);
                // Deleting before adding makes the server list replace, rather than extend, the
                // patterns stored for this class.
                patDao.deleteByNavClass(FNavClass);
                patDao.addPatterns(pats);
                code = 1;
            }else{
            	code = vo.getCode();
            }
		}catch(WSExecuteException wee){
		}catch(Exception oe){
			code = 10000;
		}
		return code;
	}
}
