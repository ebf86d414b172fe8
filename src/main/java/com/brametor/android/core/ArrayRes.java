/*
 * A holder with no methods: each static int is set to the R.array id of the same name.
 */
package com.brametor.android.core;

/**
 * This class contains the ids of the array resources that are used at run time from within
 * core functionality, in the manner of <code>R.array</code>.
 */
public final class ArrayRes {

	/**
	 * Each constant simply equals its R.array id, so renaming or removing that resource breaks
	 * this line at build time.
	 */
	public static final int notification_tag_full = R.array.notification_tag_full;
	public static final int notification_tag_full_first = R.array.notification_tag_full_first;
	public static final int tee_list = R.array.tee_list;
	public static final int ticketSubjects = R.array.ticketSubjects;
	public static final int weekdays = R.array.weekdays;
}
