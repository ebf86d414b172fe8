/*
 * Fixed integer resource ids read by core code at run time; dialogTheme shares drawableTwo's
 * value.
 */
package com.brametor.android.core;

/**
 * This class contains resource ids that are used at run time from within core
 * functionality.
 */
public final class DrawableIds {
	
	public static final int drawableOne = 2131230727;
	
	public static final int drawableTwo = 2131230818;
	
	public static final int dialogTheme = drawableTwo;
}
