/*
 * Turns the app's server replies into plain maps and lists for its screens. Almost every public
 * static method posts a parameter map through NetWorkData with the charset in encodeing, parses
 * the reply text with org.json, and copies named fields into HashMaps that mostly use the same key
 * names as the JSON. One method instead calls WebServiceUtil and splits a plain-text reply. An
 * empty reply, or any JSONException from malformed text, a missing key or a wrong type, yields
 * null rather than a partial result, so every caller must test for null. Only the two static
 * strings are shared between calls, and the methods need no particular call order.
 */
package com.brarolix.yihutohz.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telnevan.R;
import com.brarolix.yihutohz.utils.Conf;
import com.brarolix.yihutohz.utils.FileCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method here pairs one endpoint with one reply shape. getString and get throw on a missing
 * key, and the catch blocks turn that into null, so adding a required field for a key the server
 * may omit makes the whole result null. Fields read with optString, as in putPlaces, do not have
 * this effect.
 */
public class GetJsonData {
	/**
	 * Charset name passed as the third argument of every NetWorkData call in this class, so
	 * changing it here reaches every endpoint at once.
	 */
	private static String encodeing="utf-8";
	// 新闻图片地址：系统属性 cargo.server 可指向别的服务器
	private static final String NEWS_IMG = System.getProperty("cargo.server", "http://www.cargo-portal.example") + "/UpFiles1/App/";
	
