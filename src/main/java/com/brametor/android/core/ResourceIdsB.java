/*
 * Four fixed integer ids for core code at run time, numbered consecutively from anim to animFour.
 */
package com.brametor.android.core;

/**
 * This class contains resource ids that are used at run time from within core
 * functionality.
 */
public final class ResourceIdsB {
	
	public static final int anim = 2130968577;
	public static final int animTwo = 2130968578;
	public static final int animThree = 2130968579;
	public static final int animFour = 2130968580;
}
