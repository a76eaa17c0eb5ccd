/*
 * Builds the JSON request strings for room operations and parses server responses into in-memory
 * lists of rooms, devices, patterns, UI customs, coordinators and resources. Every makeUp builder
 * writes the same envelope, {"head":{"code":"<code>"},"body":{"authentication":...,...}}, and
 * wraps any JSONException in a TelsaNexException that keeps the cause. parserJsonObj checks each
 * known section key and hands its array to a private parser, which fills the matching field
 * through a private setter. Callers read the getters after parserJsonObj has run. Delay settings
 * and maximum on-times are not kept in fields; they replace the stored records of their model
 * types.
 */
package com.telsanex.core.handler;

import com.telsanex.core.ex.TelsaNexException;
import com.telsanex.core.model.Coordinator;
import com.telsanex.core.model.DelaySetting;
import com.telsanex.core.model.Device;
import com.telsanex.core.model.MaxOnTime;
import com.telsanex.core.model.Pattern;
import com.telsanex.core.model.Resource;
import com.telsanex.core.model.Room;
import com.telsanex.core.model.UICustom;
import com.telsanex.core.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomHandler extends JsonBaseHandler {

	/**
	 * Each list stays null until its parser sees a non-empty array. Later parses replace it as a
	 * whole, while an empty or missing array leaves the previous list in place.
	 */
	private List<Room> rooms;
	private List<Device> devices;
	private List<Pattern> patterns;
	private List<UICustom> customs;
	/**
	 * Filled from the response's "terminals" array, not a key named after the field.
	 */
	private List<Coordinator> coords;
	private List<Resource> resources;

	public List<Room> getRooms() {
		return rooms;
	}

	/**
	 * The setters are private, so these lists change only through the parsers in this class.
	 */
	private void setRooms(List<Room> rooms) {
		this.rooms = rooms;
	}

	public List<Device> getDevices() {
		return devices;
	}

	private void setDevices(List<Device> devices) {
		this.devices = devices;
	}

	public List<Pattern> getPatterns() {
		return patterns;
	}

	private void setPatterns(List<Pattern> patterns) {
		this.patterns = patterns;
	}

	public List<UICustom> getCustoms() {
		return customs;
	}

	private void setCustoms(List<UICustom> customs) {
		this.customs = customs;
	}

	public List<Coordinator> getCoords() {
		return coords;
	}

	private void setCoords(List<Coordinator> coords) {
		this.coords = coords;
	}
	
	public List<Resource> getResources() {
		return resources;
	}

	private void setResources(List<Resource> resources) {
		this.resources = resources;
	}

	/**
	 * Credentials go to the base handler; the authentication object written into every request
	 * body comes from the inherited getUserIdentity.
	 */
	public RoomHandler(String account, String md5Pwd) {
		super(account, md5Pwd);
	}

	/**
	 * 获得房间，设备等信息字符串
	 */
	@Override
	public String makeUpJsonStr(int code) {
		// Delegates unchanged to the base implementation; the override adds no room-specific
		// fields.
		return super.makeUpJsonStr(code);
	}

	/**
	 * 新增或更新房间信息字符串
	 */
	public String makeUpAddAndUpdateRoomJsonStr(int code, Room room) {
		try {
			JSONObject jsonObj = new JSONObject();
			// make up head
			JSONObject jsonHead = new JSONObject();
			// The code is sent as a string, so code 12 becomes "12"; every builder here does the
			// same.
			jsonHead.put("code", code + "");
			jsonObj.put("head", jsonHead);
			// make up body
			JSONObject jsonBody = new JSONObject();
			jsonBody.put("authentication", getUserIdentity());
			JSONObject obj = new JSONObject();
			// org.json drops a key when put is given null, so any Room getter that returns null
			// leaves its key out of the request.
			obj.put("FRoomNo", room.getFRoomNo());
			obj.put("FName", room.getFName());
			obj.put("FFloor", room.getFFloor());
			obj.put("FImageName", room.getFImageName());
			obj.put("FImage", room.getFImage());
			obj.put("FIsCustomImage", room.getFIsCustomImage());
			obj.put("FIdentifyIcon", room.getFIdentifyIcon());
			obj.put("FIdentifyColor", room.getFIdentifyColor());
			obj.put("FViewPriority", room.getFViewPriority());
			obj.put("FIsFavorties", room.getFIsFavorties());
			obj.put("FSeq", room.getFSeq());
			obj.put("FIsOverall", room.getFIsOverall());
			// The room fields are nested under "room" inside the body, beside "authentication".
			jsonBody.put("room", obj);
			jsonObj.put("body", jsonBody);
			return jsonObj.toString();
		} catch (JSONException e) {
			// The JSONException is kept as the cause, unlike the parsers, which throw without one.
			throw new TelsaNexException(" make up string failure : ", e);
		}
	}

	/**
	 * 房间编号信息字符串
	 */
	public String makeUpRoomJsonStr(int code, String FRoomNo) {
		try {
			JSONObject jsonObj = new JSONObject();
			// make up head
			JSONObject jsonHead = new JSONObject();
			jsonHead.put("code", code + "");
			jsonObj.put("head", jsonHead);
			// make up body
			JSONObject jsonBody = new JSONObject();
			jsonBody.put("authentication", getUserIdentity());
			JSONObject obj = new JSONObject();
			// Only the room number is sent, so this builder serves requests that just identify a
			// room.
			obj.put("FRoomNo", FRoomNo);
			jsonBody.put("room", obj);
			jsonObj.put("body", jsonBody);
			return jsonObj.toString();
		} catch (JSONException e) {
			throw new TelsaNexException(" make up string failure : ", e);
		}
	}

	
	
	/**
	 * 房间添加资源设备信息字符串
	 */
	public String makeUpAddRoomDevicesJsonStr(int code, String FRoomNo, List<Resource> resources) {
		try {
			JSONObject jsonObj = new JSONObject();
			// make up head
			JSONObject jsonHead = new JSONObject();
			jsonHead.put("code", code + "");
			jsonObj.put("head", jsonHead);
			JSONObject jsonBody = new JSONObject();
			// make up authentication
			jsonBody.put("authentication", getUserIdentity());
			JSONObject obj = new JSONObject();
			obj.put("FRoomNo", FRoomNo);
			jsonBody.put("room", obj);
			JSONArray jsonArr = new JSONArray();
			// A null or empty list still produces an empty "resources" array, so the body always
			// carries that key.
			if (resources != null && resources.size() > 0) {
				for (int i = 0; i < resources.size(); i++) {
					Resource item = resources.get(i);
					JSONObject itemJsObj = new JSONObject();
					itemJsObj.put("FResourceNo", item.getFResourceNo());
					itemJsObj.put("FName", item.getFName());
					// The resource's FViewType goes out under "FDefViewType", the same key
					// parserResources reads back into setFViewType.
					itemJsObj.put("FDefViewType", item.getFViewType());
					jsonArr.put(itemJsObj);
				}
			}
			jsonBody.put("resources", jsonArr);
			jsonObj.put("body", jsonBody);
			return jsonObj.toString();
		} catch (JSONException e) {
			throw new TelsaNexException(" make up string failure : ", e);
		}
	}
	
	/**
	 * 房间分配设备信息字符串
	 */
	public String makeUpRoomDevicesJsonStr(int code, String FRoomNo, List<Device> devices) {
		try {
			JSONObject jsonObj = new JSONObject();
			// make up head
			JSONObject jsonHead = new JSONObject();
			jsonHead.put("code", code + "");
			jsonObj.put("head", jsonHead);
			JSONObject jsonBody = new JSONObject();
			// make up authentication
			jsonBody.put("authentication", getUserIdentity());
			JSONObject obj = new JSONObject();
			obj.put("FRoomNo", FRoomNo);
			jsonBody.put("room", obj);

			// make up devices
			JSONArray jsonArr = new JSONArray();
			// As with resources, a null or empty device list yields an empty "devices" array
			// rather than a missing key.
			if (devices != null && devices.size() > 0) {
				for (int i = 0; i < devices.size(); i++) {
					Device device = devices.get(i);
					JSONObject itemJsObj = new JSONObject();
					// Each device contributes only its FDeviceNo; no other device fields are sent.
					itemJsObj.put("FDeviceNo", device.getFDeviceNo());
					jsonArr.put(itemJsObj);
				}
			}
			jsonBody.put("devices", jsonArr);
			jsonObj.put("body", jsonBody);
			return jsonObj.toString();
		} catch (JSONException e) {
			throw new TelsaNexException(" make up string failure : ", e);
		}
	}

	/**
	 * 房间所有设备处理字符串
	 */
	public String makeUpHandleAllDevice(int code, int type, String content, int status) {
		try {
			JSONObject jsonObj = new JSONObject();
			// make up head
			JSONObject jsonHead = new JSONObject();
			jsonHead.put("code", code + "");
			jsonObj.put("head", jsonHead);
			// make up body
			JSONObject jsonBody = new JSONObject();
			jsonBody.put("authentication", getUserIdentity());
			JSONObject obj = new JSONObject();
			// Type and status are sent as strings, so type 2 and status 1 become "2" and "1";
			// status is written under the key "State".
			obj.put("Type", String.valueOf(type));
			obj.put("Content", content);
			obj.put("State", String.valueOf(status));
			// The three values travel together as the "typecontent" object, with no room number in
			// this request.
			jsonBody.put("typecontent", obj);
			jsonObj.put("body", jsonBody);
			return jsonObj.toString();
		} catch (JSONException e) {
			throw new TelsaNexException(" make up string failure : ", e);
		}
	}

	/**
	 * 房间排序字符串
	 */
	public String makeUpSortRoomsJsonStr(int code, List<Room> rooms) {
		try {
			JSONObject jsonObj = new JSONObject();
			// make up head
			JSONObject jsonHead = new JSONObject();
			jsonHead.put("code", code + "");
			jsonObj.put("head", jsonHead);
			JSONObject jsonBody = new JSONObject();
			// make up authentication
			jsonBody.put("authentication", getUserIdentity());
			JSONArray jsonArr = new JSONArray();
			// The array keeps the list's order and carries only each room's FRoomNo.
			if (rooms != null && rooms.size() > 0) {
				for (int i = 0; i < rooms.size(); i++) {
					Room item = rooms.get(i);
					JSONObject itemJsObj = new JSONObject();
					itemJsObj.put("FRoomNo", item.getFRoomNo());
					jsonArr.put(itemJsObj);
				}
			}
			jsonBody.put("rooms", jsonArr);
			jsonObj.put("body", jsonBody);
			return jsonObj.toString();
		} catch (JSONException e) {
			throw new TelsaNexException(" make up string failure : ", e);
		}
	}

	@Override
	public void parserJsonObj(JSONObject jsonObj) {
		try {
			// parser rooms
			if (!jsonObj.isNull("rooms")) {
				parserRooms(jsonObj.getJSONArray("rooms"));
			}
			// parser devices
			if (!jsonObj.isNull("devices")) {
				parserDevices(jsonObj.getJSONArray("devices"));
			}
			if (!jsonObj.isNull("patterns")) {
				parserPatterns(jsonObj.getJSONArray("patterns"));
			}
			if (!jsonObj.isNull("uicustoms")) {
				parserUICustoms(jsonObj.getJSONArray("uicustoms"));
			}
			if (!jsonObj.isNull("terminals")) {
				// Coordinators come from the "terminals" key.
				parserCoords(jsonObj.getJSONArray("terminals"));
			}
			if (!jsonObj.isNull("resources")) {
				parserResources(jsonObj.getJSONArray("resources"));
			}
			
			// delaysettings, longestopentime
			if (!jsonObj.isNull("delaysettings")) {
				// The array is turned back into text and handed to HttpUtils.getJsonData with the
				// array class to build DelaySetting objects.
				DelaySetting[] settings = HttpUtils.getJsonData(jsonObj.getJSONArray("delaysettings").toString(),
						DelaySetting[].class);
				try {
					if (settings != null) {
						// The stored DelaySetting records are deleted only when settings is
						// non-null, then replaced. Entries that are null or have a null setting
						// number are skipped, so the store can end up with fewer records than the
						// array held.
						DelaySetting.deleteAll(DelaySetting.class);
						for (DelaySetting setting : settings) {
							if (setting != null && setting.getSettingNo() != null) {
								setting.save();
							}
						}
					}

					// longestopentime is read only inside the delaysettings branch. A response
					// that has longestopentime but no delaysettings leaves stored MaxOnTime
					// records untouched.
					if (!jsonObj.isNull("longestopentime")) {
						MaxOnTime[] maxOnTimes = HttpUtils.getJsonData(jsonObj.getJSONArray("longestopentime")
								.toString(), MaxOnTime[].class);
						if (maxOnTimes != null) {
							// Same replace-all rule: every stored MaxOnTime is deleted, then each
							// non-null entry is saved.
							MaxOnTime.deleteAll(MaxOnTime.class);
							for (MaxOnTime maxOnTime : maxOnTimes)
								if (maxOnTime != null)
									maxOnTime.save();
						}
					}
				}catch(NullPointerException e){
					// A NullPointerException here is printed and swallowed, so parsing returns
					// normally. Any other exception reaches the outer catch.
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			// Any failure here, including one thrown by the parsers below, is reported as a
			// TelsaNexException that carries no cause.
			throw new TelsaNexException();
		}
	}

	private void parserRooms(JSONArray jsonArray) {
		try {
			// An empty array skips setRooms, leaving the old list. The same check guards every
			// parser below.
			if (jsonArray != null && jsonArray.length() > 0) {
				List<Room> list = new ArrayList<Room>();
				for (int i = 0; i < jsonArray.length(); i++) {
					// An element that is not a JSON object fails this cast and ends as a
					// TelsaNexException without a cause.
					JSONObject jsonObj = (JSONObject) jsonArray.get(i);
					Room room = new Room();
					// A room is kept only when FRoomNo, FName and FFloor are all present and
					// non-null. For example, {"FRoomNo":"3","FName":"Hall"} has no FFloor and is
					// dropped silently, even though two fields were already set on it.
					if (!jsonObj.isNull("FRoomNo")) {
						room.setFRoomNo(jsonObj.getString("FRoomNo"));
						if (!jsonObj.isNull("FName")) {
							room.setFName(jsonObj.getString("FName"));
							if (!jsonObj.isNull("FFloor")) {
								room.setFFloor(jsonObj.getString("FFloor"));
								System.out.println(jsonObj);
								if (!jsonObj.isNull("FIsCustomImage")) {
									room.setFIsCustomImage(jsonObj.getString("FIsCustomImage"));
								}
								if (!jsonObj.isNull("FImage")) {
									room.setFImage(jsonObj.getString("FImage"));
								}
								if (!jsonObj.isNull("FIdentifyIcon")) {
									room.setFIdentifyIcon(jsonObj.getString("FIdentifyIcon"));
								}
								if (!jsonObj.isNull("FIdentifyColor")) {
									room.setFIdentifyColor(jsonObj.getString("FIdentifyColor"));
								}
								if (!jsonObj.isNull("FViewPriority")) {
									room.setFViewPriority(jsonObj.getString("FViewPriority"));
								}
								if (!jsonObj.isNull("FIsFavorties")) {
									room.setFIsFavorties(jsonObj.getString("FIsFavorties"));
								}
								if (!jsonObj.isNull("FIsOverall")) {
									room.setFIsOverall(jsonObj.getString("FIsOverall"));
								}
								if (!jsonObj.isNull("FSeq")) {
									// When FSeq is missing, a kept room gets 99;
									// {"FRoomNo":"3","FName":"Hall","FFloor":"1"} therefore ends
									// with FSeq 99.
									room.setFSeq(jsonObj.getInt("FSeq"));
								} else {
									room.setFSeq(99);
								}
								list.add(room);
							}
						}
					}
				}
				// If the array had elements but all failed the gates, an empty list is stored and
				// replaces the previous one.
				setRooms(list);
			}
		} catch (Exception e) {
			throw new TelsaNexException();
		}
	}

	private void parserDevices(JSONArray jsonArray) {
		try {
			if (jsonArray != null && jsonArray.length() > 0) {
				List<Device> list = new ArrayList<Device>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArray.get(i);
					Device device = new Device();
					// A device is kept only if FDeviceNo, FName, FRoomNo, FRoomName,
					// FProductModel, FCoordSequence, FResourceNo and FResTypeCode are all present.
					// The remaining fields are optional.
					if (!jsonObj.isNull("FDeviceNo")) {
						device.setFDeviceNo(jsonObj.getString("FDeviceNo"));
						if (!jsonObj.isNull("FName")) {
							device.setFName(jsonObj.getString("FName"));
							if (!jsonObj.isNull("FRoomNo")) {
								device.setFRoomNo(jsonObj.getString("FRoomNo"));
								if (!jsonObj.isNull("FRoomName")) {
									device.setFRoomName(jsonObj.getString("FRoomName"));
									if (!jsonObj.isNull("FProductModel")) {
										device.setFProductModel(jsonObj.getString("FProductModel"));
										if (!jsonObj.isNull("FCoordSequence")) {
											device.setFCoordSequence(jsonObj.getString("FCoordSequence"));
											if (!jsonObj.isNull("FResourceNo")) {
												// FResourceNo is read as an int here, while
												// parserResources reads the same key as a string.
												device.setFResourceNo(jsonObj.getInt("FResourceNo"));
												if (!jsonObj.isNull("FResTypeCode")) {
													device.setFResTypeCode(jsonObj.getString("FResTypeCode"));
													if (!jsonObj.isNull("FViewType")) {
														device.setFViewType(jsonObj.getString("FViewType"));
													}
													if (!jsonObj.isNull("FIsCustomImage")) {
														device.setFIsCustomImage(jsonObj.getString("FIsCustomImage"));
													}
													if (!jsonObj.isNull("FImage")) {
														device.setFImage(jsonObj.getString("FImage"));
													}

													if (!jsonObj.isNull("FLocation")) {
														device.setFLocation(jsonObj.getString("FLocation"));
													}
													if (!jsonObj.isNull("FDeviceClass")) {
														device.setFDeviceClass(jsonObj.getString("FDeviceClass"));
													}
													if (!jsonObj.isNull("FIsViewEditable")) {
														device.setFIsViewEditable(jsonObj.getString("FIsViewEditable"));
													}
													if (!jsonObj.isNull("FState")) {
														device.setFState(jsonObj.getString("FState"));
													}
													if (!jsonObj.isNull("FValue")) {
														device.setFValue(jsonObj.getString("FValue"));
													}
													if (!jsonObj.isNull("FIsFavorties")) {
														device.setFIsFavorties(jsonObj.getString("FIsFavorties"));
													}
													if (!jsonObj.isNull("FIsTimeSetting")) {
														device.setFIsTimeSetting(jsonObj.getString("FIsTimeSetting"));
													}
													if (!jsonObj.isNull("FIsDelaySetting")) {
														device.setFIsDelaySetting(jsonObj.getString("FIsDelaySetting"));
													}
													if (!jsonObj.isNull("FIsSwitchBind")) {
														device.setFIsSwitchBind(jsonObj.getString("FIsSwitchBind"));
													}
													if (!jsonObj.isNull("FIsLinkageTrigger")) {
														device.setFIsLinkageTrigger(jsonObj.getString("FIsLinkageTrigger"));
													}
													if (!jsonObj.isNull("FIsEditVisible")) {
														device.setFIsEditVisible(jsonObj.getString("FIsEditVisible"));
													}
													if (!jsonObj.isNull("FIsOnline")) {
														device.setFIsOnline(jsonObj.getString("FIsOnline"));
													}
													// Each missing sequence (FDSeq, FCSeq, FKSeq) falls
													// back to 99 on its own.
													if (!jsonObj.isNull("FDSeq")) {
														device.setFDSeq(jsonObj.getInt("FDSeq"));
													} else {
														device.setFDSeq(99);
													}
													if (!jsonObj.isNull("FCSeq")) {
														device.setFCSeq(jsonObj.getInt("FCSeq"));
													} else {
														device.setFCSeq(99);
													}
													if (!jsonObj.isNull("FKSeq")) {
														device.setFKSeq(jsonObj.getInt("FKSeq"));
													} else {
														device.setFKSeq(99);
													}
													if (!jsonObj.isNull("FIsPassWordLock")) {
														device.setFIsPassWordLock(jsonObj.getString("FIsPassWordLock"));
													}

													// Missing Currency, Cost and FIsMuti default to "1",
													// "0" and "1".
													if (!jsonObj.isNull("Currency")) {
														device.setCurrency(jsonObj.getString("Currency"));
													} else {
														device.setCurrency("1");
													}
													if (!jsonObj.isNull("Cost")) {
														device.setCost(jsonObj.getString("Cost"));
													} else {
														device.setCost("0");
													}
													if (!jsonObj.isNull("FSelUICustomKey")) {
														device.setFSelUICustomKey(jsonObj.getString("FSelUICustomKey"));
													}
													if (!jsonObj.isNull("FIsMuti")) {
														device.setFIsMuti(jsonObj.getString("FIsMuti"));
													} else {
														device.setFIsMuti("1");
													}
													list.add(device);
												}
											}
										}
									}
								}
							}
						}
					}
				}
				setDevices(list);
			}
		} catch (Exception e) {
			throw new TelsaNexException();
		}
	}

	private void parserPatterns(JSONArray jsonArray) {
		try {
			if (jsonArray != null && jsonArray.length() > 0) {
				List<Pattern> list = new ArrayList<Pattern>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArray.get(i);
					Pattern pattern = new Pattern();
					// A pattern is kept only with FPatternNo, FType, FName and FIdentifyIcon
					// present. FBelongNo is optional and is read between those checks.
					if (!jsonObj.isNull("FPatternNo")) {
						pattern.setFPatternNo(jsonObj.getString("FPatternNo"));
						if (!jsonObj.isNull("FType")) {
							pattern.setFType(jsonObj.getString("FType"));
							if (!jsonObj.isNull("FBelongNo")) {
								pattern.setFBelongNo(jsonObj.getString("FBelongNo"));
							}
							if (!jsonObj.isNull("FName")) {
								pattern.setFName(jsonObj.getString("FName"));
								if (!jsonObj.isNull("FIdentifyIcon")) {
									pattern.setFIdentifyIcon(jsonObj.getString("FIdentifyIcon"));

									if (!jsonObj.isNull("FIsCustomImage")) {
										pattern.setFIsCustomImage(jsonObj.getString("FIsCustomImage"));
									}
									if (!jsonObj.isNull("FImage")) {
										pattern.setFImage(jsonObj.getString("FImage"));
									}
									if (!jsonObj.isNull("FIsFavorties")) {
										pattern.setFIsFavorties(jsonObj.getString("FIsFavorties"));
									}
									if (!jsonObj.isNull("FIsTimeSetting")) {
										pattern.setFIsTimeSetting(jsonObj.getString("FIsTimeSetting"));
									}

									if (!jsonObj.isNull("FIsDelaySetting")) {
										pattern.setFIsDelaySetting(jsonObj.getString("FIsDelaySetting"));
									}

									if (!jsonObj.isNull("FIsSwitchBind")) {
										pattern.setFIsSwitchBind(jsonObj.getString("FIsSwitchBind"));
									}
									if (!jsonObj.isNull("FIsEditVisible")) {
										pattern.setFIsEditVisible(jsonObj.getString("FIsEditVisible"));
									}
									if (!jsonObj.isNull("FHasItem")) {
										pattern.setFHasItem(jsonObj.getString("FHasItem"));
									}
									// A missing FSeq defaults to 99, as for rooms.
									if (!jsonObj.isNull("FSeq")) {
										pattern.setFSeq(jsonObj.getInt("FSeq"));
									} else {
										pattern.setFSeq(99);
									}

									if (!jsonObj.isNull("FIsPassWordLock")) {
										pattern.setFIsPassWordLock(jsonObj.getString("FIsPassWordLock"));
									}
									list.add(pattern);
								}

							}
						}
					}
				}
				setPatterns(list);
			}
		} catch (Exception e) {
			throw new TelsaNexException();
		}
	}

	private void parserUICustoms(JSONArray jsonArray) {
		try {
			if (jsonArray != null && jsonArray.length() > 0) {
				List<UICustom> list = new ArrayList<UICustom>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArray.get(i);
					UICustom custom = new UICustom();
					// A UI custom entry is kept only when FDeviceNo, FViewType and FKey are all
					// present.
					if (!jsonObj.isNull("FDeviceNo")) {
						custom.setFDeviceNo(jsonObj.getString("FDeviceNo"));
						if (!jsonObj.isNull("FViewType")) {
							custom.setFViewType(jsonObj.getString("FViewType"));
							if (!jsonObj.isNull("FKey")) {
								custom.setFKey(jsonObj.getString("FKey"));
								if (!jsonObj.isNull("FName")) {
									custom.setFName(jsonObj.getString("FName"));
								}
								if (!jsonObj.isNull("FImage")) {
									custom.setFImage(jsonObj.getString("FImage"));
								}
								if (!jsonObj.isNull("FAction")) {
									custom.setFAction(jsonObj.getString("FAction"));
								}
								if (!jsonObj.isNull("FKeyNum")) {
									custom.setFKeyNum(jsonObj.getString("FKeyNum"));
								}
								if (!jsonObj.isNull("FValue")) {
									custom.setFValue(jsonObj.getString("FValue"));
								}
								if (!jsonObj.isNull("FIsHidden")) {
									custom.setFIsHidden(jsonObj.getString("FIsHidden"));
								}
								list.add(custom);
							}
						}
					}
				}
				setCustoms(list);
			}
		} catch (Exception e) {
			throw new TelsaNexException();
		}
	}

	private void parserCoords(JSONArray jsonArray) {
		try {
			if (jsonArray != null && jsonArray.length() > 0) {
				List<Coordinator> list = new ArrayList<Coordinator>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArray.get(i);
					Coordinator coord = new Coordinator();
					// FMappingType and FMappingValue are read for every element. The coordinator
					// is still kept only when FProductLogoscsNew, FCoordSequence,
					// FTerminalSequence, FPrefix, FProductModel and FProductNo are all present.
					if (!jsonObj.isNull("FMappingType")) {
						coord.setFMappingType(jsonObj.getString("FMappingType"));
					}
					if (!jsonObj.isNull("FMappingValue")) {
						coord.setFMappingValue(jsonObj.getString("FMappingValue"));
					}

					if (!jsonObj.isNull("FProductLogoscsNew")) {
						coord.setFProductLogoscsNew(jsonObj.getString("FProductLogoscsNew"));

						if (!jsonObj.isNull("FCoordSequence")) {
							coord.setFCoordSequence(jsonObj.getString("FCoordSequence"));
							if (!jsonObj.isNull("FTerminalSequence")) {
								coord.setFTerminalSequence(jsonObj.getString("FTerminalSequence"));

								if (!jsonObj.isNull("FName")) {
									coord.setFName(jsonObj.getString("FName"));
								}
								if (!jsonObj.isNull("FPrefix")) {
									coord.setFPrefix(jsonObj.getString("FPrefix"));
									if (!jsonObj.isNull("FLocation")) {
										coord.setFLocation(jsonObj.getString("FLocation"));
									}
									if (!jsonObj.isNull("FProductModel")) {
										coord.setFProductModel(jsonObj.getString("FProductModel"));
										if (!jsonObj.isNull("FProductNo")) {
											coord.setFProductNo(jsonObj.getString("FProductNo"));

											if (!jsonObj.isNull("FImageFrom")) {
												coord.setFImageFrom(jsonObj.getString("FImageFrom"));
											}
											if (!jsonObj.isNull("FProductType")) {
												coord.setFProductType(jsonObj.getString("FProductType"));
											}
											if (!jsonObj.isNull("FProductLogo")) {
												coord.setFProductLogo(jsonObj.getString("FProductLogo"));
											}
											if (!jsonObj.isNull("FProductSelLogo")) {
												coord.setFProductSelLogo(jsonObj.getString("FProductSelLogo"));
											}
											if (!jsonObj.isNull("FProductImg")) {
												coord.setFProductImg(jsonObj.getString("FProductImg"));
											}
											if (!jsonObj.isNull("FPercent")) {
												coord.setFPercent(jsonObj.getString("FPercent"));
											}
											// Unlike the other parsers, a missing FSeq gets no
											// default and stays at whatever Coordinator starts
											// with.
											if (!jsonObj.isNull("FSeq")) {
												coord.setFSeq(jsonObj.getInt("FSeq"));
											}

											if (!jsonObj.isNull("FProductImgNew")) {
												coord.setFProductImgNew(jsonObj.getString("FProductImgNew"));
											}
											if (!jsonObj.isNull("FProductLogoNew")) {
												coord.setFProductLogoNew(jsonObj.getString("FProductLogoNew"));
											}
											list.add(coord);
										}
									}
								}

							}
						}
					}
				}
				setCoords(list);
			}
		} catch (Exception e) {
			throw new TelsaNexException();
		}
	}
	
	private void parserResources(JSONArray jsonArray) {
		try {
			if (jsonArray != null && jsonArray.length() > 0) {
				List<Resource> list = new ArrayList<Resource>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArray.get(i);
					Resource res = new Resource();
					// A resource is kept only when FResourceNo, FName and FDefViewType are all
					// present.
					if (!jsonObj.isNull("FResourceNo")) {
						res.setFResourceNo(jsonObj.getString("FResourceNo"));
						if (!jsonObj.isNull("FName")) {
							res.setFName(jsonObj.getString("FName"));
							if (!jsonObj.isNull("FDefViewType")) {
								res.setFViewType(jsonObj.getString("FDefViewType"));
								// Every kept resource is marked with FIsUse "1", whatever the
								// response says.
								res.setFIsUse("1");
								list.add(res);
							}
						}
					}
				}
				// The new list replaces the old one even when every element was dropped and it is
				// empty.
				setResources(list);
			}
		} catch (Exception e) {
			throw new TelsaNexException();
		}
	}
}
