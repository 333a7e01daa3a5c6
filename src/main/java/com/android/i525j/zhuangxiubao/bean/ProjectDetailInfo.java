/*
 * Plain holder of a project's detail, with no logic: text fields address, housestructure,
 * projectstate, corpname and logpic, an int progressid, double area and money amounts, and a
 * nested PkgInfo whose only field is type.
 */
package com.android.i525j.zhuangxiubao.bean;

/**
 * A project's detail (com.getprojectdetail): address, house, state, running stage, company and the
 * price breakdown.
 */
public class ProjectDetailInfo {
    public String address;
    public String housestructure;
    public String projectstate;
    public String corpname;
    public String logpic;
    public int progressid;
    public double buildingarea;
    public double projecttotalmoney;
    public double packagetotalmoney;
    public double exmaterialmoney;
    public double exprojectmoney;
    public double pkgoutexprojectmoney;
    public double furpkgmoney;
    public double personalexprojectmoney;
    public double personalexmaterialmoney;
    public double designfee;
    public PkgInfo pkgInfo;

    public static class PkgInfo {
        public String type;
    }
}
