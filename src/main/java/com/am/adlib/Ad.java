package com.am.adlib;

import android.app.Activity;

/**
 * Set by the app: the activity to start after a banner click, and the one to finish then
 */
public class Ad {
	/**
	 * Static fields: every banner in the process shares this one pair.
	 */
	public static Class targetClass;
	public static Activity currentActivity;
}
