package com.brametor.android.core.ui.account;

import org.slf4j.LoggerFactory;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.brametor.android.api.ParcelableError;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ViewIds;
import com.brametor.android.core.ui.ActivityHost;
import com.brametor.android.core.ui.FirstUseTip;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.ui.ToggleCallback;
import com.brametor.android.core.ui.error.ErrorHelper;
import com.brametor.android.core.ui.views.swipeytabs.SwipeyTabs;
import com.brametor.android.core.ui.views.swipeytabs.SwipeyViewPager;
import com.brametor.android.core.util.AppType;
import com.brametor.android.core.util.ItsOnServiceConnector;
import com.markupartist.android.widget.ActionBar;

import org.slf4j.Logger;

/**
 * Tabbed account and billing screen.
 */
public class AccountBillingActivity extends ItsOnActivity implements ActivityHost {
	@SuppressWarnings("unused")
	static final Logger LOG = LoggerFactory.getLogger(AccountBillingActivity.class);

	SwipeyViewPager pager;
	private SwipeyTabs tabs;
	FirstUseTip tabIndicator;

	private AccountPagerAdapter pagerAdapter;

    /**
     * Assigned in onCreate. actionBarListener dereferences it, so a toggle before onCreate would
     * throw.
     */
    ActionBar actionBar;
    
    // Whether the soft keyboard is visible; used to disable paging on the first page
    boolean keyboardVisible;

	/**
	 * The topup fields are set only when the launch extras contain CREDIT_CARD_TOPUP_STATUS.
	 * Success fills topupAmount and failure fills the error title and message; the rest stay null.
	 */
	boolean topupSuccess;
	String topupAmount;
	String topupErrorTitle;
	String topupErrorMessage;

    // Tab titles
    int[] tabTitleIds = {StringRes.first_tab_title,
                         StringRes.second_tab_title,
                         StringRes.third_tab_title,
                         StringRes.fourth_tab_title};

    // Whether the pager adapter has been refreshed once (control app only)
    private boolean adapterUpdated = false;

    // Used to set the initial page extra
	
	boolean hasIntentExtras = false;

    // Toggler for the action bar
    final ToggleCallback actionBarListener = new ToggleCallback() {
        /**
         * Called when the action bar should toggle visibility
         */
        @Override
        public void onToggle(boolean enable) {
            // Toggle the actionbar visibility
            actionBar.setProgressBarVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        }
    };


	@Override
	protected void onResume() {
		super.onResume();
		// Refresh the pager for the current account state
		onAccountStateChanged();
		// tabIndicator is created at the end of onCreate, which always runs before onResume.
		this.tabIndicator.show();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The pager builds its pages again below; a restored transaction page would ask for the
		// service session before this screen has one.
		super.onCreate(null);

		setContentView(LayoutRes.account_billing);
		keyboardVisible = false;
        // Find the action bar
        actionBar = (ActionBar) findViewById(IdRes.action_bar);
        // Set the action bar name
        final String titleString = getString(StringRes.account_billing_title);
        actionBar.setTitle(titleString);
        TextView textView = (TextView) actionBar.findViewById(IdRes.action_bar_title);
        if (textView != null) {
            TypedValue typedValue = new TypedValue();
            // title_text_size is read as a float resource. setTextSize treats it as scaled pixels
            // (sp).
            getResources().getValue(ViewIds.title_text_size, typedValue, true);
            float multiplier = typedValue.getFloat();
            textView.setTextSize(multiplier);
        }
        // Call ActionBar init
        setupActionBar(actionBar);

		// Find view pager.
		pager = (SwipeyViewPager) findViewById(IdRes.view_pager);

		// Find tabs.
		tabs = (SwipeyTabs) findViewById(IdRes.swipey_tabs);
		tabs.setBackgroundColor(getResources().getColor(ColorRes.tab_background));

		// Assign adapter.
		pagerAdapter = new AccountPagerAdapter(this, this, getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);

		// Register pager (and it's adapater) with tabs. The view changed here will be notified from the view pager.
		tabs.setAdapter(pagerAdapter);
		// The tabs listen to page changes, so the tab strip follows swipes on the pager.
		pager.setOnPageChangeListener(tabs);
		
		// Get the intent extras, if any
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
		    hasIntentExtras = true;
		}

