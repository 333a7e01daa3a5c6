/*
 * Pairs one page of query conditions with the ItemCase entries for that page, plus favourite and
 * like flags held as ints where 0 means no and 1 means yes. A flag that is never set keeps the int
 * default of 0, so it reads as not favourited or not liked.
 */
package com.bm.zhuangxiubao.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CaseList implements Serializable {

	private PagerConditions conditions;// 查询条件
	private ArrayList<ItemCase> cases;// 程序集合

	private int isfav;// 	int	是否收藏，0-未收藏、1-已收藏
	private int isliked;//	int	是否点赞，0-未点赞、1-已点赞

	public int getIsliked() {
		return isliked;
	}

	public void setIsliked(int isliked) {
		this.isliked = isliked;
	}

	public int getIsfav() {
		return isfav;
	}

	public void setIsfav(int isfav) {
		this.isfav = isfav;
	}

	public PagerConditions getConditions() {
		return conditions;
	}

	public void setConditions(PagerConditions conditions) {
		this.conditions = conditions;
	}

	public ArrayList<ItemCase> getCases() {
		return cases;
	}

	public void setCases(ArrayList<ItemCase> cases) {
		this.cases = cases;
	}

	@Override
	public String toString() {
		// Prints the conditions and cases only; the two flags are left out.
		return "CaseList [conditions=" + conditions + ", cases=" + cases + "]";
	}

}
