/*
 * Orders promotional banners by ascending display order, with equal orders comparing as 0; as a
 * raw Comparator, any other element type fails the cast with ClassCastException.
 */
package com.brametor.android.core.provider.discovery;

import com.brametor.android.api.ParcelablePromotionalBanner;

import java.util.Comparator;

class BannerOrderComparator implements Comparator {

	@Override
	public int compare(Object arg0, Object arg1) {

		ParcelablePromotionalBanner p0 = (ParcelablePromotionalBanner)arg0;
		ParcelablePromotionalBanner p1 = (ParcelablePromotionalBanner)arg1;
		if (p0.getDisplayOrder() < p1.getDisplayOrder()) {
			return -1;
		} else if (p0.getDisplayOrder() > p1.getDisplayOrder()) {
			return 1;
		} else {
			return 0;
		}
	}

}
