package com.bm.zhuangxiubao.bean;

import java.io.Serializable;

/**
 * A record of GetUserMonitor's list; no member is read.
 */
public class ItemUserMonitor implements Serializable {
}
