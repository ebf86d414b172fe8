/*
 * A holder with no methods: each static int equals the R.xml id of the same name.
 */
package com.brametor.android.core;

/**
 * This class contains the ids of the XML resources that are used at run time from within
 * core functionality, in the manner of <code>R.xml</code>.
 */
public final class XmlIds {

	/**
	 * Each id here needs a matching XML resource; if one is removed or renamed, the build breaks
	 * on its line.
	 */
	public static final int about = R.xml.about;
	public static final int aboutSecondaryBrand = R.xml.aboutSecondaryBrand;
	public static final int contact = R.xml.contact;
	public static final int debugPreferences = R.xml.debugPreferences;
	public static final int debugPreferencesSecondaryBrand = R.xml.debugPreferencesSecondaryBrand;
	public static final int helpPreferences = R.xml.helpPreferences;
	public static final int settings = R.xml.settings;
}
