/*
 * Orders ParcelableAppInfo objects by display name using String.compareTo, so the order is
 * case-sensitive and lexicographic.
 */
package com.brametor.android.core.ui.curfew;

import com.brametor.android.api.ParcelableAppInfo;

import java.util.Comparator;

/**
 * Comparator used to sort applications by name.
 */
final class AppNameComparator implements Comparator {
		
	final CurfewApplicationEditActivity activity;
	
	AppNameComparator(CurfewApplicationEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final int compare(Object o1, Object o2) {
		ParcelableAppInfo app1 = (ParcelableAppInfo)o1;
		ParcelableAppInfo app2 = (ParcelableAppInfo)o2;
		// A null display name, or an element that is not a ParcelableAppInfo, makes this throw.
		return app1.getDisplayName().compareTo(app2.getDisplayName());
	}
}
