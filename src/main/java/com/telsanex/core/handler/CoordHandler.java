/*
 * Turns server replies into coordinator, device and resource models and builds the request strings
 * that read or change them. parserJsonObj checks six keys and hands each one found to a private
 * parser, which builds a model or list and stores it in a field that a public getter returns. A
 * result stays until a later reply with the same key replaces it. Each makeUp method writes a head
 * with the request code and a body with the inherited identity plus one coord, terminal, coords or
 * resources entry, and parse failures surface as TelsaNexException.
 */
package com.telsanex.core.handler;

import com.telsanex.core.ex.TelsaNexException;
import com.telsanex.core.model.Coordinator;
import com.telsanex.core.model.Device;
import com.telsanex.core.model.Resource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoordHandler extends JsonBaseHandler {

	/**
	 * Set by parserCoords from either the coords or the terminals array; null until a non-empty
	 * array of either kind has been parsed.
	 */
	private List<Coordinator> coords;
	/**
	 * Filled by parserDevices and holds only elements that carried every required key.
	 */
	private List<Device> devices;
	/**
	 * Single coordinator from a coord or terminal object, set by parserCoord.
	 */
	private Coordinator coord;
	/**
	 * Filled by parserResources; keeps its earlier value when a reply has no resources or an empty
	 * array.
	 */
	private List<Resource> resources;

	public List<Coordinator> getCoords() {
		return coords;
	}

	private void setCoords(List<Coordinator> coords) {
		this.coords = coords;
	}

	public List<Device> getDevices() {
		return devices;
	}

	private void setDevices(List<Device> devices) {
		this.devices = devices;
	}

	public Coordinator getCoord() {
		return coord;
	}

	private void setCoord(Coordinator coord) {
		this.coord = coord;
	}

	public List<Resource> getResources() {
		return resources;
	}

	private void setResources(List<Resource> resources) {
		this.resources = resources;
	}

	/**
	 * account and md5Pwd go only to the base class; the model fields stay null until parserJsonObj
	 * stores something.
	 */
	public CoordHandler(String account, String md5Pwd) {
		super(account, md5Pwd);
	}

	@Override
	public String makeUpJsonStr(int code) {
		return super.makeUpJsonStr(code);
	}

	@Override
	public void parserJsonObj(JSONObject jsonObj) {
		try {
			// isNull is true for an absent key as well as a JSON null, so only present, non-null
			// entries are parsed.
			if (!jsonObj.isNull("coord")) {
				parserCoord(jsonObj.getJSONObject("coord"));
			}
			if (!jsonObj.isNull("coords")) {
				parserCoords(jsonObj.getJSONArray("coords") );
			}
			// A terminal object goes through the same parser as coord and runs after it, so when a
			// reply carries both, getCoord returns the terminal one.
			if (!jsonObj.isNull("terminal")) {
				parserCoord(jsonObj.getJSONObject("terminal"));
			}
			// Likewise, terminals replaces a list already built from coords in the same reply,
			// because both write the same field.
			if (!jsonObj.isNull("terminals")) {
				parserCoords(jsonObj.getJSONArray("terminals") );
			}
			if (!jsonObj.isNull("devices")) {
				parserDevices(jsonObj.getJSONArray("devices"));
			}
			if (!jsonObj.isNull("resources")) {
				parserResources(jsonObj.getJSONArray("resources"));
			}
		} catch (Exception e) {
			// Any failure, including a TelsaNexException already thrown by a nested parser, is
			// rethrown as a new bare TelsaNexException.
			throw new TelsaNexException();
		}
	}

	/**
	 * parser json array of devices
	 * 
	 * @param jsonArray
	 */
	private void parserDevices(JSONArray jsonArray) {
		// A null or empty array leaves devices as it was rather than clearing it.
		try {
			if (jsonArray != null && jsonArray.length() > 0) {
				List<Device> list = new ArrayList<Device>();
				for (int i = 0; i < jsonArray.length(); i++) {
					// The cast throws ClassCastException for a non-object element, which aborts
					// the whole parse through the catch below.
					JSONObject jsonObj = (JSONObject) jsonArray.get(i);
					Device device = new Device();
					// The nested checks make eight keys mandatory in this order: FDeviceNo, FName,
					// FRoomNo, FRoomName, FProductModel, FCoordSequence, FResourceNo and
					// FResTypeCode. An element missing any of them is skipped without error, and
					// the setters already run on that Device are discarded with it.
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
												// parserResources reads the same key as a string;
												// org.json's getInt also accepts a numeric string
												// such as "12" and throws on non-numeric text.
												device.setFResourceNo(jsonObj.getInt("FResourceNo"));
												if (!jsonObj.isNull("FResTypeCode")) {
													device.setFResTypeCode(jsonObj.getString("FResTypeCode"));
													// The keys from here on are optional; an absent one
													// leaves that Device field unset.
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
													
													// The three sequence numbers default to 99 when
													// absent, so an element with FDSeq missing and FCSeq
													// 3 ends up with FDSeq 99 and FCSeq 3.
													if (!jsonObj.isNull("FDSeq")) {
														device.setFDSeq(jsonObj.getInt("FDSeq"));
													}else{
														device.setFDSeq(99);
													}
													if (!jsonObj.isNull("FCSeq")) {
														device.setFCSeq(jsonObj.getInt("FCSeq"));
													}else{
														device.setFCSeq(99);
													}
													if (!jsonObj.isNull("FKSeq")) {
														device.setFKSeq(jsonObj.getInt("FKSeq"));
													}else{
														device.setFKSeq(99);
													}
													if (!jsonObj.isNull("FIsPassWordLock")) {
														device.setFIsPassWordLock(jsonObj.getString("FIsPassWordLock"));
													}
													// Currency, Cost and FIsMuti also get defaults when
													// absent: "1", "0" and "1".
													if (!jsonObj.isNull("Currency")) {
														device.setCurrency(jsonObj.getString("Currency"));
													}else{
														device.setCurrency("1");
													}
													if (!jsonObj.isNull("Cost")) {
														device.setCost(jsonObj.getString("Cost"));
													}else{
														device.setCost("0");
													}
													if (!jsonObj.isNull("FIsMuti")) {
														device.setFIsMuti(jsonObj.getString("FIsMuti"));
													}else{
														device.setFIsMuti("1");
													}
													// Reached only when all eight required keys passed,
													// so skipped elements leave no gap in the list.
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
				// The new list replaces the old one even when every element was skipped, which
				// leaves an empty list rather than null.
				setDevices(list);
			}
		} catch (Exception e) {
			throw new TelsaNexException();
		}
	}
	
	/**
	 * parser json array to list<Coordinator>
	 * 
	 * @param jsonArray
	 */
	private void parserCoords(JSONArray jsonArray) {
		// As in parserDevices, a null or empty array keeps the previous coords list.
		try {
			if (jsonArray != null && jsonArray.length() > 0) {
				List<Coordinator> list = new ArrayList<Coordinator>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArray.get(i);
					Coordinator coord = new Coordinator();
					// The two mapping fields are set before any required key is checked, so they
					// are lost with the object when a later check fails.
					if (!jsonObj.isNull("FMappingType")) {
						coord.setFMappingType(jsonObj.getString("FMappingType"));
					}
					if (!jsonObj.isNull("FMappingValue")) {
						coord.setFMappingValue(jsonObj.getString("FMappingValue"));
					}
					// The chain makes six keys mandatory: FProductLogoscsNew, FCoordSequence,
					// FTerminalSequence, FPrefix, FProductModel and FProductNo. FName and
					// FLocation are optional, but each is read only after the keys ahead of it
					// have passed.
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
											// FSeq is read as an int, so a value such as "abc"
											// throws and aborts the parse.
											if (!jsonObj.isNull("FSeq")) {
												coord.setFSeq(jsonObj.getInt("FSeq"));
											}
											if (!jsonObj.isNull("FProductImgNew")) {
												coord.setFProductImgNew(jsonObj.getString("FProductImgNew"));
											}
											if (!jsonObj.isNull("FProductLogoNew")) {
												coord.setFProductLogoNew(jsonObj.getString("FProductLogoNew"));
											}
											// An element that lacks only FPrefix never reaches
											// this line and is dropped.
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

	/**
	 * parser json object to variable coord
	 * 
	 * @param jsonObj
	 */
	private void parserCoord(JSONObject jsonObj) {
		try {
			// Unlike parserCoords, every key here is optional, so even an empty object yields a
			// Coordinator. FRegWay, FIsActive and FNotEnableCount are read here, while FPrefix and
			// FSeq are not.
			Coordinator coord = new Coordinator();
			if (!jsonObj.isNull("FMappingType")) {
				coord.setFMappingType(jsonObj.getString("FMappingType"));
			}
			if (!jsonObj.isNull("FMappingValue")) {
				coord.setFMappingValue(jsonObj.getString("FMappingValue"));
			}
			
			if (!jsonObj.isNull("FProductLogoscsNew")) {
				coord.setFProductLogoscsNew(jsonObj.getString("FProductLogoscsNew"));
			}
			if (!jsonObj.isNull("FCoordSequence")) {
				coord.setFCoordSequence(jsonObj.getString("FCoordSequence"));
			}
			if (!jsonObj.isNull("FTerminalSequence")) {
				coord.setFTerminalSequence(jsonObj.getString("FTerminalSequence"));
			}
			if (!jsonObj.isNull("FName")) {
				coord.setFName(jsonObj.getString("FName"));
			}
			if (!jsonObj.isNull("FLocation")) {
				coord.setFLocation(jsonObj.getString("FLocation"));
			}
			if (!jsonObj.isNull("FProductModel")) {
				coord.setFProductModel(jsonObj.getString("FProductModel"));
			}
			if (!jsonObj.isNull("FProductNo")) {
				coord.setFProductNo(jsonObj.getString("FProductNo"));
			}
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
			if (!jsonObj.isNull("FRegWay")) {
				coord.setFRegWay(jsonObj.getString("FRegWay"));
			}
			if (!jsonObj.isNull("FIsActive")) {
				coord.setFIsActive(jsonObj.getString("FIsActive"));
			}
			if (!jsonObj.isNull("FNotEnableCount")) {
				// FNotEnableCount is read as an int, so a non-numeric value aborts the parse.
				coord.setFNotEnableCount(jsonObj.getInt("FNotEnableCount"));
			}
			// The previous coord is replaced only after every key has been read; a failure above
			// leaves it untouched.
			setCoord(coord);
		} catch (Exception e) {
			throw new TelsaNexException();
		}
	}



	/**
	 * parser json array to List<Resource>
	 * 
	 * @param jsonArray
	 */
	private void parserResources(JSONArray jsonArray) {
		try {
			// A null or empty array keeps the previous resources list.
			if (jsonArray != null && jsonArray.length() > 0) {
				List<Resource> list = new ArrayList<Resource>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArray.get(i);
					Resource res = new Resource();
					// FResourceNo, FName, FViewType and FIsUse are all required. With three
					// elements where the second lacks FViewType, the stored list has two entries.
					if (!jsonObj.isNull("FResourceNo")) {
						res.setFResourceNo(jsonObj.getString("FResourceNo"));
						if (!jsonObj.isNull("FName")) {
							res.setFName(jsonObj.getString("FName"));
							if (!jsonObj.isNull("FViewType")) {
								res.setFViewType(jsonObj.getString("FViewType"));
								if (!jsonObj.isNull("FIsUse")) {
									res.setFIsUse(jsonObj.getString("FIsUse"));
									list.add(res);
								}
							}
						}
					}
				}
				setResources(list);
			}
		} catch (Exception e) {
			throw new TelsaNexException();
		}
	}

	/**
	 * coord SN string
	 * 
	 * @param code
	 * @param FSN
	 */
	public String makeUpCoordSNJsonStr(int code, String FSN) {
		// Produces head.code plus a body with authentication and a coord object holding FSN. Code
		// 5 is written as "5", and a null FSN leaves the key out, because org.json's put removes a
		// key given null.
		try {
			JSONObject jsonObj = new JSONObject();
			JSONObject jsonHead = new JSONObject();
			jsonHead.put("code", "" + code);
			jsonObj.put("head", jsonHead);

			JSONObject jsonBody = new JSONObject();
			jsonBody.put("authentication", super.getUserIdentity());
			JSONObject obj = new JSONObject();
			obj.put("FSN", FSN);

			jsonBody.put("coord", obj);

			jsonObj.put("body", jsonBody);
			return jsonObj.toString();
		} catch (JSONException e) {
			throw new TelsaNexException(" make up string failure : ", e);
		}
	}

	/**
	 * coord MAC string
	 * 
	 * @param code
	 * @param FMAC
	 */
	public String makeUpCoordMACJsonStr(int code, String FMAC) {
		// Same layout as makeUpCoordSNJsonStr, with FMAC in place of FSN under coord.
		try {
			JSONObject jsonObj = new JSONObject();
			JSONObject jsonHead = new JSONObject();
			jsonHead.put("code", "" + code);
			jsonObj.put("head", jsonHead);

			JSONObject jsonBody = new JSONObject();
			jsonBody.put("authentication", super.getUserIdentity());
			JSONObject obj = new JSONObject();
			obj.put("FMAC", FMAC);

			jsonBody.put("coord", obj);

			jsonObj.put("body", jsonBody);
			return jsonObj.toString();
		} catch (JSONException e) {
			throw new TelsaNexException(" make up string failure : ", e);
		}
	}

	/**
	 * terminal sequence string
	 * 
	 * @param code
	 * @param FTerminalSequence
	 */
	public String makeUpCoordSequenceJsonStr(int code, String FTerminalSequence) {
		// The value goes under a terminal entry, not coord, so the body key differs from the FSN
		// and FMAC requests.
		try {
			JSONObject jsonObj = new JSONObject();
			JSONObject jsonHead = new JSONObject();
			jsonHead.put("code", "" + code);
			jsonObj.put("head", jsonHead);

			JSONObject jsonBody = new JSONObject();
			jsonBody.put("authentication", super.getUserIdentity());
			JSONObject obj = new JSONObject();
			obj.put("FTerminalSequence", FTerminalSequence);

			jsonBody.put("terminal", obj);
			jsonObj.put("body", jsonBody);
			return jsonObj.toString();
		} catch (JSONException e) {
			throw new TelsaNexException(" make up string failure : ", e);
		}
	}

	/**
	 * coord sequence string
	 * 
	 * @param code
	 * @param coord
	 */
	public String makeUpGHomaCoordSequenceJsonStr(int code, String coord) {
		// The coord argument is sent as FCoordSequence under coord, unlike
		// makeUpCoordSequenceJsonStr, which sends FTerminalSequence under terminal.
		try {
			JSONObject jsonObj = new JSONObject();
			JSONObject jsonHead = new JSONObject();
			jsonHead.put("code", "" + code);
			jsonObj.put("head", jsonHead);

			JSONObject jsonBody = new JSONObject();
			jsonBody.put("authentication", super.getUserIdentity());
			JSONObject obj = new JSONObject();
			obj.put("FCoordSequence", coord);

			jsonBody.put("coord", obj);
			jsonObj.put("body", jsonBody);
			return jsonObj.toString();
		} catch (JSONException e) {
			throw new TelsaNexException(" make up string failure : ", e);
		}
	}

	/**
	 * make up update coordinator
	 * 
	 * @param code
	 * @param coord
	 */
	public String makeUpUpdateCoordinatorJsonStr(int code, Coordinator coord) {
		// Copies three fields from coord into a terminal entry. A null coord throws
		// NullPointerException, which the JSONException catch does not convert.
		try {
			JSONObject jsonObj = new JSONObject();
			JSONObject jsonHead = new JSONObject();
			jsonHead.put("code", "" + code);
			jsonObj.put("head", jsonHead);

			JSONObject jsonBody = new JSONObject();
			jsonBody.put("authentication", super.getUserIdentity());
			JSONObject obj = new JSONObject();
			obj.put("FTerminalSequence", coord.getFTerminalSequence());
			obj.put("FName", coord.getFName());
			obj.put("FLocation", coord.getFLocation());
			jsonBody.put("terminal", obj);
			jsonObj.put("body", jsonBody);
			return jsonObj.toString();
		} catch (JSONException e) {
			throw new TelsaNexException(" make up string failure : ", e);
		}
	}

	/**
	 * update coords sort
	 * 
	 * @param code
	 * @param coords
	 */
	public String makeUpUpdateCoordsSortJsonStr(int code, List<Coordinator> coords){
		// Each coordinator contributes only its FCoordSequence, and array position follows list
		// position. A null or empty list still sends an empty coords array.
		try {
			JSONObject jsonObj = new JSONObject();
			JSONObject jsonHead = new JSONObject();
			jsonHead.put("code", "" + code);
			jsonObj.put("head", jsonHead);

			JSONObject jsonBody = new JSONObject();
			jsonBody.put("authentication", super.getUserIdentity());
			JSONArray jsonArr = new JSONArray();
			// A null item in the list throws NullPointerException, which escapes the JSONException
			// catch.
			if (coords != null && coords.size() > 0) {
				for (int i = 0; i < coords.size(); i++) {
					Coordinator item = coords.get(i);
					JSONObject itemJsObj = new JSONObject();
					itemJsObj.put("FCoordSequence", item.getFCoordSequence());
					jsonArr.put(itemJsObj);
				}
			}
			jsonBody.put("coords", jsonArr);
			jsonObj.put("body", jsonBody);
			return jsonObj.toString();
		} catch (JSONException e) {
			throw new TelsaNexException(" make up string failure : ", e);
		}
	}
	
	/**
	 * update coord can use resources 
	 * 
	 * @param code
	 * @param FCoordSequence
	 * @param resources
	 */
	public String makeUpUpdateCoordResourcesJsonStr(int code, String FCoordSequence, List<Resource> resources){
		// The coordinator sequence goes under coord, beside a resources array of FResourceNo and
		// FIsUse pairs in list order.
		try {
			JSONObject jsonObj = new JSONObject();
			JSONObject jsonHead = new JSONObject();
			jsonHead.put("code", "" + code);
			jsonObj.put("head", jsonHead);
			
			JSONObject jsonBody = new JSONObject();
			jsonBody.put("authentication", super.getUserIdentity());
			JSONObject obj = new JSONObject();
			obj.put("FCoordSequence", FCoordSequence);
			jsonBody.put("coord", obj);
			
			JSONArray jsonArr = new JSONArray();
			// A null or empty list sends an empty resources array; a null item throws
			// NullPointerException outside the catch.
			if (resources != null && resources.size() > 0) {
				for (int i = 0; i < resources.size(); i++) {
					Resource item = resources.get(i);
					JSONObject itemJsObj = new JSONObject();
					itemJsObj.put("FResourceNo", item.getFResourceNo());
					itemJsObj.put("FIsUse", item.getFIsUse());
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
}
