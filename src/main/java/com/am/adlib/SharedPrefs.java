/*
 * Wraps Context.getSharedPreferences so that every read and write names a group (one preferences
 * file) and a key. Each setter and each removal calls commit(), which writes at once, so the value
 * is stored before the call returns. The getters fall back to "", 0 or the caller's default, so a
 * caller cannot tell a missing key from one that holds that default.
 */
package com.am.adlib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static store of the library: each group is its own SharedPreferences file. A missing string
 * reads as "" and a missing number as 0.
 */
public class SharedPrefs {
	/**
	 * The groups that StatsTrackers keep their "s" entries in
	 */
	public static final String[] PREF_NAMES = { "adlib_st0", "adlib_st1", "adlib_st2" };

	/**
	 * Private mode, so only this app can open the group's file.
	 */
	private static SharedPreferences prefs(Context context, String group) {
		return context.getSharedPreferences(group, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String group, String key) {
		return prefs(context, group).getString(key, "");
	}

	public static void setString(Context context, String group, String key, String value) {
		prefs(context, group).edit().putString(key, value).commit();
	}

	public static long getLong(Context context, String group, String key) {
		return prefs(context, group).getLong(key, 0);
	}

	public static void setLong(Context context, String group, String key, long value) {
		prefs(context, group).edit().putLong(key, value).commit();
	}

	public static int getInt(Context context, String group, String key) {
		return prefs(context, group).getInt(key, 0);
	}

	public static void setInt(Context context, String group, String key, int value) {
		prefs(context, group).edit().putInt(key, value).commit();
	}

	/**
	 * Unlike the other getters, this one lets the caller pick the default, so a flag can read as
	 * true while it is unset.
	 */
	public static boolean getBoolean(Context context, String group, String key, boolean defValue) {
		return prefs(context, group).getBoolean(key, defValue);
	}

	public static void setBoolean(Context context, String group, String key, boolean value) {
		prefs(context, group).edit().putBoolean(key, value).commit();
	}

	public static void removeKey(Context context, String group, String key) {
		prefs(context, group).edit().remove(key).commit();
	}

	/**
	 * Removes every key of the group, not one entry.
	 */
	public static void clearPrefs(Context context, String group) {
		prefs(context, group).edit().clear().commit();
	}
}
