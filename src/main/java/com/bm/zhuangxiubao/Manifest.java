/*
 * Holds the app's custom permission name as a constant.
 */
package com.bm.zhuangxiubao;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.bm.zhuangxiubao.permission.JPUSH_MESSAGE";
    }
}
