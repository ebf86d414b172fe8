/*
 * Serves promotional banners, each joined to its catalog offer and its image bytes, keyed by image
 * hash. refreshBanners pulls the banners, the full catalog and each banner's image from a bound
 * service in this app's package and rebuilds the banners map; it runs when the connection is made
 * and again at the start of every query. The banners path returns the list of hashes in the
 * extras, and banners/<hash> returns the one banner under that hash. The map is guarded by the
 * provider's monitor, which refreshBanners holds for its whole run and the cursors take while
 * reading.
 */
package com.brametor.android.core.provider.discovery;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.brametor.android.api.IItsOnService;
import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.api.ParcelablePromotionalBanner;
import com.brametor.android.core.util.AppConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This content provider provides promotional banners keyed by image hash.
 */
public class PromoBannerProvider extends ContentProvider {
	static final Logger logger =  LoggerFactory.getLogger("PromoBannerProvider");
	
	private AppConfig packageHelper;
	
	/**
	 * Static, so shared by every instance of this class; replaced on each refresh that reaches the
	 * service.
	 */
	private static List<ParcelableOffer> catalogOffers; 
	IItsOnService service = null;
	/**
	 * Image hash to banner; holds only banners whose SKU matched a catalog offer and whose image
	 * bytes arrived.
	 */
	Map<String,ParcelablePromotionalBanner> banners = new HashMap<String,ParcelablePromotionalBanner>();
	private static boolean bound = false;
    private static final UriMatcher uriMatcher;
    
	static {
		//Create and initialize the URI matcher to specify the directory and item schemes
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.brametor.android.core.provider.promobanners", "banners", 1);
		// The * matches one path segment, the image hash: banners/abc has path segments banners
		// and abc, and getExtras reads index 1.
		uriMatcher.addURI("com.brametor.android.core.provider.promobanners", "banners/*", 2);
	}

	@Override
	public boolean onCreate() {
        packageHelper = AppConfig.getInstance(getContext());
		
		Intent intent = new Intent();
		intent.setClassName(getContext().getPackageName(), "com.brametor.android.core.service.ItsOnService");
		bound = getContext().bindService(
                intent, connection, Context.BIND_AUTO_CREATE);
		
		return true;
	}
	
	/**
	 * Synchronized on the provider so readers in getExtras never see a half-built map.
	 */
	final synchronized void refreshBanners() {
		if (service == null) {
            logger.warn("Problem getting banners from service (not connected to service)");
		} else {
			try {
				// Cleared before the remote calls, so if one throws or returns no data the map
				// stays empty rather than holding old banners.
				banners.clear();
				catalogOffers = service.getCatalogAllOffers();
				List<ParcelablePromotionalBanner> newBanners = service.getPromotionalBanners();
				if (catalogOffers == null || newBanners == null || newBanners.size() == 0) {
					return;
				}
				
				// Sorted in place; if two banners share an image hash, the one with the higher
				// display order is put later and keeps the map slot.
				Collections.sort(newBanners, new BannerOrderComparator());
				for (ParcelablePromotionalBanner promoBanner : newBanners) {
					// Scans every offer for each banner; a banner matching several offers with the
					// same SKU fetches its image once per match, and the last match's offer stays
					// set.
					for (ParcelableOffer catalogOffer : catalogOffers) {
						if (promoBanner.getOfferSku().equals(catalogOffer.getOfferSku())) {
							byte[] imageBytes = service.getImage(promoBanner.getImageHash());
							// A banner whose image could not be fetched is left out of the map.
							if (imageBytes != null) {
								promoBanner.setPngByteArray(imageBytes);
								promoBanner.setOffer(catalogOffer);
								banners.put(promoBanner.getImageHash(), promoBanner);
							}
						}
					}
				}
			} catch (RemoteException e) {
			    logger.warn("Problem getting banners from service: " + e);
			}
		}
	}

	@Override
	public Cursor query(final Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Rebuilt on every query, remote image fetches included, so query cost grows with banners
		// times offers.
		refreshBanners();
		
        Cursor cursor = null;

		switch (uriMatcher.match(uri)) {
		case 1:
			cursor = new MatrixCursor(new String[0]) {
				@Override
				public Bundle getExtras() {
					Collection<ParcelablePromotionalBanner> banerCollection = banners.values();
					ArrayList<String> bannerIds = new ArrayList<String>();
					// values() is a live view of the map, so the iteration holds the same lock
					// refreshBanners uses.
					synchronized (PromoBannerProvider.this) {
						for (ParcelablePromotionalBanner banner : banerCollection) {
							bannerIds.add(banner.getImageHash());
						}
					}
					Bundle extras = new Bundle();
					extras.putStringArrayList("banner_ids", bannerIds);
					return extras;
				}
			};
			break;
		case 2:
			cursor = new MatrixCursor(new String[0]) {
				@Override
				public Bundle getExtras() {
					// A hash not in the map yields a null banner stored under promo_banner.
					String bannerId = uri.getPathSegments().get(1);
					ParcelablePromotionalBanner banner;
					synchronized (PromoBannerProvider.this) {
						banner = banners.get(bannerId);
					}
					Bundle extras = new Bundle();
					extras.putParcelable("promo_banner", banner);
					return extras;
				}
			};
			break;
		default:
			logger.warn("No match for this uri:" + uri);
		}
		
		return cursor;
	}
	
	private ServiceConnection connection = new ServiceConnection() {
		// Called when the connection with the service is established
		public void onServiceConnected(ComponentName className, IBinder binder) {
			service = IItsOnService.Stub.asInterface(binder);
			if (service != null)
				refreshBanners();
		}

		// Called when the connection with the service disconnects unexpectedly
		public void onServiceDisconnected(ComponentName className) {
			service = null;
		}
	};

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

}
