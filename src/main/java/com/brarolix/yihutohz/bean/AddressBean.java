/*
 * Static strings hold one shared address-book record; AddressID starts as "0", the rest empty.
 */
package com.brarolix.yihutohz.bean;

/** 此类中的所有数据都是用于通讯录的CRUD能够数据库的 */
public class AddressBean {
	public static String telNum = "", Name = "", Company = "", Address = "",
			Circle = "", detailAddr = "", AddressID = "0", ProID = "",
			CityID = "", AreaID = "", CircleID = "";
}
