// Replacement for the outside library com.android.pc.ioc, written from its callers.
package com.android.pc.ioc.internet;

public class ResponseEntity {
	private final int status;
	private final String content;

	ResponseEntity(int status, String content) {
		this.status = status;
		this.content = content;
	}

	/** 0 when HTTP 200 and the body was read. */
	public int getStatus() {
		return status;
	}

	public String getContentAsString() {
		return content;
	}
}
