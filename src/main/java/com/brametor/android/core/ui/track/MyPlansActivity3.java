/*
 * Hosts the plans screen: a ViewPager of plan fragments from PlanPagerAdapter, SwipeyTabs bound to
 * the same adapter, and an action bar whose progress bar fragments toggle through barListener.
 * onCreate builds these views, records whether payment is ready or the user is signed in, and
 * registers a receiver. That receiver shows a purchase-complete dialog when the purchase broadcast
 * arrives, and onDestroy unregisters it. onResume refreshes the fragments and, for the control
 * app, fetches payment methods when no card is loaded. It then shows the account status and the
 * first-use tip, and relaunches the activity if the recorded state has changed. As ActivityHost it
 * hands fragments this context and the service connector.
 */
package com.brametor.android.core.ui.track;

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

import com.brametor.android.api.ParcelableAccountInformation;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.ui.ActivityHost;
import com.brametor.android.core.ui.ToggleCallback;
import com.brametor.android.core.ui.FirstUseTip;
import com.brametor.android.core.ui.account.OnActionListener;
import com.brametor.android.core.ui.views.swipeytabs.SwipeyTabs;
import com.brametor.android.core.util.AppType;
import com.brametor.android.core.util.DialogHelper;
import com.brametor.android.core.util.ItsOnServiceConnector;
import com.markupartist.android.widget.ActionBar;

import org.slf4j.Logger;

public class MyPlansActivity3 extends ItsOnActivity implements ActivityHost, OnActionListener {

    static final Logger LOG = LoggerFactory.getLogger(MyPlansActivity3.class);
    FirstUseTip tabController;
    private SwipeyTabs tabs;
    
    ViewPager pager;
    private PlanPagerAdapter pagerAdapter;
    ActionBar actionBar;
    int[] tabTitles = new int[] {StringRes.my_plans_tab_first, StringRes.my_plans_tab_second};

    /**
     * Id of the managed purchase dialog; onCreateDialog builds a dialog only for this id.
     */
    private final int dialogId = 5;
    /**
     * Payment-ready-or-signed-in state recorded in onCreate and compared in onResume.
     */
    private boolean lastState = false;
    
    ToggleCallback barListener = new ToggleCallback() {

        @Override
        public void onToggle(boolean on) {
            // Visible while a fragment reports work in progress, INVISIBLE otherwise so the bar
            // keeps its space.
            actionBar.setProgressBarVisibility(on ? View.VISIBLE : View.INVISIBLE);
        }
    };
    
    /* (non-Javadoc)
     * @see com.brametor.android.core.ui.ItsOnActivity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Fragments reload on every resume, including the first one after onCreate.
        pagerAdapter.refreshFragments();

        if (appType.getAppType() == AppType.CONTROL_APP) {
            if (serviceManager != null && !serviceManager.isCreditCardLoaded()) {
                serviceManager.fetchPaymentMethods();
            }
        }
        
        // serviceManager must be non-null by now; this line and the checks below call it without a
        // null test.
        ParcelableAccountInformation ai = serviceManager.getAccountInformation();
        if (ai != null) {
            showAccountStatus(this, IdRes.account_status, ai.getStatus(), true);
        }
        this.tabController.show();

        // If the state differs from lastState, e.g. false at onCreate and true after signing in,
        // this instance finishes and a fresh one is started with an index extra of 1. The new
        // instance's onCreate records the new state.
        boolean st = checkPaymentReady() || checkSignedIn();
        if (lastState != st) {
            finish();
            Intent i = new Intent();
            i = new Intent(getApplicationContext(), MyPlansActivity3.class);
            i.putExtra("index", 1);
            startActivity(new Intent(i));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableAccountStatusReceiver(true);
        setContentView(LayoutRes.activity_my_plans);
        
        actionBar = (ActionBar) findViewById(IdRes.action_bar);
        String actionTitle = getString(StringRes.my_plans_title);
        actionBar.setTitle(actionTitle);
        setupActionBar(actionBar);
        
        pager = (ViewPager) findViewById(IdRes.plans_pager);
        tabs = (SwipeyTabs) findViewById(IdRes.plans_tabs);
        tabs.setBackgroundColor(getResources().getColor(ColorRes.tabs_background));
        pagerAdapter = new PlanPagerAdapter(this, this, getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        tabs.setAdapter(pagerAdapter);
        // A tab view is clicked only when the tabs have at least two children; the pager is then
        // set to page 0.
        if (tabs.getChildCount() > 1) {
            View v = tabs.getChildAt(1);
            v.performClick();
        }
        pager.setOnPageChangeListener(tabs);
        pager.setCurrentItem(0);

        lastState = checkPaymentReady() || checkSignedIn();
        // The tip is bound to the tabs here and shown from onResume.
        tabController = new FirstUseTip(tabs, LayoutRes.first_use_tip_tabs);

        // Only senders holding appType.getPermission() can deliver this broadcast; the
        // registration must be undone in onDestroy, or the receiver outlives the activity.
        registerReceiver(purchaseReceiver,
                new IntentFilter("PURCHASE_TRANSATION_COMPLETE_ACTION"),
                appType.getPermission(), null);

    }

    @Override
    protected final void onAccountStateChanged() {
        pagerAdapter.refreshFragments();
    }
    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(purchaseReceiver);
        
    }
    
    private BroadcastReceiver purchaseReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // showDialog goes through runOnUiThread so the dialog is handled on the UI thread; as
            // a managed dialog it is built once by onCreateDialog and reused on later broadcasts.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDialog(dialogId);
                }
            });
        }
    };
    
    
    /*
     * (non-Javadoc)
     * @see com.brametor.android.core.ui.ActivityHost#getContext()
     */
    @Override
    public final Context getContext() {
        return this;
    }

