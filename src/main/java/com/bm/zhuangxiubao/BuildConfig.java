package com.bm.zhuangxiubao;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bm.zhuangxiubao";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tengxun";
  public static final int VERSION_CODE = 136;
  public static final String VERSION_NAME = "2.4";
  // Fields from build type: release
  public static final boolean LOG_DEBUG = false;
}
