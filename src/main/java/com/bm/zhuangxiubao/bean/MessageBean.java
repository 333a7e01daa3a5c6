/*
 * Pairs paging conditions with one page of message reminders stored as MyFavoriteBean entries.
 */
package com.bm.zhuangxiubao.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageBean implements Serializable {
	
	private PagerConditions conditions;// 查询条件
	private ArrayList<MyFavoriteBean> messages;// 消息提醒
	
	public PagerConditions getConditions() {
		return conditions;
	}
	public void setConditions(PagerConditions conditions) {
		this.conditions = conditions;
	}
	/**
	 * This getter and its setter read and write the messages field, so tools that take property
	 * names from accessors see myfavorite while tools that read fields see messages.
	 */
	public ArrayList<MyFavoriteBean> getMyfavorite() {
		return messages;
	}
	public void setMyfavorite(ArrayList<MyFavoriteBean> myfavorite) {
		this.messages = myfavorite;
	}
	
	
	
	


}
