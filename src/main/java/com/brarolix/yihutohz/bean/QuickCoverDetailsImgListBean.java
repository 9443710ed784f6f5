/*
 * Holds one shared list of image strings for quick-cover details behind a lazily created
 * singleton. The list is static, so the instance only gives access to it, and both are created on
 * first request without locking.
 */
package com.brarolix.yihutohz.bean;

import java.util.ArrayList;
import java.util.List;

/** 存放快捷盖的图片 */
public class QuickCoverDetailsImgListBean {
	/**
	 * 用于保存快捷盖详情的图片
	 */
	private static List<String> QuickCoverDetailsImgList = null;
	private static QuickCoverDetailsImgListBean quickCoverDetailsImgListBean = null;
	//构造函数
	private QuickCoverDetailsImgListBean(){}
	/**
	 * 单例模式
	 */
	public static QuickCoverDetailsImgListBean getQuickCoverDetailsImgListBean(){
		if (quickCoverDetailsImgListBean == null) {
			quickCoverDetailsImgListBean = new QuickCoverDetailsImgListBean();
		}
		return quickCoverDetailsImgListBean;
	}
	/**
	 * 获取图片存放的list
	 */
	public List<String> getListQuickCoverDetailsImg() {
		// Created once, then the same mutable list is returned, so additions persist across
		// callers.
		if (QuickCoverDetailsImgList == null) {
			QuickCoverDetailsImgList = new ArrayList<String>();
		}
		return QuickCoverDetailsImgList;
	}

}
