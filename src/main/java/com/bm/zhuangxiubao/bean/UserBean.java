/*
 * Holds the signed-in customer's profile and state: ids for customer, project and city, flags for
 * temporary user, project start, authorisation and message receipt, a guest share counter, and
 * card, balance, contact and coupon details. Flags are Strings compared as text such as "1" and
 * "-1", except iscleardata, which is an int. No field is validated, and toString reports only the
 * first five fields, so card, balance and contact details never appear in its output.
 */
package com.bm.zhuangxiubao.bean;

import java.io.Serializable;

/**
 * 用户实体类
 *
 */
public class UserBean implements Serializable {
	private String customerid;// 客户id
	private String projectid;// 客户工装监理项目Id
	private String istempuser;// 是否为临时用户：1-是、-1-否
	/**
	 * The note counts any value of 1 or more as started, so the string must be parsed to an int
	 * before comparing; an equals("1") check would miss "2".
	 */
	private String projectisstart;// 工地是否开工:0-未开工、1-开工（满足>=1）
	/**
	 * Counts successful shares by a guest whose customer id is 0; against the note's threshold of
	 * 15, a value of 14 does not qualify and 15 does. As an int it starts at 0.
	 */
	private int iscleardata;// 客户Id为0，游客分享作品的成功次数（满足>=15）

	private String mobile;// string 手机
	private String logonname;// string 登录名
	private String cardcode;// string 卡号
	/**
	 * The balance arrives as text; parsing it into a binary floating type would lose exact decimal
	 * amounts, so a decimal type keeps cents exact.
	 */
	private String accountbalance;// string 账户余额
	private String treasurevalidity;// string 至尊卡有效期
	private String recordstate;// string 卡状态
	private String telephone;// string 固定电话
	private String email;// string Email
	/**
	 * This share count is a String while iscleardata is an int, so the two cannot be compared or
	 * combined without parsing.
	 */
	private String sharecount;// shareCount string 分享次数
	private String deviceid;// string 设备Id
	private String authnum;// string 是否已授权：-1-未授权、1-授权
	private String isreceivemsg;// string 是否接收信息 : -1不接收 1接收
	private String realname;// 真实姓名
	private String cityid;// string 城市编号
	/**
	 * Several coupons share this one string, separated by commas, so splitting on ',' gives one
	 * entry per coupon; two ids joined by one comma give two entries.
	 */
	private String coupons;// string 购买优惠券,多张使用逗号隔开
	private String address;//地址
	private String property;
	
	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public int getIscleardata() {
		return iscleardata;
	}

	public void setIscleardata(int iscleardata) {
		this.iscleardata = iscleardata;
	}

	
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCustomerid() {
		return customerid;
	}

	public void setCustomerid(String customerid) {
		this.customerid = customerid;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getRecordstate() {
		return recordstate;
	}

	public void setRecordstate(String recordstate) {
		this.recordstate = recordstate;
	}

	public String getLogonname() {
		return logonname;
	}

	public void setLogonname(String logonname) {
		this.logonname = logonname;
	}

	public String getCardcode() {
		return cardcode;
	}

	public void setCardcode(String cardcode) {
		this.cardcode = cardcode;
	}

	public String getAccountbalance() {
		return accountbalance;
	}

	public void setAccountbalance(String accountbalance) {
		this.accountbalance = accountbalance;
	}

	public String getTreasurevalidity() {
		return treasurevalidity;
	}

	public void setTreasurevalidity(String treasurevalidity) {
		this.treasurevalidity = treasurevalidity;
	}

	public String getCoupons() {
		return coupons;
	}

	public void setCoupons(String coupons) {
		this.coupons = coupons;
	}

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSharecount() {
		return sharecount;
	}

	public void setSharecount(String sharecount) {
		this.sharecount = sharecount;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getAuthnum() {
		return authnum;
	}

	public void setAuthnum(String authnum) {
		this.authnum = authnum;
	}

	public String getProjectid() {
		return projectid;
	}

	public void setProjectid(String projectid) {
		this.projectid = projectid;
	}

	public String getIstempuser() {
		return istempuser;
	}

	public void setIstempuser(String istempuser) {
		this.istempuser = istempuser;
	}

	public String getIsreceivemsg() {
		return isreceivemsg;
	}

	public void setIsreceivemsg(String isreceivemsg) {
		this.isreceivemsg = isreceivemsg;
	}

	public String getProjectisstart() {
		return projectisstart;
	}

	public void setProjectisstart(String projectisstart) {
		this.projectisstart = projectisstart;
	}

	@Override
	public String toString() {
		// Only customerid, projectid, istempuser, projectisstart and iscleardata are printed,
		// keeping contact, card and balance fields out of log output.
		return "UserBean [customerid=" + customerid + ", projectid="
				+ projectid + ", istempuser=" + istempuser
				+ ", projectisstart=" + projectisstart + ", iscleardata="
				+ iscleardata + "]";
	}

}
