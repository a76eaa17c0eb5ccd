/*
 * Keeps devices in step between a remote web service and the local device database. Read-only
 * helpers load devices through DeviceDao and filter them by room, visibility or on/closed state
 * without contacting the server. Each server method builds a JSON request with a DeviceHandler for
 * the given account and password hash, sends it through a WebServiceClient, and changes local rows
 * only after the server reports success. Methods that use execute treat vo.isSuccess() as success
 * and return 1, while methods that use getJsonStr take the status from the inherited
 * getResponseStatus and treat 200 as success. In both groups 10001 means a WSExecuteException and
 * 10000 means any other exception.
 */
package com.telsanex.core.act;

import android.content.Context;

import com.telsanex.core.dao.DeviceDao;
import com.telsanex.core.dao.RoomDao;
import com.telsanex.core.dao.UICustomDao;
import com.telsanex.core.ex.WSExecuteException;
import com.telsanex.core.gson.log.LogResult;
import com.telsanex.core.gson.power.PowerPrice;
import com.telsanex.core.gson.power.PowerPriceResult;
import com.telsanex.core.gson.power.PowerResult;
import com.telsanex.core.handler.DeviceHandler;
import com.telsanex.core.model.Device;
import com.telsanex.core.model.MaxOnTime;
import com.telsanex.core.model.Room;
import com.telsanex.core.model.UICustom;
import com.telsanex.core.result.DeviceSettingResult;
import com.telsanex.core.util.HttpUtils;
import com.telsanex.core.ws.TelsaNexVO;
import com.telsanex.core.ws.WebServiceClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits getResponseStatus from BaseAct. Every method creates its own DAOs, clients and
 * handlers, so the only state kept between calls is the context.
 */
public class DeviceAct extends BaseAct{
	/**
	 * Android context passed to every DAO and to nested DeviceAct and UICustomAct instances, so it
	 * must be set before any database call.
	 */
	private Context context = null;
	public DeviceAct(Context context) {
		super();
		this.context=context;
	}
	/**
	 * without server, get a device from db
	 * @param FDeviceNo
	 * @return
	 */
	public Device getDeviceFromDB(String FDeviceNo){
		DeviceDao dao = new DeviceDao(context);
		return dao.queryDeviceByDeviceNo(FDeviceNo);
	}
	/**
	 * without server, get all devices from db whose room exists
	 * @return
	 */
	public List<Device> getAllDevices(){
		// Starts empty, so the method returns an empty list, not null, when there are no devices
		// or no rooms.
		List<Device> devices = new ArrayList<Device>();
		DeviceDao dao = new DeviceDao(context);
		List<Device> devlist = dao.fetchAllDevice();
		if(null!=devlist&&devlist.size()>0){
			RoomDao rmDao = new RoomDao(context);
			List<Room> rmlist = rmDao.fetchAllRooms();
			if(null!=rmlist&&rmlist.size()>0){
				// Keeps a device only if its room number equals the number of a stored room, so
				// devices whose room is missing are left out. The outer loop keeps the DAO's
				// device order, and a device is added once for each room entry that matches its
				// room number.
				for (int j = 0; j < devlist.size(); j++) {
					for (int i = 0; i < rmlist.size(); i++) {
						if(rmlist.get(i).getFRoomNo().equals(devlist.get(j).getFRoomNo())){
							devices.add(devlist.get(j));
						}
					}
				}
			}
		}
		return devices;
	}
	/**
	 * get devices visible or not
	 * @param visible
	 * @param allDevices
	 * @return
	 */
	public List<Device> getDevices(boolean visible,List<Device> allDevices){
		List<Device> devices = new ArrayList<Device>();
		// Matches isVisible() exactly against the flag, so false returns the hidden devices and
		// true returns the visible ones. An empty input list gives an empty result.
		for(Device device:allDevices){
			if(device.isVisible()==visible){
				devices.add(device);
			}
		}
		return devices;
	}

