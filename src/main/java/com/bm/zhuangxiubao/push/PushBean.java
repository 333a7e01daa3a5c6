package com.bm.zhuangxiubao.push;

import java.io.Serializable;

/**
 * A push message as kept on disk; no member is read.
 */
public class PushBean implements Serializable {
}
