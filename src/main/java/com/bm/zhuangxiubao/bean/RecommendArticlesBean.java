package com.bm.zhuangxiubao.bean;

/**
 * An article in a list: id, title, summary and picture.
 */
public class RecommendArticlesBean extends HomeSchoolBean {
}
