package com.bm.zhuangxiubao.bean;

import java.io.Serializable;

/**
 * A picture of the home carousel.
 */
public class ImageBean implements Serializable {
	private String picurl;

	public String getPicurl() {
		return picurl;
	}
}
