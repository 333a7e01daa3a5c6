/*
 * Declares an empty public class that has no fields, constructors or methods.
 */
package com.android.i525j.zhuangxiubao.android.module.project.lock;

public class Lock5 {}
