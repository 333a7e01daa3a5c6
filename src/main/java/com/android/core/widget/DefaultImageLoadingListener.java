package com.android.core.widget;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** Image loading listener whose callbacks do nothing until overridden. */
public class DefaultImageLoadingListener extends SimpleImageLoadingListener {
}
