/*
 * Holds the server endpoints and a set of mutable values shared by the whole process. Every
 * endpoint hangs off one host string. That string is read from the system property cargo.server
 * when the class is first initialised, or the built-in default is used. The service and image
 * prefixes are derived from it once, so changing the property later has no effect. Each getter
 * joins a service prefix to an operation name, trims the result and returns a new string on every
 * call.
 */
package com.brarolix.yihutohz.utils;

import java.util.HashMap;

/**
 * Every member is static, so callers use the class directly and all of them see the same values.
 */
public class Conf {
	// 服务器地址：系统属性 cargo.server 可指向别的服务器
	private static final String HOST = System.getProperty("cargo.server", "https://www.cargo-host.example");
	// 网络请求Url
	private static final String URL_DATA = HOST + "/APP/wcf/CargoMobileService.svc";
	private static final String URL_DATA_1 = HOST + "/APP/wcf/CargoDriverWebService.svc";
	// 快速投保web服务前缀
	private static final String URL_DATA_2 = HOST + "/APP/webservice/CargoWebService.asmx";
	
	// 服务相关地址
	public static final String URL = HOST;
	// 应用程序网络图片地址
	public static final String URL_IMG = HOST + "/UpFiles1/App/";
	/**
	 * Like URL_IMG, this ends with a slash so a caller can append a bare file name. Unlike the
	 * getters, these public constants are never trimmed, so any whitespace in the property value
	 * stays in them.
	 */
	public static final String URL_IMG_1 = HOST + "/UpFiles1/insure/";
	
	/**
	 * This stays null until some caller assigns a map, so code reading it must check for null
	 * before looking up a key.
	 */
	public static HashMap<String, Integer> ScreenMap;
	// app版本
	public static int VersionCode = 0;
	/**
	 * This starts at zero until assigned. As a float it keeps only about seven significant digits
	 * of any value stored here.
	 */
	public static float Rate = 0;
	/**
	 * This defaults to true, so any code that reads it before an assignment takes the true branch.
	 */
	public static boolean isTransport = true;
	
	// 定位：纬度、经度
	public static double Latitude = 0;
	/**
	 * Both coordinates start at 0. The pair (0, 0) is itself a valid point, so these values alone
	 * cannot tell an unset location from a real one.
	 */
	public static double Longitude = 0;
	/**
	 * These city fields start as empty strings rather than null. Callers can compare or
	 * concatenate them before the first assignment without a null check.
	 */
	public static String Check_City = "";
	public static String Check_City_Name = "";
	public static String City = "";
	public static String IsOpen = "";
	
	/**
	 * Unlike the nearby strings, this defaults to the text "0" rather than an empty string. An
	 * isEmpty test will therefore not show that it was never set.
	 */
	public static String Location = "0";
	/**
	 * This starts empty, separate from Location, so each of the two fields must be set on its own.
	 */
	public static String LocationCity = "";
	
	/**
	 * Both flags default to true and are independent of each other. Each holds whatever value any
	 * caller wrote to it last.
	 */
	public static boolean tag_to = true;
	public static boolean tag_from = true;
	
	/**
	 * This stays an empty string until some caller assigns it, so readers should treat empty as
	 * not yet known.
	 */
	public static String AREA_NUM = "";
	
	// 客服电话
	public static final String CALL_NUM = "4000000000";
	
