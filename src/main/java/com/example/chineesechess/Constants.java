/*
 * Holds the fixed layout, timing and colour values of the game. The board is 3 cells wide and 4
 * tall on a 480x800 screen, and the pixel size of one cell is derived from the width and
 * horizontal margin.
 */
package com.example.chineesechess;

import android.graphics.Color;

public class Constants {
	public static final int FPS = 60;
	public static final int WIDTH = 480;
	public static final int HEIGHT = 800;
	public static final int X_SIZE = 3;
	public static final int Y_SIZE = 4;
	public static final float X_MARGIN = 50;
	public static final float Y_MARGIN = 146.66667F;
	/**
	 * One cell is (480 - 2*50) / 3 = 126.67 pixels, and the same size is used vertically. That is
	 * why Y_MARGIN is (800 - 4*126.67) / 2 = 146.67, which centres the 4 rows.
	 */
	public static final float POINT_TO_PIXEL = (WIDTH - 2*X_MARGIN)/X_SIZE;
	public static final int PLAY_COLOR = Color.WHITE;
	public static final int HL_ALPHA =80;
	/**
	 * GREEN and BLUE are both translucent white with alpha 80; RED is translucent red with alpha
	 * 50.
	 */
	public static final int GREEN = Color.argb(HL_ALPHA, 255, 255, 255);
	public static final int RED = Color.argb(HL_ALPHA-30, 255, 0, 0);
	public static final int BLUE = Color.argb(HL_ALPHA,255,255,255);
	public static final int SHADOW = Color.argb(HL_ALPHA-20,255,255,255);
	public final static int CATCH_COLOR = Color.rgb(0, 0, 102);
	public final static int THE_LION_COLOR = Color.rgb(0, 102, 51);
	public final static int VICTORY_COLOR = Color.rgb(245, 198, 20);
	public final static int DEFEAT_COLOR = Color.rgb(186, 0, 1);

}
