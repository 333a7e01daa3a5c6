/*
 * The constructor sets only msgtitle, so a reminder built that way has a null picurl, msginfo and
 * jumpid; no setters exist to fill them later.
 */
package com.bm.zhuangxiubao.bean;

import java.io.Serializable;

/**
 * A daily reminder; jumpid is the article it opens.
 */
public class RemindBean implements Serializable {
	private String picurl;
	private String msgtitle;
	private String msginfo;
	private String jumpid;

	public RemindBean(String msgtitle) {
		this.msgtitle = msgtitle;
	}

	public String getPicurl() {
		return picurl;
	}

	public String getMsgtitle() {
		return msgtitle;
	}

	public String getMsginfo() {
		return msginfo;
	}

	public String getJumpid() {
		return jumpid;
	}
}
