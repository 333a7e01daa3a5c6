package com.bm.zhuangxiubao.bean;

import java.io.Serializable;

/**
 * One message of the advisor chat; asktype 0 is mine, 1 the advisor's.
 */
public class Chat implements Serializable {
	private int asktype;
	private String msginfo;
	private String msgpic;

	public Chat(String msgpic, String msginfo) {
		this.msgpic = msgpic;
		this.msginfo = msginfo;
	}

	public int getAsktype() {
		return asktype;
	}

	public void setAsktype(int asktype) {
		this.asktype = asktype;
	}

	public String getMsginfo() {
		return msginfo;
	}

	public String getMsgpic() {
		return msgpic;
	}
}
