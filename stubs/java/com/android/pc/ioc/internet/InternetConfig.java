// Replacement for the outside library com.android.pc.ioc, written from its callers.
package com.android.pc.ioc.internet;

public class InternetConfig {
	private static final InternetConfig defaultConfig = new InternetConfig();

	private int timeout = 10000;
	private int time;
	private String name_space;

	public static InternetConfig defaultConfig() {
		return defaultConfig;
	}

	public int getTimeout() {
		return timeout;
	}

	/** Connect and read timeout in ms. */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getTime() {
		return time;
	}

	/** Poll interval in seconds for AjaxTimeCallBack. */
	public void setTime(int time) {
		this.time = time;
	}

	public String getName_space() {
		return name_space;
	}

	public void setName_space(String name_space) {
		this.name_space = name_space;
	}
}
