/*
 * Connects pattern operations to a remote sync web service and to the local pattern table. Each
 * public method builds a PatternHandler from the account and md5Pwd, or an ActionHandler for
 * execute. The handler builds a JSON request for a numeric operation code, and a new
 * WebServiceClient sends it with that same handler. After a confirmed success, some methods copy
 * the change into PatternDao. Results are an int or a PatternResult code: 1 on success, the
 * TelsaNexVO code when the server reports a failure, and 10000 when anything throws. Only the
 * Context is kept between calls.
 */
package com.telsanex.core.act;

import android.content.Context;

import com.telsanex.core.dao.PatternDao;
import com.telsanex.core.ex.WSExecuteException;
import com.telsanex.core.handler.ActionHandler;
import com.telsanex.core.handler.PatternHandler;
import com.telsanex.core.model.Pattern;
import com.telsanex.core.model.PatternItem;
import com.telsanex.core.result.PatternResult;
import com.telsanex.core.util.GUIDUtil;
import com.telsanex.core.ws.TelsaNexVO;
import com.telsanex.core.ws.WebServiceClient;

import java.util.List;

public class PatternAct {
	/**
	 * Sent as the action value by execute; it is the only use of this constant.
	 */
	private static final String PATTERN_EXECUTE = "1";
	
