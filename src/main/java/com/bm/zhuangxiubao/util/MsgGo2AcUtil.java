package com.bm.zhuangxiubao.util;

import android.app.Activity;
import android.content.Intent;

import com.bm.zhuangxiubao.chat.ChatAc;
import com.bm.zhuangxiubao.schedule.SupervisorDetailAc;
import com.bm.zhuangxiubao.school.SchoolDetialAc;

/**
 * Opens the screen of a message by its type: "1" daily reminder and "2" school article
 * (SchoolDetialAc), "3" supervision record (SupervisorDetailAc), "4" advisor reply (ChatAc).
 * jumpid is the object shown; msgid, when given, is marked read there.
 */
public class MsgGo2AcUtil {

	private static MsgGo2AcUtil instance;

	public static MsgGo2AcUtil getInstance() {
		if (instance == null) {
			instance = new MsgGo2AcUtil();
		}
		return instance;
	}

	public void go2Ac(Activity activity, String msgtype, String jumpid, String msgid) {
		Intent intent;
		if ("1".equals(msgtype) || "2".equals(msgtype)) {
			intent = new Intent(activity, SchoolDetialAc.class);
			intent.putExtra("1", msgtype);
		} else if ("3".equals(msgtype)) {
			intent = new Intent(activity, SupervisorDetailAc.class);
		} else if ("4".equals(msgtype)) {
			intent = new Intent(activity, ChatAc.class);
		} else {
			return;
		}
		intent.putExtra("id", jumpid);
		intent.putExtra("msgid", msgid);
		activity.startActivity(intent);
	}
}
