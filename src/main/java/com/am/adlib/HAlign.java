package com.am.adlib;

/**
 * Horizontal place of the banner in its container
 */
public enum HAlign {
	/**
	 * Passed to show together with VAlign to place the banner.
	 */
	LEFT, CENTER, RIGHT
}
