package com.am.adlib;

/**
 * Vertical place of the banner in its container
 */
public enum VAlign {
	/**
	 * Passed to show together with HAlign to place the banner.
	 */
	TOP, CENTER, BOTTOM
}
