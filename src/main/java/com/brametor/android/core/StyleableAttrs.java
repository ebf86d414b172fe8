/*
 * Fixed attribute id arrays for core code at run time: two single-element arrays and one holding
 * four ids in order.
 */
package com.brametor.android.core;

/**
 * This class contains the styleable attribute arrays that are used at run time
 * from within core functionality.
 */
public final class StyleableAttrs {

	public static final int[] styleableSingle = {2130771968};
	public static final int[]  styleableAndroid = {16842828};
	public static final int[] styleableMulti = {2130771969, 2130771970, 2130771971, 2130771972};
}
