/*
 * Holds one reminder note for a project: its id, the project id, the note text, reminder and
 * creation times, a record state, and the project name and type. All fields are Strings passed
 * through unchanged.
 */
package com.bm.zhuangxiubao.bean;

import java.io.Serializable;

public class RememberToday implements Serializable {
	
	/**
	 * A fixed id keeps serialized copies readable after fields are added or removed, since Java
	 * would otherwise compute a new id from the class structure.
	 */
	private static final long serialVersionUID = 1L;
	
	private String id;//string	提醒编号
	/**
	 * Per the note, a first insert sends the string "0" here, not null or an empty value.
	 */
	private String projectid;//string	客户工装监理项目Id，首次插入传0
	private String noteinfo;//string	今天想说的
	private String notetime;//string	提醒时间
	private String createtime;//string	创建时间
	/**
	 * A state of "-1" marks the note deleted while the object itself still exists, so lists
	 * holding it keep the entry with that flag set.
	 */
	private String recordstate;//	string	改变状态：-1-删除、1-正常
	private String projectname;
	private String protype;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getProjectid() {
		return projectid;
	}
	public void setProjectid(String projectid) {
		this.projectid = projectid;
	}
	public String getNoteinfo() {
		return noteinfo;
	}
	public void setNoteinfo(String noteinfo) {
		this.noteinfo = noteinfo;
	}
	public String getNotetime() {
		return notetime;
	}
	public void setNotetime(String notetime) {
		this.notetime = notetime;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getRecordstate() {
		return recordstate;
	}
	public void setRecordstate(String recordstate) {
		this.recordstate = recordstate;
	}
	public String getProjectname() {
		return projectname;
	}
	public void setProjectname(String projectname) {
		this.projectname = projectname;
	}
	public String getProtype() {
		return protype;
	}
	public void setProtype(String protype) {
		this.protype = protype;
	}
	

	

}
