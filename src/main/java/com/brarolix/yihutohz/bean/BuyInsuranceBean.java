/*
 * Static, process-wide strings for an insurance purchase form: freight, sender and addresses,
 * goods details, a second contact (the _1 fields), premium and Flag; all start null.
 */
package com.brarolix.yihutohz.bean;

/** 购买保险 Bean */

public class BuyInsuranceBean {
	public static String
	actual_freight,// 实际运费

			name, address, address_pro, address_city, address_area, tel, code, company, driver, truck,// 起始地

			starting, starting_pro, starting_city, starting_area, starting_detail_address,

			destination, destination_pro, destination_city, destination_area, destination_detail_address,// 目的地

			goods_name, goods_type, goods_size, goods_weight, goods_count,// 货物其他信息
			starting_time, goods_value, goods_packing, zipCode, detail_address,// 具体地址

			Memo, name_1, tel_1, zipCode_1, company_1, premium,

			Flag;

	/**
	 * Only field with a start value, so it reads "0" before any assignment.
	 */
	public static String InsureID = "0";
}
