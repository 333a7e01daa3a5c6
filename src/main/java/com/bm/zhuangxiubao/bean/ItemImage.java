package com.bm.zhuangxiubao.bean;

import java.io.Serializable;

/**
 * A picture of a supervision record.
 */
public class ItemImage implements Serializable {
	private String picurl;

	public String getPicurl() {
		return picurl;
	}
}
