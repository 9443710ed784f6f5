/*
 * Holds the images picked for upload in one shared, lazily built instance. Callers fetch it with
 * getImgBean and then read or change its two lists directly, because the getters hand out the live
 * lists.
 */
package com.brarolix.yihutohz.bean;

import java.util.ArrayList;
import java.util.List;

/** 存放选中的图片 */
public class CheckImgBean {
	private static CheckImgBean imgBean = null;
	// 选中图片的完整路径
	private List<String> listImg = new ArrayList<String>();
	// 预览时取消勾选的图片序号
	private List<Integer> reMoveList = new ArrayList<Integer>();
	// 选中图片的张数
	public int mCount = 0;

	private CheckImgBean() {}

	/** 单例模式 */
	public static CheckImgBean getImgBean() {
		if (imgBean == null) {
			imgBean = new CheckImgBean();
		}
		return imgBean;
	}

	public List<String> getListImg() {
		return listImg;
	}

	public List<Integer> getReMoveList() {
		return reMoveList;
	}
}
