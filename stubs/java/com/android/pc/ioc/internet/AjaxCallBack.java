// Replacement for the outside library com.android.pc.ioc, written from its callers.
package com.android.pc.ioc.internet;

public interface AjaxCallBack {
	void callBack(ResponseEntity response);

	/** true drops the reply. */
	boolean stop();
}