	/**
	 * get all online devices from db which not closed
	 * @return
	 */
	public List<Device> getNotClosedDevices(){
		// Builds on getAllDevices, so devices whose room is missing are excluded here too.
		List<Device> allDevices = getAllDevices();
		List<Device> devices = new ArrayList<Device>();
		for(Device device:allDevices){
			if(device.isOnline()&&device.isNotClosed()){
				devices.add(device);
			}
		}
		return devices;
	}
	/**
	 * without server, update a device to db
	 * @param device
	 */
	public boolean updateDeviceToDB(Device device) {
		DeviceDao dao = new DeviceDao(context);
		int result = dao.updateDevice(device);
		// True only when updateDevice returns a positive number. Zero or a negative value gives
		// false.
		return result>0?true:false;
	}
	/**
	 * 获取设备信息
	 * @param account
	 * @param md5Pwd
	 * @param FDeviceNo
	 * @return
	 */
	public DeviceSettingResult getDeviceSettingFromServer(String account,String md5Pwd,String FDeviceNo) {
		// Returns the server status code when the request fails. The device and settings fields of
		// the result stay unset in that case.
		DeviceSettingResult result = new DeviceSettingResult();
		try {
			// The handler builds the request and is also passed to execute, and after success its
			// getters supply the device, time settings, linkages, device actions, bindings, UI
			// customs and producer read below.
			DeviceHandler handler = new DeviceHandler(account, md5Pwd);
			WebServiceClient sc=new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.homecloud.example/wsi/sync/SyncWebService.asmx?wsdl", "service", new Object[][]{{"json",handler.makeUpDeviceSettingJsonStr(3123, FDeviceNo)}}, handler);
			if(vo.isSuccess()){
				DeviceDao devDao = new DeviceDao(context);
				Device device = devDao.queryDeviceByDeviceNo(FDeviceNo);
				// When there is no local row, no device is set on the result, but the settings are
				// still filled and the code is still 1.
				if(null!=device){
					Device dev = handler.getDevice();
					device.setFName(dev.getFName());
					device.setFResName(dev.getFResName());
					device.setFRoomNo(dev.getFRoomNo());
					device.setFRoomName(dev.getFRoomName());
					device.setFResTypeCode(dev.getFResTypeCode());
					device.setFViewType(dev.getFViewType());
					device.setFValue(dev.getFValue());
					device.setFDeviceClass(dev.getFDeviceClass());
					device.setFIsMuti(dev.getFIsMuti());
					device.setFIsEditVisible(dev.getFIsEditVisible());
					device.setFIsFavorties(dev.getFIsFavorties());
					device.setFDSeq(dev.getFDSeq());
					device.setFKSeq(dev.getFKSeq());
					device.setFCSeq(dev.getFCSeq());
					// Cost and currency are set only after updateDevice, so that update does not
					// see them. They reach the caller only through the returned device.
					devDao.updateDevice(device);
					device.setCost(dev.getCost());
					device.setCurrency(dev.getCurrency());
					result.setDevice(device);
				}
				result.setTimeSettings(handler.getTimeSettings());
				result.setLinkages(handler.getLinkages());
				result.setDevacts(handler.getDevacts());
				result.setBindings(handler.getBindings());
				// Deletes the device's stored UI customs before adding the server's list, so the
				// stored set is replaced, not merged, and an empty list from the server leaves
				// none.
				UICustomDao uidao = new UICustomDao(context);
				uidao.deleteByDeviceNo(FDeviceNo);
				uidao.addUICustoms(handler.getUICustoms());
				result.setProducer(handler.getProducer());
				result.setCode(1);
			}else{
				result.setCode(vo.getCode());
			}
		} catch (WSExecuteException e) {
			result.setCode(10001);
		}catch(Exception e) {
			result.setCode(10000);
		}
		return result;
	}
	/**
	 * 
	 * get device setting with linkages
	 * @param account
	 * @param md5Pwd
	 * @param FDeviceNo
	 * @return
	 */
	public DeviceSettingResult getDeviceSettingWithLinkagesFromServer(String account,String md5Pwd,String FDeviceNo) {
		// Same flow as getDeviceSettingFromServer with a different request code, but it returns
		// only the device, time settings and linkages. It does not touch UI customs, bindings or
		// the producer.
		DeviceSettingResult result = new DeviceSettingResult();
		try {
			DeviceHandler handler = new DeviceHandler(account, md5Pwd);

			WebServiceClient sc=new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.homecloud.example/wsi/sync/SyncWebService.asmx?wsdl", "service", new Object[][]{{"json",handler.makeUpDeviceSettingJsonStr(31231, FDeviceNo)}}, handler);
			if(vo.isSuccess()){
				DeviceDao devDao = new DeviceDao(context);
				Device device = devDao.queryDeviceByDeviceNo(FDeviceNo);
				if(null!=device){
					Device dev = handler.getDevice();
					device.setFName(dev.getFName());
					device.setFResName(dev.getFResName());
					device.setFRoomNo(dev.getFRoomNo());
					device.setFRoomName(dev.getFRoomName());
					device.setFResTypeCode(dev.getFResTypeCode());
					device.setFViewType(dev.getFViewType());
					device.setFValue(dev.getFValue());
					device.setFDeviceClass(dev.getFDeviceClass());
					device.setFIsMuti(dev.getFIsMuti());
					device.setFIsEditVisible(dev.getFIsEditVisible());
					device.setFIsFavorties(dev.getFIsFavorties());
					device.setFDSeq(dev.getFDSeq());
					device.setFKSeq(dev.getFKSeq());
					device.setFCSeq(dev.getFCSeq());
					
					// Unlike getDeviceSettingFromServer, cost and currency are set before
					// updateDevice here, so that update does see them.
					device.setCost(dev.getCost());
					device.setCurrency(dev.getCurrency());
					devDao.updateDevice(device);
					result.setDevice(device);
				}
				result.setTimeSettings(handler.getTimeSettings());
				result.setLinkages(handler.getLinkages());
				result.setCode(1);
			}else{
				result.setCode(vo.getCode());
			}
		} catch (WSExecuteException e) {
			result.setCode(10001);
		}catch(Exception e) {
			result.setCode(10000);
		}
		return result;
	}
	/**
	 * 修改设备信息
	 * update a device to server
	 * @param account
	 * @param md5Pwd
	 * @param device
	 * @return
	 */
	public int updateDeviceFromServer(String account,String md5Pwd,Device device){
		// Start value only. Every path through the try block or a catch block assigns the result
		// again.
		int result = 10001;
		try {
			DeviceHandler handler = new DeviceHandler(account, md5Pwd);

			WebServiceClient sc=new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.homecloud.example/wsi/sync/SyncWebService.asmx?wsdl", "service", new Object[][]{{"json",handler.makeUpUpdateDeviceJsonStr(121, device)}}, handler);
			if(vo.isSuccess()){
				DeviceDao dao = new DeviceDao(context);
				// Writes the caller's device object as given, and only after the server accepts
				// it, so a failed request leaves the local row unchanged.
				dao.updateDevice(device);
				result = 1;
			}else{
				result = vo.getCode();
			}
		} catch (WSExecuteException e){
			result = 10001;
		}catch(Exception e) {
			result = 10000;
		}
		return result;
	}
	/**
	 * modify ui custom information from server
	 * @param account
	 * @param md5Pwd
	 * @param device
	 * @return
	 */
	public int updateDeviceCustomImageFromServer(String account,String md5Pwd,Device device){
		int result = 10001;
		try {
			// Returns 202 without contacting the server when any of these fields is an empty
			// string. A null field does not match "" and so passes this check.
			if("".equals(device.getFDeviceNo()) || "".equals(device.getFViewType()) || "".equals(device.getFImageName()) || "".equals(device.getFIsCustomImage())){
				return 202;
			}
			DeviceHandler handler = new DeviceHandler(account, md5Pwd);
			WebServiceClient sc=new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.homecloud.example/wsi/sync/SyncWebService.asmx?wsdl", "service", new Object[][]{{"json",handler.makeUpUpdateDeviceJsonStr(1212, device)}}, handler);
			if(vo.isSuccess()){
				DeviceDao dao = new DeviceDao(context);
				// Updates the stored copy of the device, not the argument, so only the fields
				// copied below change locally.
				Device dev = dao.queryDeviceByDeviceNo(device.getFDeviceNo());
				// Copies the image name into the stored image only when the argument is marked as
				// a custom image. The custom-image flag, view type, location and name are copied
				// in every case.
				if((null!=dev)&&(device.isCustomImage())){
					dev.setFImage(device.getFImageName());
				}
				if(null!=dev){
					dev.setFIsCustomImage(device.getFIsCustomImage());
					dev.setFViewType(device.getFViewType());
					
					dev.setFLocation(device.getFLocation());
					dev.setFName(device.getFName());
					dao.updateDevice(dev);
				}
				// Returns 1 after server success even when no local row exists to update.
				result = 1;
			}else{
				result = vo.getCode();
			}
		} catch (WSExecuteException e) {
			result = 10001;
		}catch(Exception e) {
			result = 10000;
		}
		return result;
	}
	/**
	 * 设备房间内排序
	 * @param account
	 * @param md5Pwd
	 * @param devices
	 * @return
	 */
	public int sortRoomDevicesFromServer(String account,String md5Pwd,List<Device> devices){
		int result = 10001;
		try {
			DeviceHandler handler = new DeviceHandler(account, md5Pwd);
			WebServiceClient sc=new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.homecloud.example/wsi/sync/SyncWebService.asmx?wsdl", "service", new Object[][]{{"json",handler.makeUpUpdateDevicesSortJsonStr(128, devices)}}, handler);
			if(vo.isSuccess()){
				// A null or empty list still returns 1 after server success. Only the local update
				// is skipped.
				if(null!=devices&&devices.size()>0){
					DeviceDao devDao = new DeviceDao(context);
					for(int i=0;i<devices.size();i++){
						Device device = devDao.queryDeviceByDeviceNo(devices.get(i).getFDeviceNo());
						if(null!=device){
							// The sequence number is the list position plus one. For [A, B, C], A
							// gets 1, B gets 2 and C gets 3. If B has no local row, it is skipped
							// and C still gets 3.
							device.setFDSeq(i+1);
							devDao.updateDevice(device);
						}
					}
				}
				result = 1;
			}else{
				result = vo.getCode();
			}
		} catch (WSExecuteException e) {
			result = 10001;
		}catch(Exception e) {
			result = 10000;
		}
		return result;
	}
	/**
	 * 根据设备分类进行排序
	 * @param account
	 * @param md5Pwd
	 * @param devices
	 * @return
	 */
	public int sortClassDevicesFromServer(String account,String md5Pwd,List<Device> devices){
		// Same as sortRoomDevicesFromServer except for the request code and the field written: the
		// position is stored in FCSeq instead of FDSeq.
		int result = 10001;
		try {
			DeviceHandler handler = new DeviceHandler(account, md5Pwd);
			WebServiceClient sc=new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.homecloud.example/wsi/sync/SyncWebService.asmx?wsdl", "service", new Object[][]{{"json",handler.makeUpUpdateDevicesSortJsonStr(129, devices)}}, handler);
			if(vo.isSuccess()){
				if(null!=devices&&devices.size()>0){
					DeviceDao devDao = new DeviceDao(context);
					for(int i=0;i<devices.size();i++){
						Device device = devDao.queryDeviceByDeviceNo(devices.get(i).getFDeviceNo());
						if(null!=device){
							device.setFCSeq(i+1);
							devDao.updateDevice(device);
						}
					}
				}
				result = 1;
			}else{
				result = vo.getCode();
			}
		} catch (WSExecuteException e) {
			result = 10001;
		}catch(Exception e) {
			result = 10000;
		}
		return result;
	}
	
