/*
 * Unlike most beans beside it, every field has a setter, so a comment can be built and filled in
 * the app, not only read.
 */
package com.bm.zhuangxiubao.bean;

import java.io.Serializable;

/**
 * A comment on a case: who, when and what.
 */
public class UserCommentBean implements Serializable {
	private String loginname;
	/**
	 * createtime is plain text; no format is checked or parsed here.
	 */
	private String createtime;
	private String content;

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
