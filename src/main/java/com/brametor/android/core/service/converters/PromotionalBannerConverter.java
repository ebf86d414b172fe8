/*
 * Copies a catalog banner's id, plan SKU, image hash and display order into a parcelable banner
 * and asks the icon helper to cache the image. It then links the banner to the offer in the given
 * SKU-to-offer map, which is the catalog offer map built elsewhere.
 */
package com.brametor.android.core.service.converters;

import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.api.ParcelablePromotionalBanner;
import com.brametor.android.core.service.IconHelper;
import com.brametor.android.parental.model.plan.Banner;

import java.util.Map;

public class PromotionalBannerConverter {
	
	/**
	 * When the SKU has no entry in the map, the banner's offer is simply left unset.
	 */
	private static void mapBannerToOffer(final Map<String, ParcelableOffer> currentCatalogOffers, final ParcelablePromotionalBanner banner) {
	    final  String offerSku = banner.getOfferSku();
	    if(currentCatalogOffers.containsKey(offerSku)) {
	    	banner.setOffer(currentCatalogOffers.get(offerSku));
	    }
    }

	public static ParcelablePromotionalBanner convert(Banner promotionalBanner, Map<String, ParcelableOffer> currentCatalogOffers, IconHelper iconHelper) {
		final ParcelablePromotionalBanner parcelablePromotionalBanner = new ParcelablePromotionalBanner();
		parcelablePromotionalBanner.setPromotionalBannerId(promotionalBanner.id);
		parcelablePromotionalBanner.setOfferSku(promotionalBanner.planSku);
		parcelablePromotionalBanner.setImageHash(promotionalBanner.imageHash);
		// Every conversion triggers the icon helper's cache call for the image hash.
		iconHelper.cacheIcon(promotionalBanner.imageHash);
		parcelablePromotionalBanner.setDisplayOrder(promotionalBanner.displayOrder);


	    // This must come after setOfferSku, because the lookup reads the SKU back from the
	    // parcelable banner.
	    mapBannerToOffer(currentCatalogOffers, parcelablePromotionalBanner);

		return parcelablePromotionalBanner;
	}

}