	/**
	 * request device logs from server
	 * @param account
	 * @param md5Pwd
	 * @param deviceNo
	 * @param logType
	 * @param logNumber
	 * @return
	 */
	public int getLogsFromServer(String account,String md5Pwd,String deviceNo,int logType,int logNumber){
		int result = 10001;
		try {
			DeviceHandler handler = new DeviceHandler(account, md5Pwd);
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.homecloud.example/wsi/log/LogWebService.asmx?op=service", "service", new Object[][]{{"json",handler.makeUpLogsJsonStr(130, deviceNo, logType, logNumber)}}, handler);
			// Returns only the status. Any log data the handler parses is not returned or stored
			// here.
			result = vo.isSuccess()?1:vo.getCode();
		} catch (WSExecuteException e) {
			result = 10001;
		}catch(Exception e) {
			result = 10000;
		}
		return result;
	}

	/**
	 * get device logs from server as parsed json result
	 * @param account
	 * @param md5Pwd
     * @param deviceNo
     * @param logType
     * @param logNumber
     * @return
     */
	public LogResult getLogsJsonFromServer(String account,String md5Pwd,String deviceNo,int logType,int logNumber){
		LogResult result;
		try {
			DeviceHandler handler = new DeviceHandler(account, md5Pwd);
			WebServiceClient sc = new WebServiceClient();
			// Uses getJsonStr without a handler and maps the raw response text straight into a
			// LogResult. Nothing is checked locally, so the status has to be read from the
			// LogResult.
			String result_str = sc.getJsonStr("http://m.homecloud.example/wsi/log/LogWebService.asmx?op=service", "service", new Object[][]{{"json",handler.makeUpLogsJsonStr(130, deviceNo, logType, logNumber)}});
			result = HttpUtils.getJsonData(result_str, LogResult.class);
		} catch (WSExecuteException e) {
			// Failure results here carry 1001 and 1000, not the 10001 and 10000 used by the other
			// methods.
			result = new LogResult(1001);
		}catch(Exception e) {
			result = new LogResult(1000);
		}
		return result;
	}
	