		// Any extras at all, even unrelated ones, skip the default tab. Without the topup key the
		// pager stays on its initial item.
		if(hasIntentExtras) {
			// Check that the start tab key is available and if so open
			// to that page.
			if (extras.containsKey("CREDIT_CARD_TOPUP_STATUS")) {
				// Go to payment view
				pager.setCurrentItem(0);

				// Parse result
				topupSuccess = extras.getBoolean("CREDIT_CARD_TOPUP_STATUS");
				if (topupSuccess) {
					topupAmount = extras.getString("CREDIT_CARD_TOPUP_AMOUNT");
				} else {
					topupErrorTitle = extras.getString("CREDIT_CARD_TOPUP_ERROR_TITLE");
					topupErrorMessage = extras.getString("CREDIT_CARD_TOPUP_ERROR_MESSAGE");
				}
			}
		} else {
		    // With no extras the screen opens on the third tab (index 2).
		    pager.setCurrentItem(2);
		}
		
        final View contentView = findViewById(IdRes.content_view);
        // This listener is never removed and runs on every layout pass, so the paging state is
        // re-evaluated each time.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {            
            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();
                contentView.getWindowVisibleDisplayFrame(r);
                int screenHeight = contentView.getRootView().getHeight();
                // This is the root height minus the visible frame. For example, 1920 - 1200 = 720,
                // which is above the 100 pixel threshold, so the keyboard counts as visible. The
                // threshold is raw pixels and is not scaled by density.
                int keypadHeight = screenHeight - (r.bottom - r.top);
                if(keypadHeight > 100) {
                    // Show keypad
                    AccountBillingActivity.this.keyboardVisible = true;
                } else {
                    // Hide keypad
                    AccountBillingActivity.this.keyboardVisible = false;
                }

				// Only the first page disables paging while the keyboard is visible; other pages
				// always stay swipeable.
				if (pager.getCurrentItem() == 0) {
					pager.setPagingEnabled(!AccountBillingActivity.this.keyboardVisible);
				} else {
					pager.setPagingEnabled(true);
				}
            }
        });
		setSignInRequired(true);        

        // Set the tab tooltip
        tabIndicator = new FirstUseTip(tabs, LayoutRes.tab_tip);
        // Runs after setContentView so findViewById can resolve content_view.
        getSelectedTag();
	}
	
	@Override
	protected final void onAccountStateChanged() {
		Log.d("DEBUG", "AccountBillingActivity Call --> pagerAdapter.update();");

        // For control app, the adapter is only refreshed the first time
        if (appType.getAppType() == AppType.CONTROL_APP) {
            // adapterUpdated is per instance, so a newly created activity refreshes once more.
            if (!adapterUpdated) {
                pagerAdapter.refreshFragments();
                adapterUpdated = true;
            }
        } else {
            pagerAdapter.refreshFragments();
        }
	}

    @Override
    protected void onDestroy() {
        // In the control app, destroying this screen signs the user out before teardown.
        if (appType.getAppType() == AppType.CONTROL_APP) {
            serviceManager.signOut();
        }

        super.onDestroy();
    }

	@Override
	protected final boolean checkSignedIn() {
	    // If a valid reference to the service connector exists and indicates that the user
	    // is signed in, then return true
	    if(serviceManager != null && serviceManager.isSignedIn()) {
	    	return true;
	    }
		// activeFlag holds email_changed from the last status broadcast. When it is true the error
		// screen is skipped, but false is still returned.
		if (!this.activeFlag) {
			ErrorHelper.startErrorActivity(this, new ParcelableError(ParcelableError.Type.NOT_SIGNED_IN, null, null));
		}

	    // If a valid reference to the service connector does not exist or indicates that the
	    // user is not signed in, then return false
	    return false;
	}

	/**
	 * Gets the context associated with this ActivityHost
	 */
	@Override
	public final Context getContext() {
		return this;
	}

	/**
	 * Gets the service connector associated with this ActivityHost
	 */
	@Override
	public final ItsOnServiceConnector getPreferences() {
	    return serviceManager;
	}

    /**
     * Gets the actionbar listener for toggling visibility
     */
    @Override
    public final ToggleCallback getToggleCallback() {
        return this.actionBarListener;
    }

    /**
     * Helper method. Applies custom background drawables to views where the custom UI provides them.
     */
    private void getSelectedTag() {
        // These are parallel arrays: index i pairs a drawable with a view. They must stay the same
        // length, because the loop bounds on viewIds.
        int[] resIds = { CoreDrawables.content_background};
        int[] viewIds = { IdRes.content_view };

        for(int i = 0; i < viewIds.length; ++i) {
            // Only drawables the custom UI provides replace the layout's background.
            if(customUI.hasDrawable(resIds[i])) {
                final View view = findViewById(viewIds[i]);
                if(view != null) {
                	view.setBackgroundDrawable(this.getResources().getDrawable(resIds[i]));
                }
            }
        }
    }
}
