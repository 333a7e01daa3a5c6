/*
 * Carries paging and filter settings that go out with a list query and come back with its results:
 * class name, page index and size, sort key, keyword, favourite type, requested image width and
 * height, and an example id. The total row count is set on the way back, so a caller can derive
 * the page count; 45 rows at a pagesize of 10 gives 5 pages when rounded up. The three paging
 * numbers are ints defaulting to 0, and every other setting is a String left null until set.
 */
package com.bm.zhuangxiubao.bean;

import java.io.Serializable;

public class PagerConditions implements Serializable {

	private String classname;// 分页查询使用的字段
	private int pageindex;// 页码
	private int pagesize;// 页大小
	private String sort;// 排序：price-降序，price-升序
	private int totalrows;// 总行，用于返回
	private String keyword;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	private String favtype;// 	String	1-作品集，2-精选学堂
	/**
	 * Width and height are Strings, so a caller must format the numbers as text before setting
	 * them.
	 */
	private String imgwidth;// 	string	图片宽
	private String imgheight;// 	string	图片高
	
    private String exampleid;//案例id
    
	public String getFavtype() {
		return favtype;
	}

	public void setFavtype(String favtype) {
		this.favtype = favtype;
	}

	public String getImgwidth() {
		return imgwidth;
	}

	public void setImgwidth(String imgwidth) {
		this.imgwidth = imgwidth;
	}

	public String getImgheight() {
		return imgheight;
	}

	public void setImgheight(String imgheight) {
		this.imgheight = imgheight;
	}

	public String getExampleid() {
		return exampleid;
	}

	public void setExampleid(String exampleid) {
		this.exampleid = exampleid;
	}

	public String getClassname() {
		return classname;
	}

	public int getPageindex() {
		return pageindex;
	}

	public int getPagesize() {
		return pagesize;
	}

	public String getSort() {
		return sort;
	}

	public int getTotalrows() {
		return totalrows;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public void setPageindex(int pageindex) {
		this.pageindex = pageindex;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public void setTotalrows(int totalrows) {
		this.totalrows = totalrows;
	}

	@Override
	public String toString() {
		// Prints only the five paging fields; keyword, favtype, image size and exampleid do not
		// appear.
		return "Conditions [classname=" + classname + ", pageindex="
				+ pageindex + ", pagesize=" + pagesize + ", sort=" + sort
				+ ", totalrows=" + totalrows + "]";
	}

}