	/**
	 * upload a device log to server
	 * @param account
	 * @param md5Pwd
     * @param deviceNo
     * @param logType
     * @param action
     * @return
     */
	public int uploadLog(String account,String md5Pwd,String deviceNo,int logType,int action){
		int result = 10001;
		try {
			DeviceHandler handler = new DeviceHandler(account, md5Pwd);
			WebServiceClient sc = new WebServiceClient();
			// Only the server is told about the action. No local row is read or written.
			TelsaNexVO vo = sc.execute("http://m.homecloud.example/wsi/log/LogWebService.asmx?op=service", "service", new Object[][]{{"json",handler.makeUpUploadLogsJsonStr(131, deviceNo, logType, action)}}, handler);
			result = vo.isSuccess()?1:vo.getCode();
		} catch (WSExecuteException e) {
			result = 10001;
		}catch(Exception e) {
			result = 10000;
		}
		return result;
	}
	/**
	 * 修改设备平面坐标顺序
	 * @param account
	 * @param md5Pwd
	 * @param devices
	 * @return
	 */
	public int sortCoordDevicesFromServer(String account,String md5Pwd,List<Device> devices){
		int result = 10001;
		try {
			DeviceHandler handler = new DeviceHandler(account, md5Pwd);
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.homecloud.example/wsi/sync/SyncWebService.asmx?wsdl", "service", new Object[][]{{"json",handler.makeUpUpdateDevicesSortJsonStr(137, devices)}}, handler);
			if(vo.isSuccess()){
				if(null!=devices&&devices.size()>0){
					DeviceDao devDao = new DeviceDao(context);
					for(int i=0;i<devices.size();i++){
						Device device = devDao.queryDeviceByDeviceNo(devices.get(i).getFDeviceNo());
						if(null!=device){
							// Same position-plus-one numbering as the other sort methods, written
							// to FKSeq.
							device.setFKSeq(i+1);
							devDao.updateDevice(device);
						}
					}
				}
				result = 1;
			}else{
				result = vo.getCode();
			}
		} catch (WSExecuteException e) {
			result = 10001;
		}catch(Exception e) {
			result = 10000;
		}
		return result;
	}
	/**
	 * 删除设备
	 * @param account
	 * @param md5Pwd
	 * @param FDeviceNo
	 * @return
	 */
	public int delDeviceFromServer(String account,String md5Pwd, String FDeviceNo) {
		int result = 10001;
		try {
			DeviceHandler handler = new DeviceHandler(account, md5Pwd);

			WebServiceClient sc=new WebServiceClient();
			// Sends the device number built by makeUpDeviceSettingJsonStr with its own request
			// code. After success the local row is deleted.
			TelsaNexVO vo = sc.execute("http://m.homecloud.example/wsi/sync/SyncWebService.asmx?wsdl", "service", new Object[][]{{"json",handler.makeUpDeviceSettingJsonStr(122, FDeviceNo)}}, handler);
			if(vo.isSuccess()){
				DeviceDao dao = new DeviceDao(context);
				dao.deleteByDeviceNo(FDeviceNo);
				result = 1;
			}else{
				result = vo.getCode();
			}
		} catch (WSExecuteException e) {
			result = 10001;
		}catch(Exception e) {
			result = 10000;
		}
		return result;
	}
	/**
	 * 删除物理设备
	 * @param account
	 * @param md5Pwd
	 * @param FDeviceNo
	 * @return
	 */
	public int delRealDeviceFromServer(String account,String md5Pwd, String FDeviceNo) {
		int result = 10001;
		try {
			DeviceHandler handler = new DeviceHandler(account, md5Pwd);
			WebServiceClient sc=new WebServiceClient();
			// Matches delDeviceFromServer except for the request code passed to the request
			// builder. The local row is deleted the same way.
			TelsaNexVO vo = sc.execute("http://m.homecloud.example/wsi/sync/SyncWebService.asmx?wsdl", "service", new Object[][]{{"json",handler.makeUpDeviceSettingJsonStr(3213, FDeviceNo)}}, handler);
			if(vo.isSuccess()){
				DeviceDao dao = new DeviceDao(context);
				dao.deleteByDeviceNo(FDeviceNo);
				result = 1;
			}else{
				result = vo.getCode();
			}
		} catch (WSExecuteException e) {
			result = 10001;
		}catch(Exception e) {
			result = 10000;
		}
		return result;
	}
	/**
	 * 设置设备可见性
	 * toggle the device visibility on server
	 * @param account
	 * @param md5Pwd
	 * @param device
	 * @return
	 */
	public int hideDeviceFromServer(String account,String md5Pwd,Device device) {
		int result = 10001;
		// Declared outside the try so the catch blocks can tell whether the flag was already
		// flipped. It stays null when reading the flag throws.
		String oldVisible = null;
		try {
			oldVisible = device.getFIsEditVisible();
			// Flips the flag on the caller's object before sending: "0" becomes "1", and any other
			// value, such as "1", becomes "0". A null flag throws here, which gives 10000 with
			// nothing to restore.
			device.setFIsEditVisible(oldVisible.equals("0")?"1":"0");
			DeviceHandler handler = new DeviceHandler(account, md5Pwd);
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute("http://m.homecloud.example/wsi/sync/SyncWebService.asmx?wsdl", "service", new Object[][]{{"json",handler.makeUpDeviceInfo(121, device)}}, handler);
			// On success the flipped object is written to the database, so the caller's device and
			// the stored row agree.
			if(vo.isSuccess()){
				DeviceDao dao = new DeviceDao(context);
				dao.updateDevice(device);
				result = 1;
			}else{
				// Restores the caller's object on a failed status, so it still matches the
				// unchanged server and database state.
				device.setFIsEditVisible(oldVisible);
				result = vo.getCode();
			}
		} catch (WSExecuteException e) {
			// Restores only if the flip happened. An exception raised before the flag was read
			// leaves oldVisible null.
			if(null!=oldVisible){
				device.setFIsEditVisible(oldVisible);
			}
			result = 10001;
		}catch(Exception e) {
			if(null!=oldVisible){
				device.setFIsEditVisible(oldVisible);
			}
			result = 10000;
		}
		return result;
	}
	/**
	 * set longest open time to server
	 * @param account
	 * @param md5Pwd
	 * @param deviceNo
	 * @param time
	 * @param isUse
	 * @return
	 */
	public int setMaxOnTimeFromServer(String account,String md5Pwd,String deviceNo,String time,String isUse) {
		// Holds the status from getResponseStatus, so success here is 200, not the 1 used by the
		// execute-based methods.
		int result;
		try {
			WebServiceClient sc = new WebServiceClient();
			DeviceHandler handler = new DeviceHandler(account, md5Pwd);
			String res = sc.getJsonStr("http://m.homecloud.example/wsi/sync/SyncWebService.asmx?wsdl", "service", new Object[][]{{"json", handler.makeSetMaxOnTimeRequest(deviceNo, time, isUse)}});
			JSONObject resobj = new JSONObject(res);
			result = getResponseStatus(resobj);
			if(result==200){
				try {
					MaxOnTime mot = HttpUtils.getJsonData(resobj.getJSONObject("body").getJSONObject("longestopentime").toString(), MaxOnTime.class);
					// Runs the query again on each pass and deletes the first match each time,
					// until no MaxOnTime record is left for this device.
					while(MaxOnTime.find(MaxOnTime.class, "device_no = ?", deviceNo).size()>0){
						MaxOnTime.find(MaxOnTime.class, "device_no = ?", deviceNo).get(0).delete();
					}
					// Saves after the old records are gone, so one record per device remains after
					// success.
					mot.save();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (WSExecuteException e) {
			result = 10001;
		}catch(Exception e) {
			result = 10000;
		}
		return result;
	}

	/**
	 * 电使用统计
	 * get power usage from server
	 */
	public PowerResult getPowerStatisticsFromServer(String account,String md5Pwd,int resourceNo,int recordType,String datetime,String weekType){
		int result;
		try{
			WebServiceClient sc = new WebServiceClient();
			DeviceHandler handler = new DeviceHandler(account, md5Pwd);
			String res = sc.getJsonStr("http://m.homecloud.example/wsi/search/SearchWebService.asmx?wsdl", "service", new Object[][]{{"json",handler.makePowerStatisticsJsonStr(resourceNo, recordType, datetime, weekType)}});
			JSONObject resobj = new JSONObject(res);
			// On 200 the whole response text is parsed as a PowerResult. Any other status, or an
			// exception code, is wrapped with new PowerResult(result).
			result = getResponseStatus(resobj);
			if(result == 200){
				PowerResult powerResult = HttpUtils.getJsonData(res, PowerResult.class);
				return powerResult;
			}
		}catch(WSExecuteException e){
			result=10001;
		}catch(Exception e){
			result=10000;
		}
		// Reached for every non-200 status and every caught exception, since a 200 response
		// returns earlier.
		return new PowerResult(result);
	}

	/**
	 * get power price from server
	 * @param account
	 * @param md5Pwd
	 * @param type
	 * @param deviceNo
     * @return
	 */
	public PowerPriceResult getPowerPrice(String account,String md5Pwd,int type,String deviceNo){
		int result;
		try {
			WebServiceClient sc = new WebServiceClient();
			DeviceHandler handler = new DeviceHandler(account, md5Pwd);
			String res = sc.getJsonStr("http://m.homecloud.example/wsi/search/SearchWebService.asmx?wsdl", "service", new Object[][]{{"json", handler.makePowerPriceJsonStr(type, deviceNo)}});
			JSONObject resobj = new JSONObject(res);
			// Same pattern as getPowerStatisticsFromServer: on 200 the full response text becomes
			// a PowerPriceResult, and otherwise only the code is wrapped.
			result = getResponseStatus(resobj);
			if(result==200){
				PowerPriceResult priceResult = HttpUtils.getJsonData(res, PowerPriceResult.class);
				return priceResult;
			}
		} catch (WSExecuteException e) {
			result = 10001;
		}catch(Exception e) {
			result = 10000;
		}
		return new PowerPriceResult(result);
	}

	/**
	 * Sends the changed price and returns the server's reply parsed as a PowerPriceResult on 200,
	 * or a result holding only the status or exception code.
	 */
	public PowerPriceResult updatePrice(String account,String md5Pwd,PowerPrice powerPrice){
		int result;
		try {
			WebServiceClient sc = new WebServiceClient();
			DeviceHandler handler = new DeviceHandler(account, md5Pwd);
			String res = sc.getJsonStr("http://m.homecloud.example/wsi/search/SearchWebService.asmx?wsdl", "service", new Object[][]{{"json", handler.makeUpdatePowerPriceJsonStr(powerPrice)}});
			JSONObject resobj = new JSONObject(res);
			result = getResponseStatus(resobj);
			if(result==200){
				PowerPriceResult priceResult = HttpUtils.getJsonData(res, PowerPriceResult.class);
				return priceResult;
			}
		} catch (WSExecuteException e) {
			result = 10001;
		}catch(Exception e) {
			result = 10000;
		}
		return new PowerPriceResult(result);
	}

	/**
	 * select a color lamp ui custom key on server
	 * @param account
	 * @param md5Pwd
	 * @param deviceNo
	 * @param key
	 * @return
	 */
	public int updateColorLampKey(String account,String md5Pwd,String deviceNo,String key) {
		int result;
		try {
			WebServiceClient sc = new WebServiceClient();
			DeviceHandler handler = new DeviceHandler(account, md5Pwd);
			String res = sc.getJsonStr("http://m.homecloud.example/wsi/sync/SyncWebService.asmx?wsdl", "service", new Object[][]{{"json", handler.makeColorLampKeyJsonStr(deviceNo, key)}});
			JSONObject resobj = new JSONObject(res);
			// Only a status of 200 leads to the local update below. The status is returned as is
			// either way.
			result = getResponseStatus(resobj);
			if(result==200){
				// Loads the stored device through a new DeviceAct on the same context, sets the
				// chosen key and sets state "1" before saving it.
				Device dev = new DeviceAct(context).getDeviceFromDB(deviceNo);
				dev.setFSelUICustomKey(key);
				dev.setFState("1");
				DeviceDao dao = new DeviceDao(context);
				dao.updateDevice(dev);
			}
		} catch (WSExecuteException e) {
			result = 10001;
		}catch(Exception e) {
			result = 10000;
		}
		return result;
	}
	/**
	 * update color lamp mode to server
	 * @param account
	 * @param md5Pwd
	 * @param deviceNo
	 * @param value
	 * @param keyNumber
	 * @param actionType
	 * @param action
	 * @return
	 */
	public int updateColorLampMode(String account,String md5Pwd,String deviceNo,String value,String keyNumber,String actionType,String action) {
		int result;
		try {
			WebServiceClient sc = new WebServiceClient();
			DeviceHandler handler = new DeviceHandler(account, md5Pwd);
			String res = sc.getJsonStr("http://m.homecloud.example/wsi/action/ActionWebService.asmx?wsdl", "service", new Object[][]{{"json", handler.makeColorLampModeJsonStr(deviceNo, value, keyNumber, actionType, action)}});
			JSONObject resobj = new JSONObject(res);
			result = getResponseStatus(resobj);
			if(result==200){
				Device dev = new DeviceAct(context).getDeviceFromDB(deviceNo);
				// After success only the state is set to "1". The mode value is not kept locally.
				dev.setFState("1");
				DeviceDao dao = new DeviceDao(context);
				dao.updateDevice(dev);
			}
		} catch (WSExecuteException e) {
			result = 10001;
		}catch(Exception e) {
			result = 10000;
		}
		return result;
	}
	/**
	 * update color lamp color to server
	 * @param account
	 * @param md5Pwd
	 * @param deviceNo
	 * @param value
	 * @param actionType
	 * @param action
	 * @return
	 */
	public int updateColorLampColor(String account,String md5Pwd,String deviceNo,String value,String actionType,String action) {
		int result;
		try {
			WebServiceClient sc = new WebServiceClient();
			DeviceHandler handler = new DeviceHandler(account, md5Pwd);
			String res = sc.getJsonStr("http://m.homecloud.example/wsi/action/ActionWebService.asmx?wsdl", "service", new Object[][]{{"json", handler.makeColorLampColorJsonStr(deviceNo, value, actionType, action)}});
			JSONObject resobj = new JSONObject(res);
			result = getResponseStatus(resobj);
			if(result==200){
				Device dev = new DeviceAct(context).getDeviceFromDB(deviceNo);
				dev.setFState("1");
				// Unlike updateColorLampMode, the sent value is also stored as the device value.
				dev.setFValue(value);
				DeviceDao dao = new DeviceDao(context);
				dao.updateDevice(dev);
			}
		} catch (WSExecuteException e) {
			result = 10001;
		}catch(Exception e) {
			result = 10000;
		}
		return result;
	}
	/**
	 * update color lamp to server
	 * @param account
	 * @param md5Pwd
	 * @param device
	 * @param value
	 * @param key
	 * @param name
	 * @param image
	 * @param imageName
	 * @return
	 */
	public int updateColorLamp(String account,String md5Pwd,Device device,String value,String key,
			String name,String image,String imageName) {
		int result = 10001;
		try {
			WebServiceClient sc = new WebServiceClient();
			DeviceHandler handler = new DeviceHandler(account, md5Pwd);
			// Sends the lamp settings only. No local device or UI custom row is changed, whatever
			// the result.
			String res = sc.getJsonStr("http://m.homecloud.example/wsi/sync/SyncWebService.asmx?wsdl", "service", new Object[][]{{"json", handler.makeColorLampJsonStr(device, value,key,name,image,imageName)}});
			JSONObject resobj = new JSONObject(res);
			result = getResponseStatus(resobj);
		} catch (WSExecuteException e) {
			result = 10001;
		}catch(Exception e) {
			result = 10000;
		}
		return result;
	}
	/**
	 * restore color lamp on server and remove the local ui custom
	 * @param account
	 * @param md5Pwd
	 * @param device
	 * @param key
	 * @return
	 */
	public int restoreColorLamp(String account,String md5Pwd,Device device,String key) {
		int result = 10001;
		try {
			WebServiceClient sc = new WebServiceClient();
			DeviceHandler handler = new DeviceHandler(account, md5Pwd);
			String res = sc.getJsonStr("http://m.homecloud.example/wsi/sync/SyncWebService.asmx?wsdl", "service", new Object[][]{{"json", handler.makeColorLampJsonStr(device, key)}});
			JSONObject resobj = new JSONObject(res);
			result = getResponseStatus(resobj);
			if(result==200){
				// Looks up the local UI custom by device number, view type and key, so the
				// device's view type must match the stored row for it to be found.
				UICustom uic = new UICustomAct(context).getUICustomFromDB(device.getFDeviceNo(),device.getFViewType(),key);
				UICustomDao uicDao = new UICustomDao(context);
				// A missing UI custom is skipped, and the server result still decides the return
				// value.
				if(null!=uic){
					uicDao.delUICustom(uic.getId());
				}
			}
		} catch (WSExecuteException e) {
			result = 10001;
		}catch(Exception e) {
			result = 10000;
		}
		return result;
	}
}
