/*
 * A holder with no methods: each static int is set to the R.color id of the same name.
 */
package com.brametor.android.core;

/**
 * This class contains the ids of the color resources that are used at run time from within
 * core functionality, in the manner of <code>R.color</code>.
 */
public final class CoreColors {

	/**
	 * Removing or renaming the matching color resource makes this assignment fail to compile.
	 */
	public static final int content_background_color = R.color.content_background_color;
	public static final int summary_text_color = R.color.summary_text_color;
	public static final int summary_value_text_color = R.color.summary_value_text_color;
	public static final int total_text_color = R.color.total_text_color;
}
