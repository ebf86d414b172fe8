package com.brametor.android.core;

/**
 * This class contains all the Ids of the views defined in different R.layout
 * files inside the XML files. It is intended to be used during run time to
 * mimic using the <code>R.id</code> class from within core functionality
 */
public final class ViewIds {
	
	public static final int viewOne = R.id.viewOne;
	
	public static final int viewTwo = R.id.viewTwo;
}
