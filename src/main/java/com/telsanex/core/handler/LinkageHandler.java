/*
 * Turns a linkage response into model objects and builds the request strings for linkage queries,
 * state changes and add/update. parserJsonObj sends each top-level section to its own parser, and
 * those parsers call parserDevices, parserDevacts and parserPatterns for nested arrays. Results go
 * into four fields that callers read through the public getters once parsing is done. Each parser
 * keeps an element only when a fixed chain of required keys is non-null and silently drops the
 * rest. The makeUp methods share one envelope: a head holding the code as a string, and a body
 * holding authentication from getUserIdentity plus a linkagetrigger object.
 */
package com.telsanex.core.handler;

import com.telsanex.core.ex.TelsaNexException;
import com.telsanex.core.model.Devact;
import com.telsanex.core.model.Device;
import com.telsanex.core.model.Linkage;
import com.telsanex.core.model.LinkageDevice;
import com.telsanex.core.model.LinkageExecute;
import com.telsanex.core.model.LinkagePattern;
import com.telsanex.core.model.Pattern;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkageHandler extends JsonBaseHandler{
	
	/**
	 * These fields start as null and are written only by the private setters below. A later parse
	 * that omits a section, or sends an empty array for it, leaves the earlier value in place.
	 */
	private Linkage linkage;
	private List<LinkageExecute> executes;
	private List<LinkageDevice> linkageDevices;
	private List<LinkagePattern> linkagePatterns;
	/**
	 * 联动
	 * @return
	 */
	public Linkage getLinkage() {
		return linkage;
	}

	private void setLinkage(Linkage linkage){
		this.linkage = linkage;
	}

	/**
	 * 联动执行项
	 * @return
	 */
	public List<LinkageExecute> getExecutes() {
		return executes;
	}

	private void setExecutes(List<LinkageExecute> executes){
		this.executes = executes;
	}

	/**
	 * 联动设备内容
	 * @return
	 */
	public List<LinkageDevice> getLinkageDevices() {
		return linkageDevices;
	}

	private void setLinkageDevices(List<LinkageDevice> linkageDevices) {
		this.linkageDevices = linkageDevices;
	}

	/**
	 * 联动场景内容
	 * @return
	 */
	public List<LinkagePattern> getLinkagePatterns() {
		return linkagePatterns;
	}

	private void setLinkagePatterns(List<LinkagePattern> linkagePatterns) {
		this.linkagePatterns = linkagePatterns;
	}

	/**
	 * Both credentials go straight to JsonBaseHandler, which also supplies getUserIdentity for
	 * every makeUp method here.
	 */
	public LinkageHandler(String account, String md5Pwd) {
		super(account, md5Pwd);
	}
	
	/**
	 * Each section is optional and is parsed only when its key is present and not JSON null. Any
	 * failure, including a section of the wrong JSON type, becomes a TelsaNexException with no
	 * message or cause.
	 */
	@Override
	public void parserJsonObj(JSONObject jsonObj) {
		try {
			// isNull is true both for a missing key and for JSON null, so either one skips the
			// section. Sections are stored one after another, so if a later section fails, the
			// earlier ones are already in the fields.
			if(!jsonObj.isNull("linkagetrigger")){
				parserLinkage(jsonObj.getJSONObject("linkagetrigger"));
			}
			if(!jsonObj.isNull("linkageexecutes")){
				parserLinkageExecutes(jsonObj.getJSONArray("linkageexecutes"));
			}
			if(!jsonObj.isNull("linkagedevs")){
				parserLinkageDevices(jsonObj.getJSONArray("linkagedevs"));
			}
			if(!jsonObj.isNull("linkagepats")){
				parserLinkagePatterns(jsonObj.getJSONArray("linkagepats"));
			}
			
		} catch (Exception e) {
			throw new TelsaNexException();
		}
		
	}
		
	private void parserLinkage(JSONObject jsonObj){
		try {
			// The trigger is built locally and stored only at the innermost level. A trigger
			// missing FLinkageNo, FName or FDeviceNo therefore leaves the field unchanged instead
			// of half-filled. For example, {FLinkageNo:"L1", FName:"n"} with no FDeviceNo stores
			// nothing.
			Linkage linkage = new Linkage();
			if(!jsonObj.isNull("FLinkageNo")){
				linkage.setFLinkageNo(jsonObj.getString("FLinkageNo"));
					if(!jsonObj.isNull("FName")){
						linkage.setFName(jsonObj.getString("FName"));
							if(!jsonObj.isNull("FDeviceNo")){
								linkage.setFDeviceNo(jsonObj.getString("FDeviceNo"));
									// Everything from FAttr to FIsUse is optional and is set only
									// when present and non-null.
									if(!jsonObj.isNull("FAttr")){
										linkage.setFAttr(jsonObj.getString("FAttr")); 
									}
									if(!jsonObj.isNull("FCondition")){
										linkage.setFCondition(jsonObj.getString("FCondition"));
									}
									if(!jsonObj.isNull("FBound")){
										linkage.setFBound(jsonObj.getString("FBound"));
									}
									if(!jsonObj.isNull("FIsTimeRegion")){
										linkage.setFIsTimeRegion(jsonObj.getString("FIsTimeRegion"));
									}
									if(!jsonObj.isNull("FStartTime")){
										linkage.setFStartTime(jsonObj.getString("FStartTime"));
									}
									if(!jsonObj.isNull("FEndTime")){
										linkage.setFEndTime(jsonObj.getString("FEndTime"));
									}
									if(!jsonObj.isNull("FIsAppNotify")){
										linkage.setFIsAppNotify(jsonObj.getString("FIsAppNotify"));
									}
									if(!jsonObj.isNull("FIsEmailNotify")){
										linkage.setFIsEmailNotify(jsonObj.getString("FIsEmailNotify"));
									}
									if(!jsonObj.isNull("FIsSMSNotify")){
										linkage.setFIsSMSNotify(jsonObj.getString("FIsSMSNotify"));
									}
									if(!jsonObj.isNull("FMsgContent")){
										linkage.setFMsgContent(jsonObj.getString("FMsgContent"));
									}
									if(!jsonObj.isNull("FIsUse")){
										linkage.setFIsUse(jsonObj.getString("FIsUse"));
									}
									setLinkage(linkage);
							}
					}
			}			
		} catch (Exception e) {
			throw new TelsaNexException();
		}
	}
	
	private void parserLinkageExecutes(JSONArray jsonArray){
		try {
			// A null or empty array stores nothing, so the previous executes list survives.
			if(jsonArray!=null && jsonArray.length()>0){
				List<LinkageExecute> uitems = new ArrayList<LinkageExecute>();
				for(int i=0;i<jsonArray.length();i++){
					// An element that is not a JSON object throws ClassCastException here, which
					// the catch turns into TelsaNexException.
					JSONObject jsonObj = (JSONObject) jsonArray.get(i);
					LinkageExecute ex = new LinkageExecute();
					// FType is the only required key. If the array has elements but none carries
					// FType, an empty list is still stored, replacing any earlier one.
					if(!jsonObj.isNull("FType")){
						ex.setFType(jsonObj.getString("FType"));
							if(!jsonObj.isNull("FTypeNo")){
								ex.setFTypeNo(jsonObj.getString("FTypeNo"));
							}
							if(!jsonObj.isNull("FKeyNum")){
								ex.setFKeyNum(jsonObj.getString("FKeyNum"));
							}
							if(!jsonObj.isNull("FAction")){
								ex.setFAction(jsonObj.getString("FAction"));
							}
							if(!jsonObj.isNull("FValue")){
								ex.setFValue(jsonObj.getString("FValue"));
							}
							if(!jsonObj.isNull("FDelay")){
								ex.setFDelay(jsonObj.getString("FDelay"));
							}
							if(!jsonObj.isNull("FName")){
								ex.setFName(jsonObj.getString("FName"));
							}
							if(!jsonObj.isNull("FIdentifyIcon")){
								ex.setFIdentifyIcon(jsonObj.getString("FIdentifyIcon"));
							}
							if(!jsonObj.isNull("FIsMuti")){
								ex.setFIsMuti(jsonObj.getString("FIsMuti"));
							}
							if(!jsonObj.isNull("FViewType")){
								ex.setFViewType(jsonObj.getString("FViewType"));
							}
							if(!jsonObj.isNull("FRoomName")){
								ex.setFRoomName(jsonObj.getString("FRoomName"));
							}
							if(!jsonObj.isNull("FActName")){
								ex.setFActName(jsonObj.getString("FActName"));
							}
							// Nested actions are parsed by parserDevacts. Any failure there is
							// wrapped again by this method's catch and once more by parserJsonObj.
							if(!jsonObj.isNull("devacts")){
								ex.setDecacts(parserDevacts(jsonObj.getJSONArray("devacts")));
							}
							uitems.add(ex);
					}
				}
				setExecutes(uitems);
			}									
		}catch (Exception e) {
			throw new TelsaNexException();
		}
	}
	
	private void parserLinkageDevices(JSONArray jsonArray){
		try {
			if(jsonArray!=null && jsonArray.length()>0){
				List<LinkageDevice> linkageDevices =new ArrayList<LinkageDevice>();
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonObj=(JSONObject) jsonArray.get(i);
					LinkageDevice lkgDev = new LinkageDevice();
					// An entry is kept only when FRoomName, FIsOverall and FIdentifyIcon are all
					// non-null. Its devices array is optional, and without it setDevices is never
					// called.
					if(!jsonObj.isNull("FRoomName")){
						lkgDev.setFRoomName(jsonObj.getString("FRoomName"));
						if(!jsonObj.isNull("FIsOverall")){
							lkgDev.setFIsOverall(jsonObj.getString("FIsOverall"));
							if(!jsonObj.isNull("FIdentifyIcon")){
								lkgDev.setFIdentifyIcon(jsonObj.getString("FIdentifyIcon"));
								if(!jsonObj.isNull("devices")){
									lkgDev.setDevices(parserDevices(jsonObj.getJSONArray("devices")));
								}
								// This add sits inside the third check, which is what makes all
								// three keys required.
								linkageDevices.add(lkgDev);
							}
						}
					}
				}
				setLinkageDevices(linkageDevices);			
			}
		}catch (Exception e) {
			throw new TelsaNexException();
		}
	}

	private void parserLinkagePatterns(JSONArray jsonArray){
		try {
			if(jsonArray!=null && jsonArray.length()>0){
				List<LinkagePattern> linkagePatterns =new ArrayList<LinkagePattern>();
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonObj=(JSONObject) jsonArray.get(i);
					LinkagePattern lkgPat = new LinkagePattern();
					// A pattern group needs both FRoomName and FIdentifyIcon; its patterns array
					// is optional.
					if(!jsonObj.isNull("FRoomName")){
						lkgPat.setFRoomName(jsonObj.getString("FRoomName"));
						if(!jsonObj.isNull("FIdentifyIcon")){
							lkgPat.setFIdentifyIcon(jsonObj.getString("FIdentifyIcon"));
							if(!jsonObj.isNull("patterns")){
								lkgPat.setPatterns(parserPatterns(jsonObj.getJSONArray("patterns")));
							}
							linkagePatterns.add(lkgPat);
						}
					}
				}
				setLinkagePatterns(linkagePatterns);			
			}
		}catch (Exception e) {
			throw new TelsaNexException();
		}
	}

	private List<Device> parserDevices(JSONArray jsonArray){
		// A null or empty input returns an empty list rather than null, so setDevices always
		// receives a list.
		List<Device> devices=new ArrayList<Device>();
		try{
			if(jsonArray!=null && jsonArray.length()>0){								
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonObj=(JSONObject) jsonArray.get(i);
						Device device = new Device();
						// A device is kept only when FDeviceNo, FName, FRoomName, FViewType and
						// FIsMuti are all non-null. Optional values set before the FIsMuti check
						// are simply discarded with the object if FIsMuti is missing.
						if(!jsonObj.isNull("FDeviceNo")){
							device.setFDeviceNo(jsonObj.getString("FDeviceNo"));
								if(!jsonObj.isNull("FName")){
									device.setFName(jsonObj.getString("FName"));
										if(!jsonObj.isNull("FRoomName")){
											device.setFRoomName(jsonObj.getString("FRoomName"));
												if(!jsonObj.isNull("FViewType")){
													device.setFViewType(jsonObj.getString("FViewType"));
													if(!jsonObj.isNull("FIsCustomImage")){
														device.setFIsCustomImage(jsonObj.getString("FIsCustomImage"));
													}
													if(!jsonObj.isNull("FImage")){
														device.setFImage(jsonObj.getString("FImage"));
													}
													if(!jsonObj.isNull("FLocation")){
														device.setFLocation(jsonObj.getString("FLocation"));
													}
													if(!jsonObj.isNull("FIsMuti")){
														device.setFIsMuti(jsonObj.getString("FIsMuti"));
														if(!jsonObj.isNull("devacts")){
															device.setDevacts(parserDevacts(jsonObj.getJSONArray("devacts")));												
														}
														if(!jsonObj.isNull("FIsPassWordLock")){
															device.setFIsPassWordLock(jsonObj.getString("FIsPassWordLock"));
														}
														// When Currency or Cost is absent or JSON null, it
														// falls back to "1" or "0", so every kept device has
														// both set.
														if(!jsonObj.isNull("Currency")){
															device.setCurrency(jsonObj.getString("Currency"));
														}
														else{
															device.setCurrency("1");
														}
														if(!jsonObj.isNull("Cost")){
															device.setCost(jsonObj.getString("Cost"));
														}
														else{
															device.setCost("0");
														}
														if(!jsonObj.isNull("FSelUICustomKey")){
															device.setFSelUICustomKey(jsonObj.getString("FSelUICustomKey"));
														}
														devices.add(device);
													}
												}
										}
								}
						}
					}					
			}
		}catch(Exception ex){
			throw new TelsaNexException();
		}
		return devices;
	}

	private List<Devact> parserDevacts(JSONArray jsonArray){
		// As in parserDevices, an empty list comes back for null or empty input, never null.
		List<Devact> acts=new ArrayList<Devact>();
		try{
			if(jsonArray!=null && jsonArray.length()>0){
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonObj=(JSONObject) jsonArray.get(i);
						Devact act = new Devact();
						// An action needs FKey and FValue to be kept; FChilds is optional.
						if(!jsonObj.isNull("FKey")){
							act.setFKey(jsonObj.getString("FKey"));
								if(!jsonObj.isNull("FValue")){
									act.setFValue(jsonObj.getString("FValue"));
										if(!jsonObj.isNull("FChilds")){
											JSONArray childArray = jsonObj.getJSONArray("FChilds");
											if(childArray!=null && childArray.length()>0){
												for(int j=0;j<childArray.length();j++){
													JSONObject childObj=(JSONObject) childArray.get(j);
													// A child entry must carry both FKey and FValue, or
													// it is skipped without affecting its parent. For
													// example, FChilds
													// [{FKey:"a",FValue:"1"},{FKey:"b"}] adds only "a"
													// mapped to "1".
													if(!childObj.isNull("FKey") && !childObj.isNull("FValue")){
														act.getFChilds().put(childObj.getString("FKey"), childObj.getString("FValue")); 
													}
												}
											}
										}
										acts.add(act);
								}
						}						
					}
			}
		}catch(Exception ex){
			throw new TelsaNexException();
		}
		return acts;
	}

	private List<Pattern> parserPatterns(JSONArray jsonArray){
		List<Pattern> patterns = new ArrayList<Pattern>();
		try{
			if(jsonArray!=null && jsonArray.length()>0){
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonObj=(JSONObject) jsonArray.get(i);
						Pattern pat = new Pattern();
						// A pattern needs FPatternNo, FName and FIdentifyIcon; FImage and
						// FIsPassWordLock are set only when present.
						if(!jsonObj.isNull("FPatternNo")){
							pat.setFPatternNo(jsonObj.getString("FPatternNo"));
								if(!jsonObj.isNull("FName")){
									pat.setFName(jsonObj.getString("FName"));
										if(!jsonObj.isNull("FIdentifyIcon")){
											pat.setFIdentifyIcon(jsonObj.getString("FIdentifyIcon"));
											if(!jsonObj.isNull("FImage")){
												pat.setFImage(jsonObj.getString("FImage"));
											}
											if(!jsonObj.isNull("FIsPassWordLock")){
												pat.setFIsPassWordLock(jsonObj.getString("FIsPassWordLock"));
											}
											patterns.add(pat);
										}
								}
						}						
					}
			}
		}catch(Exception ex){
			throw new TelsaNexException();
		}
		return patterns;
	}
	
	/**
	 * Builds a request naming a single trigger. With code 5 and "L1", the result is shaped like
	 * {"head":{"code":"5"},"body":{"authentication":...,"linkagetrigger":{"FLinkageNo":"L1"}}}.
	 * Only JSONException is caught here.
	 */
	public String makeUpLinkageJsonStr(int code,String FLinkageNo){
		try {
			JSONObject jsonObj=new JSONObject();
			JSONObject jsonHead=new JSONObject();
			// Concatenating with "" turns the code into a string, so the head carries "5" rather
			// than the number 5.
			jsonHead.put("code",""+code);
			jsonObj.put("head", jsonHead);
			
			JSONObject jsonBody=new JSONObject();
			jsonBody.put("authentication", getUserIdentity());
			
			JSONObject obj=new JSONObject();
			// org.json's put with a null value removes the key, so a null FLinkageNo leaves the
			// trigger object empty instead of holding a JSON null.
			obj.put("FLinkageNo",FLinkageNo);
			
			jsonBody.put("linkagetrigger", obj);
			jsonObj.put("body", jsonBody);
			
			return jsonObj.toString();
		} catch (JSONException e) {
			throw new TelsaNexException(" make up string failure : ",e);
		}
	}
	
	/**
	 * Uses the same envelope as makeUpLinkageJsonStr, with FIsUse added next to FLinkageNo in the
	 * trigger object.
	 */
	public String makeUpUpdateLinkageStateJsonStr(int code,String FLinkageNo, String FIsUse){
		try {
			JSONObject jsonObj=new JSONObject();
			JSONObject jsonHead=new JSONObject();
			jsonHead.put("code",""+code);
			jsonObj.put("head", jsonHead);
			
			JSONObject jsonBody=new JSONObject();
			jsonBody.put("authentication", getUserIdentity());
			
			JSONObject obj=new JSONObject();
			obj.put("FLinkageNo",FLinkageNo);
			obj.put("FIsUse", FIsUse);
			
			jsonBody.put("linkagetrigger", obj);
			jsonObj.put("body", jsonBody);
			
			return jsonObj.toString();
		} catch (JSONException e) {
			throw new TelsaNexException(" make up string failure : ",e);
		}
	}
	
	/**
	 * linkage must not be null. A NullPointerException from its getters is not a JSONException, so
	 * it escapes unwrapped.
	 */
	public String makeUpAddOrUpdateLinkageJsonStr(int code, Linkage linkage, List<LinkageExecute> items)
	{
		try {
			JSONObject jsonObj=new JSONObject();
			JSONObject jsonHead=new JSONObject();
			jsonHead.put("code",""+code);
			jsonObj.put("head", jsonHead);
			
			JSONObject jsonBody=new JSONObject();
			jsonBody.put("authentication", getUserIdentity());
			
			JSONObject obj=new JSONObject();
			// Each getter that returns null drops its key from the object, because put with null
			// removes it. This trigger also carries the date-region, phone-notify and FIsFavorties
			// values, which parserLinkage never reads back.
			obj.put("FLinkageNo",linkage.getFLinkageNo());
			obj.put("FName", linkage.getFName());
			obj.put("FDeviceNo", linkage.getFDeviceNo());
			obj.put("FAttr", linkage.getFAttr());
			obj.put("FCondition", linkage.getFCondition());
			obj.put("FBound", linkage.getFBound());
			obj.put("FIsDateRegion",linkage.getFIsDateRegion());
			obj.put("FStartDate", linkage.getFStartDate());
			obj.put("FEndDate", linkage.getFEndDate());
			obj.put("FIsTimeRegion", linkage.getFIsTimeRegion());
			obj.put("FStartTime", linkage.getFStartTime());
			obj.put("FEndTime",linkage.getFEndTime());
			obj.put("FIsAppNotify",linkage.getFIsAppNotify());
			obj.put("FIsEmailNotify", linkage.getFIsEmailNotify());
			obj.put("FIsPhoneNotify",linkage.getFIsPhoneNotify());
			obj.put("FIsSMSNotify", linkage.getFIsSMSNotify());
			obj.put("FMsgContent", linkage.getFMsgContent());
			obj.put("FIsFavorties",linkage.getFIsFavorties() );
			obj.put("FIsUse", linkage.getFIsUse());			
			jsonBody.put("linkagetrigger", obj);
						
			JSONArray exJsonArr = new JSONArray();
			// When items is null or empty, the body still gets "linkageexecutes" as an empty
			// array.
			if(items!= null && items.size()>0)
			{
				for(int i=0;i<items.size();i++)
				{
					LinkageExecute item = items.get(i);
					JSONObject itemJsObj=new JSONObject();
					// Only these seven fields go out for each execute. FName, FRoomName, devacts
					// and the other values filled in by parsing are not sent.
					itemJsObj.put("FLinkageNo", item.getFLinkageNo());
					itemJsObj.put("FType",item.getFType());
					itemJsObj.put("FTypeNo", item.getFTypeNo());
					itemJsObj.put("FKeyNum", item.getFKeyNum());
					itemJsObj.put("FAction", item.getFAction());
					itemJsObj.put("FValue", item.getFValue());
					itemJsObj.put("FDelay", item.getFDelay());
					
					exJsonArr.put(itemJsObj);
				}
			}					
			jsonBody.put("linkageexecutes", exJsonArr);						
			
			jsonObj.put("body", jsonBody);
			
			return jsonObj.toString();
		} catch (JSONException e) {
			throw new TelsaNexException(" make up string failure : ",e);
		}
	}

	/**
	 * Builds the same trigger object as makeUpAddOrUpdateLinkageJsonStr, with the same null-key
	 * dropping, but the body has no linkageexecutes key at all.
	 */
	public String makeUpAddOrUpdateLinkageForEverFlourishJsonStr(int code, Linkage linkage) {
		try {
			JSONObject jsonObj=new JSONObject();
			JSONObject jsonHead=new JSONObject();
			jsonHead.put("code",""+code);
			jsonObj.put("head", jsonHead);
			
			JSONObject jsonBody=new JSONObject();
			jsonBody.put("authentication", getUserIdentity());
			
			JSONObject obj=new JSONObject();
			obj.put("FLinkageNo",linkage.getFLinkageNo());
			obj.put("FName", linkage.getFName());
			obj.put("FDeviceNo", linkage.getFDeviceNo());
			obj.put("FAttr", linkage.getFAttr());
			obj.put("FCondition", linkage.getFCondition());
			obj.put("FBound", linkage.getFBound());
			obj.put("FIsDateRegion",linkage.getFIsDateRegion());
			obj.put("FStartDate", linkage.getFStartDate());
			obj.put("FEndDate", linkage.getFEndDate());
			obj.put("FIsTimeRegion", linkage.getFIsTimeRegion());
			obj.put("FStartTime", linkage.getFStartTime());
			obj.put("FEndTime",linkage.getFEndTime());
			obj.put("FIsAppNotify",linkage.getFIsAppNotify());
			obj.put("FIsEmailNotify", linkage.getFIsEmailNotify());
			obj.put("FIsPhoneNotify",linkage.getFIsPhoneNotify());
			obj.put("FIsSMSNotify", linkage.getFIsSMSNotify());
			obj.put("FMsgContent", linkage.getFMsgContent());
			obj.put("FIsFavorties",linkage.getFIsFavorties() );
			obj.put("FIsUse", linkage.getFIsUse());			
			jsonBody.put("linkagetrigger", obj);
								
			jsonObj.put("body", jsonBody);
			
			return jsonObj.toString();
		} catch (JSONException e) {
			throw new TelsaNexException(" make up string failure : ",e);
		}
	}
}
