/*
 * Shows one of two instruction panels, chosen by the "isprojectstart" value in the "userInfo"
 * preferences. The back button closes the screen.
 */
package com.bm.zhuangxiubao.schedule;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.BaseAc;
import com.bm.zhuangxiubao.util.Tools;

@InjectLayer(R.layout.ac_jieduaninstruction)
public class JieDuaninstructionsAc extends BaseAc {

	@InjectView
	private ScrollView sv_ysg, sv_wsg;
	private SharedPreferences preferences;
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick"), })
	private ImageButton ibtn_back;

	@InjectInit
	private void init() {
		preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		String isprojectstart = preferences.getString("isprojectstart", "");
		if (!Tools.isNull(isprojectstart)) {
			// "0" shows sv_wsg and "1" shows sv_ysg. An empty or other value leaves both panels as
			// the layout defines them.
			if ("0".equals(isprojectstart)) {
				sv_wsg.setVisibility(View.VISIBLE);
				sv_ysg.setVisibility(View.GONE);
			} else if ("1".equals(isprojectstart)) {
				sv_wsg.setVisibility(View.GONE);
				sv_ysg.setVisibility(View.VISIBLE);
			}
		}

	}

	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finishCurrentAc();
			break;

		}

	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
	}

	@Override
	protected void getRegId(String id) {

	}
}
