/*
 * Plain value pair of a subtitle string and a boolean state, set by constructor or setters; the
 * empty constructor leaves null and false.
 */
package com.bm.zhuangxiubao.example;

class ItemData {

	private String subTitle;
	private boolean subState;

	public ItemData() {
	}

	public ItemData(String subTitle, boolean subState) {
		this.subTitle = subTitle;
		this.subState = subState;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public boolean isSubState() {
		return subState;
	}

	public void setSubState(boolean subState) {
		this.subState = subState;
	}

}
