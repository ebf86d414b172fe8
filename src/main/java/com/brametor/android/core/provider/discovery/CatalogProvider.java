/*
 * Exposes the catalog's offers to other components, split by price: the freeplans path returns
 * offers whose numeric display price is zero and paidplans returns the rest. onCreate binds to a
 * service class in this app's package; on connection the callback caches the full offer list in
 * offers, and every query refreshes that cache before building a cursor with no columns. Filtering
 * runs inside the cursor's getExtras over whatever offers holds at that moment, and the result
 * goes under the plans key. Write operations and getType return null or zero.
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

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This content provider provides a list of available offers from the service provider,
 * split into free and paid plans.
 */
public class CatalogProvider extends ContentProvider {
	static final Logger logger =  LoggerFactory.getLogger("CatalogProvider");
	
	/**
	 * Last list fetched from the service; null until the first successful fetch, and left
	 * unchanged when a later fetch fails, so queries can serve the previous list.
	 */
	List<ParcelableOffer> offers;
	IItsOnService service = null;
	private static boolean bound = false;
    private static final UriMatcher uriMatcher;
    
	static {
		//Create and initialize the URI matcher
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// Code 1 selects free offers and code 2 paid ones; other paths give NO_MATCH, a logged
		// warning and a null cursor.
		uriMatcher.addURI("com.brametor.android.core.provider.discovery", "freeplans", 1);
		uriMatcher.addURI("com.brametor.android.core.provider.discovery", "paidplans", 2);
	}

	@Override
	public boolean onCreate() {
		Intent intent = new Intent();
		// The service runs in this app's own package.
		intent.setClassName(getContext().getPackageName(),"com.brametor.android.core.service.ItsOnService");
		bound = getContext().bindService(
                intent, connection, Context.BIND_AUTO_CREATE);
		
		return true;
	}
	
	/**
	 * Replaces offers with the service's full catalog; when not connected or on RemoteException it
	 * only logs, keeping the old list.
	 */
	final void refreshOffers() {
		if (service == null) {
            logger.warn("Problem getting plans from service (not connected to service)");
		} else {
			try {
				offers = service.getCatalogAllOffers();
			} catch (RemoteException e) {
			    logger.warn("Problem getting plans from service: " + e);
			}
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Refreshed on every query so extras reflect the catalog at query time whenever the
		// service is bound.
		refreshOffers();
		
		Cursor cursor = null;
		
		// Final so the anonymous cursors can capture it; each matching branch assigns it exactly
		// once before creating its cursor.
		final boolean forFree;
		switch (uriMatcher.match(uri)) {
		case 1:
			forFree = true;
			cursor = new MatrixCursor(new String[0]) {
				@Override
				public Bundle getExtras() {
					ArrayList<ParcelableOffer> filteredList = new ArrayList<ParcelableOffer>();
					// Before any successful fetch, extras carry an empty list rather than null.
					if (offers != null) {
						for (ParcelableOffer offer : offers) {
						    // An offer is free when its numeric display price is zero
						    final boolean isFree = offer.getDisplayPriceNumeric().signum() == 0;
						    // Here forFree is true, so only this test can add: with offers priced
						    // 0 and 4.99, the list gets just the 0 offer.
						    if (forFree && isFree) {
						        filteredList.add(offer);
						    }
						    if (!forFree && !isFree) {
						        filteredList.add(offer);
						    }
						}
					}
					Bundle extras = new Bundle();
					extras.putParcelableArrayList("plans", filteredList);
                return extras;
            }

			};
			break;
		case 2:
			forFree = false;
			cursor = new MatrixCursor(new String[0]) {
				@Override
				public Bundle getExtras() {
					
					ArrayList<ParcelableOffer> filteredList = new ArrayList<ParcelableOffer>();
					if (offers != null) {
						for (ParcelableOffer offer : offers) {
						    // Same test as the free branch: 0.50 is nonzero and counts as
						    // paid; only a zero value counts as free.
						    final boolean isFree = offer.getDisplayPriceNumeric().signum() == 0;
									// Here forFree is false, so only the second test adds: with
									// offers priced 0 and 4.99, the list gets just the 4.99 offer.
									if (forFree && isFree) {
										filteredList.add(offer);
									}
									if (!forFree && !isFree) {
										filteredList.add(offer);
									}
								}
					}
					Bundle extras = new Bundle();
					extras.putParcelableArrayList("plans", filteredList);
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
			// Prefetches on connect so offers is filled before the first query's own refresh.
			if (service != null)
				refreshOffers();
		}

		// Called when the connection with the service disconnects unexpectedly
		public void onServiceDisconnected(ComponentName className) {
			// Cleared so refreshOffers logs instead of calling through a lost connection.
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
