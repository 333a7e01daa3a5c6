// Stand-in for the outside library ShareSDK (cn.sharesdk.framework), written from its callers.
package cn.sharesdk.framework;

public class Platform {
	public static class ShareParams {
	}
}
