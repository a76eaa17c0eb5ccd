/*
 * Builds a device-category request JSON and parses the response's devices and patterns arrays into
 * Device and Pattern lists that callers read through the getters. makeUpNavClassJsonStr produces
 * {"head":{"code":...},"body":{"authentication":...,"navigation":{"FDeviceClass":...}}}.
 * parserJsonObj, an override of the base handler's parse hook, sends each non-null array to a
 * private parser, and that parser replaces the stored list. Both lists stay null until a response
 * with a non-empty array is parsed, and any parse failure surfaces as a TelsaNexException.
 */
package com.telsanex.core.handler;

import com.telsanex.core.ex.TelsaNexException;
import com.telsanex.core.model.Device;
import com.telsanex.core.model.Pattern;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavClassHandler extends JsonBaseHandler {

	// 设备集合
	private List<Device> devices;

	/**
	 * Returns the stored list itself, which may be null if no devices have been parsed yet.
	 */
	public List<Device> getDevices() {
		return devices;
	}

	private void setDevices(List<Device> devices) {
		this.devices = devices;
	}

	// 情景集合
	private List<Pattern> patterns;

	public List<Pattern> getPatterns() {
		return patterns;
	}

	private void setPatterns(List<Pattern> patterns) {
		this.patterns = patterns;
	}

	public NavClassHandler(String account, String md5Pwd) {
		super(account, md5Pwd);
	}

	/**
	 * Adds nothing to the base request, so it carries no category filter; use
	 * makeUpNavClassJsonStr for that.
	 */
	@Override
	public String makeUpJsonStr(int code) {
		
		return super.makeUpJsonStr(code);
	}

	/**
	 * 组装按分类查询设备的请求字符串。
	 * 
	 * @param code
	 *            请求编码
	 * @param FNavClass
	 *            分类编码，作为 navigation 中的 FDeviceClass 发送
	 * 
	 * @return 请求 JSON 字符串
	 */
	public String makeUpNavClassJsonStr(int code, String FNavClass) {
		try {
			JSONObject jsonObj = new JSONObject();
			// 头协议
			JSONObject jsonHead = new JSONObject();
			// The code is sent as a JSON string, so 1001 becomes "1001".
			jsonHead.put("code", "" + code);

			jsonObj.put("head", jsonHead);

			// 身体协议
			JSONObject jsonBody = new JSONObject();
			// The authentication object comes from the base handler's getUserIdentity.
			jsonBody.put("authentication", getUserIdentity());
			JSONObject obj = new JSONObject();
			obj.put("FDeviceClass", FNavClass);
			jsonBody.put("navigation", obj);
			jsonObj.put("body", jsonBody);
			return jsonObj.toString();
		} catch (JSONException e) {
			// Only JSONException is caught here; it is wrapped with a message and the cause.
			throw new TelsaNexException(" make up string failure : ", e);
		}
	}

	@Override
	public void parserJsonObj(JSONObject jsonObj) {

		try {
			// isNull is true both for an absent key and for JSON null, so either case skips
			// parsing and keeps the previous list.
			if (!jsonObj.isNull("devices")) {
				parserDevices(jsonObj.getJSONArray("devices"));
			}

			if (!jsonObj.isNull("patterns")) {
				parserPatterns(jsonObj.getJSONArray("patterns"));
			}
		} catch (Exception e) {
			// Any exception, including a TelsaNexException from the parsers or a key whose value
			// is not an array, is rethrown as a new TelsaNexException.
			throw new TelsaNexException();
		}
	}

	/**
	 * 解析设备集合
	 * 
	 * @param jsonArray
	 */
	private void parserDevices(JSONArray jsonArray) {
		try {
			// An empty array leaves devices unchanged instead of clearing it.
			if (jsonArray != null && jsonArray.length() > 0) {
				List<Device> list = new ArrayList<Device>();
				for (int i = 0; i < jsonArray.length(); i++) {
					// A non-object element throws ClassCastException, which aborts the whole parse
					// through the catch below.
					JSONObject jsonObj = (JSONObject) jsonArray.get(i);
					Device device = new Device();
					// The nested checks keep a device only if all eight fields from FDeviceNo
					// through FResTypeCode are present and non-null; for example, an entry lacking
					// FRoomName is skipped silently even though FDeviceNo was read.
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
												// getInt accepts a number or a numeric string such
												// as "12"; a non-numeric value throws and fails the
												// entire batch rather than one device.
												device.setFResourceNo(jsonObj.getInt("FResourceNo"));

												if (!jsonObj.isNull("FResTypeCode")) {
													device.setFResTypeCode(jsonObj.getString("FResTypeCode"));

													// From here on each field is optional; an absent one
													// leaves the Device's own default.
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

													// The three sort keys FDSeq, FCSeq and FKSeq each
													// fall back to 99 when absent.
													if (!jsonObj.isNull("FDSeq")) {
														device.setFDSeq(jsonObj.getInt("FDSeq"));
													} else {
														// 未提供排序字段时使用缺省值
														device.setFDSeq(99);
													}

													if (!jsonObj.isNull("FCSeq")) {
														device.setFCSeq(jsonObj.getInt("FCSeq"));
													} else {
														// 未提供排序字段时使用缺省值
														device.setFCSeq(99);
													}

													if (!jsonObj.isNull("FKSeq")) {
														device.setFKSeq(jsonObj.getInt("FKSeq"));
													} else {
														// 未提供排序字段时使用缺省值
														device.setFKSeq(99);
													}

													if (!jsonObj.isNull("FIsPassWordLock")) {
														device.setFIsPassWordLock(jsonObj.getString("FIsPassWordLock"));
													}

													// 定义设备的货币单位
													if (!jsonObj.isNull("Currency")) {
														device.setCurrency(jsonObj.getString("Currency"));
													} else {
														device.setCurrency("1");
													}

													// 定义设备的费用
													if (!jsonObj.isNull("Cost")) {
														device.setCost(jsonObj.getString("Cost"));
													} else {
														device.setCost("0");
													}

													// 所选定的自定义图标
													if (!jsonObj.isNull("FSelUICustomKey")) {
														device.setFSelUICustomKey(jsonObj.getString("FSelUICustomKey"));
													}

													// 多维效果标志，缺省为 "1"
													if (!jsonObj.isNull("FIsMuti")) {
														device.setFIsMuti(jsonObj.getString("FIsMuti"));
													} else {
														device.setFIsMuti("1");
													}
													// Reached only after all eight required fields
													// passed, so a device is never added with any of
													// them unset.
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
				// Replaces the stored list even if every entry was skipped, leaving an empty list
				// rather than null.
				setDevices(list);
			}
		} catch (Exception e) {
			throw new TelsaNexException();
		}
	}

	/**
	 * 解析情景集合
	 * 
	 * @param jsonArray
	 */
	private void parserPatterns(JSONArray jsonArray) {
		try {
			if (jsonArray != null && jsonArray.length() > 0) {
				List<Pattern> list = new ArrayList<Pattern>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArray.get(i);
					Pattern pattern = new Pattern();
					// A pattern needs FPatternNo, FType, FName and FIdentifyIcon; entries missing
					// any of them are dropped.
					if (!jsonObj.isNull("FPatternNo")) {
						pattern.setFPatternNo(jsonObj.getString("FPatternNo"));

						if (!jsonObj.isNull("FType")) {
							pattern.setFType(jsonObj.getString("FType"));

							// FBelongNo is optional but is only read once FType is present, and it
							// is set even if the pattern is later dropped for lacking FName.
							if (!jsonObj.isNull("FBelongNo")) {
								pattern.setFBelongNo(jsonObj.getString("FBelongNo"));
							}

							if (!jsonObj.isNull("FName")) {
								pattern.setFName(jsonObj.getString("FName"));

								if (!jsonObj.isNull("FIdentifyIcon")) {
									pattern.setFIdentifyIcon(jsonObj.getString("FIdentifyIcon"));

									if (!jsonObj.isNull("FImage")) {
										pattern.setFImage(jsonObj.getString("FImage"));
									}

									if (!jsonObj.isNull("FIsFavorties")) {
										pattern.setFIsFavorties(jsonObj.getString("FIsFavorties"));
									}

									if (!jsonObj.isNull("FIsTimeSetting")) {
										pattern.setFIsTimeSetting(jsonObj.getString("FIsTimeSetting"));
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

									// A missing FSeq defaults to 99.
									if (!jsonObj.isNull("FSeq")) {
										pattern.setFSeq(jsonObj.getInt("FSeq"));
									} else {
										// 未提供排序字段时使用缺省值
										pattern.setFSeq(99);
									}

									if (!jsonObj.isNull("FIsPassWordLock")) {
										pattern.setFIsPassWordLock(jsonObj.getString("FIsPassWordLock"));
									}
									// Only patterns that passed all four required checks are
									// added.
									list.add(pattern);
								}
							}
						}
					}

				}
				// An empty patterns array never reaches this line, so the previous list stays;
				// otherwise the list is replaced, possibly with an empty one.
				setPatterns(list);
			}
		} catch (Exception e) {
			throw new TelsaNexException();
		}
	}
}
