package com.brametor.android.core.ui.catalog;

import org.slf4j.LoggerFactory;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brametor.android.api.ParcelableAccountInformation;
import com.brametor.android.api.ParcelableError;
import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.api.ParcelablePlanCatalogTab;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.FirstUseTip;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.ui.account.OnActionListener;
import com.brametor.android.core.ui.error.ErrorHelper;
import com.brametor.android.core.ui.views.swipeytabs.SwipeyTabs;
import com.brametor.android.core.util.AppType;
import com.brametor.android.core.util.DialogHelper;
import com.brametor.android.core.util.ItsOnServiceConnector;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

/**
 * This activity implements the main plan catalog.
 * 
 * It is a collection of tabs that each show a catalog.
 */
public class MainCatalogActivity extends ItsOnActivity implements
		OnActionListener, CatalogProvider, CatalogContext {

	static final Logger LOG = LoggerFactory.getLogger(MainCatalogActivity.class);

	FirstUseTip tabController;

	/**
	 * Dialog id used by purchaseCompleteReceiver's showDialog call and matched in onCreateDialog;
	 * both must refer to this same value.
	 */
	private final int dialogId = 5;

	/**
	 * The plan type filter: 1 shows recurring offers, 2 shows one-time
	 * offers, 3 (the default) shows all offers.
	 */
	private int planType = 3;

	ViewPager viewPager;
	private SwipeyTabs tabs;

	ArrayList<ParcelablePlanCatalogTab> planTabs = new ArrayList<ParcelablePlanCatalogTab>();

	CatalogTabsAdapter pagerAdapter;

	ActionBar actionBar;

	/**
	 * The catalog fingerprint.
	 * <p>
	 * The fingerprint is updated every time the catalog is updated.
	 */
	String catalogFingerprint = null;

	/** A receiver to handle UI error events. */
	private BroadcastReceiver uiErrorReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ParcelableError error = ErrorHelper.getErrorFromIntent(intent);
			ParcelableError.Type type = error.getType();
			// Only failed catalog fetches are reported to the user; every other error type is
			// ignored here.
			if (type == ParcelableError.Type.FETCH_SPG_FAILED) {
				String message = ErrorHelper.getErrorMessage(context, error);
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
				if (actionBar != null) {
					actionBar.setProgressBarVisibility(View.INVISIBLE);
				}
			}
		}
	};

	/** A receiver to handle catalog update events. */
	private BroadcastReceiver catalogReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			actionBar.setProgressBarVisibility(View.GONE);
			// Check the catalog fingerprint.
			String catalogFingerprint = intent
					.getStringExtra("CATALOG_FINGERPRINT");
			// A null stored fingerprint always forces a rebuild. An unchanged fingerprint skips
			// it, so repeated broadcasts for the same catalog leave the pager as it is.
			if (MainCatalogActivity.this.catalogFingerprint == null
					|| !MainCatalogActivity.this.catalogFingerprint
							.equals(catalogFingerprint)) {
				onAccountStateChanged();
				pagerAdapter.resumeFragments();
				// Set after onAccountStateChanged, which also assigns this field from the service,
				// so the fingerprint carried by the broadcast is the one kept.
				MainCatalogActivity.this.catalogFingerprint = catalogFingerprint;
			}
		}
	};

	/** A receiver to handle icon availability events. */
	private BroadcastReceiver iconReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			pagerAdapter.refreshFragments();
		}
	};

	/**
	 * Offer selection callback.
	 * 
	 * This listener filters the current catalog into different lists.
	 */
	OfferListener offerListener = new OfferListener() {

		@Override
		public void onOfferSelected(ParcelableOffer offer) {
			Intent intent = new Intent(MainCatalogActivity.this,
					ConfirmPurchaseActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("offer", offer);
			startActivity(intent);
		}

		/**
		 * Callback to retrieve the filtered list of offers for the Nth tab.
		 * 
		 * @param tabIndex
		 *            the tab index
		 * @return the list of offers
		 */
		@Override
		public List<ParcelableOffer> getOffers(int tabIndex) {
			// Pager positions and planTabs share indices, including the "All" entry at 0, so
			// tabIndex must be below planTabs.size().
			List<ParcelableOffer> offers = filterOffers((List<ParcelableOffer>) serviceManager
					.getCatalogOfferSublist(planTabs.get(tabIndex).getId()));
			return offers;
		}
	};

	/**
	 * Offer selection callback.
	 * 
	 * This listener filters the current catalog into different lists.
	 */
	OfferListener allOffersListener = new OfferListener() {

		@Override
		public void onOfferSelected(ParcelableOffer offer) {
			Intent intent = new Intent(MainCatalogActivity.this,
					ConfirmPurchaseActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("offer", offer);
			startActivity(intent);
		}

		/**
		 * Callback to retrieve the filtered list of offers for all offers of
		 * the plan.
		 * 
		 * @param tabIndex
		 *            the tab index
		 * @return the list of offers
		 */
		@Override
		public List<ParcelableOffer> getOffers(final int tabIndex) {
			// tabIndex is not used: every page served by this listener gets the same featured
			// list.
			List<ParcelableOffer> offers = filterOffers(serviceManager
					.getCatalogFeaturedOffers());
			return offers;
		}

	};

	/**
	 * Applies the planType filter to a list. With 3 the input is returned as is, even when it is
	 * null. With 1 or 2 a null input yields an empty list, and divider entries pass through
	 * whatever their type.
	 */
	final List<ParcelableOffer> filterOffers(
			List<ParcelableOffer> allOffers) {
		if (planType == 3) {

			return allOffers;
		}

		List<ParcelableOffer> offers = new ArrayList<ParcelableOffer>();
		if (allOffers == null) {
			return offers;
		}
		for (ParcelableOffer offer : allOffers) {
			if (offer.isDivider()) {
				offers.add(offer);
			}
			if (planType == 2
					&& offer.isOneTime()) {
				offers.add(offer);
			} else if (planType == 1
					&& offer.isRecurring()) {
				offers.add(offer);
			}
		}
		return offers;
	}

	/** A receiver that shows a dialog when a special plan purchase completes. */
	private BroadcastReceiver purchaseCompleteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Runs on the main thread and closes the summary screen before the completion dialog
			// is shown.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ConfirmPurchaseSumaryActivity.finishInstance();
					showDialog(dialogId);
				}
			});
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enableAccountStatusReceiver(true);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// getInt yields 0 when the key is absent, so 0 keeps the default filter of 3.
			int i = extras.getInt("key_plan_type");
			if (i != 0) {
				planType = i;
			}
		}
		setContentView(LayoutRes.main_catalog);

		actionBar = (ActionBar) findViewById(IdRes.action_bar);
		if (actionBar != null) {
			String title = getString(StringRes.catalog_title);
			actionBar.setTitle(title);
			setupActionBar(actionBar);
		}

		// Find the view pager and tabs.
		viewPager = (ViewPager) findViewById(IdRes.view_pager);

		tabs = (SwipeyTabs) findViewById(IdRes.swipey_tabs);
		tabs.setBackgroundColor(getResources().getColor(ColorRes.tabs_background));

		// Tabs and the stored fingerprint are set up before the receivers are registered, so the
		// first catalog broadcast is compared against the service's current fingerprint.
		onAccountStateChanged();

		// Each receiver registered here is unregistered in onDestroy; a new receiver needs its own
		// unregister call there.
		registerReceiver(catalogReceiver, new IntentFilter(
				"com.brametor.android.CATALOG"), appType.getPermission(), null);

		registerReceiver(uiErrorReceiver, new IntentFilter(
				"com.brametor.android.UI_ERROR"), appType.getPermission(), null);

		registerReceiver(iconReceiver, new IntentFilter(
				"com.brametor.android.INTENT_ICON_AVAILABLE"), appType.getPermission(), null);

		registerReceiver(purchaseCompleteReceiver, new IntentFilter(
				"PURCHASE_SPECIAL_PLAN_TRANSATION_COMPLETE_ACTION"), appType.getPermission(),
				null);

		tabController = new FirstUseTip(tabs, LayoutRes.catalog_tab_tip);

		if (appType.getAppType() == AppType.CONTROL_APP
				&& serviceManager != null) {
			registerSuspensionPreview();
		}
	}

	@Override
	public final void onAccountStateChanged() {
		List<ParcelablePlanCatalogTab> planCatalogTabs = serviceManager
				.getCatalogTabs();
		this.catalogFingerprint = serviceManager.getCatalogFingerprint();

		if (planCatalogTabs != null) {
			// Attempt to persist selection.
			int tab = viewPager.getCurrentItem();

			// Clear the old list.
			planTabs.clear();

			// Add the fixed "All" tab then the rest of the plans.
			ParcelablePlanCatalogTab all = new ParcelablePlanCatalogTab();
			// Index 0 is always the synthetic "All" tab, and the catalog tabs follow it shifted by
			// one.
			all.setName(getString(StringRes.all_tab_name));
			planTabs.add(all);
			planTabs.addAll(planCatalogTabs);

			// A new adapter replaces the old one on every rebuild, so receivers that use
			// pagerAdapter reach the newest instance.
			pagerAdapter = new CatalogTabsAdapter(this, this,
					getSupportFragmentManager());
			viewPager.setAdapter(pagerAdapter);
			tabs.setAdapter(pagerAdapter);

			viewPager.setOnPageChangeListener(tabs);

			// Restore selection.
			if (tab >= planTabs.size()) {
				viewPager.setCurrentItem(0);
				tabs.onPageSelected(0);
			} else {
				viewPager.setCurrentItem(tab);
				tabs.onPageSelected(tab);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(catalogReceiver);
		unregisterReceiver(uiErrorReceiver);
		unregisterReceiver(iconReceiver);
		unregisterReceiver(purchaseCompleteReceiver);
	}

	@Override
	protected void onPause() {
		// Re-enable notifications while this activity is paused.
		if (serviceManager != null) {
			// Paired with onResume, which turns notifications off while the catalog is visible.
			serviceManager.setNotificationsEnabled(true);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (serviceManager != null) {
			// Disable notifications from this Activity.
			serviceManager.setNotificationsEnabled(false);
			ParcelableAccountInformation accountInfo = serviceManager
					.getAccountInformation();
			if (accountInfo != null) {
				showAccountStatus(this, IdRes.account_status,
						accountInfo.getStatus(), true);
			}
		}
		// Every resume requests a full catalog refresh; catalogReceiver then compares fingerprints
		// to decide whether the tabs need rebuilding.
		if (serviceManager != null) {
			// Trigger a full catalog update.
			serviceManager.updateCatalog();

			if (actionBar != null) {
				actionBar.setProgressBarVisibility(View.VISIBLE);
			}
		}
		tabController.show();

		if (!serviceManager.isCanManage()) {
			Dialog dialog = DialogHelper.createDialogFromResourceIds(this,
					StringRes.cannot_manage_title, StringRes.cannot_manage_message, null);
			dialog.show();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Later getIntent calls return this intent, but planType is only read in onCreate.
		setIntent(intent);
		super.onNewIntent(intent);
	}

	//
	// CatalogContext
	//

	@Override
	public final Context getContext() {
		return this;
	}

	@Override
	public final ItsOnServiceConnector getPreferences() {
		return serviceManager;
	}

	@Override
	public final OfferListener getOfferListener() {
		return offerListener;
	}

	@Override
	public final OfferListener getAllOffersListener() {
		return allOffersListener;
	}

	/**
	 * Show a dialog when the purchase is completed
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case dialogId:
			dialog = new Dialog(MainCatalogActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(LayoutRes.purchase_complete_dialog);
			DialogHelper.applyDialogStyle(dialog);

			// set the images on the dialog
			ImageView image = (ImageView) dialog
					.findViewById(IdRes.dialog_image);
			image.setImageResource(CoreDrawables.purchase_complete_icon);
			dialog.findViewById(IdRes.dialog_image_layout);

			// set the texts on the dialog
			TextView dialogHeader = (TextView) dialog
					.findViewById(IdRes.dialog_header);
			TextView dialogText = (TextView) dialog
					.findViewById(IdRes.dialog_text);

			dialogHeader.setText(StringRes.purchase_complete_header);

			dialogText.setText(StringRes.purchase_complete_text);
			dialogText.setGravity(Gravity.LEFT
					| Gravity.CENTER_VERTICAL);

			// set the okay button on the dialog
			Button okayButton = (Button) dialog
					.findViewById(IdRes.okay_button);
			okayButton.setText(StringRes.okay);
			Button cancelButton = (Button) dialog
					.findViewById(IdRes.cancelButton);
			// Only the OK button stays visible, and it simply dismisses the dialog.
			cancelButton.setVisibility(View.GONE);
			final Dialog completeDialog = dialog;
			okayButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					completeDialog.dismiss();
				}
			});

			break;
		}
		return dialog;
	}

	@Override
	public final void onAction() {
		registerSuspensionPreview();
	}
}
