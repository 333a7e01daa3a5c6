/*
 * Holds one case as read; only favorite, collectcount, isfav and islike have setters, so those are
 * the fields that can change on the object after it is read, while the others stay as they came.
 */
package com.bm.zhuangxiubao.bean;

import java.io.Serializable;

/**
 * A case of the case list or detail: title, picture count, likes, favourites and reviews.
 */
public class ItemCase implements Serializable {
	private String id;
	private String title;
	private String picurl;
	/**
	 * sumpic, favorite, collectcount and review are counts held as text; code doing arithmetic on
	 * them must parse them and cope with null or non-numeric values.
	 */
	private String sumpic;
	private String favorite;
	private String collectcount;
	private String review;
	/**
	 * isfav and islike are ints, so a missing value reads as 0.
	 */
	private int isfav;
	private int islike;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPicurl() {
		return picurl;
	}

	public String getSumpic() {
		return sumpic;
	}

	public String getFavorite() {
		return favorite;
	}

	public void setFavorite(String favorite) {
		this.favorite = favorite;
	}

	public String getCollectcount() {
		return collectcount;
	}

	public void setCollectcount(String collectcount) {
		this.collectcount = collectcount;
	}

	public String getReview() {
		return review;
	}

	public int getIsfav() {
		return isfav;
	}

	public void setIsfav(int isfav) {
		this.isfav = isfav;
	}

	public int getIslike() {
		return islike;
	}

	public void setIslike(int islike) {
		this.islike = islike;
	}
}
