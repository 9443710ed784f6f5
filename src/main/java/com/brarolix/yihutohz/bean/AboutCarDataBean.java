/*
 * Global selection state for a search form: static int positions for car type, length, load,
 * distance, payment, sort, goods type, packing and other service, plus province, city, area and
 * circle positions and a text address for a departure and a destination, kept in two parallel sets
 * (plain and suffixed 1). Every position starts at -1 and every address string starts empty.
 */
package com.brarolix.yihutohz.bean;

/** Car_Type_Position:汽车种类 Car_Length_Position:汽车长度 Car_Load_Position:载重量
 * Car_Distance_Position:汽车距离 Payment_Position:付款方式 Sorting_Position:排序方式 Goods_Type_Position:货物种类
 * Goods_Packing_Position:货物包装
 * 省市区:省->province,市->city,区->area,圈->circle */
public class AboutCarDataBean {
	// 出发地省市区
	public static int Car_Type_Position = -1, Car_Length_Position = -1,Car_Load_Position = -1,
	Car_Distance_Position = -1,Payment_Position = -1,Sorting_Position = -1,Goods_Type_Position = -1,Goods_Packing_Position = -1,
	Province_Position = -1,City_Position = -1,Area_Position = -1,Circle_Position = -1;
			
	public static String From_address = "";
	// 目的地省市区
	public static int To_Province_Position = -1, To_City_Position = -1, To_Area_Position = -1, To_Circle_Position = -1;
	public static String To_address = "";
	// 出发地省市区
	public static int Province_Position1 = -1, City_Position1 = -1, Area_Position1 = -1, Circle_Position1 = -1;
	public static String From_address1 = "";
	// 目的地省市区
	public static int To_Province_Position1 = -1, To_City_Position1 = -1, To_Area_Position1 = -1, To_Circle_Position1 = -1;
	public static String To_address1 = "";
	
	public static int Other_Service_Position = -1;//其他服务
}
