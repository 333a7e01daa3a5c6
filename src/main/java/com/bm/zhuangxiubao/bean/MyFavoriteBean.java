package com.bm.zhuangxiubao.bean;

import java.io.Serializable;

/**
 * A message of my messages; isread "0" is unread, msgtype and jumpid say what it opens.
 */
public class MyFavoriteBean implements Serializable {
	private String id;
	private String msgtype;
	private String jumpid;
	private String isread;
	private String msgtitle;
	private String msginfo;

	public String getId() {
		return id;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public String getJumpid() {
		return jumpid;
	}

	public String getIsread() {
		return isread;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}

	public String getMsgtitle() {
		return msgtitle;
	}

	public String getMsginfo() {
		return msginfo;
	}
}
