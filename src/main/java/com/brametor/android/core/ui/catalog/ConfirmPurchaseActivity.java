/*
 * Shows a catalog offer for confirmation and drives its purchase from the Android lifecycle.
 * onCreate reads the offer and cookie extras, builds the share-mode spinner and registers four
 * broadcast receivers that onDestroy unregisters. onResume rereads the extras and calls
 * onAccountStateChanged to fill in name, description, icon, plans and shortcuts, and to enable the
 * purchase button. The PlanShareFragment calls back through PlanShareCallbacks (setAllowances,
 * setSelectedTag), and both reach startPurchase, which keeps one transaction id per activity.
 * Purchases that are in flight are recognised through matchesTransaction, against the offer SKU or
 * that id.
 */
package com.brametor.android.core.ui.catalog;

import org.slf4j.LoggerFactory;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brametor.android.api.OfferType;
import com.brametor.android.api.ParcelableError;
import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.api.ParcelablePlan;
import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.api.ParcelablePurchaseCookie;
import com.brametor.android.api.ParcelablePurchaseTransactionStatus;
import com.brametor.android.api.ParcelableShortcut;
import com.brametor.android.api.ParcelableSubscriber;
import com.brametor.android.api.ServiceConstants;
import com.brametor.android.api.subscriptions.ParcelablePlanAllowance;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.AuthCallback;
import com.brametor.android.core.ui.CustomUI;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.ui.PlanShareCallbacks;
import com.brametor.android.core.ui.PlanShareFragment;
import com.brametor.android.core.ui.ShareMode;
import com.brametor.android.core.ui.curfew.CurfewArrayAdapter;
import com.brametor.android.core.ui.error.ErrorHelper;
import com.brametor.android.core.util.AppType;
import com.brametor.android.core.util.DialogHelper;
import com.brametor.android.core.util.IconSize;
import com.brametor.android.core.util.LegalInfoHelper;
import com.brametor.android.core.util.TitledDialogBuilder;
import com.brametor.android.core.util.UiHelper;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;

/**
 * View details of an offer in the catalog.
 * 
 */
public class ConfirmPurchaseActivity extends ItsOnActivity implements PlanShareCallbacks {

    static final Logger log = LoggerFactory.getLogger(ConfirmPurchaseActivity.class);

    ProgressBar progressBar;

    List<ParcelablePlanInformationRecord> installedPlans;

    /**
     * Created lazily by startPurchase and kept for the life of the activity, so a retry after
     * authentication reuses the same id and matchesTransaction can recognise it.
     */
    String transactionId = null;

    /**
     * Spinner positions index straight into this list, so the adapters built in onCreate must keep
     * its order.
     */
    List<ShareOption> shareOptions;

    OfferStatus sortMode = OfferStatus.price;

    /**
     * Read from the intent extras by loadExtras; most methods below dereference it, so the
     * activity expects to be started with an "offer" extra.
     */
    ParcelableOffer offer = null;

    /**
     * Passed unchanged to purchaseOffer with each purchase request.
     */
    ParcelablePurchaseCookie purchaseCookie = null;

    TextView subtitleView;

    ImageView iconView;

    TextView priceView;

    TextView purchaseButton;

    private TextView cancelButton;

    ProgressDialog progressDialog;

    Spinner shareSpinner;

    /**
     * Found in onCreate; the receivers and purchase button delegate to it, so it must exist before
     * any of them fire.
     */
    PlanShareFragment shareFragment;

    // purchase notice dialog
    private static final int ID_DIALOG_NOTICE = 3;

    /**
     * Registered in onCreate for transaction status broadcasts and unregistered in onDestroy; it
     * is handed this activity.
     */
    private PurchaseStatusReceiver transactionReceiver = new PurchaseStatusReceiver(this); 
    
