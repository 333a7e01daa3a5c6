package com.bm.zhuangxiubao.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * 按平台自定义分享内容的回调接口<br>
 */
public interface ShareContentCustomizeCallback {
	
	/**
	 * 在调用客户端分享之前，应用的平台信息都会被开发者得知，并且回调此方法，
	 * 允许开发者修改内容，以便适应每个不同平台的分享内容<br>
	 * 
	 * @param platform 被分享的平台，不能为null
	 * @param paramsToShare 分享参数
	 */
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
	
}