    /*
     * (non-Javadoc)
     * @see com.brametor.android.core.ui.ActivityHost#getPreferences()
     */
    @Override
    public final ItsOnServiceConnector getPreferences() {
        return serviceManager;
    }

    /*
     * (non-Javadoc)
     * @see com.brametor.android.core.ui.ActivityHost#getToggleCallback()
     */
    @Override
    public final ToggleCallback getToggleCallback() {
        return barListener;
    }

    /*
     * (non-Javadoc)
     * @see com.brametor.android.core.ui.account.OnActionListener#onAction()
     */
    @Override
    public final void onAction() {
        registerSuspensionPreview();
    }
    
    /**
     * The control app counts as signed in without asking the connector; otherwise, when not signed
     * in, isSessionActive() is called before returning false.
     */
    @Override
    protected final synchronized boolean checkSignedIn() {
        if (appType.getAppType() == AppType.CONTROL_APP || serviceManager.isSignedIn()) {
            return true;
        }
        isSessionActive();
        return false;
    }

    /**
     * True only when the connector reports isCanManage(); otherwise isSessionActive() is called
     * before returning false.
     */
    @Override
    protected final synchronized boolean checkPaymentReady() {
        if (serviceManager.isCanManage()) {
            return true;
        }
        isSessionActive();
        return false;
    }
    

    @Override
    protected Dialog onCreateDialog(int id) {
        // Any id other than dialogId returns null.
        Dialog dialog = null;

        switch (id) {
            case dialogId:

                dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(LayoutRes.custom_dialog);
                DialogHelper.applyDialogStyle(dialog);
                ImageView icon = (ImageView) dialog.findViewById(IdRes.dialogIcon);
                icon.setImageResource(CoreDrawables.dialogIcon);
                dialog.findViewById(IdRes.dialog_header);
                TextView title = (TextView) dialog.findViewById(IdRes.dialogTitle);
                TextView info = (TextView) dialog.findViewById(IdRes.dialogMessage);
                title.setText(StringRes.purchase_complete_title);
                info.setText(StringRes.purchase_complete_message);
                info.setGravity(Gravity.LEFT | Gravity.CENTER);
                Button OKbtn = (Button) dialog.findViewById(IdRes.dialog_ok_button);
                OKbtn.setText(StringRes.ok);
                // get rid of cancel button
                Button cancel = (Button) dialog.findViewById(IdRes.dialog_cancel_button);
                cancel.setVisibility(View.GONE);
                // A final copy lets the OK listener dismiss this dialog; with the cancel button
                // hidden, OK is what closes it.
                final Dialog purchaseDialog = dialog;
                OKbtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        purchaseDialog.dismiss();
                    }
                });
                break;
            default:
                break;
        }
        return dialog;
    }


}
