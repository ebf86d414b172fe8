package com.brametor.android.core.ui.catalog;

import android.content.Context;

import com.brametor.android.core.util.ItsOnServiceConnector;

/**
 * Provides access to objects required by catalog widgets.
 *
 */
public interface CatalogContext {

	/**
	 * Gets the context from which to launch child activities.
	 *
	 * @return
	 *            the context
	 */
	Context getContext();

	/**
	 * Gets the connector to invoke ItsOnServiceManager methods from.
	 *
	 * @return
	 *            the connector
	 */
	ItsOnServiceConnector getPreferences();

	/**
	 * Gets the listener to handle offer selection.
	 *
	 * @return
	 *            the listener
	 */
	OfferListener getOfferListener();

}
