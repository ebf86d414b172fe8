/*
 * A holder with no methods: each static int equals the R.id view id of the same name, for lookups
 * by core code.
 */
package com.brametor.android.core;

/**
 * This class contains the ids of the view id resources that are used at run time from within
 * core functionality, in the manner of <code>R.id</code>.
 */
public final class ViewIdRes {

	public static final int infoBody = R.id.infoBody;
	public static final int infoIcon = R.id.infoIcon;
	public static final int infoTitle = R.id.infoTitle;
}
