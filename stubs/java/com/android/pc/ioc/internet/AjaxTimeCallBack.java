// Replacement for the outside library com.android.pc.ioc, written from its callers.
package com.android.pc.ioc.internet;

/** Repeats the request every InternetConfig.getTime() seconds while getIsContinue() is true. */
public abstract class AjaxTimeCallBack implements AjaxCallBack {
	public abstract boolean getIsContinue();

	@Override
	public boolean stop() {
		return false;
	}
}
