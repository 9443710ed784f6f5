/*
 * Process-wide store of values passed between screens: a location flag, search text and tag as
 * public fields, and private static strings for cargo id, status text, car length, type, weight
 * and distance, two routes split into province, city, area and circle names, full start and end
 * text, other service and sort, each behind a static getter and setter. Nothing is instance state;
 * every value lives until overwritten or the process ends.
 */
package com.brarolix.yihutohz.bean;

/** 此类中的一些字段是全局使用的,切记 这是程序的全局bean */
public class ValueBean {
	/**
	 * Starts true, so code reading it before any location attempt sees success.
	 */
	public static boolean isCheckLoc = true;// 判断是否定位成功,false表示定位失败
	public static String SearchText = "";
	/**
	 * tag has no start value and reads null, unlike SearchText which starts empty.
	 */
	public static String tag;
	private static String Status_C;// 状态汉字代表

	private static String CargoID;
	private static String CarLength;// 汽车长度
	private static String CarType;// 汽车类型
	private static String CarWeight;// 汽车载重
	private static String CarDistance;// 右侧路程
	private static String StartP;
	private static String StartC;
	private static String StartA;
	private static String StartCircle;
	private static String EndP;// 根据服务器地址编号获取省级名称
	private static String EndC;
	private static String EndA;
	private static String EndCircle;

	/**
	 * Second route's address levels, parallel to the first set and stored separately, so changing
	 * one set leaves the other untouched.
	 */
	private static String StartP1;
	private static String StartC1;
	private static String StartA1;
	private static String StartCircle1;
	private static String EndP1;// 根据服务器地址编号获取省级名称
	private static String EndC1;
	private static String EndA1;
	private static String EndCircle1;

	/**
	 * Starting and Ending are kept apart from the per-level fields; setting one does not update
	 * the other.
	 */
	private static String Starting;
	private static String Ending;
	private static String Other_Service;
	private static String Sort;

	/**
	 * Private fields start null, so each getter returns null until its setter runs; setters store
	 * the given reference without checks, so the last write from anywhere wins.
	 */
	public static String getCargoID() {
		return CargoID;
	}

	public static void setCargoID(String cargoID) {
		CargoID = cargoID;
	}

	public static String getStatus_C() {
		return Status_C;
	}

	public static void setStatus_C(String status_C) {
		Status_C = status_C;
	}

	public static String getCarLength() {
		return CarLength;
	}

	public static void setCarLength(String carLength) {
		CarLength = carLength;
	}

	public static String getCarType() {
		return CarType;
	}

	public static void setCarType(String carType) {
		CarType = carType;
	}

	public static String getCarWeight() {
		return CarWeight;
	}

	public static void setCarWeight(String carWeight) {
		CarWeight = carWeight;
	}

	public static String getCarDistance() {
		return CarDistance;
	}

	public static void setCarDistance(String carDistance) {
		CarDistance = carDistance;
	}

	public static String getStartP() {
		return StartP;
	}

	/**
	 * Each address level is set on its own; changing the province leaves the earlier city, area
	 * and circle in place until they are set too.
	 */
	public static void setStartP(String startP) {
		StartP = startP;
	}

	public static String getStartC() {
		return StartC;
	}

	public static void setStartC(String startC) {
		StartC = startC;
	}

	public static String getStartA() {
		return StartA;
	}

	public static void setStartA(String startA) {
		StartA = startA;
	}

	public static String getStartCircle() {
		return StartCircle;
	}

	public static void setStartCircle(String startCircle) {
		StartCircle = startCircle;
	}

	public static String getEndP() {
		return EndP;
	}

	public static void setEndP(String endP) {
		EndP = endP;
	}

	public static String getEndC() {
		return EndC;
	}

	public static void setEndC(String endC) {
		EndC = endC;
	}

	public static String getEndA() {
		return EndA;
	}

	public static void setEndA(String endA) {
		EndA = endA;
	}

	public static String getEndCircle() {
		return EndCircle;
	}

	public static void setEndCircle(String endCircle) {
		EndCircle = endCircle;
	}

	public static String getStartP1() {
		return StartP1;
	}

	/**
	 * Same overwrite-only behaviour as the first route's setters.
	 */
	public static void setStartP1(String startP1) {
		StartP1 = startP1;
	}

	public static String getStartC1() {
		return StartC1;
	}

	public static void setStartC1(String startC1) {
		StartC1 = startC1;
	}

	public static String getStartA1() {
		return StartA1;
	}

	public static void setStartA1(String startA1) {
		StartA1 = startA1;
	}

	public static String getStartCircle1() {
		return StartCircle1;
	}

	public static void setStartCircle1(String startCircle1) {
		StartCircle1 = startCircle1;
	}

	public static String getEndP1() {
		return EndP1;
	}

	public static void setEndP1(String endP1) {
		EndP1 = endP1;
	}

	public static String getEndC1() {
		return EndC1;
	}

	public static void setEndC1(String endC1) {
		EndC1 = endC1;
	}

	public static String getEndA1() {
		return EndA1;
	}

	public static void setEndA1(String endA1) {
		EndA1 = endA1;
	}

	public static String getEndCircle1() {
		return EndCircle1;
	}

	public static void setEndCircle1(String endCircle1) {
		EndCircle1 = endCircle1;
	}

	public static String getStarting() {
		return Starting;
	}

	public static void setStarting(String starting) {
		Starting = starting;
	}

	public static String getEnding() {
		return Ending;
	}

	public static void setEnding(String ending) {
		Ending = ending;
	}

	public static String getOther_Service() {
		return Other_Service;
	}

	public static void setOther_Service(String other_Service) {
		Other_Service = other_Service;
	}

	public static String getSort() {
		return Sort;
	}

	/**
	 * Accepts null, which makes getSort return null again.
	 */
	public static void setSort(String sort) {
		Sort = sort;
	}

}
