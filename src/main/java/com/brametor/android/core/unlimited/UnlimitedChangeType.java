package com.brametor.android.core.unlimited;

/**
 * An enumeration for the various change types used ascribed to individual unlimited objects
 */
public enum UnlimitedChangeType 
{
	UNLIMITED_ADDING,
	UNLIMITED_CHANGE,
	UNLIMITED_CANCELING,
	/**
	 * This is the starting status of every line built by createLine and of both status fields in
	 * UnlimitedChange.
	 */
	UNILIMITED_NO_CHANGE,
	UNILIMITED_RENEW
}
