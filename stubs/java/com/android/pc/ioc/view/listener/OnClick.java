// Replacement for the outside library com.android.pc.ioc, written from its callers.
package com.android.pc.ioc.view.listener;

public interface OnClick {
}
