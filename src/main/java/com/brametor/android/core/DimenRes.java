/*
 * A holder with no methods: each static int equals the R.dimen id of the same name.
 */
package com.brametor.android.core;

/**
 * This class contains the ids of the dimension resources that are used at run time from within
 * core functionality, in the manner of <code>R.dimen</code>.
 */
public final class DimenRes {

	public static final int viewOne = R.dimen.viewOne;
	public static final int viewTwo = R.dimen.viewTwo;
}
