package com.bm.zhuangxiubao.example;

import java.util.ArrayList;

/**
 * A case filter group: its title, whether it is open, and its choices.
 */
class MenuData {

	private String title;
	private boolean state;
	private ArrayList<ItemData> items;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public ArrayList<ItemData> getItems() {
		return items;
	}

	public void setItems(ArrayList<ItemData> items) {
		this.items = items;
	}
}
