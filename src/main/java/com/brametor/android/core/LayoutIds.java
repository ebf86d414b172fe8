/*
 * Fixed integer layout ids for core code at run time; optionsMenu and helpMenu are aliases sharing
 * layoutOne's and layoutThree's values.
 */
package com.brametor.android.core;

/**
 * This class contains resource ids that are used at run time from within core
 * functionality.
 */
public final class LayoutIds {
	
	public static final int layoutOne = 2131427328;
	
	public static final int layoutTwo = 2131427329;
	
	public static final int layoutThree = 2131427330;
	
	public static final int optionsMenu = layoutOne;
	
	public static final int helpMenu = layoutThree;
}