    /**
     * Reloads the icon when an icon-available broadcast arrives, covering the case where loadIcon
     * first found no image data and used the default icon.
     */
    private BroadcastReceiver iconReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadIcon();
        }
    };
    
    /**
     * Refreshes the share fragment when a subscriber-list broadcast arrives, so a list that
     * getAllowances asked to fetch reaches the screen.
     */
    private BroadcastReceiver subscriberReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            shareFragment.refresh();
        }
    };
    
    /**
     * A special-plan broadcast submits the share fragment with this activity as its callbacks,
     * which can end in setAllowances and a purchase.
     */
    private BroadcastReceiver specialPlanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            shareFragment.submit(ConfirmPurchaseActivity.this);
        }
    };

    void showPurchaseStatusDialog() {
        // Closing the status message also finishes the activity.
        DialogHelper.showDialog(this, getString(StringRes.purchase_status_message), null,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
    }

    void showProgress(boolean show) {
        // The null check makes repeated show calls reuse one dialog, and hiding clears the field
        // so a later show builds a new one; the dialog cannot be cancelled by back or outside
        // touch, so only showProgress(false) removes it.
        if (show && progressDialog == null) {
            progressDialog = ProgressDialog.show(this, getString(StringRes.progress_title),
                    getString(StringRes.progress_message), true);
            progressDialog.setIcon(CoreDrawables.progress_dialog_icon);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        } else if (!show && progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    void finishSpecialPlanPurchase() {
        // The activity finishes first, then broadcasts completion so listeners learn the
        // special-plan purchase has ended.
        finish();
        sendBroadcast(new Intent("PURCHASE_SPECIAL_PLAN_TRANSATION_COMPLETE_ACTION"));
    }

    // Always shows the shortcuts in their installed state
    void onPlanInstalled(boolean installed) {
        showShortcuts(true);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        // Ids 1 and 2 delegate to PurchaseDialogs, 3 is the purchase notice and 4 a notice titled
        // dialog; any other id returns null, which showDialog treats as no dialog.
        switch (id) {

            case 1:
                dialog = PurchaseDialogs.createAuthDialog(this, 1);
                break;

            case 2:
                dialog = PurchaseDialogs.createConfirmDialog(this, 1);
                break;

            case ID_DIALOG_NOTICE:
                dialog = PurchaseDialogs.createNoticeDialog(this);
                break;

            case 4:
                TitledDialogBuilder builder = new TitledDialogBuilder(this);
                builder.setTitleResource(StringRes.purchase_notice_title);
                // Closing dialog 4 finishes the activity instead of just dismissing it; onPause
                // also tries to dismiss it.
                builder.setNegativeButton(StringRes.close,
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        finish();
                    }
                });
                dialog = builder.create();
                break;

            default:
                break;
        }

        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 1 is handled: a result code of 1 brings up the purchase notice dialog,
        // and any other result is ignored.
        switch (requestCode) {

            case 1:
                if (resultCode == 1) {
                    showDialog(ID_DIALOG_NOTICE);
                }
                break;

            default:
                break;
        }
    }

    private void loadExtras() {
        // With no extras the fields keep their earlier values; a missing key yields null from
        // getParcelable, which onAccountStateChanged checks for.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.offer = extras.getParcelable("offer");
            this.purchaseCookie = extras.getParcelable("cookie");
        }
    }

    /**
     * Initializes internal state when the activity is first created.
     * 
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Receives account status updates, which reach onAccountStateChanged when the account
        // changes.
        enableAccountStatusReceiver(true);

        // The extras must be loaded before the price view below formats the offer.
        loadExtras();

        setContentView(LayoutRes.activity_confirm_purchase);

        ActionBar actionBar = (ActionBar) this.findViewById(IdRes.action_bar);
        actionBar.setTitle(this.getString(StringRes.confirm_purchase_title));
        setupActionBar(actionBar);

        View detailsButton = findViewById(IdRes.subheader);
        replaceDarkSubheader(detailsButton);

        priceView = (TextView) this.findViewById(IdRes.offer_price);
        priceView.setText(UiHelper.formatOfferPrice(this, offer));

        // Set up the share mode spinner
        shareSpinner = (Spinner) findViewById(IdRes.share_spinner);
        shareFragment = (PlanShareFragment) getSupportFragmentManager().findFragmentById(IdRes.plan_share_fragment);

        // Starts with no sharing; the spinner listener or the control-app branch below replaces
        // this mode.
        shareFragment.setMode(ShareMode.NO_SHARE);

        shareOptions = new ArrayList<ShareOption>();

        View subscriberList = findViewById(IdRes.subscriber_list);

        // Option order: a non-control app gets NO_SHARE, ASSIGN, then SHARE if the offer is
        // shareable; a control app gets ASSIGN then SHARE.
        if (appType.getAppType() != AppType.CONTROL_APP) {
            shareOptions.add(new ShareOption(this, ShareType.NO_SHARE));
        }

        shareOptions.add(new ShareOption(this, ShareType.ASSIGN));
        if (offer.isShareable()) {
            shareOptions.add(new ShareOption(this, ShareType.SHARE));
            subscriberList.setVisibility(View.GONE);
           
        } else if (this.appType.getAppType() == AppType.CONTROL_APP) {
            shareSpinner.setVisibility(View.GONE);
            TextView shareLabel =(TextView) findViewById(IdRes.share_label);
            shareLabel.setText(StringRes.assign_to);
            
            shareFragment.setMode(ShareMode.ASSIGN);
            subscriberList.setVisibility(View.VISIBLE);
        }

        // The curfew brand uses its own string adapter built from each option's toString; because
        // the strings are copied in the same order, spinner positions still line up with
        // shareOptions.
        if (((CustomUI) this.getApplicationContext()).getBrandName().equals(
                this.getResources().getString(StringRes.curfew_brand_name))) {
            String[] shareStringOptions = new String[shareOptions.size()];
            for (int x = 0; x < shareOptions.size(); x++) {
                shareStringOptions[x] = shareOptions.get(x).toString();
            }
            CurfewArrayAdapter dataAdapter = new CurfewArrayAdapter(
                    this, LayoutRes.curfew_spinner_item, shareStringOptions);
            dataAdapter.setDropDownViewResource(LayoutRes.curfew_spinner_dropdown_item);
            shareSpinner.setAdapter(dataAdapter);
        } else {
            ArrayAdapter<ShareOption> dataAdapter = new ArrayAdapter<ShareOption>(getBaseContext(),
                    android.R.layout.simple_spinner_item,
                    shareOptions.toArray(new ShareOption[shareOptions.size()])) {
                        // Overridden only to paint each drop-down row with the brand's background
                        // and text colours.
                        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                            View displayView = super.getDropDownView(position, convertView, parent);
                            displayView.setBackgroundColor(getResources()
                                    .getColor(ColorRes.dropDownBackground));
                            ((TextView) displayView).setTextColor(getResources()
                                    .getColor(ColorRes.dropdown_text));
                            return displayView;
                        }
                    };
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    shareSpinner.setAdapter(dataAdapter);
        }

        shareSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position,
                    long id) {
                // The position maps back to a ShareOption, and its type picks the matching
                // fragment mode.
                ShareOption option = shareOptions.get(position);
                switch (option.getShareType()) {
                case ASSIGN:
                    shareFragment.setMode(ShareMode.ASSIGN);
                    break;
                case SHARE:
                    shareFragment.setMode(ShareMode.SHARE_SIMPLE_ONLY);
                    break;
                case NO_SHARE:
                    shareFragment.setMode(ShareMode.NO_SHARE);
                    break;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        TextView textLbl = (TextView) findViewById(IdRes.terms_link);
        textLbl.setText(Html.fromHtml(getString(StringRes.terms_of_service_link)));
        textLbl.setTextColor(getResources().getColor(ColorRes.terms_link_text));
        textLbl.setOnClickListener(new View.OnClickListener() {

            // Builds a new terms-of-service dialog on every tap; the dialog cannot be cancelled,
            // so it closes only through OK.
            public void onClick(View v) {
                View termsOfService = LegalInfoHelper.createDefaultTosView(ConfirmPurchaseActivity.this);

                TitledDialogBuilder builder = new TitledDialogBuilder(ConfirmPurchaseActivity.this);
                builder.setView(termsOfService)
                        .setCancelable(false)
                        .setPositiveButton(StringRes.ok, null)
                        .show();
            }
        });

        purchaseButton = (TextView) findViewById(IdRes.purchase_button);
        purchaseButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Checks run in order: network (else a settings prompt), then account suspension
                // (else the suspension dialog), then fragment validation, which handles its own
                // failure; only after all three does the summary screen open.
                if (UiHelper.isNetworkAvailable(v.getContext())) {
                    if (!isAccountSuspended()) {
                        if (shareFragment.validate(ConfirmPurchaseActivity.this)) {
                            Intent intent = new Intent(ConfirmPurchaseActivity.this, ConfirmPurchaseSumaryActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Only the offer goes to the summary screen; the cookie and share
                            // choices stay here.
                            intent.putExtra("offer", offer);
                            startActivity(intent);
                        }
                    } else {
                        showSuspensionDialog(true, null);
                    }
                } else {
                    Dialog d = DialogHelper.createSettingsPromptDialog(ConfirmPurchaseActivity.this);
                    d.show();
                }
            }
        });

        cancelButton = (TextView) findViewById(IdRes.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // onRefresh just finishes, so cancel closes the screen.
                onRefresh();
            }
        });

        // Every receiver uses the app type's permission, so only holders of it can deliver these
        // broadcasts; each registration has a matching unregister in onDestroy.
        registerReceiver(transactionReceiver,
                new IntentFilter("com.brametor.android.TRANSACTION_STATUS"), this.appType
                        .getPermission(), null);
        registerReceiver(iconReceiver,
                new IntentFilter("com.brametor.android.INTENT_ICON_AVAILABLE"),
                this.appType.getPermission(), null);
        registerReceiver(subscriberReceiver,
                new IntentFilter("com.brametor.android.INTENT_SUBSCRIBER_LIST"),
                this.appType.getPermission(), null);
        registerReceiver(specialPlanReceiver, new IntentFilter("PURCHASE_SPECIAL_PLAN"),
                this.appType.getPermission(), null);

        TextView accountStatusLabel = (TextView) this.findViewById(IdRes.account_status_label);
        // The layout may not have this label, so it is only recoloured when present.
        if (accountStatusLabel != null) {
            accountStatusLabel.setTextColor(getResources().getColor(ColorRes.highlight_text));

        }
    }

    final void showShortcuts(boolean installed) {
        TextView shortcutsLabel = (TextView) this.findViewById(IdRes.shortcuts_label);
        TableLayout shortcutsLayout = (TableLayout) this.findViewById(IdRes.shortcuts_table);
        // Nothing happens when the layout has no shortcuts table.
        if (shortcutsLayout != null) {
            // Make visible or invisible as needed
            if (offer.getShortcuts().size() > 0) {
                shortcutsLayout.setVisibility(View.VISIBLE);

                if (shortcutsLabel != null) {
                    // The installed flag only chooses the label text here; it is also passed to
                    // each shortcut view.
                    shortcutsLabel.setText(installed ? StringRes.shortcuts_installed_label : StringRes.shortcuts_label);
                    shortcutsLabel.setVisibility(View.VISIBLE);
                }

                TableRow newRow = new TableRow(this);
                int cellsInRow = 0;
                // Clears the old rows, since this runs on every account state change and would
                // otherwise repeat shortcuts.
                shortcutsLayout.removeAllViews();
                for (ParcelableShortcut shortcut : offer.getShortcuts()) {
                    // Rows hold three cells: when a fourth arrives the full row is added and a new
                    // one begun; with seven shortcuts the rows hold 3, 3 and 1.
                    if (cellsInRow > 2) {
                        shortcutsLayout.addView(newRow);
                        newRow = new TableRow(this);
                        cellsInRow = 0;
                    }

                    newRow.addView(UiHelper.bindShortcutView(shortcut, this, installed,
                            serviceManager, IconSize.BIG, null));
                    cellsInRow++;
                }

                // The last row, partly or wholly filled, is added after the loop, since the loop
                // only adds rows it has filled.
                shortcutsLayout.addView(newRow);
            } else {
                shortcutsLayout.setVisibility(View.GONE);
                if (shortcutsLabel != null) {
                    shortcutsLabel.setVisibility(View.GONE);
                }
            }
        }
    }

    boolean matchesTransaction(
            ParcelablePurchaseTransactionStatus purchaseInfo) {
        // Both SKU and transaction id must be present, then a match on either the offer SKU or
        // this activity's transaction id counts; while transactionId is null only the SKU can
        // match.
        return purchaseInfo.getOfferSku() != null
                && purchaseInfo.getTransactionId() != null
                && (purchaseInfo.getOfferSku().equals(offer.getOfferSku()) || purchaseInfo
                        .getTransactionId().equals(transactionId));
    }

    private static boolean isPlanInstalled(ParcelableOffer offer,
            List<ParcelablePlanInformationRecord> installedPlans) {

        if (offer != null) {
            // Matches on SKU alone, skipping null records; a null offer is never installed.
            for (ParcelablePlanInformationRecord plan : installedPlans) {
                if (plan != null) {
                    if (plan.getSku().equals(offer.getOfferSku())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Called when the user restarts the activity, the activity is ending, the
     * device is rotated, etc.
     */
    @Override
    protected void onDestroy() {
        // Each receiver was registered once in onCreate, so each is unregistered exactly once
        // here.
        super.onDestroy();

        // Clean up the receiver
        unregisterReceiver(transactionReceiver);
        unregisterReceiver(iconReceiver);
        unregisterReceiver(subscriberReceiver);
        unregisterReceiver(specialPlanReceiver);
    }

    /**
     * Process an intent sent to this running activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // Store the new intent
        setIntent(intent);

        // Allow the super class to process the intent
        super.onNewIntent(intent);
    }

    /**
     * Reloads the offer from the intent and refreshes the view.
     */
    @Override
    protected void onResume() {

        // Notifications stay off while this screen is in front; onPause turns them back on.
        if (serviceManager != null) {
            serviceManager.setNotificationsEnabled(false);
        }

        // Rereading the extras lets an intent delivered through onNewIntent change the offer
        // shown.
        loadExtras();

        onAccountStateChanged();

        super.onResume();
    }

    @Override
    protected final void onAccountStateChanged() {

        // Each step looks up its views again and checks for null where the layout may omit one,
        // since this runs on every resume and account change.
        progressBar = (ProgressBar) findViewById(IdRes.progress_bar);

        if (this.offer != null) {

            View divider = findViewById(IdRes.subheader);
            TextView nameLabel = (TextView) findViewById(IdRes.offer_name);
            if (nameLabel != null) {
                nameLabel.setText(offer.getName());
            }

            // Load static resource references from the view
            subtitleView = (TextView) findViewById(IdRes.offer_subtitle);
            priceView = (TextView) findViewById(IdRes.offer_price);

            WebView descriptionBrowser = (WebView) findViewById(IdRes.description_browser);

            if (descriptionBrowser != null) {
                WebSettings settings = descriptionBrowser.getSettings();
                settings.setDefaultTextEncodingName("utf-8");
                settings.setPluginsEnabled(true);
                settings.setPluginState(WebSettings.PluginState.ON);
                settings.setJavaScriptEnabled(true);

                descriptionBrowser.setBackgroundColor(0);

                int color = getResources().getColor(ColorRes.description_text);

                // Builds a CSS colour from the resource without alpha; for example 0xFF336699
                // gives "#336699".
                String htmlColor = String.format("#%02x%02x%02x", Color.red(color), Color.green(color),
                        Color.blue(color));
                String content = String.format("<div style=\"color:%s;font-size:14px\">%s</div>",
                        htmlColor, offer.getDescription());

                // Base64 hands the markup over byte for byte, so characters such as '#' in the
                // inline style are not read as URL syntax; if the UTF-8 encoding throws, the raw
                // string is loaded instead.
                try {
                    byte[] data = content.getBytes("utf-8");
                    String base64 = Base64.encodeToString(data, Base64.DEFAULT);
                    descriptionBrowser.loadData(base64, "text/html; charset=utf-8", "base64");
                } catch (Exception ex) {
                    descriptionBrowser.loadData(content, "text/html; charset=utf-8", "utf-8");
                }

            }

            iconView = (ImageView) findViewById(IdRes.offer_icon);
            loadIcon();

            // Without a service manager the installed-plan list keeps its earlier value.
            if (serviceManager != null) {
                installedPlans = serviceManager.getPlanInformationRecords();
            }

            TextView billingLength = (TextView) findViewById(IdRes.billing_length);
            if (billingLength != null) {
                billingLength.setText(offer.getBillingLength());
            }

            TextView recurringLabel = (TextView) findViewById(IdRes.recurring_label);
            if (recurringLabel != null) {
                recurringLabel.setVisibility(offer.isRecurring() ? View.VISIBLE : View.GONE);
            }            

            RelativeLayout planBorder = (RelativeLayout) findViewById(IdRes.plan_border);
            if (planBorder != null) {
                if (customUI.getBrandName().equals(
                        this.getResources().getString(StringRes.curfew_brand_name))) {
                    planBorder.setVisibility(View.GONE);
                }
            }

            // Add the plan container for either a bundle or single plan
            ViewGroup planContainer = (ViewGroup) findViewById(IdRes.plan_container);
            // Emptied first so a repeat call does not stack plan views.
            planContainer.removeAllViews();

            // A bundle gets one table row per visible plan card; any other offer type is shown as
            // the first plan only, and a hidden plan there is only logged.
            if (offer.getOfferType() == OfferType.BUNDLE) {
                TableLayout bundleView = (TableLayout) View.inflate(this,
                        LayoutRes.bundle_plans, null);
                planContainer.addView(bundleView);

                // Add plan details
                for (ParcelablePlan plan : offer.getPlans()) {
                    if (!plan.isHidden()) {
                        TableRow newRow = new TableRow(this);
                        LinearLayout layout = (LinearLayout) PlanCardView.inflatePlanCard(this, serviceManager,
                                plan);
                        newRow.addView(layout);
                        bundleView.addView(newRow);
                    }
                }
            } else {
                LinearLayout singlePlan = (LinearLayout) View.inflate(this,
                        LayoutRes.single_plan, null);
                planContainer.addView(singlePlan);

                TextView usageStr = (TextView) findViewById(IdRes.usage_text);
                if (usageStr != null) {
                    // Should only be one plan for a plan type offer
                    final ParcelablePlan plan = offer.getPlans().get(0);

                    if (!plan.isHidden()) {
                        usageStr.setText(UiHelper.getUsageText(this, plan, offer));
                        usageStr.setTextColor(getResources().getColor(ColorRes.highlight_text));
                    } else {
                        log.warn("Catalog plan is hidden??? "
                                + plan.getDisplayName());
                    }
                }

            }

            // Display a different label for the shortcuts box
            // depending on if the offer is installed or not

            boolean installed = isPlanInstalled(offer, installedPlans);
            log.debug("Is plan installed:" + installed);

            // The installed state picks the shortcut label and is passed to each shortcut view.
            showShortcuts(installed);

            purchaseButton.setText(StringRes.purchase_button_text);

            // The button is disabled while any in-progress transaction matches this offer or
            // transaction id, so a second purchase cannot start; with no service manager it stays
            // enabled.
            boolean transactionsInProgress = false;
            if (serviceManager != null) {
                List<ParcelablePurchaseTransactionStatus> purchaseInfoList = serviceManager
                        .getInProcessPurchaseTransactions();
                for (ParcelablePurchaseTransactionStatus purchaseInfo : purchaseInfoList) {
                    if (matchesTransaction(purchaseInfo)) {
                        transactionsInProgress = true;
                        break;
                    }
                }
            }

            purchaseButton.setEnabled(!transactionsInProgress);

        }
    }

    final void loadIcon() {
        if (iconView != null) {
            Bitmap bitmap = null;
            // Fetched from the service by the offer's icon hash; when no data or an undecodable
            // image comes back, the default icon is shown, and iconReceiver retries later.
            byte[] iconData = this.serviceManager.getImage(offer.getIconHash());

            if (iconData != null) {
                bitmap = BitmapFactory
                        .decodeByteArray(iconData, 0, iconData.length);
            }
            if (bitmap != null) {
                iconView.setImageBitmap(bitmap);
            } else {
                iconView.setImageResource(CoreDrawables.default_offer_icon);
            }
        }
    }

    /**
     * Called when the activity's focus is removed.
     */
    @Override
    protected void onPause() {

        if (serviceManager != null) {
            serviceManager.setNotificationsEnabled(true);
        }

        // dismissDialog throws IllegalArgumentException when dialog 4 was never shown, so that
        // case is ignored.
        try {
            dismissDialog(4);
        } catch (IllegalArgumentException e) {

        }
        super.onPause();
    }

    private void startPurchase(final List<ParcelablePlanAllowance> allowances) {
        // Manage a permissions issue.
        if (serviceManager != null && serviceManager.isSignedIn()) {
            if (serviceManager.isCanManage()) {

                if (TextUtils.isEmpty(transactionId)) {
                    transactionId = UUID.randomUUID().toString();
                }

                serviceManager.purchaseOffer(offer, transactionId, purchaseCookie, allowances);

                // Disabled until onAccountStateChanged runs again and finds no matching
                // in-progress transaction.
                purchaseButton.setEnabled(false);
            } else {
                ErrorHelper.startErrorActivity(this, new ParcelableError(
                        ParcelableError.Type.NO_PURCHASE_PERMISSIONS_CANNOT_PURCHASE,
                        null, null));
            }
        } else if (serviceManager != null) {
            // No signed-in session: the purchase goes on once the password gives account access.
            registerAuthCallback(new AuthCallback() {
                @Override
                public void onSuccess() {
                    // A retry goes through the same checks and reuses the stored transaction id; a
                    // failed authentication does nothing.
                    startPurchase(allowances);
                }

                @Override
                public void onFailure() {
                }
            }, ServiceConstants.AuthenticationRequestType.ACCOUNT_ACCESS);
        }
    }

    @Override
    public final List<ParcelablePlanAllowance> getAllowances() {
        // Gives every known subscriber an allowance of 0 percent with nothing used; with no
        // subscribers it asks the service to fetch them and returns an empty list.
        List<ParcelablePlanAllowance> pendingAllowances = new ArrayList<ParcelablePlanAllowance>();

        List<ParcelableSubscriber> subscribers = null; 
        if (serviceManager != null) {
            subscribers = this.serviceManager.getSubscribers();
        }

        if (subscribers != null && subscribers.size() > 0) {
            List<ParcelableSubscriber> subs = serviceManager.getSubscribers();
            for (ParcelableSubscriber sub : subs) {
                ParcelablePlanAllowance allowance = new ParcelablePlanAllowance();
                allowance.setAllowancePercentage(0);
                allowance.setAllowanceUsed(0L);
                allowance.setSubscriberIdentity(sub.getIdentity());
                allowance.setSubscriberNickname(sub.getNickName());
                pendingAllowances.add(allowance);
            }
        } else {
            if (serviceManager != null) {
                serviceManager.fetchSubscribers();
            }
        }

        return pendingAllowances;
    }

    @Override
    public final String getSelectedTag() {
        // The offer name serves as the selected tag.
        return offer.getName();
    }

    @Override
    public final void setSelectedTag(String notificationTag) {
        // Builds a single 100 percent allowance for the subscriber whose identity equals the tag
        // and purchases with it; with no matching subscriber an empty list goes to startPurchase,
        // and a null subscriber list starts nothing.
        List<ParcelablePlanAllowance> plans = null;
        List<ParcelableSubscriber> subs = null;
        if (serviceManager != null) {
            subs = serviceManager.getSubscribers();
        }
        if (subs != null) {
            plans = new ArrayList<ParcelablePlanAllowance>();
            List<ParcelableSubscriber> subscribers = serviceManager.getSubscribers();
            for (ParcelableSubscriber sub : subscribers) {
                if (notificationTag.equals(sub.getIdentity())) {
                    ParcelablePlanAllowance allowance = new ParcelablePlanAllowance();
                    allowance.setAllowancePercentage(100);
                    allowance.setAllowanceUsed(0L);
                    allowance.setSubscriberIdentity(sub.getIdentity());
                    allowance.setSubscriberNickname(sub.getNickName());
                    plans.add(allowance);
                }
            }
            startPurchase(plans);
        }
    }



    public final void onRefresh() {
        finish();
    }

    @Override
    public final void setAllowances(List<ParcelablePlanAllowance> allowances) {
        // The fragment's chosen allowances go straight into a purchase.
        startPurchase(allowances);
       
    }

    @Override
    public final String formatPercentage(int percentage, boolean customerCare) {
        // Always returns null; this screen does not format percentages.
        return null;
    }

    @Override
    public final void onTextsApplied() {
        // Both arrays pair by index: each string resource goes to the view id in the same
        // position.
        applyTexts(new int[] {
            StringRes.cancel, StringRes.share_with, StringRes.description,
            StringRes.account_status, StringRes.terms_of_service_link
        }, new int[] {
            IdRes.cancelButton, IdRes.share_label, IdRes.description_label,
            IdRes.account_status_label, IdRes.terms_link
        });
    }

    @Override
    public final void onBackgroundsApplied() {
        // The terms link is set again as HTML text, keeping its markup when backgrounds are
        // applied.
        applyHtmlTexts(new int[] {
            StringRes.terms_of_service_link
        }, new int[] {
            IdRes.terms_link
        });
    } 
}
