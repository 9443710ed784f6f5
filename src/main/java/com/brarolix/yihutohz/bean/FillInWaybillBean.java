/*
 * Static strings for filling in a waybill: route, goods, sender and receiver contacts, memo, start
 * time, login and _C variants.
 */
package com.brarolix.yihutohz.bean;

/*
 * 功能：这是填运单bean
 */
public class FillInWaybillBean {
	/**
	 * CargoID, IsBus, LineID, Payer and Price start as "0"; every other field starts null.
	 */
	public static String CargoID = "0",

	IsBus = "0", LineID = "0",

	Payer = "0", Price = "0",

	Status,

	// 运输信息（出发/到达）
	FromProvince, FromCity, FromCountry, FromPark, FromAddress, ToProvince, ToCity,
			ToCountry, ToPark,

			ToAddress, GoodsName, Package, Volume, Weight, Qty,

			FromCompanyName, FromLinkMan, FromMobile,

			ToCompanyName, ToLinkMan, ToMobile,

			Memo, StartTime, LoginName, LoginPwd,
			
			FromProvince_C,FromCity_C,FromCountry_C,FromPark_C,ToProvince_C,ToCity_C,ToCountry_C,ToPark_C,Payer_C;
}
