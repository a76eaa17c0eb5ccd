/*
 * Wraps the coordinator-related web service requests and keeps local storage in step with some of
 * them. Each remote method builds a fresh CoordHandler from the account username and FAccPhy, has
 * it compose a JSON request under a numeric request code, and passes both to
 * WebServiceClient.execute, which sends the JSON as the single "json" argument of the "service"
 * operation and takes the handler for the reply. Every remote method reports 1 on success, the
 * VO's own code when the server reports failure, 10001 on WSExecuteException and 10000 on any
 * other exception. Some successful calls then write the change through CoordinatorDao and
 * DeviceDao, which are built from the stored context.
 */
package com.telsanex.core.act;

import android.content.Context;
import android.util.Log;

import com.telsanex.core.dao.CoordinatorDao;
import com.telsanex.core.dao.DeviceDao;
import com.telsanex.core.ex.WSExecuteException;
import com.telsanex.core.handler.CoordHandler;
import com.telsanex.core.model.Coordinator;
import com.telsanex.core.model.Device;
import com.telsanex.core.model.Resource;
import com.telsanex.core.result.CoordResult;
import com.telsanex.core.ws.TelsaNexVO;
import com.telsanex.core.ws.WebServiceClient;

import java.util.List;

/**
 * 关于网关设备处理类
 */
public class CoordAct{
	/**
	 * Read only where a DAO is constructed; the methods that only talk to the server never touch
	 * it.
	 */
	private Context context = null;

	/**
	 * 构造函数，传入application context以获取底层数据库
	 * @param context
	 */
	public CoordAct(Context context){ //获取到context
		this.context = context;
	}
	/** 
	 * 通过渠道账户与验证码，根据网关序列号获取该设备的注册方式
	 * @param FAccUsername
	 * @param FAccPhy
	 * @param FSN
	 * @return CoordResult-返回码-网关信息
	 */
	public CoordResult getCoordRegWay(String FAccUsername,String FAccPhy,String FSN){
		CoordResult result = new CoordResult();
		// The starting 10001 never survives unchanged: success, a reported failure and both catch
		// blocks each set the code before it is returned.
		int iRet = 10001; 
		try {
			CoordHandler handler = new CoordHandler(FAccUsername,FAccPhy);
			WebServiceClient serviceClient = new WebServiceClient();
			//序列号长度为19时使用另一请求码
			int code;
			// A serial of exactly 19 characters selects request code 108, any other length,
			// including empty, selects 3108; a null FSN throws here and is caught by the general
			// clause, so the result code is 10000.
			if (FSN.length() == 19) {
				code = 108;
			} else {
				code = 3108;
			}
			// The cast only names the VO's type parameter; only isSuccess and getCode are read
			// from it, while the coordinator itself comes from the handler.
			TelsaNexVO<String> vo = (TelsaNexVO<String>)serviceClient.execute("http://m.homeservice.example/wsi/sync/SyncWebService.asmx?wsdl", 
					"service",
					new Object[][]{{"json",handler.makeUpCoordSNJsonStr(code, FSN)}},
					handler);
			if (vo.isSuccess()) {
				iRet = 1;
				result.setCode(iRet); 
				// The coordinator is read from the same handler that was given to execute, so this
				// read has to come after that call.
				result.setCoord(handler.getCoord());
			} else {
				iRet = vo.getCode();
				result.setCode(iRet);
			}
		} catch (WSExecuteException e) { 
			// Failures raised by the web service client report 10001, the same value as the
			// starting default.
			iRet = 10001;
			result.setCode(iRet);
		} catch (Exception e) { 
			iRet = 10000;
			result.setCode(iRet);
		}
		return result;
	}
	
