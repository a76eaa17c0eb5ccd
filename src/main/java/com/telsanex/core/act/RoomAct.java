/*
 * Connects the room screens to a remote sync web service and to a local database. Each server
 * method builds a JSON request with a numeric request code through a RoomHandler and sends it with
 * WebServiceClient. On success, most of them write what the handler parsed, or the caller's room,
 * into the matching DAOs. Server methods report 1 on success, the server's own code when it
 * refuses the call, 10001 when the call throws WSExecuteException and 10000 for any other
 * exception. The same handler both builds the request and receives the parsed reply, so its
 * getters are only read after execute returns. Local-only methods read through DAOs built on the
 * stored Context and sort or filter the results in memory.
 */
package com.telsanex.core.act;

import android.content.Context;
import android.text.TextUtils;

import com.telsanex.core.dao.CoordinatorDao;
import com.telsanex.core.dao.DeviceDao;
import com.telsanex.core.dao.PatternDao;
import com.telsanex.core.dao.RoomDao;
import com.telsanex.core.dao.UICustomDao;
import com.telsanex.core.ex.WSExecuteException;
import com.telsanex.core.handler.RoomHandler;
import com.telsanex.core.model.Coordinator;
import com.telsanex.core.model.Device;
import com.telsanex.core.model.Pattern;
import com.telsanex.core.model.Resource;
import com.telsanex.core.model.Room;
import com.telsanex.core.model.UICustom;
import com.telsanex.core.result.ResourceResult;
import com.telsanex.core.util.GUIDUtil;
import com.telsanex.core.ws.TelsaNexVO;
import com.telsanex.core.ws.WebServiceClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RoomAct {

	/**
	 * Every method builds a fresh DAO from this Context, so the class holds no other state between
	 * calls.
	 */
	private Context context = null;

	/**
	 * Sorts by name in descending order because it compares rhs to lhs. For example, with names
	 * "A" and "B", "B".compareTo("A") is positive, so "A" sorts after "B".
	 */
	public class RoomNameComparator implements Comparator<Room> {
		@Override
		public int compare(Room lhs, Room rhs) {
			return rhs.getFName().compareTo(lhs.getFName());
		}
	}
	
	public class RoomFloorComparator implements Comparator<Room>{

		/**
		 * Rooms with a floor come first, in ascending string order of floor, and rooms without a
		 * floor come last. Ties on the same floor, or among floorless rooms, fall back to
		 * descending name.
		 */
		@Override
		public int compare(Room lhs, Room rhs) {
			if (TextUtils.isEmpty(lhs.getFFloor())){
				// When lhs has no floor but rhs does, 1 puts lhs after rhs. When both lack a
				// floor, they are ordered by descending name.
				return TextUtils.isEmpty(rhs.getFFloor())?rhs.getFName().compareTo(lhs.getFName()):1;
			}
			if (TextUtils.isEmpty(rhs.getFFloor())){
				// Here lhs has a non-empty floor and rhs has none, so the floors cannot be equal
				// and -1 puts lhs first.
				return TextUtils.equals(lhs.getFFloor(), rhs.getFFloor())?rhs.getFName().compareTo(lhs.getFName()):-1;
			}
			// Floors compare as strings, not numbers, so floor "10" sorts before floor "9".
			return lhs.getFFloor().equals(rhs.getFFloor())?rhs.getFName().compareTo(lhs.getFName()):lhs.getFFloor().compareTo(rhs.getFFloor());
		}
		
	}

	public RoomAct(Context context) {
		this.context = context;
	}

	/**
	 * 从服务器端获取房间信息(113), 并保存
	 * 
	 * @return 1: 成功; 10001: 服务调用失败; 10000: 其他错误; 其余为服务器返回码
	 */
	public int getRoomsFromServer(String userName, String pwd) {
		// Unlike the other server methods, this one starts at success and returns the server code
		// directly on a refused call instead of assigning ret.
		int ret = 1;
		try {
			RoomHandler handler = new RoomHandler(userName, pwd);
			WebServiceClient sc = new WebServiceClient();
			// Request code 113 asks the server for the full room list, and the handler parses the
			// reply so getRooms can return it.
			TelsaNexVO vo = sc.execute(
					"https://m.smarthome.example/wsi/sync/SyncWebService.asmx?wsdl", "service",
					new Object[][] { { "json",
							handler.makeUpJsonStr(113) } },
					handler);
			if (vo.isSuccess()) {
				RoomDao roomDao = new RoomDao(context);
				// All local rooms are cleared before the server list is added, so the local table
				// ends up matching the server exactly instead of gaining duplicates.
				roomDao.clearAllRoom();
				roomDao.addRooms(handler.getRooms());
			} else {
				return vo.getCode();
			}
		} catch (WSExecuteException e) {
			ret = 10001;
		} catch (Exception e) {
			ret = 10000;
		}
		return ret;
	}
	
	/**
	 * 从服务器端获取房间信息, 并覆盖本地数据
	 * 
	 * @return 1: 成功; 10001: 服务调用失败; 10000: 其他错误; 其余为服务器返回码
	 */
	public int getRoomsFromServer(String userName, String pwd, int myInt) {
		// This starting value is overwritten on every path below. The caller picks the request
		// code, while the two-argument overload always uses 113.
		int ret = 10001;
		try {
			RoomHandler handler = new RoomHandler(userName, pwd);
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute(
					"https://m.smarthome.example/wsi/sync/SyncWebService.asmx?wsdl", "service",
					new Object[][] { { "json",
							handler.makeUpJsonStr(myInt) } },
					handler);
			if (vo.isSuccess()) {
				RoomDao roomDao = new RoomDao(context);
				roomDao.clearAllRoom();
				roomDao.addRooms(handler.getRooms());
				ret = 1;
			} else {
				ret = vo.getCode();
			}
		} catch (WSExecuteException e) {
			ret = 10001;
		} catch (Exception e) {
			ret = 10000;
		}
		return ret;
	}

	/**
	 * 添加房间(115)
	 * 
	 * @return 1: 成功; 10001: 服务调用失败; 10000: 其他错误; 其余为服务器返回码
	 */
	public int addRoomFromServer(String userName, String pwd, Room room) {
		int ret = 10001;
		try {
			// A new GUID is written into the caller's Room before the request is built, so the
			// server and the local row share the same room number. The caller's object keeps this
			// GUID even if the call fails.
			room.setFRoomNo(GUIDUtil.getRandomGUID(true));
			RoomHandler handler = new RoomHandler(userName, pwd);
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute(
					"https://m.smarthome.example/wsi/sync/SyncWebService.asmx?wsdl", "service",
					new Object[][] { { "json",
							handler.makeUpAddAndUpdateRoomJsonStr(
									115, room) } },
					handler);
			if (vo.isSuccess()) {
				RoomDao roomDao = new RoomDao(context);
				// The local row is only inserted after the server accepts the room, which keeps
				// the local table from holding rooms the server rejected.
				roomDao.addRoom(room);
				ret = 1;
			} else {
				ret = vo.getCode();
			}
		} catch (WSExecuteException e) {
			ret = 10001;
		} catch (Exception e) {
			ret = 10000;
		}
		return ret;
	}

	/**
	 * 修改房间(116)
	 * 
	 * @return 1: 成功; 10001: 服务调用失败; 10000: 其他错误; 其余为服务器返回码
	 */
	public int updateRoomFromServer(String userName, String pwd, Room room) {
		int ret = 10001;
		try {
			RoomHandler handler = new RoomHandler(userName, pwd);
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute(
					"https://m.smarthome.example/wsi/sync/SyncWebService.asmx?wsdl", "service",
					new Object[][] { { "json",
							handler.makeUpAddAndUpdateRoomJsonStr(
									116, room) } },
					handler);
			if (vo.isSuccess()) {
				RoomDao roomDao = new RoomDao(context);
				// Only the name, identify icon and view priority are copied onto the stored row,
				// so other local fields such as sequence and image are kept. If no local row
				// exists, nothing is written but the method still returns 1.
				Room rm = roomDao.queryObjectByRoomNo(room.getFRoomNo());
				if (rm != null) {
					rm.setFName(room.getFName());
					rm.setFIdentifyIcon(room.getFIdentifyIcon());
					rm.setFViewPriority(room.getFViewPriority());
					roomDao.updateRoom(rm);
				}
				ret = 1;
			} else {
				ret = vo.getCode();
			}
		} catch (WSExecuteException e) {
			ret = 10001;
		} catch (Exception e) {
			ret = 10000;
		}
		return ret;
	}
	
	/**
	 * 修改房间自定义图标(1162)
	 * 
	 * @return 1: 成功; 202: 必填字段为空; 10001: 服务调用失败; 10000: 其他错误; 其余为服务器返回码
	 */
	public int updateRoomCustomImageFromServer(String userName, String pwd, Room room) {
		int ret = 1;
		try {
			// A field that equals the empty string short-circuits to 202 without any network call.
			// A null field does not match "".equals, so it passes this check.
			if ("".equals(room.getFRoomNo()) || "".equals(room.getFIdentifyIcon()) || "".equals(room.getFImageName()) || "".equals(room.getFIsCustomImage())) {
				ret = 202;
			} else {
				RoomHandler handler = new RoomHandler(userName, pwd);
				WebServiceClient sc = new WebServiceClient();
				TelsaNexVO vo = sc.execute(
						"https://m.smarthome.example/wsi/sync/SyncWebService.asmx?wsdl", "service",
						new Object[][] { { "json",
								handler.makeUpAddAndUpdateRoomJsonStr(
										1162, room) } },
								handler);
				if (vo.isSuccess()) {
					RoomDao roomDao = new RoomDao(context);
					Room rm = roomDao.queryObjectByRoomNo(room.getFRoomNo());
					if (rm != null) {
						// The image name is stored only when the custom-image flag is "1".
						// Otherwise the previous image value stays, while the flag and icon are
						// always updated.
						if ("1".equals(room.getFIsCustomImage())){
							rm.setFImage(room.getFImageName());
						}
						rm.setFIsCustomImage(room.getFIsCustomImage());
						rm.setFIdentifyIcon(room.getFIdentifyIcon());
						roomDao.updateRoom(rm);
					}
					ret = 1;
				} else {
					ret = vo.getCode();
				}
			}
		} catch (WSExecuteException e) {
			ret = 10001;
		} catch (Exception e) {
			ret = 10000;
		}
		return ret;
	}
		
	/**
	 * 删除房间(117)
	 * 
	 * @return 1: 成功; 10001: 服务调用失败; 10000: 其他错误; 其余为服务器返回码
	 */
	public int delRoomFromServer(String userName, String pwd, String FRoomNo) {
		int ret = 10001;
		try {
			RoomHandler handler = new RoomHandler(userName, pwd);
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute(
					"https://m.smarthome.example/wsi/sync/SyncWebService.asmx?wsdl", "service",
					new Object[][] { { "json",
							handler.makeUpRoomJsonStr(
									117, FRoomNo) } },
					handler);
			if (vo.isSuccess()) {
				RoomDao roomDao = new RoomDao(context);
				// The local row is removed only after the server confirms deletion, so a failed
				// call leaves local data unchanged.
				roomDao.deleteByRoomNo(FRoomNo);
				ret = 1;
			} else {
				ret = vo.getCode();
			}
		} catch (WSExecuteException e) {
			ret = 10001;
		} catch (Exception e) {
			ret = 10000;
		}
		return ret;
	}

	/**
	 * 从本地数据库获取整屏房间信息
	 */
	public Room getOverallRoomFromDB() {
		// Returns the first room whose overall flag is "1". It returns null when the list is null,
		// empty, or contains no such room.
		Room ret = null;
		RoomDao roomDao = new RoomDao(context);
		List<Room> roomList = roomDao.fetchAllRooms();
		if (roomList != null && roomList.size() > 0) {
			for (int i = 0; i < roomList.size(); i++) {
				if ("1".equals(roomList.get(i).getFIsOverall())) {
					ret = roomList.get(i);
					break;
				}
			}
		}
		return ret;
	}
	
	/**
	 * 从本地数据库获取房间信息
	 * 
	 * @return Room
	 */
	public Room getRoomFromDB(String FRoomNo) {
		RoomDao roomDao = new RoomDao(context);
		return roomDao.queryObjectByRoomNo(FRoomNo);
	}

	/**
	 * 从本地数据库获取房间信息，并按名称排序
	 * 
	 * @return List<Room>
	 */
	public List<Room> getRoomsFromDB() {
		RoomDao roomDao = new RoomDao(context);
		List<Room> roomList = roomDao.fetchAllRooms();
		// The list returned by the DAO is sorted in place into descending name order.
		Collections.sort(roomList, new RoomNameComparator());
		return roomList;
	}
	
	/**
	 * 从本地数据库获取非整屏的房间信息，并按楼层排序
	 * 
	 * @return List<Room>
	 */
	public List<Room> getSingleRoomsFromDB() {
		RoomDao roomDao = new RoomDao(context);
		List<Room> roomList = roomDao.fetchAllRooms();
		List<Room> tmpList=new ArrayList<Room>();
		for (Room room:roomList){
			// Overall rooms are dropped before sorting, so only single rooms are ordered by floor.
			if (!room.isOverall()) tmpList.add(room);
		}
		Collections.sort(tmpList, new RoomFloorComparator());
		return tmpList;
	}

	/**
	 * 从本地数据库获取设备信息
	 * 
	 * @return List<Device>
	 */
	public List<Device> getRoomDevicesFromDB(String FRoomNo) {
		DeviceDao deviceDao = new DeviceDao(context);
		return deviceDao.queryDevicesByRoomNo(FRoomNo);
	}
	
	/**
	 * 从本地数据库获取场景信息
	 * 
	 * @return List<Pattern>
	 */
	public List<Pattern> getRoomPatternsFromDB(String FRoomNo) {
		PatternDao patternDao = new PatternDao(context);
		return patternDao.queryPatternsByRoomNo(FRoomNo);
	}
	
	/**
	 * 从场景中按可见性来隔离可见的场景，或者不可见的场景
	 * 
	 * @param isVisible true为可见， false为不可见
	 * @param patList 场景集合
	 * @return List<Pattern>
	 */
	public List<Pattern> getPatterns(boolean isVisible,List<Pattern> patList){
		// Builds a new list, so the caller's list is not changed. Passing true keeps the visible
		// patterns and false keeps the hidden ones.
		List<Pattern> tmpList=new ArrayList<Pattern>();
		for (Pattern pat:patList){
			if (pat.isVisible()==isVisible) tmpList.add(pat);
		}
		return tmpList;
	}

	/**
	 * 从服务器上获取设备信息和场景信息
	 * 
	 * @return int
	 */
	public int getRoomDevicesAndPatternsFromServer(String userName, String pwd,
			String FRoomNo,int myInt) {
		int ret = 10001;
		try {
			RoomHandler handler = new RoomHandler(userName, pwd);
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc
					.execute("https://m.smarthome.example/wsi/sync/SyncWebService.asmx?wsdl", "service",
							new Object[][] { { "json",
									handler.makeUpRoomJsonStr(myInt,
											FRoomNo) } }, handler);
			if (vo.isSuccess()) {
				//保存设备信息
				List<Device> devices = handler.getDevices();
				DeviceDao deviceDao = new DeviceDao(context);
				RoomDao roomDao = new RoomDao(context);
				Room room = roomDao.queryObjectByRoomNo(FRoomNo);
				// For an overall room, the server reply is treated as covering every device, so
				// the whole device table is replaced. Otherwise only that room's devices are
				// removed before the new ones are added. A room missing locally takes the per-room
				// branch.
				if (room != null && "1".equals(room.getFIsOverall())) {
					deviceDao.clearAllDevice();
				} else {
					deviceDao.deleteByRoomNo(FRoomNo);
				}
				deviceDao.addDevices(devices);
				//保存场景信息
				List<Pattern> patterns = handler.getPatterns();
				PatternDao patternDao = new PatternDao(context);
				// Patterns are always replaced per room, even for an overall room, unlike devices.
				patternDao.deleteByRoomNo(FRoomNo);
				patternDao.addPatterns(patterns);
				//自定义信息
				List<UICustom> customs = handler.getCustoms();
				UICustomDao customDao=new UICustomDao(context);
				// Custom UI entries and coordinators are replaced wholesale on every successful
				// call, whatever room was asked for.
				customDao.clearAllUICustom();
				customDao.addUICustoms(customs);
				//取得协调器信息
				List<Coordinator> coords=handler.getCoords();
				CoordinatorDao coordinatorDao=new CoordinatorDao(context);
				coordinatorDao.clearAllCoord();
				coordinatorDao.addCoords(coords);
					
				ret = 1;
			} else {
				ret = vo.getCode();
			}
		} catch (WSExecuteException e) {
			ret = 10001;
		} catch (Exception e) {
			ret = 10000;
		}
		return ret;
	}
	
	/**
	 * 从服务器上获取设备信息和场景信息(3118)
	 * 
	 * @return int
	 */
	public int getRoomDevicesAndPatternsFromServer(String userName, String pwd,
			String FRoomNo) {
		// Defaults the request code to 3118.
		return this.getRoomDevicesAndPatternsFromServer(userName, pwd, FRoomNo, 3118);
	}

	/**
	 * 对房间进行排序(127)
	 * 
	 * @return 1: 成功; 10001: 服务调用失败; 10000: 其他错误; 其余为服务器返回码
	 */
	public int sortRoomsFromServer(String userName, String pwd, List<Room> rooms) {
		int ret = 10001;
		try {
			RoomHandler handler = new RoomHandler(userName, pwd);
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute(
					"https://m.smarthome.example/wsi/sync/SyncWebService.asmx?wsdl", "service",
					new Object[][] { { "json",
							handler.makeUpSortRoomsJsonStr(
									127, rooms) } },
					handler);
			if (vo.isSuccess()) {
				// An empty or null list still returns 1 after server success, with no local
				// change.
				if (rooms != null && rooms.size() > 0) {
					RoomDao roomDao = new RoomDao(context);
					for (int i = 0; i < rooms.size(); i++) {
						Room room = roomDao.queryObjectByRoomNo(rooms.get(i)
								.getFRoomNo());
						if (room != null) {
							// Each room's sequence becomes its 1-based position in the caller's
							// list. For example, with [B, A], B gets 1 and A gets 2. A room
							// missing locally is skipped, but its position is still used.
							room.setFSeq(i + 1);
							roomDao.updateRoom(room);
						}
					}
				}
				ret = 1;
			} else {
				ret = vo.getCode();
			}
		} catch (WSExecuteException e) {
			ret = 10001;
		} catch (Exception e) {
			ret = 10000;
		}
		return ret;
	}
	
	/**
	 * 获取本房间内的附加资源(119)
	 * 
	 * @return 结果码 1: 成功; 10001: 服务调用失败; 10000: 其他错误; 其余为服务器返回码
	 */
	public ResourceResult getRoomAdditoryResources(String userName, String pwd, String FRoomNo) {
		// Resources are set only on success. On any failure the result carries just the code.
		ResourceResult ret = new ResourceResult();
		try {
			RoomHandler handler = new RoomHandler(userName, pwd);
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute(
					"https://m.smarthome.example/wsi/sync/SyncWebService.asmx?wsdl", "service",
					new Object[][] { { "json",
							handler.makeUpRoomJsonStr(
									119,
									FRoomNo) } }, handler);
			if (vo.isSuccess()) {
				// The resources come from the handler's parse of the 119 reply and are not stored
				// locally.
				ret.setResources(handler.getResources());
				ret.setCode(1);
			} else {
				ret.setCode(vo.getCode());
			}
		} catch (WSExecuteException e) {
			ret.setCode(10001);
		} catch (Exception e) {
			ret.setCode(10000);
		}
		return ret;
	}
	
	/**
	 * 将附加资源添加到本房间(120)
	 * 
	 * @return 1: 成功; 10001: 服务调用失败; 10000: 其他错误; 其余为服务器返回码
	 */
	public int addRoomDevicesFromServer(String userName, String pwd, String FRoomNo,List<Resource> resources) {
		int ret = 10001;
		try {
			RoomHandler handler = new RoomHandler(userName, pwd);
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute(
					"https://m.smarthome.example/wsi/sync/SyncWebService.asmx?wsdl", "service",
					new Object[][] { { "json",
							handler.makeUpAddRoomDevicesJsonStr(
									120,
									FRoomNo,
									resources) } }, handler);
			// The devices the server returns replace local ones, following the same
			// overall-versus-single rule as the device and pattern sync. If the room is unknown
			// locally, nothing is stored but 1 is still returned.
			if (vo.isSuccess()) {
				RoomDao roomDao = new RoomDao(context);
				Room room = roomDao.queryObjectByRoomNo(FRoomNo);
				if (room != null) {
					DeviceDao deviceDao = new DeviceDao(context);
					if("1".equals(room.getFIsOverall())) {
						deviceDao.clearAllDevice();
						deviceDao.addDevices(handler.getDevices());
					}else {
						deviceDao.deleteByRoomNo(FRoomNo);
						deviceDao.addDevices(handler.getDevices());
					}
				}
				ret = 1;
			} else {
				ret = vo.getCode();
			}
		} catch (WSExecuteException e) {
			ret = 10001;
		} catch (Exception e) {
			ret = 10000;
		}
		return ret;
	}
	
	/**
	 * 将设备提交到本房间，并以返回的设备刷新本地数据
	 * 
	 * @return 1: 成功; 10001: 服务调用失败; 10000: 其他错误; 其余为服务器返回码
	 */
	public int addRoomDevicesFromServer(String userName, String pwd, String FRoomNo,List<Device> devices,int myInt) {
		int ret = 10001;
		try {
			RoomHandler handler = new RoomHandler(userName, pwd);
			WebServiceClient sc = new WebServiceClient();
			// Unlike the request code 120 overload, this one sends Device objects and lets the
			// caller choose the request code.
			TelsaNexVO vo = sc.execute(
					"https://m.smarthome.example/wsi/sync/SyncWebService.asmx?wsdl", "service",
					new Object[][] { { "json",
							handler.makeUpRoomDevicesJsonStr(
									myInt,
									FRoomNo,
									devices) } }, handler);
			if (vo.isSuccess()) {
				RoomDao roomDao = new RoomDao(context);
				Room room = roomDao.queryObjectByRoomNo(FRoomNo);
				if (room != null) {
					DeviceDao deviceDao = new DeviceDao(context);
					if("1".equals(room.getFIsOverall())) {
						deviceDao.clearAllDevice();
						deviceDao.addDevices(handler.getDevices());
					}else {
						deviceDao.deleteByRoomNo(FRoomNo);
						deviceDao.addDevices(handler.getDevices());
					}
				}
				ret = 1;
			} else {
				ret = vo.getCode();
			}
		} catch (WSExecuteException e) {
			ret = 10001;
		} catch (Exception e) {
			ret = 10000;
		}
		return ret;
	}
	
	/**
	 * 统一操作所有设备(122)
	 * 
	 * @return 1: 成功; 10001: 服务调用失败; 10000: 其他错误; 其余为服务器返回码
	 */
	public int handleRoomAllDevices(String userName, String pwd, int myInt, String val, int floor) {
		int ret = 10001;
		try {
			RoomHandler handler = new RoomHandler(userName, pwd);
			WebServiceClient sc = new WebServiceClient();
			// This call goes to the action service instead of the sync service. On success, only
			// the result code is returned and nothing is written to the local database.
			TelsaNexVO vo = sc.execute(
					"https://m.smarthome.example/wsi/action/ActionWebService.asmx?wsdl", "service",
					new Object[][] { { "json",
							handler.makeUpHandleAllDevice(122, myInt, val, floor) }}, handler);
			if (vo.isSuccess()) {
				ret = 1;
			} else {
				ret = vo.getCode();
			}
		} catch (WSExecuteException e) {
			ret = 10001;
		} catch (Exception e) {
			ret = 10000;
		}
		return ret;
	}
}
