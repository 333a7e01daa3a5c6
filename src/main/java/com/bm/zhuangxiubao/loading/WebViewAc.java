/*
 * Shows a web page inside an in-app WebView, using the address passed in the launching intent's
 * "jumpid" extra, and puts the page's own title in the header. init reads the address, turns on
 * JavaScript and fit-to-screen, and starts the load. A chrome client copies each received title
 * into tv_title, and a view client keeps followed links inside the same WebView. The back button
 * and the hardware back key both go back through the WebView history first and close the screen
 * only when there is no earlier page, while tv_close closes it at once.
 */
package com.bm.zhuangxiubao.loading;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.BaseAc;

@InjectLayer(R.layout.ac_webview)
public class WebViewAc extends BaseAc {

	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private ImageButton ibtn_back;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private TextView tv_close; 
	@InjectView
	private TextView tv_title;

	@InjectView
	private WebView wv; 
	private String url;//传过来的网页链接

	@Override
	protected void requestSuccess(String flag, Bundle bundle) {

	}

	@Override
	protected void requestFail(String flag, Bundle bundle) {

	}
	@InjectInit//初始化
	private void init() {

		url=getIntent().getStringExtra("jumpid");//获取链接内容

		wv.getSettings().setJavaScriptEnabled(true); //可用JS  
		//设置自适应屏幕，两者合用  
		wv.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小  
		wv.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小  

		// Without a "jumpid" extra nothing is loaded and the page stays blank, though the clients
		// below are still installed.
		if(url!=null){  
			wv.loadUrl(url);  
		}

		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				tv_title.setText(title);
			}
		};
		wv.setWebChromeClient(wvcc);
		wv.setWebViewClient(new WebViewClient() {
			@Override  
			public boolean shouldOverrideUrlLoading(WebView view, String url) {  
				view.loadUrl(url);  
				return true;  
			}
		});
	}


	private void onClick(View v) {
		if(v.getId()==R.id.ibtn_back){
			if (wv.canGoBack()) {
				wv.goBack();
			}else{
				finishCurrentAc();//销毁本Activity
			}
		}else if(v.getId()==R.id.tv_close){
			finishCurrentAc();//销毁本Activity
		}

	} 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With history, the key is consumed after going back. Without history the screen closes
		// but false is still returned, and any other key also returns false, so default key
		// handling still runs.
		if (wv.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			wv.goBack();
			return true;
		}else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishCurrentAc();//销毁本Activity
		}
		return false;
	}


	@Override
	protected void getRegId(String registId) {

	}

}