	// 获取保险协议
	public static String AgressMentUrl() { return (URL + "/help/Insurance.aspx").trim(); }
	// 手机注册:url
	public static String GetRegUrl(){ return (URL_DATA + "/MemberRegSimple").trim(); }
	// 获取验证码
	public static String GetYZMUrl(){ return (URL_DATA + "/SendCode").trim(); }
	// 登录
	public static String GetLoginUrl(){ return (URL_DATA + "/MemberLogin").trim(); }
	// 验证码图片
	public static String CodeImageUrl(){ return (URL + "/images/hzd.jpg").trim(); }
	// 获取服务类型
	public static String GetServiceTypeUrl(){ return (URL_DATA + "/GetServiceType").trim(); }
	// 获取省:url
	public static String GetProvinceByRegionUrl(){ return (URL_DATA + "/GetProvinceByRegion").trim(); }
	// 获取省
	public static String GetProvinceUrl(){ return (URL_DATA + "/ProvinceList").trim(); }
	// 获取市
	public static String GetCityUrl(){ return (URL_DATA + "/CityList").trim(); }
	// 获取有服务站点的市
	public static String GetCityListByOpenUrl(){ return (URL_DATA + "/CityListByOpen").trim(); }
	// 获取区
	public static String GetAreaUrl(){ return (URL_DATA + "/AreaList").trim(); }
	// 获取商圈:url
	public static String GetCircleUrl(){ return (URL_DATA + "/ParkList").trim(); }
	// 修改密码
	public static String GetNewPwdUrl(){ return (URL_DATA + "/UpdateLoginPwd").trim(); }
	// 获取用户信息
	public static String GetUserDataUrl(){ return (URL_DATA + "/LoginInfo").trim(); }
	// 修改用户信息
	public static String GetUpdateUserDataUrl(){ return (URL_DATA + "/UpdateLoginInfo").trim(); }
	// 获取当前运单
	public static String GetNowWaybillUrl(){ return (URL_DATA + "/GetCargoInfoBySearch_List").trim(); }
	// 获取历史运单
	public static String GetHistoryWaybillUrl(){ return (URL_DATA + "/GetCargoInfoBySearchHistory_List").trim(); }
	// 获取运单详情
	public static String GetWaybillDetailsUrl(){ return (URL_DATA + "/GetCargoInfoDetail").trim(); }
	// 物流公司放弃运单
	public static String GetGiveUpUrl(){ return (URL_DATA + "/WaiverCargoInfo").trim(); }
	// 物流公司重新询价
	public static String GetReCheckUrl(){ return (URL_DATA + "/CancelCheckDriver").trim(); }
	// 物流公司确认报价
	public static String GetCheckDriverUrl(){ return (URL_DATA + "/CheckDriverPrice").trim(); }
	// 提交评价
	public static String GetSubmitAssessUrl(){ return (URL_DATA + "/SaveComment").trim(); }
	// 获取消息列表
	public static String GetNewsListUrl(){ return (URL_DATA + "/GetAPPNewsList").trim(); }
	// 获取消息详情
	public static String GetNewsDetailsUrl(){ return (URL + "/app_news.aspx?id=").trim(); }
	// 便捷投保:获取未成功保单
	public static String GetInsureFailUrl(){ return (URL_DATA_1 + "/InsureListFail").trim(); }
	// 便捷投保:获取生效保单
	public static String GetInsureSuccessUrl(){ return (URL_DATA_1 + "/InsureListSuccess").trim(); }
	// 运输险详情
	public static String GetTransportUrl(){ return (URL_DATA_1 + "/InsurehyInfoByInsureID").trim(); }
	// 责任险详情
	public static String GetDutyUrl(){ return (URL_DATA_1 + "/InsurewlInfoByInsureID").trim(); }	
	// 摇一摇获取司机
	public static String GetShakeUrl(){ return (URL_DATA_1 + "/GetOneDriverByShake").trim(); }
	// 通过经纬度获取地址
	public static String GetPosUrl(){ return (URL_DATA_1 + "/GetAddressByPos").trim(); }
	// 获取车型列表
	public static String GetCarModelUrl(){ return (URL_DATA_1 + "/GetCarxxTypeList").trim(); }
	// 获取车长
	public static String GetCarLengthUrl(){ return (URL_DATA_1 + "/GetCarLengthList").trim(); }
	// 获取车辆载重
	public static String GetCarWeightUrl(){ return (URL_DATA_1 + "/GetCarLoadList").trim(); }
	// 搜索车源（多条件查询）
	public static String GetSearchTruckUrl(){ return (URL_DATA_1 + "/CargoCarBySearch").trim(); }
	// 搜索车源（模糊查询）
	public static String GetFuzzySearchTruckUrl(){ return (URL_DATA_1 + "/CargoCarByFuzzySearch").trim(); }
	// 车源详情
	public static String GetTruckDetailsUrl(){ return (URL_DATA_1 + "/CargoCarInfoByCarID").trim(); }
	// 收藏车辆
	public static String GetSaveTruckUrl(){ return (URL_DATA_1 + "/StoredCar").trim(); }
	// 取消收藏车辆
	public static String GetSaveCancelTruckUrl(){ return (URL_DATA_1 + "/CancelStoredCar").trim(); }
	// 车辆点赞
	public static String GetClickGoodTruckUrl(){ return (URL_DATA_1 + "/DoGoodToCar").trim(); }
	// 物流公司点赞
	public static String GetClickGoodCarrierUrl(){ return (URL_DATA_1 + "/DoGoodToCarrier").trim(); }	
	// 收藏物流
	public static String GetSaveLogisticUrl(){ return (URL_DATA + "/AddFavorites").trim(); }
	// 收藏取消物流
	public static String GetCancelLogisticUrl(){ return (URL_DATA + "/DelFavorites").trim(); }
	// 物流评价
	public static String GetCarrierAssessUrl(){ return (URL_DATA + "/SaveCarrierPJ").trim(); }	
	// 获取物流公司列表
	public static String GetCarrierUrl(){ return (URL_DATA + "/GetCarrierList").trim(); }	
	// 获取物流公司详情
	public static String GetCarrierDetailsUrl(){ return (URL_DATA + "/GetCarrierInfo").trim(); }	
	// 物流公司增加电话统计
	public static String GetPhoneCountUrl(){ return (URL_DATA_1 + "/PhoneCountToCarrier").trim(); }	
	// 获取我的车队
	public static String GetMyFleetUrl(){ return (URL_DATA_1 + "/MyCarStored").trim(); }	
	// 获取收藏的物流公司
	public static String GetSaveLogisticListUrl(){ return (URL_DATA + "/GetCarrierListByFav").trim(); }	
	// 获取收货地址
	public static String GetToAddrUrl(){ return (URL_DATA + "/GetToAddressList").trim(); }	
	// 获取发货地址
	public static String GetFromAddrUrl(){ return (URL_DATA + "/GetFromAddressList").trim(); }
	// 检查更新:获取最新的版本
	public static String GetUpdateUrl(){ return (URL_DATA_1 + "/UpdateVersion").trim(); }
	// 新增/修改 收货地址
	public static String GetSaveToAddrUrl(){ return (URL_DATA + "/SaveToAddress").trim(); }
	// 新增/修改 发货地址
	public static String GetSaveFromAddrUrl(){ return (URL_DATA + "/SaveFromAddress").trim(); }
	// 删除 发货地址
	public static String GetDelFromAddrUrl(){ return (URL_DATA + "/DeleteFromAddress").trim(); }
	// 删除 收货地址
	public static String GetDelToAddrUrl(){ return (URL_DATA + "/DeleteToAddress").trim(); }
	// 发布/修改 运单
	public static String GetSaveWaybillUrl(){ return (URL_DATA + "/SaveCargoInfo").trim(); }	
	// 新增运输险
	public static String GetSaveInsurehyUrl(){ return (URL_DATA_1 + "/SaveInsurehy").trim(); }
	// 新增责任险
	public static String GetSaveInsurezrUrl(){ return (URL_DATA_1 + "/SaveInsurewl").trim(); }
	// 快速投保web服务前缀
	public static String GetInsureQuickCoverUrl(){ return (URL_DATA_2).trim(); }
	// 获取保险费率
	public static String GetInsurewlRate(){ return (URL_DATA_1 + "/GetInsurewlRate").trim(); }
	// 获取保险余额
	public static String GetBalance(){ return (URL_DATA_1 + "/GetInsurewlAccountRemain").trim(); }
	// 获取快速投保详情
	public static String GetInsureQuickCoverDetailsUrl(){ return (URL_DATA_1 + "/InsurewlInfoFastByInsureID").trim(); }
}
