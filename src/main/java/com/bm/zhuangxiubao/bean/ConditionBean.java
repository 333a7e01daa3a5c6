package com.bm.zhuangxiubao.bean;

import java.io.Serializable;

/**
 * Paging block of the supervision list; only its presence is checked.
 */
public class ConditionBean implements Serializable {
}
