// Stand-in for the outside library ShareSDK (cn.sharesdk.framework), written from its callers.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	/** Nothing to set up: sharing goes through the app's own ShareUtil. */
	public static void initSDK(Context context) {
	}
}
