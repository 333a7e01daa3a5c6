package com.bm.zhuangxiubao.bean;

import java.io.Serializable;

/**
 * A site photo; check marks it selected on the screen.
 */
public class GetUserImageByTypeidBean implements Serializable {
	private String id;
	private String picUrl;
	private boolean check;

	public String getId() {
		return id;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
