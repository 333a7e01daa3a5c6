/*
 * Describes one day's entry in a stage schedule: stage id and name, date, a style string, the note
 * text, and counts of reminders and replies. The counts are Strings, so they must be parsed before
 * any arithmetic, and a null count means it was never set.
 */
package com.bm.zhuangxiubao.bean;

import java.io.Serializable;

public class DailyBean implements Serializable {
	
	private String stageid;
	private String date;//日期
	private String stagename;//阶段名称
	private String css;//样式
	private String notes;//提醒内容
	private String reminds;//提醒数
	private String replys;//回复数
	/**
	 * Unlike the other fields this flag is an int, so an unset value reads as 0 rather than null.
	 */
	private int mflag;//是否为微信系统消息
	
	public String getStageid() {
		return stageid;
	}
	public void setStageid(String stageid) {
		this.stageid = stageid;
	}
	public int getMflag() {
		return mflag;
	}
	public void setMflag(int mflag) {
		this.mflag = mflag;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getStagename() {
		return stagename;
	}
	public void setStagename(String stagename) {
		this.stagename = stagename;
	}
	public String getCss() {
		return css;
	}
	public void setCss(String css) {
		this.css = css;
	}
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	public String getReminds() {
		return reminds;
	}
	public void setReminds(String reminds) {
		this.reminds = reminds;
	}
	public String getReplys() {
		return replys;
	}
	public void setReplys(String replys) {
		this.replys = replys;
	}

    
}