	/**
	 * Posts params to the service-type endpoint and reads each DataList entry as a SortID and
	 * SortName pair. The result is null, never an empty list, when the reply is empty, fails to
	 * parse, or has an empty DataList.
	 */
	public static ArrayList<HashMap<String, Object>> getServiceTypeData(Map<String, Object> params){
		ArrayList<HashMap<String, Object>> data=null;
		String strData=NetWorkData.doPost(Conf.GetServiceTypeUrl(), params,encodeing);
		// Only a non-empty reply is parsed. An empty string skips parsing and the method returns
		// its initial null. The other request methods in this class use the same check.
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);
				// getJSONArray throws when DataList is missing or is not an array. The catch below
				// turns that into a null result.
				JSONArray jsonArray=JsonObject.getJSONArray("DataList");
				if(jsonArray.length()>0){
					data=new ArrayList<HashMap<String,Object>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap<String, Object> hash=new HashMap<String, Object>();
						JSONObject jsonData=jsonArray.getJSONObject(i);
						// On Android, getString also accepts a number and returns its text, so
						// SortID is stored as a String whether the server sends 5 or "5".
						hash.put("SortID", jsonData.getString("SortID"));
						hash.put("SortName", jsonData.getString("SortName"));
						data.add(hash);
					}
					// After the server's entries, one fixed entry with SortID 999999 and a
					// constant label is appended, so 3 server entries give the caller 4. It is
					// added only inside the non-empty branch, so an empty DataList still returns
					// null, not a list holding just this entry.
					HashMap<String, Object> hash=new HashMap<String, Object>();
					hash.put("SortID", "999999");
					hash.put("SortName", "找货车");
					data.add(hash);
				}
			} catch (JSONException e) {
				// A parse error part way through also discards the entries already collected, so
				// callers never see a truncated list.
				data=null;
			}		
		}
		return data;
	}
	
	/**
	 * Posts the registration form and returns the server's Msg and Status as strings. Both keys
	 * must be present, otherwise the result is null. The caller interprets Status, because nothing
	 * here inspects its value.
	 */
	public static HashMap<String, Object> getRegData(HashMap<String, Object> map){
		HashMap<String, Object> hash=null;
		String strData=NetWorkData.doPost(Conf.GetRegUrl(), map,encodeing);
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);
				// The map is created before the fields are read. If either getString throws, the
				// catch resets it to null, so a half-filled map is never returned.
				hash=new HashMap<String, Object>();
				hash.put("Msg", JsonObject.getString("Msg"));
				hash.put("Status", JsonObject.getString("Status"));
			} catch (JSONException e) {
				hash=null;
			}		
		}
		
		return hash;
	}
	
	/**
	 * Same Msg and Status shape as getRegData, posted to the YZM endpoint with the caller's map.
	 */
	public static HashMap<String, Object> getYZM(HashMap<String, Object> map){
		HashMap<String, Object> hash=null;
		String strData=NetWorkData.doPost(Conf.GetYZMUrl(), map,encodeing);
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);
				hash=new HashMap<String, Object>();
				hash.put("Msg", JsonObject.getString("Msg"));
				hash.put("Status", JsonObject.getString("Status"));
			} catch (JSONException e) {
				hash=null;
			}		
		}
		
		return hash;
	}
	
	/**
	 * Returns the login outcome together with the member profile in one map. All seventeen keys
	 * are read with getString, so a reply that lacks any one of them, even Address, gives null
	 * instead of a partial login.
	 */
	public static HashMap<String, Object> getLoginData(HashMap<String, Object> map){
		HashMap<String, Object> hash=null;
		String strData=NetWorkData.doPost(Conf.GetLoginUrl(), map,encodeing);
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);
				hash=new HashMap<String, Object>();
				hash.put("Msg", JsonObject.getString("Msg"));
				hash.put("Status", JsonObject.getString("Status"));
				// Profile fields are read whatever Status says. A reply that carries only Msg and
				// Status therefore yields null here, and the caller cannot read its message.
				hash.put("Address", JsonObject.getString("Address"));
				hash.put("City", JsonObject.getString("City"));
				hash.put("City_C", JsonObject.getString("City_C"));
				hash.put("CommName", JsonObject.getString("CommName"));
				hash.put("Country", JsonObject.getString("Country"));
				hash.put("Country_C", JsonObject.getString("Country_C"));
				// A JSON null value comes back from getString as the four-letter text "null", not
				// as a Java null, so an empty MemberID can arrive as that text.
				hash.put("MemberID", JsonObject.getString("MemberID"));
				hash.put("MemberType", JsonObject.getString("MemberType"));
				hash.put("OtherID", JsonObject.getString("OtherID"));
				hash.put("Mobile", JsonObject.getString("Mobile"));
				hash.put("Park", JsonObject.getString("Park"));
				hash.put("Park_C", JsonObject.getString("Park_C"));
				hash.put("PersonName", JsonObject.getString("PersonName"));
				hash.put("Province", JsonObject.getString("Province"));
				hash.put("Province_C", JsonObject.getString("Province_C"));
			} catch (JSONException e) {
				hash=null;
			}		
		}
		
		return hash;
	}
	
	/**
	 * Posts with no parameter map and returns provinces with SortID, SortName and their Region
	 * value. The result is null when the list is empty or the request or parse fails.
	 */
	public static ArrayList<HashMap<String, Object>>getProvinceByRegionData(){
		ArrayList<HashMap<String, Object>> data=null;
		// Null is passed as the parameter map because this endpoint takes no form values.
		// getProvinceData and getCityListByOpenData post the same way.
		String strData=NetWorkData.doPost(Conf.GetProvinceByRegionUrl(), null,encodeing);
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);
				JSONArray jsonArray=JsonObject.getJSONArray("DataList");
				if(jsonArray.length()>0){
					data=new ArrayList<HashMap<String,Object>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap<String, Object> hash=new HashMap<String, Object>();
						JSONObject jsonData=jsonArray.getJSONObject(i);
						hash.put("SortID", jsonData.getString("SortID"));
						hash.put("SortName", jsonData.getString("SortName"));
						hash.put("Region", jsonData.getString("Region"));
						data.add(hash);
					}
				}
			} catch (JSONException e) {
				data=null;
			}		
		}
		return data;
	}
	
	/**
	 * Fetches the province list as SortID and SortName pairs. It is null on an empty list, an
	 * empty reply or a parse error, as with the other list fetchers.
	 */
	public static ArrayList<HashMap<String, Object>>getProvinceData(){
		ArrayList<HashMap<String, Object>> data=null;
		String strData=NetWorkData.doPost(Conf.GetProvinceUrl(), null,encodeing);
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);
				JSONArray jsonArray=JsonObject.getJSONArray("DataList");
				if(jsonArray.length()>0){
					data=new ArrayList<HashMap<String,Object>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap<String, Object> hash=new HashMap<String, Object>();
						JSONObject jsonData=jsonArray.getJSONObject(i);
						hash.put("SortID", jsonData.getString("SortID"));
						hash.put("SortName", jsonData.getString("SortName"));
						data.add(hash);
					}
				}
			} catch (JSONException e) {
				data=null;
			}		
		}
		return data;
	}
	
	/**
	 * Fetches the cities for the caller's params. IsOpen is kept as text, so callers compare
	 * strings rather than booleans.
	 */
	public static ArrayList<HashMap<String, Object>>getCityData(Map<String, Object> params){
		ArrayList<HashMap<String, Object>> data=null;
		String strData=NetWorkData.doPost(Conf.GetCityUrl(), params,encodeing);
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);
				JSONArray jsonArray=JsonObject.getJSONArray("DataList");
				if(jsonArray.length()>0){
					data=new ArrayList<HashMap<String,Object>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap<String, Object> hash=new HashMap<String, Object>();
						JSONObject jsonData=jsonArray.getJSONObject(i);
						hash.put("SortID", jsonData.getString("SortID"));
						// IsOpen must be present on every entry. One entry missing it makes the
						// whole city list null.
						hash.put("IsOpen", jsonData.getString("IsOpen"));
						hash.put("SortName", jsonData.getString("SortName"));
						data.add(hash);
					}
				}
			} catch (JSONException e) {
				data=null;
			}		
		}
		return data;
	}
	
	
	/**
	 * Fetches the open cities with their county, province and coordinate fields, using no
	 * parameters. The list is null when empty or on failure.
	 */
	public static ArrayList<HashMap<String, Object>>getCityListByOpenData(){
		ArrayList<HashMap<String, Object>> data=null;
		String strData=NetWorkData.doPost(Conf.GetCityListByOpenUrl(), null,encodeing);
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);
				JSONArray jsonArray=JsonObject.getJSONArray("DataList");
				
				if(jsonArray.length()>0){
					data=new ArrayList<HashMap<String,Object>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap<String, Object> hash=new HashMap<String, Object>();
						JSONObject jsonData=jsonArray.getJSONObject(i);
							
						// City_C is stored under SortName and City_Code under SortID. These
						// entries therefore carry the same two keys as the entries from
						// getProvinceData and getCityData, while the remaining keys keep their
						// JSON names.
						hash.put("SortName", jsonData.getString("City_C"));
						hash.put("SortID", jsonData.getString("City_Code"));
						hash.put("Country_C", jsonData.getString("Country_C"));
						hash.put("Country_Code", jsonData.getString("Country_Code"));
						hash.put("IsOpen", jsonData.getString("IsOpen"));
						hash.put("Province_C", jsonData.getString("Province_C"));
						hash.put("Province_Code", jsonData.getString("Province_Code"));
						// lat and lng are stored as text, so any distance or map use needs to
						// parse them first. A JSON null becomes the text "null".
						hash.put("lat", jsonData.getString("lat"));
						hash.put("lng", jsonData.getString("lng"));
					data.add(hash);
					}
				}
			} catch (JSONException e) {
				data=null;
			}		
		}
		return data;
	}
	
	/**
	 * Fetches the areas for the caller's params as SortID and SortName pairs. The result is null
	 * when the list is empty or on failure.
	 */
	public static ArrayList<HashMap<String, Object>>getAreaData(Map<String, Object> params){
		ArrayList<HashMap<String, Object>> data=null;
		String strData=NetWorkData.doPost(Conf.GetAreaUrl(), params,encodeing);
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);
				JSONArray jsonArray=JsonObject.getJSONArray("DataList");
				if(jsonArray.length()>0){
					data=new ArrayList<HashMap<String,Object>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap<String, Object> hash=new HashMap<String, Object>();
						JSONObject jsonData=jsonArray.getJSONObject(i);
						hash.put("SortID", jsonData.getString("SortID"));
						hash.put("SortName", jsonData.getString("SortName"));
						data.add(hash);
					}
				}
			} catch (JSONException e) {
				data=null;
			}		
		}
		return data;
	}
	
	/**
	 * Same SortID and SortName list shape as getAreaData, from the circle endpoint.
	 */
	public static ArrayList<HashMap<String, Object>>getCircleData(Map<String, Object> params){
		ArrayList<HashMap<String, Object>> data=null;
		String strData=NetWorkData.doPost(Conf.GetCircleUrl(), params,encodeing);
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);
				JSONArray jsonArray=JsonObject.getJSONArray("DataList");
				if(jsonArray.length()>0){
					data=new ArrayList<HashMap<String,Object>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap<String, Object> hash=new HashMap<String, Object>();
						JSONObject jsonData=jsonArray.getJSONObject(i);
						hash.put("SortID", jsonData.getString("SortID"));
						hash.put("SortName", jsonData.getString("SortName"));
						data.add(hash);
					}
				}
			} catch (JSONException e) {
				data=null;
			}		
		}
		return data;
	}
	
	/**
	 * Posts the password change and returns Msg and Status. Both must be present, otherwise the
	 * result is null.
	 */
	public static HashMap<String, Object> getNewPwdData(Map<String, Object> params){
		HashMap<String, Object> data=null;
		String strData=NetWorkData.doPost(Conf.GetNewPwdUrl(), params,encodeing);
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);
				data=new HashMap<String, Object>();
				data.put("Msg", JsonObject.getString("Msg"));
				data.put("Status", JsonObject.getString("Status"));
			} catch (JSONException e) {
				data=null;
			}		
		}
		return data;
	}
	
	/**
	 * Reloads the member profile. The keys match getLoginData except that OtherID is absent and
	 * FromID is added, for seventeen required keys in all.
	 */
	public static HashMap<String, Object> getUserData(Map<String, Object> params){
		HashMap<String, Object> hash=null;
		String strData=NetWorkData.doPost(Conf.GetUserDataUrl(), params,encodeing);
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);
				hash=new HashMap<String, Object>();
				hash.put("Msg", JsonObject.getString("Msg"));
				hash.put("Status", JsonObject.getString("Status"));
				hash.put("Address", JsonObject.getString("Address"));
				hash.put("City", JsonObject.getString("City"));
				hash.put("City_C", JsonObject.getString("City_C"));
				hash.put("CommName", JsonObject.getString("CommName"));
				hash.put("Country", JsonObject.getString("Country"));
				hash.put("Country_C", JsonObject.getString("Country_C"));
				hash.put("MemberID", JsonObject.getString("MemberID"));
				hash.put("MemberType", JsonObject.getString("MemberType"));
				hash.put("Mobile", JsonObject.getString("Mobile"));
				hash.put("Park", JsonObject.getString("Park"));
				hash.put("Park_C", JsonObject.getString("Park_C"));
				hash.put("PersonName", JsonObject.getString("PersonName"));
				hash.put("Province", JsonObject.getString("Province"));
				hash.put("Province_C", JsonObject.getString("Province_C"));
				// FromID is required like the rest, so a reply without it loses the whole profile.
				hash.put("FromID", JsonObject.getString("FromID"));
			} catch (JSONException e) {
				hash=null;
			}		
		}
		return hash;
	}
	
	/**
	 * Posts the edited profile and returns only Msg and Status, not the updated fields. A caller
	 * wanting fresh values has to call getUserData afterwards.
	 */
	public static HashMap<String, Object> getUpdateUserData(Map<String, Object> params){
		HashMap<String, Object> hash=null;
		String strData=NetWorkData.doPost(Conf.GetUpdateUserDataUrl(), params,encodeing);
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);
				hash=new HashMap<String, Object>();
				hash.put("Msg", JsonObject.getString("Msg"));
				hash.put("Status", JsonObject.getString("Status"));
			} catch (JSONException e) {
				hash=null;
			}		
		}
		return hash;
	}
	
	/**
	 * The caller supplies the endpoint URL, so one parser serves every waybill list that shares
	 * this entry shape of address, cargo, number, start time and status fields.
	 */
	public static ArrayList<HashMap<String, Object>> getWayBillData(Map<String, Object> params, String url){
		ArrayList<HashMap<String, Object>> data=null;
		String strData=NetWorkData.doPost(url, params,encodeing);
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);
				JSONArray jsonArray=JsonObject.getJSONArray("DataList");
				if(jsonArray.length()>0){
					data=new ArrayList<HashMap<String,Object>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap<String, Object> hash=new HashMap<String, Object>();
						JSONObject jsonData=jsonArray.getJSONObject(i);
						hash.put("AddressInfo", jsonData.getString("AddressInfo"));
						hash.put("CargoID", jsonData.getString("CargoID"));
						hash.put("CargoInfo", jsonData.getString("CargoInfo"));
						hash.put("CargoNo", jsonData.getString("CargoNo"));
						hash.put("StartTime", jsonData.getString("StartTime"));
						hash.put("Status_C", jsonData.getString("Status_C"));
						// Status_Code and Status_C are both kept, a code for logic and a text for
						// display, and both are required.
						hash.put("Status_Code", jsonData.getString("Status_Code"));
						data.add(hash);
					}
				}
			} catch (JSONException e) {
				data=null;
			}		
		}
		
		return data;
	}
	
	/**
	 * Builds the full waybill view. It reads top-level text fields with getString and four nested
	 * lists (CheckIngLisInfo, CheckedInfo, CommentInfo, StatusListInfo), each turned into a list
	 * of maps or null. Any missing required key gives a null result.
	 */
	public static HashMap<String, Object> getWayBillDetailsData(Map<String, Object> params){
		HashMap<String, Object> hash=null;
		String strData=NetWorkData.doPost(Conf.GetWaybillDetailsUrl(), params,encodeing);
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);
				if(JsonObject==JSONObject.NULL){
					return null;
				}else{
					hash=new HashMap<String, Object>();
					hash.put("CargoID", JsonObject.getString("CargoID"));
					hash.put("CargoInfo", JsonObject.getString("CargoInfo"));
					hash.put("CargoName", JsonObject.getString("CargoName"));
					hash.put("CargoNo", JsonObject.getString("CargoNo"));
					hash.put("CargoOwnerContact", JsonObject.getString("CargoOwnerContact"));
					hash.put("CargoOwnerName", JsonObject.getString("CargoOwnerName"));
					// A nested list that is present but JSON null stores null under its key. get
					// throws when the key is absent, so all four nested keys must appear in the
					// reply even when they hold null.
					if(JSONObject.NULL==JsonObject.get("CheckIngLisInfo")||JsonObject.isNull("CheckIngLisInfo")){
						hash.put("CheckIngLisInfo", null);
					}else{
						JSONArray jsonArray = JsonObject.getJSONArray("CheckIngLisInfo");
						ArrayList<HashMap<String, Object>> list=new ArrayList<HashMap<String,Object>>();
						for(int i=0;i<jsonArray.length();i++){
							HashMap<String, Object> hashData=new HashMap<String, Object>();
							JSONObject jsonData=jsonArray.getJSONObject(i);
							
							// Nested entries use get rather than getString, so values keep their
							// JSON types. A number stays a numeric object, and a JSON null arrives
							// as JSONObject.NULL rather than the text "null", which callers must
							// allow for when displaying them.
							hashData.put("AveLevel", jsonData.get("AveLevel"));
							hashData.put("CarLong", jsonData.get("CarLong"));
							hashData.put("CarNo", jsonData.get("CarNo"));
							hashData.put("CarType", jsonData.get("CarType"));
							hashData.put("CarWeight", jsonData.get("CarWeight"));
							hashData.put("CheckID", jsonData.get("CheckID"));
							hashData.put("CheckMemo", jsonData.get("CheckMemo"));
							hashData.put("DriverID", jsonData.get("DriverID"));
							hashData.put("DriverMobile", jsonData.get("DriverMobile"));
							hashData.put("DriverName", jsonData.get("DriverName"));
							hashData.put("DriverPrice", jsonData.get("DriverPrice"));
							hashData.put("VehicleID", jsonData.get("VehicleID"));
							
							list.add(hashData);
						}
						// The list is stored even when the JSON array was empty, so an empty
						// nested array gives an empty list while a JSON null gives null.
						hash.put("CheckIngLisInfo", list);
					}
					if(JSONObject.NULL==JsonObject.get("CheckedInfo")||JsonObject.isNull("CheckedInfo")){
						hash.put("CheckedInfo", null);
					}else{
						// CheckedInfo entries carry fewer fields than CheckIngLisInfo entries.
						// They have no CheckID, DriverID or VehicleID, so code that reads those
						// keys from this list gets null.
						JSONArray jsonArray = JsonObject.getJSONArray("CheckedInfo");
						ArrayList<HashMap<String, Object>> list=new ArrayList<HashMap<String,Object>>();
						for(int i=0;i<jsonArray.length();i++){
							HashMap<String, Object> hashData=new HashMap<String, Object>();
							JSONObject jsonData=jsonArray.getJSONObject(i);
		
							hashData.put("AveLevel", jsonData.get("AveLevel"));
							hashData.put("CarLong", jsonData.get("CarLong"));
							hashData.put("CarNo", jsonData.get("CarNo"));
							hashData.put("CarType", jsonData.get("CarType"));
							hashData.put("CarWeight", jsonData.get("CarWeight"));
							hashData.put("CheckMemo", jsonData.get("CheckMemo"));
							hashData.put("DriverMobile", jsonData.get("DriverMobile"));
							hashData.put("DriverName", jsonData.get("DriverName"));
							hashData.put("DriverPrice", jsonData.get("DriverPrice"));
	
							list.add(hashData);
						}
						hash.put("CheckedInfo", list);
					}
					if(JSONObject.NULL==JsonObject.get("CommentInfo")||JsonObject.isNull("CommentInfo")){
						hash.put("CommentInfo", null);
					}else{
						// Each comment holds the text, author and time plus three separate star
						// ratings, StarLevel1 to StarLevel3, all kept with their JSON types.
						JSONArray jsonArray = JsonObject.getJSONArray("CommentInfo");
						ArrayList<HashMap<String, Object>> list=new ArrayList<HashMap<String,Object>>();
						for(int i=0;i<jsonArray.length();i++){
							HashMap<String, Object> hashData=new HashMap<String, Object>();
							JSONObject jsonData=jsonArray.getJSONObject(i);
		
							hashData.put("Comment", jsonData.get("Comment"));
							hashData.put("CommentName", jsonData.get("CommentName"));
							hashData.put("CreateTime", jsonData.get("CreateTime"));
							hashData.put("StarLevel1", jsonData.get("StarLevel1"));
							hashData.put("StarLevel2", jsonData.get("StarLevel2"));
							hashData.put("StarLevel3", jsonData.get("StarLevel3"));
	
							list.add(hashData);
						}
						hash.put("CommentInfo", list);
					}
					// The top-level fields after the nested lists still use getString, so if any
					// of them, such as Weight at the end, is missing, the whole detail map is
					// discarded. The order of the puts does not change the map.
					hash.put("ConsigneeContact", JsonObject.getString("ConsigneeContact"));
					hash.put("ConsigneeName", JsonObject.getString("ConsigneeName"));
					hash.put("CreateTime", JsonObject.getString("CreateTime"));
					hash.put("FromAddress", JsonObject.getString("FromAddress"));
					hash.put("FromArea", JsonObject.getString("FromArea"));
					hash.put("FromArea_C", JsonObject.getString("FromArea_C"));
					hash.put("FromCity", JsonObject.getString("FromCity"));
					hash.put("FromCity_C", JsonObject.getString("FromCity_C"));
					hash.put("FromCompanyName", JsonObject.getString("FromCompanyName"));
					hash.put("FromPark", JsonObject.getString("FromPark"));
					hash.put("FromPark_C", JsonObject.getString("FromPark_C"));
					hash.put("FromProvince", JsonObject.getString("FromProvince"));
					hash.put("FromProvince_C", JsonObject.getString("FromProvince_C"));
					hash.put("Memo", JsonObject.getString("Memo"));
					hash.put("Msg", JsonObject.getString("Msg"));
					hash.put("Package", JsonObject.getString("Package"));
					hash.put("Payer", JsonObject.getString("Payer"));
					hash.put("Price", JsonObject.getString("Price"));
					hash.put("Qty", JsonObject.getString("Qty"));
					hash.put("RealPrice", JsonObject.getString("RealPrice"));
					hash.put("StartTime", JsonObject.getString("StartTime"));
					hash.put("Status", JsonObject.getString("Status"));
					if(JSONObject.NULL==JsonObject.get("StatusListInfo")||JsonObject.isNull("StatusListInfo")){
						hash.put("StatusListInfo", null);
					}else{
						// Each status-history entry keeps only its time, the person's name and the
						// status name.
						JSONArray jsonArray = JsonObject.getJSONArray("StatusListInfo");
						ArrayList<HashMap<String, Object>> list=new ArrayList<HashMap<String,Object>>();
						for(int i=0;i<jsonArray.length();i++){
							HashMap<String, Object> hashData=new HashMap<String, Object>();
							JSONObject jsonData=jsonArray.getJSONObject(i);
		
							hashData.put("CreateTime", jsonData.get("CreateTime"));
							hashData.put("PersonName", jsonData.get("PersonName"));
							hashData.put("StatusName", jsonData.get("StatusName"));
							list.add(hashData);
						}
						hash.put("StatusListInfo", list);
					}
					hash.put("Status_C", JsonObject.getString("Status_C"));
					hash.put("Status_Code", JsonObject.getString("Status_Code"));
					hash.put("ToAddress", JsonObject.getString("ToAddress"));
					hash.put("ToArea", JsonObject.getString("ToArea"));
					hash.put("ToArea_C", JsonObject.getString("ToArea_C"));
					hash.put("ToCity", JsonObject.getString("ToCity"));
					hash.put("ToCity_C", JsonObject.getString("ToCity_C"));
					hash.put("ToCompanyName", JsonObject.getString("ToCompanyName"));
					hash.put("ToPark", JsonObject.getString("ToPark"));
					hash.put("ToPark_C", JsonObject.getString("ToPark_C"));
					hash.put("ToProvince", JsonObject.getString("ToProvince"));
					hash.put("ToProvince_C", JsonObject.getString("ToProvince_C"));
					hash.put("Volume", JsonObject.getString("Volume"));
					hash.put("Weight", JsonObject.getString("Weight"));
				}
			} catch (JSONException e) {
				hash=null;
			}		
		}
		return hash;
	}
	
	
	/**
	 * Takes the endpoint URL from the caller and returns that reply's Msg and Status, so it serves
	 * any action that answers in this two-field shape.
	 */
	public static HashMap<String, Object> getGiveUpData(Map<String, Object> params,String url){
		HashMap<String, Object> data=null;
		String strData=NetWorkData.doPost(url, params,encodeing);
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);
				data=new HashMap<String, Object>();
				data.put("Msg", JsonObject.getString("Msg"));
				data.put("Status", JsonObject.getString("Status"));
			} catch (JSONException e) {
				data=null;
			}		
		}
		return data;
	}
	
	
	

	/**
	 * Builds up to three news sections, DataList1 to DataList3, each a list of maps with Class,
	 * ID, Title and a Bitmap under pic_url. Images are loaded inside this call, one
	 * FileCache.getBitmap call per entry with a non-empty path. A section key is put only when its
	 * array has entries, so an empty section is absent from the map. A missing section key throws,
	 * and the whole result becomes null.
	 */
	public static HashMap<String, Object> getNewsListData(Context context, Map<String, Object> params){
		HashMap<String, Object> hash=null;
		String strData=NetWorkData.doPost(Conf.GetNewsListUrl(), params,encodeing);
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);
				
				hash=new HashMap<String, Object>();
				// All three section arrays must exist in the reply, because getJSONArray throws
				// otherwise. The NULL comparison below is never what stops a missing section.
				JSONArray jsonArray1=JsonObject.getJSONArray("DataList1");
				ArrayList<HashMap<String, Object>> DataList1=new ArrayList<HashMap<String,Object>>();
				if(JSONObject.NULL!=jsonArray1&&jsonArray1.length()>0){
					for(int i=0; i<jsonArray1.length(); i++){
						JSONObject jsonObj1=jsonArray1.getJSONObject(i);
						HashMap<String, Object> hashData=new HashMap<String, Object>();
						// Class, ID and Title are taken with get, so they keep their JSON types
						// instead of being turned into text.
						hashData.put("Class", jsonObj1.get("Class"));
						hashData.put("ID", jsonObj1.get("ID"));
						hashData.put("Title", jsonObj1.get("Title"));
						Bitmap bitmap=null;
						// pic_url is a relative path appended to NEWS_IMG. An empty path skips
						// the fetch.
						String pic_url=jsonObj1.get("pic_url").toString();
						if(!"".equals(pic_url)){
							bitmap=FileCache.getBitmap(context, NEWS_IMG+pic_url);
						}
						if(bitmap==null){
							// When no bitmap comes back, section one falls back to the pictures_no
							// drawable, while sections two and three fall back to
							// default_logo_small. Changing one fallback does not change the
							// others.
							bitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.pictures_no);
						}
						
						// The key keeps the name pic_url but now holds a Bitmap, not the path
						// string. Code reading it must cast to Bitmap.
						hashData.put("pic_url", bitmap);
						DataList1.add(hashData);
					}
					hash.put("DataList1", DataList1);
				}
				
				// Section two follows the same steps as section one. Only its fallback drawable
				// differs.
				JSONArray jsonArray2=JsonObject.getJSONArray("DataList2");
				ArrayList<HashMap<String, Object>> DataList2=new ArrayList<HashMap<String,Object>>();
				if(JSONObject.NULL!=jsonArray2&&jsonArray2.length()>0){
					for(int i=0; i<jsonArray2.length(); i++){
						JSONObject jsonObj1=jsonArray2.getJSONObject(i);
						HashMap<String, Object> hashData=new HashMap<String, Object>();
						hashData.put("Class", jsonObj1.get("Class"));
						hashData.put("ID", jsonObj1.get("ID"));
						hashData.put("Title", jsonObj1.get("Title"));
						Bitmap bitmap=null;
						String pic_url=jsonObj1.get("pic_url").toString();
						if(!"".equals(pic_url)){
							bitmap=FileCache.getBitmap(context, NEWS_IMG+pic_url);
						}
						if(bitmap==null){
							bitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.default_logo_small);
						}
						
						hashData.put("pic_url", bitmap);
						DataList2.add(hashData);
					}
					hash.put("DataList2", DataList2);
				}
				
				// Section three repeats section two, with the same small default logo.
				JSONArray jsonArray3=JsonObject.getJSONArray("DataList3");
				ArrayList<HashMap<String, Object>> DataList3=new ArrayList<HashMap<String,Object>>();
				
				if(JSONObject.NULL!=jsonArray3&&jsonArray3.length()>0){
					for(int i=0; i<jsonArray3.length(); i++){
						JSONObject jsonObj1=jsonArray3.getJSONObject(i);
						HashMap<String, Object> hashData=new HashMap<String, Object>();
						hashData.put("Class", jsonObj1.get("Class"));
						hashData.put("ID", jsonObj1.get("ID"));
						hashData.put("Title", jsonObj1.get("Title"));
						Bitmap bitmap=null;
						String pic_url=jsonObj1.get("pic_url").toString();
						if(!"".equals(pic_url)){
							bitmap=FileCache.getBitmap(context, NEWS_IMG+pic_url);
						}
						if(bitmap==null){
							bitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.default_logo_small);
						}
						
						hashData.put("pic_url", bitmap);
						DataList3.add(hashData);
					}
					hash.put("DataList3", DataList3);
				}
				
				
			} catch (JSONException e) {
				// A parse error in any section also drops sections already built, so the caller
				// gets either all present sections or null.
				hash=null;
			}		
		}
		
		return hash;
	}
	
	/**
	 * Resolves a position to city, county and province names and codes plus IsOpen. Values are
	 * taken with get, so they keep their JSON types and a JSON null appears as JSONObject.NULL.
	 * All seven keys must be present.
	 */
	public static HashMap<String, Object> getPosData(Map<String, Object> params){
		HashMap<String, Object> hash=null;
		String strData=NetWorkData.doPost(Conf.GetPosUrl(), params,encodeing);
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);
				hash=new HashMap<String, Object>();
				hash.put("City_C", JsonObject.get("City_C"));
				hash.put("City_Code", JsonObject.get("City_Code"));
				hash.put("Country_C", JsonObject.get("Country_C"));
				hash.put("Country_Code", JsonObject.get("Country_Code"));
				hash.put("Province_C", JsonObject.get("Province_C"));
				hash.put("Province_Code", JsonObject.get("Province_Code"));
				hash.put("IsOpen", JsonObject.get("IsOpen"));
			} catch (JSONException e) {
				hash=null;
			}		
		}
		
		return hash;
	}
	
	
	/**
	 * Unlike the list fetchers above, this returns a map even for an empty list. On success it
	 * holds DataList, which is a list of policy summaries or null when the array is empty, and the
	 * reply's Msg. Only a failed request or parse gives a null map.
	 */
	public static HashMap<String, Object> getInsureListData(String url, Map<String, Object> params){
		HashMap<String, Object> hash=null;
		String strData=NetWorkData.doPost(url, params,encodeing);
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);
				hash=new HashMap<String, Object>();
				ArrayList<HashMap<String, Object>> DataList=null;
				JSONArray jsonArray=JsonObject.getJSONArray("DataList");
				if(jsonArray.length()>0){
				DataList=new ArrayList<HashMap<String,Object>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap<String, Object> hashData=new HashMap<String, Object>();
						JSONObject jsonData=jsonArray.getJSONObject(i);
						
						// The key CaroName is read and stored exactly as the server spells it, so
						// renaming it here would break the lookup.
						hashData.put("CaroName", jsonData.getString("CaroName"));
						hashData.put("FromAddress", jsonData.getString("FromAddress"));
						hashData.put("InsureID", jsonData.getString("InsureID"));
						hashData.put("IsFast_Insure", jsonData.getString("IsFast_Insure"));
						hashData.put("InsureNo", jsonData.getString("InsureNo"));
						hashData.put("StartTime", jsonData.getString("StartTime"));
						hashData.put("Status_C", jsonData.getString("Status_C"));
						hashData.put("ToAddress", jsonData.getString("ToAddress"));
						hashData.put("Type_C", jsonData.getString("Type_C"));
						
						DataList.add(hashData);
					}
				}
				
				// DataList is put even when it is null, so on success containsKey is true and
				// callers must test the value itself.
				hash.put("DataList", DataList);
				// Msg is taken with get, so a JSON null arrives as JSONObject.NULL, and a missing
				// Msg makes the whole result null.
				hash.put("Msg", JsonObject.get("Msg"));
			} catch (JSONException e) {
				hash=null;
			}		
		}
		return hash;
	}
	
	
	
	/**
	 * Copies a policy's places, as a resubmit of it needs them, from a details entry: for F(rom),
	 * T(o) and Sender (transport only) the picker's text (Place), the region codes (Province,
	 * City, Area) and the street (Address). An absent key gives "".
	 */
	private static void putPlaces(HashMap<String, Object> hashData, JSONObject jsonData){
		// This yields fifteen keys, from FPlace and FProvince through TAddress to SenderAddress,
		// and overwrites any value already stored under those names.
		for (String side : new String[]{"F", "T", "Sender"})
			for (String k : new String[]{"Place", "Province", "City", "Area", "Address"})
				hashData.put(side+k, jsonData.optString(side+k));
	}
	
	/**
	 * Same map-with-DataList shape as getInsureListData, with the caller's URL. Each entry holds
	 * the transport policy's cargo, price, party and contact fields, and then its place fields.
	 */
	public static HashMap<String, Object> getTransportData(String url, Map<String, Object> params){
		HashMap<String, Object> hash=null;
		String strData=NetWorkData.doPost(url, params,encodeing);
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);	
				hash=new HashMap<String, Object>();
				ArrayList<HashMap<String, Object>> DataList=null;
				JSONArray jsonArray=JsonObject.getJSONArray("DataList");
				if(jsonArray.length()>0){
				DataList=new ArrayList<HashMap<String,Object>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap<String, Object> hashData=new HashMap<String, Object>();
						JSONObject jsonData=jsonArray.getJSONObject(i);
						
						hashData.put("CarNo", jsonData.getString("CarNo"));
						hashData.put("CargoName", jsonData.getString("CargoName"));
						hashData.put("CargoName_Memo", jsonData.getString("CargoName_Memo"));
						hashData.put("FromAddress", jsonData.getString("FromAddress"));
						hashData.put("GoodsPrice", jsonData.getString("GoodsPrice"));
						hashData.put("InsureID", jsonData.getString("InsureID"));
						hashData.put("InsureNo", jsonData.getString("InsureNo"));
						hashData.put("InsurePrice", jsonData.getString("InsurePrice"));
						hashData.put("StartTime", jsonData.getString("StartTime"));
						hashData.put("ToAddress", jsonData.getString("ToAddress"));
						hashData.put("Type_C", jsonData.getString("Type_C"));
						// fromCodezz and the other lower-case keys are read exactly as the server
						// names them. All of them are required.
						hashData.put("fromCodezz", jsonData.getString("fromCodezz"));
						hashData.put("fromName", jsonData.getString("fromName"));
						hashData.put("fromPostCode", jsonData.getString("fromPostCode"));
						hashData.put("fromlinkMan", jsonData.getString("fromlinkMan"));
						hashData.put("fromlinkMobile", jsonData.getString("fromlinkMobile"));
						hashData.put("toName", jsonData.getString("toName"));
						hashData.put("toPostCode", jsonData.getString("toPostCode"));
						hashData.put("toSenderAddress", jsonData.getString("toSenderAddress"));
						hashData.put("tolinkMan", jsonData.getString("tolinkMan"));
						hashData.put("tolinkMobile", jsonData.getString("tolinkMobile"));
						// putPlaces runs last and uses optString, so its fifteen place keys never
						// cause the null result that a missing getString field above causes.
						putPlaces(hashData, jsonData);
						
						DataList.add(hashData);
					}
				}
				
				hash.put("DataList", DataList);
				hash.put("Msg", JsonObject.get("Msg"));
			} catch (JSONException e) {
				hash=null;
			}		
		}
		return hash;
	}
	
	
	
	/**
	 * Same outer shape as getTransportData. Each entry also carries a nested DataList, from which
	 * only a single cargo line is kept.
	 */
	public static HashMap<String, Object> getDutyData(String url, Map<String, Object> params){
		HashMap<String, Object> hash=null;
		String strData=NetWorkData.doPost(url, params,encodeing);
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);	
				hash=new HashMap<String, Object>();
				ArrayList<HashMap<String, Object>> DataList=null;
				JSONArray jsonArray=JsonObject.getJSONArray("DataList");
				if(jsonArray.length()>0){
				DataList=new ArrayList<HashMap<String,Object>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap<String, Object> hashData=new HashMap<String, Object>();
						JSONObject jsonData=jsonArray.getJSONObject(i);
						
						hashData.put("CarNo", jsonData.getString("CarNo"));
						hashData.put("DriverName", jsonData.getString("DriverName"));
						hashData.put("FromAddress", jsonData.getString("FromAddress"));
						hashData.put("InsureID", jsonData.getString("InsureID"));
						hashData.put("InsureNo", jsonData.getString("InsureNo"));
						hashData.put("InsurePrice", jsonData.getString("InsurePrice"));
						// TransportPrice appears here next to InsurePrice. The transport list has
						// GoodsPrice instead, so the two entry shapes are not interchangeable.
						hashData.put("TransportPrice", jsonData.getString("TransportPrice"));
						hashData.put("StartTime", jsonData.getString("StartTime"));
						hashData.put("ToAddress", jsonData.getString("ToAddress"));
						hashData.put("Type_C", jsonData.getString("Type_C"));
						hashData.put("fromName", jsonData.getString("fromName"));
						hashData.put("fromPostCode", jsonData.getString("fromPostCode"));
						hashData.put("fromlinkMan", jsonData.getString("fromlinkMan"));
						hashData.put("fromlinkMobile", jsonData.getString("fromlinkMobile"));
						hashData.put("toName", jsonData.getString("toName"));
						hashData.put("toPostCode", jsonData.getString("toPostCode"));
						hashData.put("tolinkMan", jsonData.getString("tolinkMan"));
						hashData.put("tolinkMobile", jsonData.getString("tolinkMobile"));
						putPlaces(hashData, jsonData);
						
						// The nested DataList is required on every entry. Only its first element
						// is read, so a second cargo line in the same entry is ignored.
						JSONArray jsonArr=jsonData.getJSONArray("DataList");
						HashMap<String, Object> h=null;
						if(JSONObject.NULL!=jsonArr&&jsonArr.length()>0){
							h=new HashMap<String, Object>();
							JSONObject jo=jsonArr.getJSONObject(0);
							
							h.put("CargoName", jo.getString("CargoName"));
							h.put("ID", jo.getString("ID"));
							h.put("InsureID", jo.getString("InsureID"));
							h.put("Memo", jo.getString("Memo"));
							h.put("Price", jo.getString("Price"));
							h.put("Qty", jo.getString("Qty"));
							h.put("Volume", jo.getString("Volume"));
							h.put("Weight", jo.getString("Weight"));
						}
						// The entry's own DataList key holds one map or null, not a list, unlike
						// the top-level DataList. A caller that iterates it as a list will fail.
						hashData.put("DataList", h);
						DataList.add(hashData);
					}
				}
				
				hash.put("DataList", DataList);
				hash.put("Msg", JsonObject.get("Msg"));
			} catch (JSONException e) {
				hash=null;
			}		
		}
		return hash;
	}
	
	/**
	 * Reads only the first vehicle found by a shake. An empty DataList leaves an empty map, not
	 * null, so callers tell "nothing found" apart from a failure by checking for the CarID key.
	 */
	public static HashMap<String, Object> getShakeData(Map<String, Object> params){
		HashMap<String, Object> hash=null;
		String strData=NetWorkData.doPost(Conf.GetShakeUrl(), params,encodeing);
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);
				hash=new HashMap<String, Object>();
				
				JSONArray jsonArray=JsonObject.getJSONArray("DataList");
				if(jsonArray.length()>0){
					JSONObject jsonData=jsonArray.getJSONObject(0);
					hash.put("CarID", jsonData.getString("CarID"));
					hash.put("CarNo", jsonData.getString("CarNo"));
					hash.put("CarType_C", jsonData.getString("CarType_C"));
					hash.put("Distance", jsonData.getString("Distance"));
					hash.put("Length", jsonData.getString("Length"));
					hash.put("Load", jsonData.getString("Load"));
				}
			} catch (JSONException e) {
				hash=null;
			}		
		}
		return hash;
	}
	
	/**
	 * Takes the URL from the caller and returns SortID and SortName pairs, so one parser serves
	 * several vehicle option lists. The result is null when empty or on failure.
	 */
	public static ArrayList<HashMap<String, Object>> getCarMsgData(String url,Map<String, Object> params){
		ArrayList<HashMap<String, Object>> data=null;
		String strData=NetWorkData.doPost(url, params,encodeing);
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);
				JSONArray jsonArray=JsonObject.getJSONArray("DataList");
				if(jsonArray.length()>0){
					data=new ArrayList<HashMap<String,Object>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap<String, Object> hash=new HashMap<String, Object>();
						JSONObject jsonData=jsonArray.getJSONObject(i);
						hash.put("SortID", jsonData.getString("SortID"));
						hash.put("SortName", jsonData.getString("SortName"));
						data.add(hash);
					}
				}
			} catch (JSONException e) {
				data=null;
			}		
		}
		return data;
	}
	
	/**
	 * The only method here that uses doOtherPost instead of doPost. Each entry describes a truck
	 * and its driver with seventeen keys, all required.
	 */
	public static ArrayList<HashMap<String, Object>> getSearchTruckData(String url,Map<String, Object> params){
		ArrayList<HashMap<String, Object>> data=null;
		String strData=NetWorkData.doOtherPost(url, params,encodeing);
		
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);
				JSONArray jsonArray=JsonObject.getJSONArray("DataList");
				if(jsonArray.length()>0){
					data=new ArrayList<HashMap<String,Object>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap<String, Object> hash=new HashMap<String, Object>();
						JSONObject jsonData=jsonArray.getJSONObject(i);
						
						hash.put("CarID", jsonData.getString("CarID"));
						hash.put("CarNo", jsonData.getString("CarNo"));
						hash.put("CarType_C", jsonData.getString("CarType_C"));
						hash.put("CarxxType_C", jsonData.getString("CarxxType_C"));
						hash.put("CommentLevel", jsonData.getString("CommentLevel"));
						hash.put("Distance", jsonData.getString("Distance"));
						hash.put("DriverID", jsonData.getString("DriverID"));
						hash.put("DriverMobile1", jsonData.getString("DriverMobile1"));
						hash.put("DriverName", jsonData.getString("DriverName"));
						hash.put("FromAddress", jsonData.getString("FromAddress"));
						hash.put("IsConfirm", jsonData.getString("IsConfirm"));
						hash.put("Long", jsonData.getString("Long"));
						hash.put("StartTime", jsonData.getString("StartTime"));
						hash.put("ToAddress", jsonData.getString("ToAddress"));
						hash.put("Weight", jsonData.getString("Weight"));
						hash.put("IsConfirm", jsonData.getString("IsConfirm"));
						// Car_Pic is stored as returned, a text value. No image is loaded here,
						// unlike getNewsListData.
						hash.put("Car_Pic", jsonData.getString("Car_Pic"));
						
						data.add(hash);
					}
				}
			} catch (JSONException e) {
				data=null;
			}		
		}
		return data;
	}
	
	/**
	 * Reads the first DataList entry as the truck's details, adding its comment list under
	 * commentlist. An empty DataList gives null here, while getShakeData gives an empty map in the
	 * same case.
	 */
	public static HashMap<String, Object> getCarDetailsData(Map<String, Object> params){
		HashMap<String, Object> hash=null;
		String strData=NetWorkData.doPost(Conf.GetTruckDetailsUrl(), params,encodeing);
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);
				JSONArray jsonArray=JsonObject.getJSONArray("DataList");
				if(jsonArray.length()>0){
					hash=new HashMap<String, Object>();
						JSONObject jsonData=jsonArray.getJSONObject(0);
						hash.put("CarID", jsonData.getString("CarID"));
						hash.put("CarNo", jsonData.getString("CarNo"));
						hash.put("CarType_C", jsonData.getString("CarType_C"));
						hash.put("CarxxType_C", jsonData.getString("CarxxType_C"));
						hash.put("CommentLevel", jsonData.getString("CommentLevel"));
						hash.put("Distance", jsonData.getString("Distance"));
						hash.put("DriverID", jsonData.getString("DriverID"));
						hash.put("DriverMobile1", jsonData.getString("DriverMobile1"));
						hash.put("DriverName", jsonData.getString("DriverName"));
						hash.put("FromAddress", jsonData.getString("FromAddress"));
						hash.put("IsConfirm", jsonData.getString("IsConfirm"));
						hash.put("IsStore", jsonData.getString("IsStore"));
						hash.put("IsDoGood", jsonData.getString("IsDoGood"));
						hash.put("Long", jsonData.getString("Long"));
						hash.put("StartTime", jsonData.getString("StartTime"));
						hash.put("ToAddress", jsonData.getString("ToAddress"));
						hash.put("Weight", jsonData.getString("Weight"));
						hash.put("Height", jsonData.getString("Height"));
						hash.put("Width", jsonData.getString("Width"));
						hash.put("IsStore", jsonData.getString("IsStore"));
						hash.put("GoodCount", jsonData.getString("GoodCount"));
						hash.put("ViewCount", jsonData.getString("ViewCount"));
						hash.put("Car_Pic", jsonData.getString("Car_Pic"));
						
						ArrayList<HashMap<String, Object>> dataList = null;
						// The commentlist key must be present. An empty array stores null rather
						// than an empty list under commentlist.
						JSONArray ja=jsonData.getJSONArray("commentlist");
						if(JSONObject.NULL!=ja&&ja.length()>0){
							dataList=new ArrayList<HashMap<String,Object>>();
							for(int j=0; j<ja.length(); j++){
								JSONObject jso=ja.getJSONObject(j);
								HashMap<String, Object> h=new HashMap<String, Object>();
								// Comment fields are taken with get and keep their JSON types.
								// Only the first-level truck fields above are turned into text.
								h.put("CarID", jso.get("CarID"));
								h.put("Comment", jso.get("Comment"));
								h.put("CommentID", jso.get("CommentID"));
								h.put("CommentName", jso.get("CommentName"));
								h.put("CreateTime", jso.get("CreateTime"));
								h.put("DriverID", jso.get("DriverID"));
								h.put("aveLevel", jso.get("aveLevel"));
								dataList.add(h);
							}
						}
						hash.put("commentlist", dataList);
				}
			} catch (JSONException e) {
				hash=null;
			}		
		}
		return hash;
	}
	
	/**
	 * Adds the truck to the saved list or removes it, depending on flag, and returns Msg and
	 * Status.
	 */
	public static HashMap<String, Object> getSaveCarData(Map<String, Object> params,String flag){
		HashMap<String, Object> hash=null;
		String strData="";
		// Only the exact string "1" selects the save endpoint. Any other value, including null,
		// posts to the cancel endpoint.
		if("1".equals(flag)){
			strData=NetWorkData.doPost(Conf.GetSaveTruckUrl(), params,encodeing);
		}else{
			strData=NetWorkData.doPost(Conf.GetSaveCancelTruckUrl(), params,encodeing);
		}
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);
				hash=new HashMap<String, Object>();
				hash.put("Msg", JsonObject.getString("Msg"));
				hash.put("Status", JsonObject.getString("Status"));
			} catch (JSONException e) {
				hash=null;
			}		
		}
		return hash;
	}
	
	/**
	 * Posts a like for a truck and returns Msg and Status. Both are required.
	 */
	public static HashMap<String, Object> getClickGoodCarData(Map<String, Object> params){
		HashMap<String, Object> hash=null;
		String strData=NetWorkData.doPost(Conf.GetClickGoodTruckUrl(), params,encodeing);
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);
				hash=new HashMap<String, Object>();
				hash.put("Msg", JsonObject.getString("Msg"));
				hash.put("Status", JsonObject.getString("Status"));
			} catch (JSONException e) {
				hash=null;
			}		
		}
		return hash;
	}
	
	/**
	 * Posts a like for a carrier. It has the same two-field reply as getClickGoodCarData but a
	 * different endpoint.
	 */
	public static HashMap<String, Object> getClickGoodCarrierData(Map<String, Object> params){
		HashMap<String, Object> hash=null;
		String strData=NetWorkData.doPost(Conf.GetClickGoodCarrierUrl(), params,encodeing);
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);
				hash=new HashMap<String, Object>();
				hash.put("Msg", JsonObject.getString("Msg"));
				hash.put("Status", JsonObject.getString("Status"));
			} catch (JSONException e) {
				hash=null;
			}		
		}
		return hash;
	}
	
	/**
	 * Lists the carriers the member has saved, with the same ten keys as the getCarrierData
	 * entries, so both lists can feed the same row layout.
	 */
	public static ArrayList<HashMap<String, Object>> getSaveLogisticListData (Map<String, Object> params){
		ArrayList<HashMap<String, Object>> data=null;
		String strData=NetWorkData.doPost(Conf.GetSaveLogisticListUrl(), params,encodeing);
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);
				JSONArray jsonArray=JsonObject.getJSONArray("DataList");
				if(jsonArray.length()>0){
					data=new ArrayList<HashMap<String,Object>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap<String, Object> hash=new HashMap<String, Object>();
						JSONObject jsonData=jsonArray.getJSONObject(i);
						hash.put("CarrierID", jsonData.getString("CarrierID"));
						hash.put("CompanyName", jsonData.getString("CompanyName"));
						hash.put("Line_C", jsonData.getString("Line_C"));
						hash.put("LinkMan", jsonData.getString("LinkMan"));
						hash.put("Mobile", jsonData.getString("Mobile"));
						hash.put("MainBusiness", jsonData.getString("MainBusiness"));
						hash.put("PicUrl", jsonData.getString("PicUrl"));
						hash.put("c_app4", jsonData.getString("c_app4"));
						hash.put("RZLevel", jsonData.getString("RZLevel"));
						hash.put("IsUseM", jsonData.getString("IsUseM"));
						
						data.add(hash);
					}
				}
			} catch (JSONException e) {
				data=null;
			}		
		}
		return data;
	}
	
	/**
	 * Saves or cancels a saved carrier. Unlike getSaveCarData, flag must be exactly "1" or "0".
	 */
	public static HashMap<String, Object> getSaveLogisticData(Map<String, Object> params,String flag){
		HashMap<String, Object> hash=null;
		String strData="";
		if("1".equals(flag)){
			strData=NetWorkData.doPost(Conf.GetSaveLogisticUrl(), params,encodeing);
		}else if("0".equals(flag)){	
			strData=NetWorkData.doPost(Conf.GetCancelLogisticUrl(), params,encodeing);
		}
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);
				hash=new HashMap<String, Object>();
				hash.put("Msg", JsonObject.getString("Msg"));
				hash.put("Status", JsonObject.getString("Status"));
			} catch (JSONException e) {
				hash=null;
			}		
		}
		return hash;
	}
	
	/**
	 * Posts a carrier rating and returns Msg and Status. Both are required.
	 */
	public static HashMap<String, Object> getCarrierAssesData(Map<String, Object> params){
		HashMap<String, Object> hash=null;
		String strData=NetWorkData.doPost(Conf.GetCarrierAssessUrl(), params,encodeing);
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);
				hash=new HashMap<String, Object>();
				hash.put("Msg", JsonObject.getString("Msg"));
				hash.put("Status", JsonObject.getString("Status"));
			} catch (JSONException e) {
				hash=null;
			}		
		}
		return hash;
	}
	
	/**
	 * Reports a phone call count to the server and returns its Msg and Status.
	 */
	public static HashMap<String, Object>  getPhoneCountData(Map<String, Object> params){
		HashMap<String, Object> hash=null;
		String strData=NetWorkData.doPost(Conf.GetPhoneCountUrl(), params,encodeing);
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);
				hash=new HashMap<String, Object>();
				hash.put("Msg", JsonObject.getString("Msg"));
				hash.put("Status", JsonObject.getString("Status"));
			} catch (JSONException e) {
				hash=null;
			}		
		}
		return hash;
	}
	
	/**
	 * Searches carriers with the caller's params. The result is null when there are no matches or
	 * the request fails, never an empty list.
	 */
	public static ArrayList<HashMap<String, Object>>getCarrierData(Map<String, Object> params){
		ArrayList<HashMap<String, Object>> data=null;
		String strData=NetWorkData.doPost(Conf.GetCarrierUrl(), params,encodeing);
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);
				JSONArray jsonArray=JsonObject.getJSONArray("DataList");
				if(jsonArray.length()>0){
					data=new ArrayList<HashMap<String,Object>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap<String, Object> hash=new HashMap<String, Object>();
						JSONObject jsonData=jsonArray.getJSONObject(i);
						hash.put("CarrierID", jsonData.getString("CarrierID"));
						hash.put("CompanyName", jsonData.getString("CompanyName"));
						hash.put("Line_C", jsonData.getString("Line_C"));
						hash.put("MainBusiness", jsonData.getString("MainBusiness"));
						hash.put("LinkMan", jsonData.getString("LinkMan"));
						hash.put("Mobile", jsonData.getString("Mobile"));
						hash.put("PicUrl", jsonData.getString("PicUrl"));
						hash.put("c_app4", jsonData.getString("c_app4"));
						hash.put("RZLevel", jsonData.getString("RZLevel"));
						hash.put("IsUseM", jsonData.getString("IsUseM"));
						data.add(hash);
					}
				}
			} catch (JSONException e) {
				data=null;
			}		
		}
		return data;
	}
	
	/**
	 * Reads a carrier's profile from the top level of the reply. Every value is taken with get, so
	 * types are kept and any one of the listed keys being absent makes the whole result null.
	 */
	public static HashMap<String, Object> getCarrierDetailsData(Map<String, Object> params){
		HashMap<String, Object> hash=null;
		String strData=NetWorkData.doPost(Conf.GetCarrierDetailsUrl(), params,encodeing);
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);
				hash=new HashMap<String, Object>();
				hash.put("AboutUs", JsonObject.get("AboutUs"));
				hash.put("Address", JsonObject.get("Address"));
				hash.put("CarrierID", JsonObject.get("CarrierID"));
				hash.put("CompanyName", JsonObject.get("CompanyName"));
				hash.put("Line_C", JsonObject.get("Line_C"));
				hash.put("MainBusiness", JsonObject.get("MainBusiness"));
				hash.put("LinkMan", JsonObject.get("LinkMan"));
				hash.put("Mobile", JsonObject.get("Mobile"));
				hash.put("Phone", JsonObject.get("Phone"));
				hash.put("PicUrl_C", JsonObject.get("PicUrl_C"));
				hash.put("c_app4", JsonObject.get("c_app4"));
				hash.put("c_url_cert1", JsonObject.get("c_url_cert1"));
				hash.put("c_url_cert2", JsonObject.get("c_url_cert2"));
				hash.put("CarrierMemberID", JsonObject.get("CarrierMemberID"));
				hash.put("c_goods", JsonObject.get("c_goods"));
				hash.put("c_hits", JsonObject.get("c_hits"));
				hash.put("c_pjcount", JsonObject.get("c_pjcount"));
				hash.put("City", JsonObject.get("City"));
				hash.put("Country", JsonObject.get("Country"));
				hash.put("Province", JsonObject.get("Province"));
				hash.put("longitude", JsonObject.get("longitude"));
				hash.put("Sex", JsonObject.get("Sex"));
				hash.put("IsGood", JsonObject.get("IsGood"));
				hash.put("IsFav", JsonObject.get("IsFav"));
				hash.put("RZLevel", JsonObject.get("RZLevel"));
				hash.put("IsRZ", JsonObject.get("IsRZ"));
				hash.put("IsSafe", JsonObject.get("IsSafe"));
				hash.put("IsUseM", JsonObject.get("IsUseM"));
				hash.put("MCode", JsonObject.get("MCode"));
				hash.put("IsCash", JsonObject.get("IsCash"));
				hash.put("PhoneCount", JsonObject.get("PhoneCount"));
				hash.put("RZTitle", JsonObject.get("RZTitle"));
				hash.put("RZCode", JsonObject.get("RZCode"));
				hash.put("RZDate", JsonObject.get("RZDate"));
				hash.put("RoadCode", JsonObject.get("RoadCode"));
				hash.put("RoadMem", JsonObject.get("RoadMem"));
				hash.put("RoadDate", JsonObject.get("RoadDate"));
				hash.put("RZDateCount", JsonObject.get("RZDateCount"));
				hash.put("ZCDateCount", JsonObject.get("ZCDateCount"));
				// MCode is read a second time. The value is the same as before, so the map is
				// unchanged.
				hash.put("MCode", JsonObject.get("MCode"));

			} catch (JSONException e) {
				hash=null;
			}		
		}
		return hash;
	}
	
	/**
	 * Posts to the same details endpoint as getCarrierDetailsData but reads the DataList array
	 * instead of top-level fields, returning one map per entry with nine required text keys.
	 */
	public static ArrayList<HashMap<String, Object>> getCarrierDetailsData1(Map<String, Object> params){
		ArrayList<HashMap<String, Object>> data=null;
		String strData=NetWorkData.doPost(Conf.GetCarrierDetailsUrl(), params,encodeing);
		
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);
				JSONArray jsonArray=JsonObject.getJSONArray("DataList");
				if(jsonArray.length()>0){
					data=new ArrayList<HashMap<String,Object>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap<String, Object> hashData=new HashMap<String, Object>();
						JSONObject jsonData=jsonArray.getJSONObject(i);
						hashData.put("App1", jsonData.getString("App1"));
						hashData.put("App2", jsonData.getString("App2"));
						hashData.put("App3", jsonData.getString("App3"));
						hashData.put("App4", jsonData.getString("App4"));
						hashData.put("Contents", jsonData.getString("Contents"));
						hashData.put("ID", jsonData.getString("ID"));
						hashData.put("InsertTime", jsonData.getString("InsertTime"));
						hashData.put("RComName", jsonData.getString("RComName"));
						hashData.put("RPhone", jsonData.getString("RPhone"));
						data.add(hashData);
					}
				}
			} catch (JSONException e) {
				data=null;
			}		
		}
		return data;
	}
	
	/**
	 * Reads the first DataList entry as the update address and version code. An empty list gives
	 * null. VersionCode is taken with get, so it may be a number rather than text.
	 */
	public static HashMap<String, Object> getUpdateData(Map<String, Object> params){
		HashMap<String, Object> hash=null;
		String strData=NetWorkData.doPost(Conf.GetUpdateUrl(), params,encodeing);
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);
				JSONArray jsonArray=JsonObject.getJSONArray("DataList");
				if(jsonArray.length()>0){
					hash=new HashMap<String, Object>();
						JSONObject jsonData=jsonArray.getJSONObject(0);
						// UpdateAdress is the server's key name as it stands. The map uses the
						// same spelling, so callers must too.
						hash.put("UpdateAdress", jsonData.get("UpdateAdress"));
						hash.put("VersionCode", jsonData.get("VersionCode"));
				}
			} catch (JSONException e) {
				hash=null;
			}		
		}
		return hash;
	}
	
	/**
	 * Fetches saved addresses from the caller's URL. Each entry holds the address text with area,
	 * city, park and province codes and their names, all fourteen keys required.
	 */
	public static ArrayList<HashMap<String, Object>> getAddressListData(String url,Map<String, Object> params){
		ArrayList<HashMap<String, Object>> data=null;
		String strData=NetWorkData.doPost(url, params,encodeing);
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);
				JSONArray jsonArray=JsonObject.getJSONArray("DataList");
				if(jsonArray.length()>0){
					data=new ArrayList<HashMap<String,Object>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap<String, Object> hash=new HashMap<String, Object>();
						JSONObject jsonData=jsonArray.getJSONObject(i);
						hash.put("Address", jsonData.getString("Address"));
						hash.put("AddressID", jsonData.getString("AddressID"));
						hash.put("Area", jsonData.getString("Area"));
						hash.put("Area_C", jsonData.getString("Area_C"));
						hash.put("City", jsonData.getString("City"));
						hash.put("City_C", jsonData.getString("City_C"));
						hash.put("CompanyName", jsonData.getString("CompanyName"));
						hash.put("Linkman", jsonData.getString("Linkman"));
						hash.put("MemberID", jsonData.getString("MemberID"));
						hash.put("Park", jsonData.getString("Park"));
						hash.put("Park_C", jsonData.getString("Park_C"));
						hash.put("Phone", jsonData.getString("Phone"));
						hash.put("Province", jsonData.getString("Province"));
						hash.put("Province_C", jsonData.getString("Province_C"));
						data.add(hash);
					}
				}
			} catch (JSONException e) {
				data=null;
			}		
		}
		return data;
	}
	
	/**
	 * Submits a new or edited address to the caller's URL and returns Msg and Status.
	 */
	public static HashMap<String, Object> getAddAddressData(Map<String, Object> params, String url){
		HashMap<String, Object> hash=null;
		String strData=NetWorkData.doPost(url, params,encodeing);
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);
				hash=new HashMap<String, Object>();
				hash.put("Msg", JsonObject.getString("Msg"));
				hash.put("Status", JsonObject.getString("Status"));
			} catch (JSONException e) {
				hash=null;
			}		
		}
		return hash;
	}
	
	/**
	 * Deletes an address through the caller's URL. It has the same reply handling as
	 * getAddAddressData.
	 */
	public static HashMap<String, Object> getDelAddressData(Map<String, Object> params, String url){
		HashMap<String, Object> hash=null;
		String strData=NetWorkData.doPost(url, params,encodeing);
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);
				hash=new HashMap<String, Object>();
				hash.put("Msg", JsonObject.getString("Msg"));
				hash.put("Status", JsonObject.getString("Status"));
			} catch (JSONException e) {
				hash=null;
			}		
		}
		return hash;
	}
	
	/**
	 * Saves or submits a waybill through a single endpoint. The params decide which, and the reply
	 * gives only Msg and Status.
	 */
	public static HashMap<String, Object> getSaveOrSubmitWaybillData(Map<String, Object> params){
		HashMap<String, Object> hash=null;
		String strData=NetWorkData.doPost(Conf.GetSaveWaybillUrl(), params,encodeing);
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);
				hash=new HashMap<String, Object>();
				hash.put("Msg", JsonObject.getString("Msg"));
				hash.put("Status", JsonObject.getString("Status"));
			} catch (JSONException e) {
				hash=null;
			}		
		}
		return hash;
	}
	
	/**
	 * Saves or submits an insurance policy through the URL the caller picks, returning Msg and
	 * Status.
	 */
	public static HashMap<String, Object> getSaveOrSubmitInsureData(String url, Map<String, Object> params){
		HashMap<String, Object> hash=null;
		String strData=NetWorkData.doPost(url, params,encodeing);
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);
				hash=new HashMap<String, Object>();
				hash.put("Msg", JsonObject.getString("Msg"));
				hash.put("Status", JsonObject.getString("Status"));
			} catch (JSONException e) {
				hash=null;
			}		
		}
		return hash;
	}
	
	/**
	 * Posts a quick-cover request as a form and expects a JSON reply with Msg and Status.
	 */
	public static HashMap<String, Object> getInsureQuickCoverData(Map<String, Object> params){
		HashMap<String, Object> hash=null;
		String strData=NetWorkData.doPost(Conf.GetInsureQuickCoverUrl(), params,encodeing);
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);
				hash=new HashMap<String, Object>();
				hash.put("Msg", JsonObject.getString("Msg"));
				hash.put("Status", JsonObject.getString("Status"));
			} catch (JSONException e) {
				hash=null;
			}		
		}
		return hash;
	}
	
	/**
	 * Sends the same quick-cover request as a web-service call, to the same URL as
	 * getInsureQuickCoverData, invoking the SaveInsurewlFast operation with the namespace in
	 * nameSpace. The reply is plain text rather than JSON, so it is parsed by hand below.
	 */
	public static HashMap<String, Object> getInsureQuickCoverWebServiceData(Context context,Map<String, Object> params){
		HashMap<String, Object> hash=null;
		String url=Conf.GetInsureQuickCoverUrl();
		String nameSpace="http://tempuri.org/";
		String content=WebServiceUtil.GetString(url,nameSpace,"SaveInsurewlFast",params,null,null);
		// content!=null is tested after "".equals, which is false for null. A null reply therefore
		// stops at the second test before contains is reached.
		if(!"".equals(content)&&content!=null&&content.contains("Status=")){
			// Everything after "Status=" (7 characters) is split on ';'. For a reply ending
			// "Status=1;Msg=Saved" this gives ["1", "Msg=Saved"]. Status becomes "1" and Msg
			// becomes the text after the first '=' of the second part, "Saved". A reply without
			// "Status=", or with no ';' part after it, gives null like a failed request.
			String[] str=content.substring(content.indexOf("Status=")+7).split(";");
			if(str.length>1){
				hash=new HashMap<String, Object>();
				hash.put("Status", str[0]);
				hash.put("Msg", str[1].substring(str[1].indexOf("=")+1));
			}
		}
		return hash;
	}
	
	/**
	 * Reads quick-cover details from DataList into one flat map rather than a list. An empty array
	 * gives null.
	 */
	public static HashMap<String, Object> getInsureQuickCoverDetailsData(Map<String, Object> params){
		HashMap<String, Object> hash=null;
		String strData=NetWorkData.doPost(Conf.GetInsureQuickCoverDetailsUrl(), params,encodeing);
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);
				JSONArray jsonArray=JsonObject.getJSONArray("DataList");
				if(jsonArray.length()>0){
					hash=new HashMap<String, Object>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonData=jsonArray.getJSONObject(i);
						// Each pass writes the same five keys, so with two entries the map ends up
						// holding only the second entry's values.
						hash.put("CarNo", jsonData.getString("CarNo"));
						hash.put("InsurePrice", jsonData.getString("InsurePrice"));
						hash.put("InsureNo", jsonData.getString("InsureNo"));
						hash.put("TransportPrice", jsonData.getString("TransportPrice"));
						hash.put("Picstr", jsonData.getString("Picstr"));
					}
				}
			} catch (JSONException e) {
				hash=null;
			}		
		}
		return hash;
	}
	
	/**
	 * Fetches the insurance rate. The reply must carry Msg and Rate, and Rate is kept as text for
	 * the caller to parse.
	 */
	public static HashMap<String, Object> getInsurewlRateData(Map<String, Object> params){
		HashMap<String, Object> hash=null;
		String strData=NetWorkData.doPost(Conf.GetInsurewlRate(), params,encodeing);
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);
				hash=new HashMap<String, Object>();
				hash.put("Msg", JsonObject.getString("Msg"));
				hash.put("Rate", JsonObject.getString("Rate"));
			} catch (JSONException e) {
				hash=null;
			}		
		}
		return hash;
	}
	
	/**
	 * Posts to the balance endpoint and copies the same Msg and Rate keys as getInsurewlRateData,
	 * both required and kept as text.
	 */
	public static HashMap<String, Object> getBalanceData(Map<String, Object> params){
		HashMap<String, Object> hash=null;
		String strData=NetWorkData.doPost(Conf.GetBalance(), params,encodeing);
		if(!"".equals(strData)){
			try {
				JSONObject JsonObject=new JSONObject(strData);
				hash=new HashMap<String, Object>();
				hash.put("Msg", JsonObject.getString("Msg"));
				hash.put("Rate", JsonObject.getString("Rate"));
			} catch (JSONException e) {
				hash=null;
			}		
		}
		return hash;
	}
}
