/*
 * Holds one featured course article: id, small and big category codes, title, image URL, summary,
 * external link, full contents, creator id and name, creation time, and a favourite flag. Every
 * field except isfav is a String stored and returned unchanged. isfav is an int where 0 means not
 * favourited and 1 means favourited, and it defaults to 0 when never set. SchoolList holds these
 * as its per-page entries.
 */
package com.bm.zhuangxiubao.bean;

import java.io.Serializable;

public class ItemSchool implements Serializable {

	private String id;// string 精选学堂编号
	private String smallclass;// string 小分类,见分类表
	private String bigclass;// string 大分类,见分类表
	private String title;// string 标题
	private String picurl;// string 图片url
	private String summary;// string 简介
	/**
	 * The link and the contents field are stored independently; nothing here ties one to the other
	 * or requires either to be set.
	 */
	private String weblink;// string 外部链接
	private String contents;// string 详细内容
	private String creatorid;// string 创建人
	private String creatorname;// string 创建人名字
	private String createtime;// string 创建时间
	private int isfav;// int 是否收藏，0-未收藏、1-已收藏

	public int getIsfav() {
		return isfav;
	}

	public void setIsfav(int isfav) {
		this.isfav = isfav;
	}

	public String getId() {
		return id;
	}

	public String getSmallclass() {
		return smallclass;
	}

	public String getBigclass() {
		return bigclass;
	}

	public String getTitle() {
		return title;
	}

	public String getPicurl() {
		return picurl;
	}

	public String getSummary() {
		return summary;
	}

	public String getWeblink() {
		return weblink;
	}

	public String getContents() {
		return contents;
	}

	public String getCreatorid() {
		return creatorid;
	}

	public String getCreatorname() {
		return creatorname;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSmallclass(String smallclass) {
		this.smallclass = smallclass;
	}

	public void setBigclass(String bigclass) {
		this.bigclass = bigclass;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setWeblink(String weblink) {
		this.weblink = weblink;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public void setCreatorid(String creatorid) {
		this.creatorid = creatorid;
	}

	public void setCreatorname(String creatorname) {
		this.creatorname = creatorname;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	@Override
	public String toString() {
		// Prints every field except isfav, including the full contents text, so one entry can make
		// a long log line.
		return "ItemSchool [id=" + id + ", smallclass=" + smallclass
				+ ", bigclass=" + bigclass + ", title=" + title + ", picurl="
				+ picurl + ", summary=" + summary + ", weblink=" + weblink
				+ ", contents=" + contents + ", creatorid=" + creatorid
				+ ", creatorname=" + creatorname + ", createtime=" + createtime
				+ "]";
	}

}
