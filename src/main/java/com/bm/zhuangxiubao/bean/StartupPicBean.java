package com.bm.zhuangxiubao.bean;

import java.io.Serializable;

/**
 * Start-up ad: picture, jump type (2 page in the app, 3 browser) and its target.
 */
public class StartupPicBean implements Serializable {
	private String picurl;
	private String jumptype;
	private String jumpid;

	public String getPicurl() {
		return picurl;
	}

	public String getJumptype() {
		return jumptype;
	}

	public String getJumpid() {
		return jumpid;
	}
}
