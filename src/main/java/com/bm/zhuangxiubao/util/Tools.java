package com.bm.zhuangxiubao.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Patterns;

import cn.jpush.android.api.JPushInterface;

import com.bm.zhuangxiubao.http.StaticField;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers of the old screens: request signing, input checks, dates, screen size, toasts.
 */
public class Tools {

	public static String getSign(String timestamp) {
		return com.android.i525j.zhuangxiubao.util.Tools.getSign(timestamp);
	}

	public static String getDeviceId(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

	/** The push registration id of this install. */
	public static String getRegId(Context context) {
		return JPushInterface.getRegistrationID(context);
	}

	/** True when any of the strings is null or empty. */
	public static boolean isNull(String... strs) {
		for (String s : strs) {
			if (s == null || s.length() == 0) {
				return true;
			}
		}
		return false;
	}

	public static boolean isEmptyList(List<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean judgeStringEquals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** An 11-digit mainland mobile number. */
	public static boolean isPhone(String phone) {
		return phone != null && phone.matches("^((13[0-9])|(147)|(15[^4,\\D])|(17[0,0-9])|(18[0,0-9]))\\d{8}$");
	}

	public static boolean isEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/** yyyy-MM-dd of a millisecond timestamp, or of now when it is null. */
	public static String getStrDate(String timestamp) {
		return parse(timestamp == null ? String.valueOf(System.currentTimeMillis()) : timestamp, "yyyy-MM-dd");
	}

	/** Formats a millisecond timestamp with the pattern, e.g. "EEEE" gives the weekday. */
	public static String parse(String timestamp, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(timestamp)));
	}

	/** Seconds since the epoch of a date written yyyy-MM-dd or yyyy-M-d; "0" if it is not a date. */
	public static String getTimeMillisByDate(String date) {
		try {
			return String.valueOf(new SimpleDateFormat("yyyy-M-d", Locale.CHINA).parse(date).getTime() / 1000);
		} catch (ParseException e) {
			return "0";
		}
	}

	/** Days of a month counted from 1; month 0 is the December before. */
	public static int getDaysByYearMonth(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** Stores the screen size in StaticField and returns the width. */
	public static int getScreenWidth(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		StaticField.SCREEN_WIDHT = metrics.widthPixels;
		StaticField.SCREEN_HEIGHT = metrics.heightPixels;
		return metrics.widthPixels;
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static void Toast(Context context, String text) {
		// A failure without a message (no reply) shows an empty toast, as Android does for null.
		android.widget.Toast.makeText(context, text == null ? "" : text, android.widget.Toast.LENGTH_SHORT).show();
	}

	public static void Log(String msg) {
		android.util.Log.i("info", msg);
	}
}
