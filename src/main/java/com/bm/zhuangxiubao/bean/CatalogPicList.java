/*
 * Read-only holder of one category: there are no setters or constructor here, so any field,
 * including the picture list, may be null if it was never filled.
 */
package com.bm.zhuangxiubao.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A question category with its description and example pictures.
 */
public class CatalogPicList implements Serializable {
	private String typeid;
	private String typename;
	private String descriptions;
	/**
	 * getPictures hands out this list itself, not a copy, so changes made by the caller show up in
	 * this object.
	 */
	private ArrayList<PicBean> pictures;

	public String getTypeid() {
		return typeid;
	}

	public String getTypename() {
		return typename;
	}

	public String getDescriptions() {
		return descriptions;
	}

	public ArrayList<PicBean> getPictures() {
		return pictures;
	}
}