	/** 
	 * 查询网关是否在线
	 * @param FAccUsername
	 * @param FAccPhy
	 * @param FCoordNo
	 * @return 返回码
	 */
	public int checkCoordIsConnected(String FAccUsername,String FAccPhy,String FCoordNo){
		int iRet = 10001;
		try {
			CoordHandler handler = new CoordHandler(FAccUsername,FAccPhy);
			WebServiceClient serviceClient = new WebServiceClient();
			TelsaNexVO<Object> vo = (TelsaNexVO<Object>)serviceClient.execute("http://m.homeservice.example/wsi/sync/SyncWebService.asmx?wsdl", 
					"service",
					new Object[][]{{"json",handler.makeUpCoordSNJsonStr(109, FCoordNo)}},
					handler);
			// Only the status matters for this check: success returns 1 under request code 109,
			// and nothing is read from the handler or written locally.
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
	
	/** 
	 * 根据Mac地址查看网关数据
	 * @param FAccUsername
	 * @param FAccPhy
	 * @param FMac
	 * @return	从MAC地址查询网关的序列号
	 */
	public CoordResult getCoordNoByMAC(String FAccUsername,String FAccPhy,String FMac){
		CoordResult result = new CoordResult();
		int iRet = 10001;
		try {
			CoordHandler handler = new CoordHandler(FAccUsername,FAccPhy);
			WebServiceClient serviceClient = new WebServiceClient();
			TelsaNexVO<String> vo = (TelsaNexVO<String>)serviceClient.execute("http://m.homeservice.example/wsi/sync/SyncWebService.asmx?wsdl", 
					"service",
					new Object[][]{{"json",handler.makeUpCoordMACJsonStr(107, FMac)}},
					handler);
			// Same flow as getCoordRegWay, except that the request is built from the MAC address
			// under request code 107 instead of from the serial.
			if (vo.isSuccess()) {
				iRet = 1;
				result.setCode(iRet);
				result.setCoord(handler.getCoord());
			} else {
				iRet = vo.getCode();
				result.setCode(iRet);
			}
		} catch (WSExecuteException e) { 
			iRet = 10001;
			result.setCode(iRet);
		} catch (Exception e) { 
			iRet = 10000;
			result.setCode(iRet);
		}
		return result;
	}
	
	/**
	 * 普通网关注册
	 * @param FAccUsername
	 * @param FAccPhy
	 * @param FCoordNo
	 * @return 返回码
	 */
	public int regCoord(String FAccUsername,String FAccPhy,String FCoordNo){
		int iRet = 10001;
		try {
			CoordHandler handler = new CoordHandler(FAccUsername,FAccPhy);
			WebServiceClient serviceClient = new WebServiceClient();
			// Builds the registration JSON for code 3110 once just to log it under the "json" tag;
			// the request below builds it again, so the builder runs twice per call.
			Log.d("json", "json: " + handler.makeUpCoordSNJsonStr(3110, FCoordNo));
			TelsaNexVO<Object> vo = (TelsaNexVO<Object>)serviceClient.execute("http://m.homeservice.example/wsi/sync/SyncWebService.asmx?wsdl", 
					"service",
					new Object[][]{{"json",handler.makeUpCoordSNJsonStr(3110, FCoordNo)}},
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
	
	/**
	 * GHoma网关注册
	 * @param FAccUsername
	 * @param FAccPhy
	 * @param FCoordNo
	 * @return 返回码
	 */
	public int regGHomaCoord(String FAccUsername,String FAccPhy,String FCoordNo){
		int iRet = 10001;
		try {
			CoordHandler handler = new CoordHandler(FAccUsername,FAccPhy);
			WebServiceClient serviceClient = new WebServiceClient();
			TelsaNexVO<Object> vo = (TelsaNexVO<Object>)serviceClient.execute("http://m.homeservice.example/wsi/sync/SyncWebService.asmx?wsdl", 
					"service",
					new Object[][]{{"json",handler.makeUpCoordSNJsonStr(110, FCoordNo)}},
					handler);
			// Same as regCoord apart from request code 110 and the missing log line.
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
	
	/**
	 * 获取本地存储所有网关信息（如果要获取具体网关内的设备信息需要调用函数{@link #getCoordDevicesFromDB(String)}）
	 * @return 本地存储的所有网关信息
	 */
	public List<Coordinator> getCoordsFromDB(){ 
		CoordinatorDao coordDao = new CoordinatorDao(context);
		// No server call is made, so the list reflects only what an earlier sync, such as
		// getCoordDevicesFromServer, has stored.
		return coordDao.fetchAllCoord();
	}

	/** 
	 * 根据网关序号获取设备信息
	 * @param FCoordSequence
	 * @return 此网关序号网关下的所有设备
	 */
	public List<Device> getCoordDevicesFromDB(String FCoordSequence){ 
		DeviceDao devDao = new DeviceDao(context);
		// Devices are looked up by coordinator sequence, the same key under which
		// getCoordDevicesFromServer deletes and reinserts them.
		return devDao.queryDevicesByCoordSequence(FCoordSequence);
	}
	
	/**
	 * 根据网关序号获取设备信息，并同步到本地存储中
	 * @param FAccUsername
	 * @param FAccPhy
	 * @param FCoordSequence
	 * @return 设备列表
	 */
	public CoordResult getCoordDevicesFromServer(String FAccUsername,String FAccPhy,String FCoordSequence){
		CoordResult result = new CoordResult();
		int iRet = 10001;
		try {
			CoordHandler handler = new CoordHandler(FAccUsername,FAccPhy);
			WebServiceClient serviceClient = new WebServiceClient();
			TelsaNexVO<String> vo = (TelsaNexVO<String>)serviceClient.execute("http://m.homeservice.example/wsi/sync/SyncWebService.asmx?wsdl", 
					"service",
					new Object[][]{{"json",handler.makeUpCoordSequenceJsonStr(3138, FCoordSequence)}},
					handler);
			// All local writes sit inside this branch, so a failed or throwing request leaves
			// stored coordinators and devices as they were.
			if (vo.isSuccess()) { 
				//同步到本地存储（网关）
				CoordinatorDao coordDao = new CoordinatorDao(context);
				// Clears every stored coordinator, not only the requested one, and then stores the
				// whole list parsed from the reply, so the local coordinator table ends up holding
				// exactly that list.
				coordDao.clearAllCoord();
				coordDao.addCoords(handler.getCoords()); //这个coord来自返回的handler中，handler拿到的渠道网关数据
				//同步到本地存储（设备）
				DeviceDao devDao = new DeviceDao(context);
				// Unlike coordinators, only the devices under the requested sequence are replaced;
				// devices stored for other coordinators stay untouched.
				devDao.deleteByCoordSequence(FCoordSequence);
				devDao.addDevices(handler.getDevices());
				iRet = 1;
				result.setCode(iRet);
				// The caller receives the same device list that was just written to local storage.
				result.setDevices(handler.getDevices());
			} else {
				iRet = vo.getCode();
				result.setCode(iRet);
			}
		} catch (WSExecuteException e) { 
			iRet = 10001;
			result.setCode(iRet);
		} catch (Exception e) { 
			iRet = 10000;
			result.setCode(iRet);
		}
		return result;
	}
	
	/** 
	 * 从服务器获取网关信息
	 * @param FAccUsername
	 * @param FAccPhy
	 * @param FCoordSequence
	 * @return 目标网关信息
	 */
	public CoordResult getCoordInfoFromServer(String FAccUsername,String FAccPhy,String FCoordSequence){
		CoordResult result = new CoordResult();
		int iRet = 10001;
		try {
			CoordHandler handler = new CoordHandler(FAccUsername,FAccPhy);
			WebServiceClient serviceClient = new WebServiceClient();
			TelsaNexVO<String> vo = (TelsaNexVO<String>)serviceClient.execute("http://m.homeservice.example/wsi/sync/SyncWebService.asmx?wsdl", 
					"service",
					new Object[][]{{"json",handler.makeUpCoordSequenceJsonStr(3131, FCoordSequence)}},
					handler);
			if (vo.isSuccess()) {  
				CoordinatorDao coordDao = new CoordinatorDao(context);
				// Only name and location are copied from the server's copy onto the stored row,
				// keeping its other fields; a coordinator that is not stored locally is not
				// inserted.
				Coordinator coordinator = coordDao.queryCoordBySequence(FCoordSequence);
				if(coordinator != null){
					coordinator.setFName(handler.getCoord().getFName());
					coordinator.setFLocation(handler.getCoord().getFLocation());
					coordDao.updateCoord(coordinator);
				}
				iRet = 1;
				result.setCode(iRet);
				result.setCoord(handler.getCoord());
			} else {
				iRet = vo.getCode();
				result.setCode(iRet);
			}
		} catch (WSExecuteException e) { 
			iRet = 10001;
			result.setCode(iRet);
		} catch (Exception e) { 
			iRet = 10000;
			result.setCode(iRet);
		}
		return result;
	}
	
	/** 
	 * 更新网关信息
	 * @param FAccUsername
	 * @param FAccPhy
	 * @param coord
	 * @return 返回码
	 */
	public int updateCoordInfoFromServer(String FAccUsername,String FAccPhy,Coordinator coord){
		int iRet = 10001;
		try {
			CoordHandler handler = new CoordHandler(FAccUsername,FAccPhy);
			WebServiceClient serviceClient = new WebServiceClient();
			TelsaNexVO<String> vo = (TelsaNexVO<String>)serviceClient.execute("http://m.homeservice.example/wsi/sync/SyncWebService.asmx?wsdl", 
					"service",
					new Object[][]{{"json",handler.makeUpUpdateCoordinatorJsonStr(3132, coord)}},
					handler);
			// The local row is changed only after the server accepts the update, and it is matched
			// by the argument's sequence, copying just its name and location.
			if (vo.isSuccess()) {  
				CoordinatorDao coordDao = new CoordinatorDao(context);
				Coordinator coordinator = coordDao.queryCoordBySequence(coord.getFCoordSequence());
				if(coordinator != null){
					coordinator.setFName(coord.getFName());
					coordinator.setFLocation(coord.getFLocation());
					coordDao.updateCoord(coordinator);
				}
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
	
	/** 
	 * 删除网关
	 * @param FAccUsername
	 * @param FAccPhy
	 * @param FCoordSequence
	 * @return 返回码
	 */
	public int delCoordFromServer(String FAccUsername,String FAccPhy,String FCoordSequence){
		int iRet = 10001;
		try {
			CoordHandler handler = new CoordHandler(FAccUsername,FAccPhy);
			WebServiceClient serviceClient = new WebServiceClient();
			TelsaNexVO<String> vo = (TelsaNexVO<String>)serviceClient.execute("http://m.homeservice.example/wsi/sync/SyncWebService.asmx?wsdl", 
					"service",
					new Object[][]{{"json",handler.makeUpCoordSequenceJsonStr(133, FCoordSequence)}},
					handler);
			// Removes the coordinator first and then its devices, both by sequence, and only once
			// the server confirms the deletion.
			if (vo.isSuccess()) {  
				CoordinatorDao coordDao = new CoordinatorDao(context);
				coordDao.deleteByCoordSequence(FCoordSequence);
				DeviceDao devDao = new DeviceDao(context);
				devDao.deleteByCoordSequence(FCoordSequence);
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
	
	/** 
	 * 删除GHoma网关
	 * @param FAccUsername
	 * @param FAccPhy
	 * @param FCoordSequence
	 * @return 返回码
	 */
	public int delGHomaCoordFromServer(String FAccUsername,String FAccPhy,String FCoordSequence){
		int iRet = 10001;
		try {
			CoordHandler handler = new CoordHandler(FAccUsername,FAccPhy);
			WebServiceClient serviceClient = new WebServiceClient();
			// Uses the same request code 133 and the same local cleanup as delCoordFromServer;
			// only the JSON builder differs.
			TelsaNexVO<String> vo = (TelsaNexVO<String>)serviceClient.execute("http://m.homeservice.example/wsi/sync/SyncWebService.asmx?wsdl", 
					"service",
					new Object[][]{{"json",handler.makeUpGHomaCoordSequenceJsonStr(133, FCoordSequence)}},
					handler);
			if (vo.isSuccess()) {  
				CoordinatorDao coordDao = new CoordinatorDao(context);
				coordDao.deleteByCoordSequence(FCoordSequence);
				DeviceDao devDao = new DeviceDao(context);
				devDao.deleteByCoordSequence(FCoordSequence);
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
	
	/** 
	 * 服务器网关排序
	 * @param FAccUsername
	 * @param FAccPhy
	 * @param coords
	 * @return 返回码
	 */
	public int sortCoordsFromServer(String FAccUsername,String FAccPhy,List<Coordinator> coords){
		int iRet = 10001;
		try {
			CoordHandler handler = new CoordHandler(FAccUsername,FAccPhy);
			WebServiceClient serviceClient = new WebServiceClient();
			TelsaNexVO<String> vo = (TelsaNexVO<String>)serviceClient.execute("http://m.homeservice.example/wsi/sync/SyncWebService.asmx?wsdl", 
					"service",
					new Object[][]{{"json",handler.makeUpUpdateCoordsSortJsonStr(134, coords)}},
					handler);
			if (vo.isSuccess()) {  
				// A null or empty list still returns 1 once the server accepts the request, with
				// nothing changed locally.
				if(coords != null && coords.size() > 0){
					CoordinatorDao coordDao = new CoordinatorDao(context);
					// The list position becomes the stored order, counting from 1: for coords [A,
					// B, C], A gets FSeq 1, B gets 2 and C gets 3; an entry not found locally is
					// skipped but still uses up its position.
					for(int i = 0; i < coords.size(); i ++){
						Coordinator cd = coords.get(i);
						Coordinator coordinator = coordDao.queryCoordBySequence(cd.getFCoordSequence());
						if(coordinator != null){
							coordinator.setFSeq(i + 1);
							coordDao.updateCoord(coordinator);
						}
					}
				}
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
	
	/** 
	 * 获取网关下的设备资源信息
	 * @param FAccUsername
	 * @param FAccPhy
	 * @param FCoordSequence
	 * @return 某网关下的设备资源信息
	 */
	public CoordResult getCoordResourcesFromServer(String FAccUsername,String FAccPhy,String FCoordSequence){
		CoordResult result = new CoordResult();
		int iRet = 10001;
		try {
			CoordHandler handler = new CoordHandler(FAccUsername,FAccPhy);
			WebServiceClient serviceClient = new WebServiceClient();
			TelsaNexVO<String> vo = (TelsaNexVO<String>)serviceClient.execute("http://m.homeservice.example/wsi/sync/SyncWebService.asmx?wsdl", 
					"service",
					new Object[][]{{"json",handler.makeUpCoordSequenceJsonStr(3135, FCoordSequence)}},
					handler);
			// Resources from request code 3135 go straight back to the caller and are not written
			// to local storage.
			if (vo.isSuccess()) { 
				iRet = 1;
				result.setCode(iRet);
				result.setResources(handler.getResources());
			} else {
				iRet = vo.getCode();
				result.setCode(iRet);
			}
		} catch (WSExecuteException e) { 
			iRet = 10001;
			result.setCode(iRet);
		} catch (Exception e) { 
			iRet = 10000;
			result.setCode(iRet);
		}
		return result;
	}
	
	/** 
	 * 更新某网关设备资源信息
	 * @param FAccUsername
	 * @param FAccPhy
	 * @param FCoordSequence 
	 * @param resources
	 * @return 返回码
	 */
	public int updateCoordResourcesFromServer(String FAccUsername,String FAccPhy,String FCoordSequence,List<Resource> resources){
		int iRet = 10001;
		try {
			CoordHandler handler = new CoordHandler(FAccUsername,FAccPhy);
			WebServiceClient serviceClient = new WebServiceClient();
			TelsaNexVO<String> vo = (TelsaNexVO<String>)serviceClient.execute("http://m.homeservice.example/wsi/sync/SyncWebService.asmx?wsdl", 
					"service",
					new Object[][]{{"json",
						handler.makeUpUpdateCoordResourcesJsonStr(136, 
								FCoordSequence,resources)}},
					handler);
			// Request code 136 updates the server only; local storage is not touched even on
			// success.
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