	/**
	 * Used only to open PatternDao instances, so it must stay valid for as long as this object
	 * makes database calls.
	 */
	private Context context = null;
	public PatternAct(Context context) {
		this.context = context;
	}
	/*********************************/
	/*           增删改查操作          */
	/*********************************/
	/*
	 * 查询从本地数据库
	 */
	public Pattern getPatternFromDB(String FPatternNo) {
		// Reads the local table only and makes no network call.
		PatternDao dao = new PatternDao(this.context);
		return dao.queryObjectByPatternNo(FPatternNo);
	}
	/*
	 * 新增从服务器
	 */
	public int addPatternFromServer(String account, String md5Pwd, Pattern pattern) {
		int code = 10000;
		try {
			// The new GUID is written into the caller's Pattern before the request, so the server
			// and the local row share one number. The caller's object keeps that number even if
			// the request fails.
			pattern.setFPatternNo(GUIDUtil.getRandomGUID(true));
			PatternHandler handler = new PatternHandler(account, md5Pwd);
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute(
					"http://m.homeapp.example/wsi/sync/SyncWebService.asmx?wsdl", "service", 
					new Object[][]{{"json", handler.makeUpAddOrUpdatePatternJsonStr(161, pattern)}}, 
					handler);
			if(vo.isSuccess()) {
				PatternDao dao = new PatternDao(this.context);
				// The local insert runs only after the server accepts, so a rejected add leaves
				// the database unchanged. A DAO exception here is still reported as 10000, even
				// though the server already holds the pattern.
				dao.addPattern(pattern);
				code = 1;
			} else {
				code = vo.getCode();
			}
		} catch (Exception e) {
			code = 10000;
		}
		return code;
	}
	/*
	 * 修改从服务器
	 */
	public int updatePatternFromServer(String account, String md5Pwd, Pattern pattern) {
		int code = 10000;
		try {
			PatternHandler handler = new PatternHandler(account, md5Pwd);
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute(
					"http://m.homeapp.example/wsi/sync/SyncWebService.asmx?wsdl", "service", 
					new Object[][]{{"json", handler.makeUpAddOrUpdatePatternJsonStr(162, pattern)}}, 
					handler);
			if(vo.isSuccess()) {
				PatternDao dao = new PatternDao(this.context);
				// The whole passed-in pattern is written over the local row. The custom-image and
				// fetch methods below instead merge selected fields into the stored row.
				dao.updatePattern(pattern);
				code = 1;
			} else {
				code = vo.getCode();
			}
		} catch (Exception e) {
			code = 10000;
		}
		return code;
	}
	/*
	 * 修改从服务器,只更新数据库的image图片名称 和 自定义 和 标识，防止覆盖掉本地的背景图
	 */
	public int updatePatternCustomImageFromServer(String account, String md5Pwd, Pattern pattern) {
		int code = 10000;
		try {
			// Returns 202 before any network call, but only for empty strings; a null field passes
			// these equals checks.
			if("".equals(pattern.getFPatternNo())
					|| "".equals(pattern.getFIdentifyIcon())
					|| "".equals(pattern.getFImageName())
					|| "".equals(pattern.getFIsCustomImage())) {
				code = 202;
			} else {
				PatternHandler handler = new PatternHandler(account, md5Pwd);
				WebServiceClient sc = new WebServiceClient();
				TelsaNexVO vo = sc.execute(
						"http://m.homeapp.example/wsi/sync/SyncWebService.asmx?wsdl", "service", 
						new Object[][]{{"json", handler.makeUpAddOrUpdatePatternJsonStr(1628, pattern)}}, 
						handler);
				if(vo.isSuccess()) {
					PatternDao dao = new PatternDao(this.context);
					//更新数据库的image图片名称 和 自定义 和 标识，防止覆盖掉本地的背景图
					Pattern pat = dao.queryObjectByPatternNo(pattern.getFPatternNo());
					if(pat != null) {
						// The image name is copied only when the custom flag is "1"; for any other
						// flag the stored image stays, while the flag and identify icon always
						// change. A pattern missing locally is skipped, but the method still
						// returns 1.
						if("1".equals(pattern.getFIsCustomImage())) {
							pat.setFImage(pattern.getFImageName());
						}
						pat.setFIsCustomImage(pattern.getFIsCustomImage());
						pat.setFIdentifyIcon(pattern.getFIdentifyIcon());
						dao.updatePattern(pat);
					}
					code = 1;
				} else {
					code = vo.getCode();
				}
			}
		} catch (Exception e) {
			code = 10000;
		}
		return code;
	}
	/*
	 * 查询从服务器
	 */
	public PatternResult getPatternFromServer(String account, String md5Pwd, String patternNo) {
		PatternResult result = new PatternResult();
		try {
			PatternHandler handler = new PatternHandler(account, md5Pwd);
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute(
					"http://m.homeapp.example/wsi/sync/SyncWebService.asmx?wsdl", "service", 
					new Object[][]{{"json", handler.makeUpPatternSettingJsonStr(165, patternNo)}}, 
					handler);
			if(vo.isSuccess()) {
				PatternDao dao = new PatternDao(this.context);
				Pattern pattern = dao.queryObjectByPatternNo(patternNo);
				if(pattern != null) {
					// Only these five fields from the server copy are merged into an existing row,
					// and a pattern absent locally is not inserted. The values are read from the
					// handler that was passed to execute.
					pattern.setFType(handler.getPattern().getFType());
					pattern.setFBelongNo(handler.getPattern().getFBelongNo());
					pattern.setFName(handler.getPattern().getFName());
					pattern.setFIdentifyIcon(handler.getPattern().getFIdentifyIcon());
					pattern.setFIsEditVisible(handler.getPattern().getFIsEditVisible());
					//已经有的数据，保存首页相关字段就可以了，防止覆盖掉背景图
					dao.updatePattern(pattern);
				}
				// The result carries the server's pattern, its time settings and its bindings, not
				// the merged local row.
				result.setPattern(handler.getPattern());
				result.setTimeSettings(handler.getTimeSettings());
				result.setBindings(handler.getBindings());
				result.setCode(1);
			} else {
				result.setCode(vo.getCode());
			}
		} catch (Exception e) {
			result.setCode(10000);
		}
		return result;
	}
	/*
	 * 删除从服务器
	 */
	public int delPatternFromServer(String account, String md5Pwd, String patternNo) {
		int code = 10000;
		try {
			PatternHandler handler = new PatternHandler(account, md5Pwd);
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute(
					"http://m.homeapp.example/wsi/sync/SyncWebService.asmx?wsdl", "service", 
					new Object[][]{{"json", handler.makeUpPatternSettingJsonStr(163, patternNo)}}, 
					handler);
			if(vo.isSuccess()) {
				PatternDao dao = new PatternDao(this.context);
				// The local row is removed only after the server confirms the delete; on failure
				// it stays.
				dao.deleteByPatternNo(patternNo);
				code = 1;
			} else {
				code = vo.getCode();
			}
		} catch (Exception e) {
			code = 10000;
		}
		return code;
	}
	/*
	 * 查询情景模式绑定的设备从服务器
	 */
	public PatternResult getPatternAddedDeviceItemsFromServer(String account, String md5Pwd, String patternNo) {
		PatternResult result = new PatternResult();
		try {
			PatternHandler handler = new PatternHandler(account, md5Pwd);
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute(
					"http://m.homeapp.example/wsi/sync/SyncWebService.asmx?wsdl", "service", 
					new Object[][]{{"json", handler.makeUpPatternSettingJsonStr(1610, patternNo)}}, 
					handler);
			if(vo.isSuccess()) {
				result.setCode(1);
				// The bound and addable item queries change nothing locally; they only pass on
				// what the handler holds after the call.
				result.setPatternItems(handler.getPatternItems());
			} else {
				result.setCode(vo.getCode());
			}
		} catch (Exception e) {
			result.setCode(10000);
		}
		return result;
	}
	/*
	 * 查询情景模式绑定的联动从服务器
	 */
	public PatternResult getPatternAddedLinkageItemsFromServer(String account, String md5Pwd, String patternNo) {
		PatternResult result = new PatternResult();
		try {
			PatternHandler handler = new PatternHandler(account, md5Pwd);
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute(
					"http://m.homeapp.example/wsi/sync/SyncWebService.asmx?wsdl", "service", 
					new Object[][]{{"json", handler.makeUpPatternSettingJsonStr(1620, patternNo)}}, 
					handler);
			if(vo.isSuccess()) {
				result.setCode(1);
				result.setPatternItems(handler.getPatternItems());
			} else {
				result.setCode(vo.getCode());
			}
		} catch (Exception e) {
			result.setCode(10000);
		}
		return result;
	}
	/*
	 * 查询情景模式可以绑定的设备从服务器
	 */
	public PatternResult getPatternAddableDeviceItemsFromServer(String account, String md5Pwd, String patternNo) {
		PatternResult result = new PatternResult();
		try {
			PatternHandler handler = new PatternHandler(account, md5Pwd);
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute(
					"http://m.homeapp.example/wsi/sync/SyncWebService.asmx?wsdl", "service", 
					new Object[][]{{"json", handler.makeUpPatternSettingJsonStr(1611, patternNo)}}, 
					handler);
			if(vo.isSuccess()) {
				result.setCode(1);
				result.setPatternItems(handler.getPatternItems());
			} else {
				result.setCode(vo.getCode());
			}
		} catch (Exception e) {
			result.setCode(10000);
		}
		return result;
	}
	/*
	 * 查询情景模式可以绑定的联动从服务器
	 */
	public PatternResult getPatternAddableLinkageItemsFromServer(String account, String md5Pwd, String patternNo) {
		PatternResult result = new PatternResult();
		try {
			PatternHandler handler = new PatternHandler(account, md5Pwd);
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute(
					"http://m.homeapp.example/wsi/sync/SyncWebService.asmx?wsdl", "service", 
					new Object[][]{{"json", handler.makeUpPatternSettingJsonStr(1621, patternNo)}}, 
					handler);
			if(vo.isSuccess()) {
				result.setCode(1);
				// Unlike the three other item queries, this result is stored as linkages rather
				// than pattern items, so callers must read it through the linkage getter.
				result.setLinkages(handler.getLinkages());
			} else {
				result.setCode(vo.getCode());
			}
		} catch (Exception e) {
			result.setCode(10000);
		}
		return result;
	}
	/*
	 * 新增设备绑定模式从服务器
	 */
	public int addPatternDeviceItemsFromServer(String account, String md5Pwd, String patternNo, List<PatternItem> items) {
		int code = 10000;
		try {
			//设置绑定项所属模式和类型
			if(items != null && items.size() > 0) {
				// Each item is stamped with the target pattern number and type "R", which changes
				// the caller's list. A null or empty list skips the loop but still sends the
				// request.
				for(int i=0; i<items.size(); i++) {
					items.get(i).setFPatternNo(patternNo);
					items.get(i).setFType("R");
				}
			}
			PatternHandler handler = new PatternHandler(account, md5Pwd);
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute(
					"http://m.homeapp.example/wsi/sync/SyncWebService.asmx?wsdl", "service", 
					new Object[][]{{"json", handler.makeUpAddPatternItemsJsonStr(1612, patternNo, items)}}, 
					handler);
			if(vo.isSuccess()) {
				code = 1;
			} else {
				code = vo.getCode();
			}
		} catch (Exception e) {
			code = 10000;
		}
		return code;
	}
	/*
	 * 新增联动绑定模式从服务器
	 */
	public int addPatternLinkageItemsFromServer(String account, String md5Pwd, String patternNo, List<PatternItem> items) {
		int code = 10000;
		try {
			if(items != null && items.size() > 0) {
				for(int i=0; i<items.size(); i++) {
					items.get(i).setFPatternNo(patternNo);
					// Same stamping as the device variant, but with type "L" and a different
					// operation code.
					items.get(i).setFType("L");
				}
			}
			PatternHandler handler = new PatternHandler(account, md5Pwd);
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute(
					"http://m.homeapp.example/wsi/sync/SyncWebService.asmx?wsdl", "service", 
					new Object[][]{{"json", handler.makeUpAddPatternItemsJsonStr(1622, patternNo, items)}}, 
					handler);
			if(vo.isSuccess()) {
				code = 1;
			} else {
				code = vo.getCode();
			}
		} catch (Exception e) {
			code = 10000;
		}
		return code;
	}
	/*
	 * 修改绑定设备从服务器
	 */
	public int updatePatternDeviceItemFromServer(String account, String md5Pwd, PatternItem item) {
		int code = 10000;
		try {
			//设置绑定项类型
			item.setFType("R");
			PatternHandler handler = new PatternHandler(account, md5Pwd);
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute(
					"http://m.homeapp.example/wsi/sync/SyncWebService.asmx?wsdl", "service", 
					new Object[][]{{"json", handler.makeUpUpdatePatternItemJsonStr(1615, item)}}, 
					handler);
			if(vo.isSuccess()) {
				code = 1;
			} else {
				code = vo.getCode();
			}
		} catch (Exception e) {
			code = 10000;
		}
		return code;
	}
	/*
	 * 修改绑定模式联动从服务器
	 */
	public int updatePatternLinkageItemFromServer(String account, String md5Pwd, PatternItem item) {
		int code = 10000;
		try {
			//设置绑定项类型
			item.setFType("L");
			PatternHandler handler = new PatternHandler(account, md5Pwd);
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute(
					"http://m.homeapp.example/wsi/sync/SyncWebService.asmx?wsdl", "service", 
					new Object[][]{{"json", handler.makeUpUpdatePatternItemJsonStr(1625, item)}}, 
					handler);
			if(vo.isSuccess()) {
				code = 1;
			} else {
				code = vo.getCode();
			}
		} catch (Exception e) {
			code = 10000;
		}
		return code;
	}
	/*
	 * 删除绑定项从服务器
	 */
	public int delPatternItemFromServer(String account, String md5Pwd, String patternItemNo) {
		// Only the server is asked to delete; no local table is touched.
		int code = 10000;
		try {
			PatternHandler handler = new PatternHandler(account, md5Pwd);
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute(
					"http://m.homeapp.example/wsi/sync/SyncWebService.asmx?wsdl", "service", 
					new Object[][]{{"json", handler.makeUpDelPatternItemJsonStr(1630, patternItemNo)}}, 
					handler);
			if(vo.isSuccess()) {
				code = 1;
			} else {
				code = vo.getCode();
			}
		} catch (Exception e) {
			code = 10000;
		}
		return code;
	}
	/*
	 * 排序从服务器，成功后更新本地顺序
	 */
	public int sortPatternsFromServer(String account, String md5Pwd, List<Pattern> patterns) {
		// Sorting alone separates failures: a WSExecuteException gives 10001 and any other
		// exception gives 10000.
		int code = 10001;
		try {
			PatternHandler handler = new PatternHandler(account, md5Pwd);
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute(
					"http://m.homeapp.example/wsi/sync/SyncWebService.asmx?wsdl", "service", 
					new Object[][]{{"json", handler.makeUpSortPatternsJsonStr(168, patterns)}}, 
					handler);
			if(vo.isSuccess()) {
				//按列表顺序更新本地排序值
				if(patterns != null && patterns.size() > 0) {
					PatternDao patDao = new PatternDao(this.context);
					for(int i=0;i<patterns.size();i++) {
						Pattern pattern = patDao.queryObjectByPatternNo(patterns.get(i).getFPatternNo());
						if(pattern != null) {
							// The sequence is the 1-based list position: for [A, B, C], A gets 1,
							// B 2 and C 3. A pattern missing locally is skipped, which leaves that
							// number unused.
							pattern.setFSeq(i+1);
							patDao.updatePattern(pattern);
						}
					}
				}
				code = 1;
			} else {
				code = vo.getCode();
			}
		} catch (WSExecuteException e) {
			code = 10001;
		} catch(Exception e) {
			code = 10000;
		}
		return code;
	}
	/*
	 * 点击执行情景模式
	 */
	public int execute(String account, String md5Pwd, String patternNo) {
		int code = 10000;
		try {
			// Goes to the action endpoint rather than the sync endpoint, with action type "2", key
			// "0", the execute value and an empty extra value. Nothing local is updated.
			ActionHandler handler = new ActionHandler(account, md5Pwd, "2", patternNo, "0", PATTERN_EXECUTE, "");
			WebServiceClient sc = new WebServiceClient();
			TelsaNexVO vo = sc.execute(
					"http://m.homeapp.example/wsi/action/ActionWebService.asmx?wsdl", "service", 
					new Object[][]{{"json", handler.makeUpJsonStr(120)}}, 
					handler);
			if(vo.isSuccess()) {
				code = 1;
			} else {
				code = vo.getCode();
			}
		} catch (Exception e) {
			code = 10000;
		}
		return code;
	}
}
