/*
 * Shows one account plan in detail: header name, price, icon and billing length, a suspension
 * notice, and a list with three sections (totals, subscriber usage, plan info with an action row).
 * onCreate takes the plan record from the "PlanInformationRecord" extra, builds the sections and
 * registers three broadcast receivers, which onDestroy unregisters. Each onResume calls
 * onAccountStateChanged, which swaps in the service manager's current copy of the plan and refills
 * every adapter. Cancel and renew run through numbered managed dialogs: a confirm dialog sends
 * changeRecurringAddon and shows progress dialog 6, and transactionReceiver later closes it and
 * shows the result dialog. One-time plans buy through findOffer and ConfirmPurchaseActivity; base
 * plans open PlansChangeActivity.
 */
package com.brametor.android.core.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.api.ParcelableRecurringAddonChangeStatus;
import com.brametor.android.api.ParcelableTransactionStatus;
import com.brametor.android.api.ParcelableUpsellPlan;
import com.brametor.android.api.ServiceConstants;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.account.AccountBillingActivity;
import com.brametor.android.core.ui.catalog.ConfirmPurchaseActivity;
import com.brametor.android.core.ui.catalog.PurchaseDialogs;
import com.brametor.android.core.ui.plans.ExpirationDisplayMode;
import com.brametor.android.core.ui.plans.PlanInfoAdapter;
import com.brametor.android.core.ui.plans.PlanSubscriberUsageAdapter;
import com.brametor.android.core.ui.plans.PlanTotalUsageAdapter;
import com.brametor.android.core.ui.plans.PlansChangeActivity;
import com.brametor.android.core.ui.views.CompositeAdapter;
import com.brametor.android.core.ui.views.ViewFactory;
import com.brametor.android.core.ui.views.ViewItem;
import com.brametor.android.core.util.ActionType;
import com.brametor.android.core.util.AppType;
import com.brametor.android.core.util.DialogHelper;
import com.brametor.android.core.util.PlanUsageUtils;
import com.brametor.android.core.util.UiHelper;
import com.markupartist.android.widget.ActionBar;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccountPlanDetailActivity extends ItsOnActivity {
    /**
     * Latest list from the service manager, refreshed in onAccountStateChanged and used there only
     * to find the entry matching planRecord.
     */
    List<ParcelablePlanInformationRecord> records;

    static final Logger LOG = LoggerFactory.getLogger(AccountPlanDetailActivity.class);
    /**
     * Holds the three list sections in the order they are added in onCreate: totals, subscriber
     * usage, then plan info.
     */
    private CompositeAdapter sectionAdapter = null;

    /**
     * The plan on screen. It is first set from the intent extra, then replaced by
     * onAccountStateChanged and planInfoReceiver. The intent must carry it, because onCreate calls
     * isBasePlan on it with no null check.
     */
    ParcelablePlanInformationRecord planRecord = null;
    /**
     * Header views that may be absent from the layout, so onAccountStateChanged checks each for
     * null before use.
     */
    TextView planNameView = null;
    TextView priceView = null;

    ViewGroup contentContainer = null;

    /**
     * Button in the list header that opens PlanShareActivity. onAccountStateChanged sets its label
     * and enabled state from the plan's allowance type.
     */
    private Button actionButton;

    private boolean initialized = false;

    /**
     * Second section, fed a single record and built with ExpirationDisplayMode.SHOW_NONE.
     */
    private PlanSubscriberUsageAdapter offerAdapter;
    /**
     * First section, fed a single record. It is built with the intent's "showExpireString" flag,
     * which defaults to false.
     */
    private PlanTotalUsageAdapter expirationAdapter;

    /**
     * Copy of the plan id, taken again on every onAccountStateChanged.
     */
    long servicePlanId;
    /**
     * Header icon, filled by onRefresh from image bytes or a fallback resource.
     */
    ImageView planIcon;

    /**
     * A fresh random UUID is generated for each cancel or renew submission and passed to
     * changeRecurringAddon.
     */
    String requestId;
    /**
     * Records read by the cancel dialogs (1, 2 and 5) and the renew dialogs (3 and 4). They must
     * be non-null before showDialog with those ids, because onCreateDialog dereferences them.
     */
    ParcelablePlanInformationRecord cancellableRecord, renewableRecord;

    /**
     * Chosen once in onCreate by plan kind and handed to the info section's action row.
     */
    View.OnClickListener actionListener;

    /**
     * Read from the service manager in onCreate; createPlanView uses it to format dialog prices.
     */
    String currencyCode;

    ActionBar actionBar;
    
    /**
     * Set the first time dialog 6 is built. transactionReceiver cancels it and does nothing while
     * it is still null.
     */
    ProgressDialog progressDialog;

    /**
     * Third section; onAccountStateChanged resets it to hold just planRecord.
     */
    private PlanInfoAdapter planListAdapter;

    /**
     * Static helper that reads the given activity's fields. Only the info section factory calls
     * it, for one-time plans.
     */
    static boolean canBuyMore(AccountPlanDetailActivity activity) {
        // History mode comes from the "showHistory" extra and defaults to false.
        boolean historyMode = activity.getIntent().getBooleanExtra("showHistory", false);
        if (activity.serviceManager != null) {
            ParcelableOffer offer = activity.findOffer(activity.planRecord.getSku());
            if (offer != null) {
                if (historyMode) {
                    offer.isRepurchasableFromHistory();
                } else if (activity.planRecord.isRepurchasable()) {
                    activity.planRecord.getPlanClass();
                }
            }
        }
        if (activity.planRecord != null) {
            activity.planRecord.isRecurring();
        }

        // Buying more of a plan is never offered here.
        return false;
    }
    
    /**
     * Builds the content view for dialogs 1 to 4. With includeAction true it shows the record's
     * name, price and icon and wires both buttons. With includeAction false it hides the cancel
     * button, name, price and icon, leaving the caption and the action button, which then works as
     * a plain dismiss. typeString always fills the caption view.
     */
    private View createPlanView(ParcelablePlanInformationRecord aRecord, String typeString, View.OnClickListener actionClickListener, View.OnClickListener cancelClickListener, boolean includeAction, int captionResource, int actionTextResource) {
        View retval = getLayoutInflater().inflate(LayoutRes.bM, null);

        Button actionButton = ((Button)retval.findViewById(IdRes.bo));
        Button cancelButton = ((Button)retval.findViewById(IdRes.bm));
        
        actionButton.setOnClickListener(actionClickListener);
        cancelButton.setOnClickListener(cancelClickListener);

        // Zero keeps the label the layout already gives the action button.
        if (actionTextResource != 0)
            actionButton.setText(actionTextResource);
        
        TextView planName = ((TextView)retval.findViewById(IdRes.ip));
        TextView planPrice = ((TextView)retval.findViewById(IdRes.iq));
        ImageView planIconView = ((ImageView)retval.findViewById(IdRes.io));
        
        // Info variant: aRecord is not read here, and the cancel listener (null for dialogs 2 and
        // 4) sits on a hidden button.
        if (includeAction == false) {
            cancelButton.setVisibility(View.GONE);
            planName.setVisibility(View.GONE);
            planPrice.setVisibility(View.GONE);
            planIconView.setVisibility(View.GONE);
        } else {
        
            planName.setText(aRecord.getPlanName());
            // The price is written only when a numeric price exists, so a record without one
            // leaves the layout's default text.
            if (aRecord.getDisplayPriceNumeric() != null) {
                planPrice.setText(UiHelper.formatCurrency(aRecord.getDisplayPriceNumeric(), currencyCode));
            }
            UiHelper.setImageFromCache(serviceManager, planIconView, aRecord.getPlanIconHash(), CoreDrawables.ao);
        }

        ((TextView)retval.findViewById(IdRes.bC)).setText(typeString);

        return retval;
    }

    /**
     * Only result code 1 for request code 1 leads to dialog 7. Request code 1 is also the value
     * case 3 passes to createAuthDialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        if(resultCode==1&&requestCode==1)
            showDialog(7);
    }

    /**
     * Managed dialogs are built once per id and reused on later showDialog calls. So the name and
     * price shown in dialogs 1 to 4 come from the record at first creation, while their click
     * handlers read the fields at click time. An unknown id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
            case 1:
                final Dialog cancelDialog = new Dialog(this);

                cancelDialog.setTitle(StringRes.mD);
                cancelDialog.setContentView(createPlanView(cancellableRecord, getString(StringRes.mz), 
                        new View.OnClickListener() {
                            public final void onClick(View v) {

                                // A new id is made on every confirm click, so each submission
                                // carries its own request id.
                                requestId = java.util.UUID.randomUUID().toString();
                                // Device apps identify the plan by its subscription id; any other
                                // app type sends the service plan id in the same argument.
                                if (appType.getAppType() == AppType.DEVICE_APP) {
                                    serviceManager.changeRecurringAddon(cancellableRecord.getServicePlanSubscriptionId(), cancellableRecord.getSku(), requestId, ParcelableRecurringAddonChangeStatus.Operation.CANCEL.name());
                                } else {
                                    serviceManager.changeRecurringAddon(cancellableRecord.getServicePlanId(), cancellableRecord.getSku(), requestId, ParcelableRecurringAddonChangeStatus.Operation.CANCEL.name());
                                }

                                // The confirm dialog closes before progress dialog 6 opens.
                                // transactionReceiver ends that dialog when the change completes.
                                cancelDialog.dismiss();
                                showDialog(6);
                            }
                        }, 
                        new View.OnClickListener() {
                            public final void onClick(View v) {
                                cancelDialog.dismiss();
                            }
                        }, 
                        true, 0, StringRes.cn));
                
                dialog = cancelDialog;
                break;

            case 2:
                        
                final Dialog cancelInfoDialog = new Dialog(this);
                cancelInfoDialog.setTitle(StringRes.lK);
                // Result dialog after a successful cancel. With includeAction false, only the
                // caption and a dismiss button remain.
                cancelInfoDialog.setContentView(createPlanView(cancellableRecord, getString(StringRes.mA), 
                        new View.OnClickListener() {
                            public final void onClick(View v) {
                                cancelInfoDialog.dismiss();
                            }
                        },
                        null, false, 0, StringRes.ha));
                
                dialog = cancelInfoDialog;
                break;

            case 3:
                // Without a payment method, the add-card dialog is shown in place of the renew
                // confirmation.
                if (serviceManager.isPaymentMethodAvailable()) {
                    final Dialog renewDialog = new Dialog(this);
                    renewDialog.setTitle(StringRes.mH);
                    renewDialog.setContentView(createPlanView(renewableRecord, getString(StringRes.mF), 
                            new View.OnClickListener() {
                                public final void onClick(View v) {

                                    requestId = java.util.UUID.randomUUID().toString();
                                    if (appType.getAppType() == AppType.DEVICE_APP) {
                                        serviceManager.changeRecurringAddon(renewableRecord.getServicePlanSubscriptionId(), renewableRecord.getSku(), requestId, ParcelableRecurringAddonChangeStatus.Operation.RENEW.name());
                                    } else {
                                        serviceManager.changeRecurringAddon(renewableRecord.getServicePlanId(), renewableRecord.getSku(), requestId, ParcelableRecurringAddonChangeStatus.Operation.RENEW.name());
                                    }

                                    renewDialog.dismiss();
                                    showDialog(6);
                                }
                            }, 
                            new View.OnClickListener() {
                                public final void onClick(View v) {
                                    renewDialog.dismiss();
                                }
                            }, 
                            true, 0, StringRes.mO));
                    
                    dialog = renewDialog;
                } else {
                    // Request code 1 here is the one onActivityResult checks before showing dialog
                    // 7.
                    dialog = PurchaseDialogs.createAuthDialog(this, 1);
                }
                break;

            case 4:
                final Dialog renewInfoDialog = new Dialog(this);
                // Result dialog after a successful renew, built the same way as dialog 2 but from
                // renewableRecord.
                renewInfoDialog.setTitle(StringRes.lS);
                renewInfoDialog.setContentView(
                    createPlanView(renewableRecord, 
                    getString(StringRes.mG),
                    new View.OnClickListener() {
                        public final void onClick(View v) {
                            renewInfoDialog.dismiss();
                        }
                    },
                    null, false, 0, StringRes.ha));
                
                dialog = renewInfoDialog;
                break;
            case 5:
            {
                ParcelablePlanInformationRecord plan = cancellableRecord;
                // Mandatory cycles minus billing period: for example, 12 and 3 give 9, which
                // String.format places into the StringRes.mB text.
                int mandatoryCycles = plan.getNumMandatoryCycles() - plan.getBillingPeriod();
                
                String message = String.format(getString(StringRes.mB), mandatoryCycles);
                
                dialog = DialogHelper.createOkDialog(this, getString(StringRes.mC), message, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
            }
            break;
                
            case 6: {
                // Stored in progressDialog so transactionReceiver can close it. Being cancelable,
                // the user can dismiss it before any status arrives.
                ProgressDialog pd = new ProgressDialog(this);

                // Configure the progress dialog.
                pd.setIcon(CoreDrawables.ai);
                pd.setCancelable(true);
                pd.setMessage(getString(StringRes.mE));
                pd.setTitle(StringRes.hb);
                
                progressDialog = pd;
                
                dialog = pd;
            }
            
            break;
            case 7:
                // Shown only from onActivityResult after the result check there.
                dialog = PurchaseDialogs.createNoticeDialog(this);
                break;
            default:
                break;
        }
        
        return dialog;
    }
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // The layout must contain every view this method looks up without a null check: action
        // bar, auth row and list.
        setContentView(LayoutRes.bA);

        actionBar = (ActionBar)findViewById(IdRes.action_bar);
        setupActionBar(actionBar);

        actionBar.setTitle(StringRes.aZ);

        planNameView = (TextView) findViewById(IdRes.dB);
        priceView = (TextView) findViewById(IdRes.lb);
        planIcon = (ImageView) findViewById(IdRes.dS);

        View auth = findViewById(IdRes.ea);

        // Tapping the auth row asks for ACCOUNT_ACCESS authentication. Only success opens
        // AccountBillingActivity; failure does nothing.
        auth.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                registerAuthCallback(new AuthCallback() {
                    public void onFailure() {
                    }

                    public void onSuccess() {
                        Intent intent = new Intent(AccountPlanDetailActivity.this,
                                AccountBillingActivity.class);
                        startActivity(intent);
                    }
                }, ServiceConstants.AuthenticationRequestType.ACCOUNT_ACCESS);
                
            }
        });

        sectionAdapter = new CompositeAdapter(this);

        ListView list = (ListView) findViewById(IdRes.dZ);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // Although named footer, this view is added as the list header, so the share button sits
        // above all sections.
        View footer = inflater.inflate(LayoutRes.bQ, null, false);

        actionButton = (Button) footer.findViewById(IdRes.mv);
        if (actionButton != null) {
            actionButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent i = new Intent(AccountPlanDetailActivity.this, PlanShareActivity.class);
                    // The click passes whatever planRecord holds at that moment, including
                    // refreshed copies.
                    i.putExtra("PlanInformationRecord", planRecord);
                    startActivity(i);
                }
            });
        }
        
        // The header is added before setAdapter, which older ListView versions require.
        list.addHeaderView(footer);
        list.setAdapter(sectionAdapter);
        
        // getExtras returns null when the intent has no extras, so callers must always supply at
        // least the plan record.
        Bundle extras = getIntent().getExtras();

        if (extras.containsKey("PlanInformationRecord")){
            planRecord = (ParcelablePlanInformationRecord) extras
            .getParcelable("PlanInformationRecord");
            extras.clear();
        }
        
        final String expirationTitle = getString(StringRes.fe);
        // Section one: a title row with no action over the totals adapter. The adapter is assigned
        // inline so onAccountStateChanged can refill it.
        sectionAdapter.addItem(new ViewItem(new ViewFactory() {
            public View createView(ViewGroup parent) {
                return (View)UiHelper.createActionRow(AccountPlanDetailActivity.this, parent,
                        ActionType.NONE, null, expirationTitle);
            }
        }, expirationTitle), expirationAdapter = new PlanTotalUsageAdapter(this, 
                getIntent().getBooleanExtra("showExpireString", false), serviceManager));

        final String offersTitle = getString(StringRes.fa);
        // Section two: a title row with no action over the subscriber usage adapter.
        sectionAdapter.addItem(new ViewItem(new ViewFactory() {
            public View createView(ViewGroup parent) {
                return (View)UiHelper.createActionRow(AccountPlanDetailActivity.this, parent, 
                        ActionType.NONE, null, offersTitle);
            }
        }, offersTitle), offerAdapter = new PlanSubscriberUsageAdapter(this, ExpirationDisplayMode.SHOW_NONE, serviceManager));

        final String infoTitle = getString(StringRes.eW);
        
        // Checks run in order: base plan, then recurring, then one-time. A record flagged as more
        // than one kind takes the first match, and a record of none gets no listener.
        if (planRecord.isBasePlan()) {
            actionListener = basePlanClickListener;
        } else if (planRecord.isRecurring()) {
            actionListener = new AccountPlanClickListener(this);
        } else if (planRecord.isOnetime()) {
            actionListener = onetimeClickListener;
        } else {
            actionListener = null;
        }

        // The factory reads planRecord whenever it builds the row, so it sees refreshed copies. A
        // recurring plan that renews next cycle gets a CANCEL action, otherwise RENEW. A one-time
        // plan gets BUY_MORE only if canBuyMore says so, and since that returns false the row has
        // no action. Base plans get no action.
        ViewItem infoItem = new ViewItem(new ViewFactory() {
            public View createView(ViewGroup parent) {
                if (planRecord.isBasePlan()) {
                    return (View)UiHelper.createActionRow(AccountPlanDetailActivity.this, parent, 
                            ActionType.NONE, null, infoTitle);
                }
                else if (planRecord.isRecurring()) {
                    return planRecord.isRenewNextCycle() ? 
                            (View)UiHelper.createActionRow(AccountPlanDetailActivity.this, parent, 
                                    ActionType.CANCEL, actionListener, infoTitle) :
                            (View)UiHelper.createActionRow(AccountPlanDetailActivity.this, parent, 
                                    ActionType.RENEW,  actionListener, infoTitle);
                } else {
                    if (planRecord.isOnetime() && canBuyMore(AccountPlanDetailActivity.this)) {
                        return (View)UiHelper.createActionRow(AccountPlanDetailActivity.this, parent, 
                                ActionType.BUY_MORE,  actionListener, infoTitle);
                    } else {
                        return (View)UiHelper.createActionRow(AccountPlanDetailActivity.this, parent, 
                                ActionType.NONE, null, infoTitle);
                    }
                }
            }
        }, infoTitle);
        planListAdapter = new PlanInfoAdapter(this);
        // Replace an existing info section rather than adding a second one
        if (sectionAdapter.hasItem(infoItem)) {
            sectionAdapter.removeItem(infoItem);
        }
        sectionAdapter.addItem(infoItem, planListAdapter);

        // Must be read before any plan dialog is built, since createPlanView formats prices with
        // it.
        currencyCode = serviceManager.getCurrencyCode();
        
        // Each receiver only gets broadcasts from senders holding the permission from appType.getPermission().
        registerReceiver(iconReceiver, new IntentFilter("com.brametor.android.INTENT_ICON_AVAILABLE"), appType.getPermission(), null);
        registerReceiver(planInfoReceiver, new IntentFilter("com.brametor.android.PLAN_ACCOUNT_INFO"), appType.getPermission(), null);
        
        // Status of recurring add-on changes arrives on this action and is handled by
        // transactionReceiver.
        IntentFilter xFilter = new IntentFilter("com.brametor.android.TRANSACTION_STATUS");
        registerReceiver(transactionReceiver, xFilter, appType.getPermission(), null);
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        // Every resume refreshes the record and all views, so the first full display happens here
        // rather than in onCreate.
        onAccountStateChanged();
    }

    @Override
    final public void onAccountStateChanged() {
        // Without a service manager nothing is refreshed, and the views keep whatever onCreate
        // set.
        if (serviceManager == null) {
            LOG.warn("update(): mConnector is null for some reason - returning");
            return;
        }

        records = serviceManager.getAccountPlanInformationRecords();

        if (records != null) {

            for (ParcelablePlanInformationRecord plan : records) {
                if (plan == null) {
                    continue;
                } 

                // A match needs both the service plan id and the subscription id. For example, a
                // record with plan 7 and subscription 2 does not match one with plan 7 and
                // subscription 3. Null entries are skipped, and with no match the old planRecord
                // stays.
                if (plan.getServicePlanId() == planRecord.getServicePlanId() && 
                    plan.getServicePlanSubscriptionId() == planRecord.getServicePlanSubscriptionId()) {
                    planRecord = plan;
                    break;
                }
            }
        }

        if (planRecord != null) {
            servicePlanId = planRecord.getServicePlanId();
            // ASSIGNABLE and SHAREABLE plans each get their own label with the button enabled.
            // Every other allowance type shows the shareable label but disables the button.
            switch (planRecord.getAllowanceType()) {
                case ASSIGNABLE:
                    actionButton.setText(StringRes.nd);
                    actionButton.setEnabled(true);
                    break;
                case SHAREABLE:
                    actionButton.setText(StringRes.ne);
                    actionButton.setEnabled(true);
                    break;
                default:
                    actionButton.setText(StringRes.ne);
                    actionButton.setEnabled(false);
                    break;
            }

            ParcelablePlanInformationRecord plan = planRecord;

            boolean historyMode = getIntent().getBooleanExtra("showHistory", false);

            View authAccessLayout = findViewById(IdRes.ea);
            boolean showSuspendText = true;

            if (authAccessLayout != null) {
                // In history mode the access row stays hidden even for a suspended plan, and the
                // suspension text is then left as it was.
                if (PlanUsageUtils.trackSuspension(plan) && !historyMode) {
                    authAccessLayout.setVisibility(View.VISIBLE);
                } else {
                    authAccessLayout.setVisibility(View.GONE);
                    // The suspension text is left untouched here unless the plan is not suspended
                    showSuspendText = false;
                }
            }

            // The suspension text is made visible here while the plan is suspended, and hidden
            // once it is not. It also runs when the access row is absent from the layout.
            if (showSuspendText || !PlanUsageUtils.trackSuspension(plan)) {
                boolean needTextLayout = PlanUsageUtils.trackSuspension(plan);
                TextView authSuspendLayout = (TextView) findViewById(IdRes.eb);
                if (authSuspendLayout == null)
                    needTextLayout = false;
                if (needTextLayout)
                    authSuspendLayout.setVisibility(View.VISIBLE);
                else if (authSuspendLayout != null)
                    authSuspendLayout.setVisibility(View.GONE);
            }

            if (planNameView != null) {
                planNameView.setText(planRecord.getPlanName());
            }

            if (priceView != null) {
                priceView.setText(UiHelper.formatPlanPrice(this, planRecord));
            }

            // The info section always holds exactly one record, the current planRecord. onRefresh
            // then reloads the header icon for it.
            planListAdapter.clear();
            planListAdapter.add(planRecord);
            onRefresh();

            TextView billingLength = (TextView)findViewById(IdRes.kD);
            if (billingLength != null)
                billingLength.setText(planRecord.getBillingLengthString());

            View background = findViewById(IdRes.dY);
            planRecord.getPlanType();
            UiHelper.setDefaultBackground(background);

            // Both usage sections are reset to the current record, and one notifyDataSetChanged
            // redraws all three sections.
            offerAdapter.clear();
            offerAdapter.add(planRecord);
            expirationAdapter.clear();
            expirationAdapter.add(planRecord);

            sectionAdapter.notifyDataSetChanged();
            // Hides the action-bar progress that transactionReceiver shows after a completed
            // change.
            actionBar.setProgressBarVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing until the icon view, service manager and plan are all present. It looks up
     * image bytes by the plan's icon hash. When there are no bytes, or decodeByteArray returns
     * null because they cannot be decoded, the fixed resource CoreDrawables.aS is shown instead.
     */
    final void onRefresh() {
        if (planIcon != null && serviceManager != null && planRecord != null) {
            Bitmap bm = null;
            byte[] data = serviceManager.getImage(planRecord.getPlanIconHash());
        
            if (data != null) {
                bm = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
        
            if (bm != null)
                planIcon.setImageBitmap(bm);
            else
                planIcon.setImageResource(CoreDrawables.aS);
        }
    }

    /**
     * Any icon-available broadcast reloads the header icon, whichever icon it announced.
     */
    private BroadcastReceiver iconReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            onRefresh();
        }
    };
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each unregister has its own try, so a receiver that is not registered, which makes
        // unregisterReceiver throw, does not stop the others from being removed.
        try {
            unregisterReceiver(planInfoReceiver);
        } catch (Exception x) {
        }

        try {
            unregisterReceiver(iconReceiver);
        } catch (Exception x) {
        }
        
        try {
            unregisterReceiver(transactionReceiver);
        } catch (Exception x) {
        }
    }
    
    /**
     * Acts only on completed recurring add-on statuses that arrive while progressDialog exists;
     * other statuses leave the progress dialog open. The progress is closed before the outcome is
     * checked, so a failed change just ends the wait with no result dialog.
     */
    private BroadcastReceiver transactionReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            ParcelableTransactionStatus status = intent.getParcelableExtra("TRANSACTION_STATUS");
            
            if (status != null) {
                if (status instanceof ParcelableRecurringAddonChangeStatus) {
                    if (status.getStatus().equals(ParcelableTransactionStatus.Status.completed)
                            && progressDialog != null) {
                        
                        progressDialog.cancel();
                            
                        ParcelableRecurringAddonChangeStatus r = (ParcelableRecurringAddonChangeStatus)status;
                        
                        // A successful CANCEL shows dialog 2, any other successful operation, such as
                        // RENEW, dialog 4; a failed one only closes the progress.
                        if (!r.isSuccess())
                            return;
                        if (r.getOperation().equals(ParcelableRecurringAddonChangeStatus.Operation.CANCEL))
                            showDialog(2);
                        else
                            showDialog(4);

                        // When a catalog fingerprint exists or F() returns true, the action-bar
                        // progress is shown and X() is called. onAccountStateChanged hides the
                        // progress on its next full refresh.
                        if (serviceManager.getCatalogFingerprint() != null || serviceManager.F()) {
                            actionBar.setProgressBarVisibility(View.VISIBLE);
                            serviceManager.X();
                        }
                    }
                }
            }
        }
    };
        
    /**
     * Registered in onCreate and unregistered in onDestroy, like the other two receivers.
     */
    private AccountPlanDetailReceiver planInfoReceiver = new AccountPlanDetailReceiver();

    /**
     * Takes a broadcast record only when both its plan id and subscription id match the current
     * plan; anything else is logged and ignored. Only the field is replaced, and views keep their
     * contents until the next onAccountStateChanged.
     */
    private class AccountPlanDetailReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            
            ParcelablePlanInformationRecord planParcelable = (ParcelablePlanInformationRecord) intent
                    .getParcelableExtra("PlanInformationRecord");

            if (planParcelable == null || planRecord.getServicePlanId() != planParcelable.getServicePlanId() || 
                    planRecord.getServicePlanSubscriptionId() != planParcelable.getServicePlanSubscriptionId()) {
                LOG.warn("record changed");
                return;
            }

            planRecord = planParcelable;

        }
    }

    /**
     * Needs a plan with a sku and an offer found by findOffer. Otherwise the click does nothing.
     * The found offer is sent to ConfirmPurchaseActivity in a new task.
     */
    protected View.OnClickListener onetimeClickListener = new View.OnClickListener() {

        @Override
        public final void onClick(View v) {
            ParcelableOffer offer;
            if (planRecord != null && planRecord.getSku() != null) {
                offer = findOffer(planRecord.getSku());
                if (offer != null) {
                    Intent intent = new Intent(AccountPlanDetailActivity.this, ConfirmPurchaseActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("offer", offer);
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Returns null if there is no service manager or the catalog is unavailable. Otherwise it looks the sku up
     * directly, then tries each upsell whose source sku matches and returns the first target offer
     * found.
     */
    final ParcelableOffer findOffer(String sku) {
        ParcelableOffer offer = null;
        if (serviceManager != null) {
            // A null catalog fingerprint is treated as no catalog, so no lookup is attempted.
            if (serviceManager.getCatalogFingerprint() == null) {
                return null;
            }

            offer = serviceManager.getCatalogOfferForSku(sku);

            if (offer != null) {
                return offer;
            }

            List<ParcelableUpsellPlan> upsellPlans = serviceManager.getCatalogUpsells();

            if (upsellPlans != null && upsellPlans.size() > 0) {
                // Upsells are tried in list order. For example, if sku A has no offer but upsells
                // A to B and A to C both exist, B's offer is returned when present, and C's only
                // when B has none.
                for (ParcelableUpsellPlan upsell : upsellPlans) {
                    String source = upsell.getSourcePlanSku();
                    if (source != null && source.equals(sku)) {
                        offer = serviceManager.getCatalogOfferForSku(upsell.getTargetPlanSku());
                        if (offer != null) {
                            return offer;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Base plans open PlansChangeActivity with no extras, so that screen does not receive the
     * current plan.
     */
    protected View.OnClickListener basePlanClickListener = new View.OnClickListener() {

        @Override
        public final void onClick(View v) {
            Intent intent = new Intent(AccountPlanDetailActivity.this, PlansChangeActivity.class);
            startActivity(intent);
        }

    };
}
