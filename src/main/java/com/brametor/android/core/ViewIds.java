/*
 * Id constants copied from R's dimen and id members at compile time rather than written as
 * literals, so they follow the resource build; viewOne and title_text_size come from dimen, the
 * other four from id.
 */
package com.brametor.android.core;

/**
 * This class contains all the Ids of the views defined in different R.layout
 * files inside the XML files. It is intended to be used during run time to
 * mimic using the <code>R.id</code> class from within core functionality
 */
public final class ViewIds {
	
	public static final int viewOne = R.dimen.viewOne;
	
	public static final int viewTwo = R.id.viewTwo;
	
	public static final int title_text_size = R.dimen.title_text_size;
	
	public static final int update_spinner = R.id.update_spinner;
	
	public static final int update_progress = R.id.update_progress;
	
	public static final int update_status = R.id.update_status;
}
