package com.mm.logic.utility;

import android.content.Context;

import com.mm.logic.R;

import java.nio.charset.Charset;

/**
 * Text helpers: C strings from the device SDK, password rules, labels, name checks, alarm names.
 */
public class StringUtility {

	/** The two passwords differ. */
	public static final int PWD_MISMATCH = 60001;
	/** The password is shorter than PWD_MIN_LENGTH. */
	public static final int PWD_TOO_SHORT = 60003;
	/** The password is longer than PWD_MAX_LENGTH. */
	public static final int PWD_TOO_LONG = 60004;
	/** The password is acceptable. */
	public static final int PWD_OK = 0;

	public static final int PWD_MIN_LENGTH = 8;
	public static final int PWD_MAX_LENGTH = 32;

	/**
	 * Characters a device or user name may not hold: they break the "::"-joined push messages,
	 * paths built from names, or the text sent to the device.
	 */
	private static final String NAME_FORBIDDEN = "'\"\\/:;*?<>|&%#`^";

	/**
	 * The bytes up to the first 0 (or all of them) as UTF-8 text; null gives "".
	 */
	public static String byteArray2String(byte[] data) {
		if (data == null) {
			return "";
		}
		int len = 0;
		while (len < data.length && data[len] != 0) {
			len++;
		}
		return new String(data, 0, len, Charset.forName("UTF-8"));
	}

	/**
	 * Checks a new password and its confirmation: PWD_MISMATCH (60001) when they differ,
	 * PWD_TOO_SHORT (60003) under 8 characters, PWD_TOO_LONG (60004) over 32, else PWD_OK (0).
	 * Null counts as "".
	 */
	public static int checkPwd(String pwd, String confirm) {
		String p = pwd == null ? "" : pwd;
		String c = confirm == null ? "" : confirm;
		if (!p.equals(c)) {
			return PWD_MISMATCH;
		}
		if (p.length() < PWD_MIN_LENGTH) {
			return PWD_TOO_SHORT;
		}
		if (p.length() > PWD_MAX_LENGTH) {
			return PWD_TOO_LONG;
		}
		return PWD_OK;
	}

	/**
	 * Removes the colons (':' and the full-width '：') from a label, e.g. a title made from the
	 * text "Device type:". Null gives null.
	 */
	public static String removeColon(String text) {
		if (text == null) {
			return null;
		}
		return text.replace(":", "").replace("\uFF1A", "");
	}

	/**
	 * Ends a label with a colon: "Live view" gives "Live view:". A label that already ends with
	 * one is returned as it is; null gives null.
	 */
	public static String addColon(String text) {
		if (text == null) {
			return null;
		}
		if (text.endsWith(":") || text.endsWith("\uFF1A")) {
			return text;
		}
		return text + ":";
	}

	/**
	 * True when the name is acceptable: not null and free of the characters ' " \ / : ; * ? < > |
	 * & % # ` ^ and of control characters. Letters of any script, digits, spaces and other marks
	 * are allowed.
	 */
	public static boolean stringFilter(String name) {
		if (name == null) {
			return false;
		}
		for (int i = 0; i < name.length(); i++) {
			char ch = name.charAt(i);
			if (NAME_FORBIDDEN.indexOf(ch) >= 0 || Character.isISOControl(ch)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The localised name of an alarm type from a push message; an unknown type is returned as it
	 * is, and null gives "".
	 */
	public static String getAlarmStringByType(Context context, String type) {
		if (type == null) {
			return "";
		}
		int rid;
		if ("VideoMotion".equals(type)) {
			rid = R.string.alarm_type_video_motion;
		} else if ("FaceDetection".equals(type)) {
			rid = R.string.alarm_type_face_detection;
		} else if ("AlarmLocal".equals(type)) {
			rid = R.string.alarm_type_local;
		} else if ("NoAnswerCall".equals(type)) {
			rid = R.string.alarm_type_no_answer_call;
		} else if ("CallNoAnswered".equals(type)) {
			rid = R.string.alarm_type_call_no_answered;
		} else {
			return type;
		}
		return context.getString(rid);
	}
}
