package com.brarolix.yihutohz.bean;

/** 这是注册bean，保存地址编号 */
public class RegistBean {
	/**
	 * Fields ending in 1 hold a second address set, kept apart from the first.
	 */
	public static String
			PROVINCE_NUM = "",/* 省级地址编号 */
			CITY_NUM = "",/* 市级地址编号 */
			AREA_NUM = "",/* 区级地址编号 */
			CIRCLE_NUM = "",/* 圈级地址编号 */
			PROVINCE_NUM1 = "",/* 省级地址编号 */
			CITY_NUM1 = "",/* 市级地址编号 */
			AREA_NUM1 = "",/* 区级地址编号 */
			CIRCLE_NUM1 = "";// 圈级地址编号
}
