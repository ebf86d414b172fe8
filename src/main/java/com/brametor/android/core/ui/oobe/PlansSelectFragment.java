/*
 * Runs the plan-selection steps of the out-of-box setup as a small state machine. Each
 * PlansSelectState maps to a PlanStepCallbacks: onLoad attaches that step's child fragments and
 * sets the host's title and buttons, and onSelect detaches them when the step is left. changeState
 * always runs the old step's onSelect before the new step's onLoad, and the host's submit and
 * cancel calls go to the current step's onConfirm and onBack. Catalog, fee and account data come
 * from the service connector and are shared with the child fragments through the PlanDisplayData
 * and host getters. Orders built by buildPlanOrder or buildLineFeeOrder go to
 * connector.createOrder, and broadcast receivers registered in onCreateView are unregistered in
 * onDestroy.
 */
package com.brametor.android.core.ui.oobe;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.api.OfferType;
import com.brametor.android.api.ParcelableAccountActivationFee;
import com.brametor.android.api.ParcelableAccountInformation;
import com.brametor.android.api.ParcelableAccountLineFee;
import com.brametor.android.api.ParcelableBasePlanPackage;
import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.api.ParcelableOrder;
import com.brametor.android.api.ParcelableOrderItem;
import com.brametor.android.api.ParcelablePaymentMethod;
import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.api.ParcelableSubscriber;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ActivityHost;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.ui.ItsOnFragment;
import com.brametor.android.core.ui.account.EditCreditCardView;
import com.brametor.android.core.ui.billing.ConfirmOrderCardSelectionFragment;
import com.brametor.android.core.ui.billing.ConfirmOrderPriceFragment;
import com.brametor.android.core.ui.billing.JoinMode;
import com.brametor.android.core.ui.billing.OrderCallbacks;
import com.brametor.android.core.ui.billing.OrderFlow;
import com.brametor.android.core.ui.billing.OrderStep;
import com.brametor.android.core.ui.billing.PaymentSelection;
import com.brametor.android.core.ui.plans.ConfirmPurchaseFragmentWithTaxes;
import com.brametor.android.core.ui.plans.LoadingDataFragment;
import com.brametor.android.core.ui.plans.PackageCarrouselFragment;
import com.brametor.android.core.ui.plans.PackageChangeFinishFragment;
import com.brametor.android.core.ui.plans.PackageCustomizeFragment;
import com.brametor.android.core.ui.plans.PlanDetailHost;
import com.brametor.android.core.ui.plans.PlanDisplayData;
import com.brametor.android.core.ui.plans.PlanListHost;
import com.brametor.android.core.ui.plans.PlanSelectionState;
import com.brametor.android.core.ui.plans.PlanWizardHost;
import com.brametor.android.core.ui.plans.PriceChangeFragmentWithTaxes;
import com.brametor.android.core.util.DialogHelper;
import com.brametor.android.core.util.ItsOnServiceConnector;
import com.brametor.android.core.util.UiHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fragment for selecting a new plan during OOBE.
 */
public class PlansSelectFragment extends ItsOnFragment implements OrderCallbacks, OobeStepHandler,
        PlanDisplayData, PlanListHost, PlanDetailHost, PlanWizardHost {
    /**
     * Shared class logger, used to record offers and order items that have no description.
     */
    static final Logger logger = LoggerFactory.getLogger(PlansSelectFragment.class);

    /**
     * Currently selected package.
     */
    ParcelableBasePlanPackage selectedPackage;
    /**
     * All currently loaded packages.
     */
    private List<ParcelableBasePlanPackage> packages;
    /**
     * All currently loaded voice offers.
     */
    private List<ParcelableOffer> voiceOffers;
    /**
     * The unlimited voice offer, if any.
     */
    private ParcelableOffer unlimitedVoiceOffer;
    /**
     * All currently loaded messaging offers.
     */
    private List<ParcelableOffer> messagingOffers;
    /**
     * The unlimited messaging offer, if any.
     */
    private ParcelableOffer unlimitedMessagingOffer;
    /**
     * All currently loaded internet offers.
     */
    private List<ParcelableOffer> internetOffers;

    /**
     * Card built by the add-card step, kept so the confirm dialog's listener can attach it to the
     * pending payment selection after the user accepts.
     */
    ParcelablePaymentMethod paymentMethod;

    /**
     * List of plan records.
     */
    List<ParcelablePlanInformationRecord> planRecords;

    /**
     * Connection to service.
     */
    ItsOnServiceConnector connector;
    /**
     * The parent activity that acts as the wizard.
     */
    OobeHost oobeHost;

    /**
     * Container for buttons and price box during plan change.
     */
    LinearLayout bottomLayout;
    /**
     * Frame for the price content.
     */
    FrameLayout contentFrame;
    /**
     * Shown on some pages, not all.
     */
    TextView titleView;

    /**
     * Shown to indicate that the order is being created.
     */
    ProgressDialog loadingDialog;

    /**
     * Shown in most pages, may be hidden or show other pricing parts.
     */
    PriceChangeFragmentWithTaxes priceChangeFragment;
    /**
     * Contains the carrousel of packages on first page.
     */
    PackageCarrouselFragment carrouselFragment;
    /**
     * Shown on plan customization page.
     */
    PackageCustomizeFragment customizeFragment;

    /**
     * Refreshed when the final confirmation page is shown.
     */
    PackageChangeFinishFragment finishFragment;

    /**
     * Shown while the offers are loading.
     */
    LoadingDataFragment loadingFragment;

    /**
     * Holds the full price breakdown for the final confirmation.
     */
    PriceChangeFragmentWithTaxes confirmPriceFragment;
    /**
     * Shown on the review and final confirmation pages.
     */
    ConfirmPurchaseFragmentWithTaxes confirmPurchaseFragment;

    /**
     * Price summary shown in the content frame during the payment step; the same instance is
     * passed to the card-selection fragment's constructor so both work on one summary.
     */
    ConfirmOrderPriceFragment orderPriceFragment;

    /**
     * Payment step's card picker; it also owns the OrderFlow whose current step decides what the
     * place-order button does.
     */
    ConfirmOrderCardSelectionFragment cardSelectionFragment;


    /**
     * Card entry form for the add-card step; its card view supplies the payment method when that
     * step is confirmed.
     */
    AddCreditCardFragment addCardFragment;



    /**
     * The activation fee to apply, if not already paid.
     */
    BigDecimal activationFee = BigDecimal.ZERO;
    /**
     * The additional line fee, if not already paid.
     */
    BigDecimal lineFee = BigDecimal.ZERO;
    /**
     * Price taken from a PlanSelection in showScreen and passed as the fourth amount to the final
     * price breakdown; reset to zero whenever the review or final confirmation step is left.
     */
    BigDecimal selectedPrice = BigDecimal.ZERO;


    /**
     * Order items, cleared when leaving the review pages.
     */
    List<ParcelableOrderItem> orderItems = new ArrayList<ParcelableOrderItem>();


    /**
     * Whether the unlimited voice offer is listed with the voice offers.
     */
    private Boolean confirmed = null;
    /**
     * Whether the current selection is valid.
     */
    private boolean selectionValid = true;
    /**
     * Whether the unlimited messaging offer is listed with the messaging offers.
     */
    private Boolean priceChanged = null;

    /**
     * Final state for order, needed across fragments.
     */
    PlanSelectionState planState = new PlanSelectionState();
    /**
     * State for join mode, since some pages handle both account creation and line add.
     */
    private JoinMode joinMode = JoinMode.CREATE_ACCOUNT;


    // Listeners for payment options

    DialogInterface.OnClickListener dismissClickListener = new DialogInterface.OnClickListener() {
        // Only closes the dialog, so the user stays on the add-card step with the entered card.
        @Override
        public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    /**
     * Same follow-up as the default-card branch of the add-card step; relies on paymentSelection,
     * cardView and paymentMethod having been set before the confirm dialog was shown.
     */
    DialogInterface.OnClickListener confirmClickListener = new DialogInterface.OnClickListener() {
        @Override
        public final void onClick(DialogInterface dialog, int which) {
            // Marks the card as new when the card view reports it as stored, then hands the
            // selection to the card picker and returns to the payment step.
            paymentSelection.isNewCard = cardView.isStored();
            paymentSelection.paymentMethod = paymentMethod;
            cardSelectionFragment.setPendingOrder(paymentSelection);
            cardSelectionFragment.updateSpinnerListener(false);
            changeState(PlansSelectState.CREATE_ORDER_WITH_PAYMENT_SELECTOR);
        }
    };
    /**
     * Built in the add-card step and read by the confirm listener, so both must refer to the same
     * attempt.
     */
    PaymentSelection paymentSelection;
    /**
     * Confirmation dialog shown for a non-default card; it holds the formatted amount owed.
     */
    Dialog confirmDialog;
    /**
     * Card form view taken from addCardFragment when the add-card step is confirmed.
     */
    EditCreditCardView cardView;

    /**
     * Empty dismiss hook passed to the confirm dialog; dismissing changes no state.
     */
    DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public final void onDismiss(DialogInterface dialog) {

        }
    };

    // State information


    private EnumMap<PlansSelectState, PlanStepCallbacks> stateCallbacks;
    /**
     * Callbacks for the current state.
     */
    private PlanStepCallbacks currentCallbacks = null;
    /**
     * The current state.
     */
    PlansSelectState currentState;

    /**
     * Set to indicate that service was asked to load.
     */
    boolean offersLoaded = false;
    /**
     * Correlation id of the order being created.
     */
    String orderCorrelationId = null;


    // Broadcast receivers.


    private CreateOrderResultReceiver createOrderReceiver = new CreateOrderResultReceiver(this, (byte) 0);

    /**
     * Receives catalog broadcasts; registered in onCreateView for the catalog action.
     */
    private PlansLoadedReceiver plansLoadedReceiver = new PlansLoadedReceiver(this, (byte) 0);

    /**
     * Registered for both the activation-fee and line-fee update actions through one filter.
     */
    private FeeUpdateReceiver feeUpdateReceiver = new FeeUpdateReceiver(this, (byte) 0);



    List<ParcelableSubscriber> subscribers = new ArrayList<ParcelableSubscriber>();

    /**
     * Receiver for broadcast indicating that package icons can be loaded.
     */
    private BroadcastReceiver iconReceiver = new BroadcastReceiver() {
        // Only the customization page shows icons that need redrawing, so other steps ignore this
        // broadcast; a null fragment means the fragments have not been created yet.
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only rebuild the customization page
            if (customizeFragment != null) {
                customizeFragment.notifyAdapters();
            }
        }
    };
    /**
     * Returns the hosting activity as an ItsOnActivity; the cast throws ClassCastException if the
     * activity is of another type.
     */
    @Override
    public final Context getContext() {
        return (ItsOnActivity) getActivity();
    }

    /**
     * Only request code 1 with result code 1 leads to the host activity's dialog 4; every other
     * request and result pair is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 1 && resultCode == 1){
            ((ItsOnActivity)getActivity()).showDialog(4);
        }
    }
    /**
     * States that have no callbacks in the map are ignored, so current state and callbacks stay as
     * they were. Otherwise the old step's onSelect runs first as its leave hook, then the new
     * step's onLoad. Re-entering the same state also removes and re-adds its fragments. The map is
     * built in onCreateView, so this must not run before that.
     */
    protected final void changeState(PlansSelectState state) {
        if (stateCallbacks.containsKey(state)) {
            PlanStepCallbacks callbacks = stateCallbacks.get(state);
            if (currentCallbacks != null) {
                // Callbacks for leaving old state
                currentCallbacks.onSelect();
            }
            currentCallbacks = callbacks;
            currentState = state;
            // Callbacks for entering new state
            currentCallbacks.onLoad();
        }
    }

    /**
     * Shows the selected package's numeric price as the first amount of the price box; needs
     * selectedPackage and priceChangeFragment to be set.
     */
    private void applyPlanPrice() {
        BigDecimal amount = selectedPackage.getPriceNumeric();
        priceChangeFragment.setFirstAmount(amount);
    }


    /**
     * Builds the view, registers all step callbacks, creates the child fragments, registers
     * receivers, loads catalog and fees, and enters the first step. The order matters: the
     * callbacks map and child fragments must exist before the first changeState and before
     * loadLineFee, which writes into priceChangeFragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);


        try {
            // The host activity must implement OobeHost, because every step drives the host's
            // title and primary and secondary buttons.
            oobeHost = (OobeHost) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement OOBEFragmentHandler");
        }
        // Connector from the host's preferences; used for catalog, fees, logging and order
        // creation.
        connector = getSession();

        // Copy the currency to the state object for later use
        planState.setPlanLabel(connector.getCurrencyCode());

        // Layout holds the title, the content frame for price fragments, the fragment container
        // for page fragments and the bottom layout.
        View v = inflater.inflate(LayoutRes.fragment_plans_select, container, false);
        TextView cancelButton = (TextView) v.findViewById(IdRes.cancelButton);
        // The layout's own cancel button is hidden because this flow uses the host's secondary
        // button for back and cancel.
        if (cancelButton != null) {
            cancelButton.setVisibility(View.GONE);
        }
        // Kept so the payment step can show the title and hide it again when that step is left.
        titleView = (TextView) v.findViewById(IdRes.title_text);

        contentFrame = (FrameLayout) v.findViewById(IdRes.content_frame);
        bottomLayout = (LinearLayout) v.findViewById(IdRes.bottom_layout);

        // Create the stateCallbacks array and create each of the objects that add the buttons defined for that state.
        stateCallbacks = new EnumMap<PlansSelectState, PlanStepCallbacks>(PlansSelectState.class);
        // Loading step: shows the loading fragment with both host buttons hidden and has no back
        // or confirm action.
        stateCallbacks.put(PlansSelectState.LOADING, new PlanStepCallbacks() {
            @Override
            public final void onBack() {
            }
            @Override
            public final void onConfirm() {
            }

            @Override
            public final void onLoad() {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.add(IdRes.fragment_container, loadingFragment);
                ft.commitAllowingStateLoss();

                oobeHost.showTitle(StringRes.title_customize_plan);
                oobeHost.getSecondaryButton().setVisibility(View.INVISIBLE);
                oobeHost.getPrimaryButton().setVisibility(View.INVISIBLE);
                // Moves to customization only if this call had to request the offers. onCreateView
                // sets offersLoaded before entering LOADING, so on that first entry this returns
                // false and the step stays LOADING.
                if (loadOffersIfNotLoaded()) {
                    changeState(PlansSelectState.CUSTOMIZE);
                }
            }
            @Override
            public final void onSelect() {

                // Leaving loading only takes the loading fragment out of the container.
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.remove(loadingFragment);
                ft.commitAllowingStateLoss();
            }
        });
        // Package carrousel step: Next goes to review, and back does nothing here.
        stateCallbacks.put(PlansSelectState.PACKAGES, new PlanStepCallbacks() {
            @Override
            public final void onBack() {
            }

            @Override
            public final void onConfirm() {
                changeState(PlansSelectState.REVIEW_ORDER);
            }

            @Override
            public final void onLoad() {
                oobeHost.showTitle(StringRes.title_select_package);
                oobeHost.getSecondaryButton().setVisibility(View.INVISIBLE);
                oobeHost.getPrimaryButton().setVisibility(View.VISIBLE);
                oobeHost.getPrimaryButton().setText(StringRes.button_next);
                oobeHost.getSecondaryButton().setText(StringRes.button_back);

                // Carrousel and price box are added in one transaction, so they appear together
                // and are removed together in onSelect.
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.add(IdRes.fragment_container, carrouselFragment);
                ft.add(IdRes.content_frame, priceChangeFragment);
                ft.commitAllowingStateLoss();
                // Selection is reset to the plan held in planState each time the step is entered,
                // so an earlier choice here is not carried over.
                selectedPackage = planState.getPlanPackage();
                carrouselFragment.populateCarrousel();

            }

            @Override
            public final void onSelect() {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.remove(carrouselFragment);
                ft.remove(priceChangeFragment);
                ft.commitAllowingStateLoss();
            }
        });
        // Customization step: back is handled by the parent activity, and Next goes to review.
        stateCallbacks.put(PlansSelectState.CUSTOMIZE, new PlanStepCallbacks() {
            @Override
            public final void onBack() {
                // Let parent activity take care of this
                ((OOBEActivity) getActivity()).setOobeState(context);
            }

            @Override
            public final void onConfirm() {
                changeState(PlansSelectState.REVIEW_ORDER);
            }

            @Override
            public final void onLoad() {

                oobeHost.showTitle(StringRes.title_customize_plan);

                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.add(IdRes.fragment_container, customizeFragment);
                ft.add(IdRes.content_frame, priceChangeFragment);
                ft.commitAllowingStateLoss();
                // Fills the carrousels right after the transaction is queued;
                // commitAllowingStateLoss does not attach the fragment at once, so
                // populateCarrousels is called on a fragment that may not yet be attached.
                customizeFragment.populateCarrousels();

                // The secondary label is set to cancel and then to back, so it ends up showing
                // back.
                oobeHost.getSecondaryButton().setVisibility(View.VISIBLE);
                oobeHost.getSecondaryButton().setText(StringRes.button_cancel);
                oobeHost.getPrimaryButton().setVisibility(View.VISIBLE);
                oobeHost.getPrimaryButton().setText(StringRes.button_next);
                oobeHost.getSecondaryButton().setText(StringRes.button_back);

            }

            @Override
            public final void onSelect() {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.remove(customizeFragment);
                ft.remove(priceChangeFragment);
                ft.commitAllowingStateLoss();
            }
        });
        // Final confirmation step: Back returns to customization, and Finish logs the result and
        // shows the restart dialog.
        stateCallbacks.put(PlansSelectState.CONFIRM_FINAL, new PlanStepCallbacks() {
            @Override
            public final void onBack() {
                changeState(PlansSelectState.CUSTOMIZE);
            }

            @Override
            public final void onConfirm() {
                connector.logMessage("Create Order Successfully");


                // Show the restart dialog
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        Dialog dialog = createRestartDialog(true);
                        dialog.show();
                    }
                });



            }

            @Override
            public final void onLoad() {

                oobeHost.showTitle(StringRes.title_confirm_final);

                // Breakdown takes plan price, activation fee, line fee and selectedPrice in that
                // order; selectedPackage must be set.
                confirmPriceFragment.setAmounts(
                        selectedPackage.getPriceNumeric(),
                        activationFee,
                        lineFee,
                        selectedPrice);

                // Removes fragments of the review, payment and add-card steps in the same
                // transaction, so none of them stays attached when this step is reached from any
                // of them.
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.add(IdRes.content_frame, confirmPriceFragment);
                ft.add(IdRes.fragment_container, finishFragment);
                ft.remove(priceChangeFragment);
                ft.remove(confirmPurchaseFragment);
                ft.remove(addCardFragment);
                ft.commitAllowingStateLoss();
                finishFragment.refreshSummary();

                oobeHost.getSecondaryButton().setVisibility(View.VISIBLE);
                oobeHost.getPrimaryButton().setVisibility(View.VISIBLE);
                oobeHost.getPrimaryButton().setText(StringRes.button_finish);
                oobeHost.getSecondaryButton().setText(StringRes.button_back);

            }

            @Override
            public final void onSelect() {

                // Leaving the final step clears the pending order items and the chosen price,
                // matching what leaving review does.
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.remove(confirmPriceFragment);
                ft.remove(finishFragment);
                ft.commitAllowingStateLoss();
                orderItems.clear();
                selectedPrice = BigDecimal.ZERO;
            }
        });
        // Review step: shows the purchase summary for the current join mode, then prepares the
        // card picker before the payment step.
        stateCallbacks.put(PlansSelectState.REVIEW_ORDER, new PlanStepCallbacks() {
            @Override
            public final void onBack() {
                // Back only goes to customization when creating an account; when adding a line
                // there is no earlier plan step, so back does nothing.
                if (getJoinMode() == JoinMode.CREATE_ACCOUNT) {
                    changeState(PlansSelectState.CUSTOMIZE);
                }
            }

            @Override
            public final void onConfirm() {
                BigDecimal balance = selectedPrice;
                cardSelectionFragment.setFlowState(getJoinMode());
                // Creating an account charges the full plan order. For example, voice 10,
                // messaging 5, internet 20, activation fee 15 and line fee 0 give a purchase
                // amount of 50, and the same items go to the purchase controller.
                if (getJoinMode() == JoinMode.CREATE_ACCOUNT) {
                    cardSelectionFragment.setPurchaseAmount(sumOrderItemPrices());
                    cardSelectionFragment.getPurchaseController().setOrderItems(buildPlanOrder().getOrderItems());

                } else {
                    // Adding a line charges only the line fee; the controller gets the single
                    // line-fee item and the amount is lineFee itself.
                    cardSelectionFragment.getPurchaseController().setOrderItems(buildLineFeeOrder().getOrderItems());
                    cardSelectionFragment.setPurchaseAmount(lineFee);
                }
                changeState(PlansSelectState.CREATE_ORDER_WITH_PAYMENT_SELECTOR);
            }

            // Review page uses the whole page, so the price frame and bottom layout are hidden
            // while it is shown.
            @Override
            public final void onLoad() {
                oobeHost.showTitle(StringRes.title_review_order);
                contentFrame.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);

                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                confirmPurchaseFragment.setPurchaseMode(getJoinMode());
                ft.add(IdRes.fragment_container, confirmPurchaseFragment);
                ft.remove(priceChangeFragment);
                ft.commitAllowingStateLoss();

                // Secondary button is shown only in create-account mode and hidden otherwise,
                // matching onBack, which acts only in that mode.
                if (getJoinMode() == JoinMode.CREATE_ACCOUNT) {
                    oobeHost.getSecondaryButton().setVisibility(View.VISIBLE);
                }
                oobeHost.getPrimaryButton().setVisibility(View.VISIBLE);
                oobeHost.getPrimaryButton().setText(StringRes.button_continue);
                oobeHost.getSecondaryButton().setText(StringRes.button_back);
                // Re-enables both buttons in case a previous step left them disabled.
                oobeHost.getSecondaryButton().setEnabled(true);
                oobeHost.getPrimaryButton().setEnabled(true);

                if (getJoinMode() != JoinMode.CREATE_ACCOUNT) {
                    oobeHost.getSecondaryButton().setVisibility(View.INVISIBLE);
                }
            }

            // Leaving review brings back the price frame and the secondary button and discards the
            // pending order items and the selected price.
            @Override
            public final void onSelect() {

                contentFrame.setVisibility(View.VISIBLE);
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.remove(confirmPurchaseFragment);
                ft.commitAllowingStateLoss();
                oobeHost.getSecondaryButton().setVisibility(View.VISIBLE);

                orderItems.clear();
                selectedPrice = BigDecimal.ZERO;
            }
        });


        // Payment step: the place-order button either redeems a cash card, collects or charges a
        // card, or places the order, depending on the purchase controller's current step.
        stateCallbacks.put(PlansSelectState.CREATE_ORDER_WITH_PAYMENT_SELECTOR, new PlanStepCallbacks() {
            @Override
            public final void onBack() {
                changeState(PlansSelectState.REVIEW_ORDER);
            }
            @Override
            public final void onConfirm() {
                // Keyboard is hidden first so the card picker's fields do not keep focus while the
                // order moves on.
                UiHelper.hideKeyboard(getActivity().getApplicationContext(), oobeHost.getPrimaryButton());
                ItsOnActivity activity = getItsOnActivity();
                ItsOnServiceConnector service = getSession();
                //Check if available network
                if (DialogHelper.ensureNetworkEnabled(activity)) {

                    OrderFlow order = cardSelectionFragment.getPurchaseController();
                    OrderStep step = order.getStep();
                    // A redeem step starts the cash card redemption. An add-money step
                    // either collects a card or advances. The order is placed only at
                    // READY_TO_PURCHASE, and only when creating an account.
                    if (step == OrderStep.REDEEM) {
                        // Cash card redemption starts with a null argument; the controller carries
                        // on from there.
                        order.redeemCashCard(null);
                    }
                    else if (step == OrderStep.ADD_MONEY_WITH_CREDIT_CARD) {

                        // Without stored cards, the purchase listener is asked for post-init. That
                        // listener is this fragment (set in onCreateView), so the flow moves to
                        // the add-card step.
                        if (! cardSelectionFragment.hasCards())
                        {
                            cardSelectionFragment.getPurchaseListener().isPostInitRequired();
                        }
                        else {
                            Log.d("DEBUG", "DO ADD MONEY");
                            // With a card on file the controller advances to add money.
                            order.advance();
                        }

                    } else if (step == OrderStep.READY_TO_PURCHASE) {
                        // do the order here
                        if (getJoinMode() == JoinMode.CREATE_ACCOUNT) {
                            // Order is placed through onRetry, which shows the progress dialog and
                            // sends the order for the current join mode; in line-add mode this
                            // step places nothing.
                            onRetry();
                        }
                    }

                }

                }

            // Swaps the review and add-card fragments for the order price summary and card picker,
            // and shows the title view only for this step.
            @Override
            public final void onLoad() {

                oobeHost.showTitle(StringRes.title_payment);
                titleView.setVisibility(View.VISIBLE);
                contentFrame.setVisibility(View.VISIBLE);
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.remove(priceChangeFragment);
                ft.remove(confirmPurchaseFragment);
                ft.remove(addCardFragment);
                ft.add(IdRes.content_frame, orderPriceFragment);
                ft.add(IdRes.fragment_container, cardSelectionFragment);
                ft.commitAllowingStateLoss();
                oobeHost.getSecondaryButton().setVisibility(View.VISIBLE);
                oobeHost.getPrimaryButton().setVisibility(View.VISIBLE);
                oobeHost.getPrimaryButton().setText(StringRes.button_place_order);
                oobeHost.getSecondaryButton().setText(StringRes.button_back);

            }



            // Leaving payment hides the bottom layout and the title, detaches both fragments and
            // re-enables the buttons, which the card picker may have disabled.
            @Override
            public final void onSelect() {
                bottomLayout.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.remove(orderPriceFragment);
                ft.remove(cardSelectionFragment);
                ft.commitAllowingStateLoss();
                oobeHost.getSecondaryButton().setEnabled(true);
                oobeHost.getPrimaryButton().setEnabled(true);

            }
        });


        // Add-card step: back returns to payment, and Next turns the entered card into a payment
        // selection.
        stateCallbacks.put(PlansSelectState.ADD_NEW_CARD, new PlanStepCallbacks() {
            @Override
            public final void onBack() {
                // Keyboard is hidden with the secondary button's token because that button started
                // the back action.
                UiHelper.hideKeyboard(getActivity().getApplicationContext(), oobeHost.getSecondaryButton());
                changeState(PlansSelectState.CREATE_ORDER_WITH_PAYMENT_SELECTOR);
            }
            @Override
            public final void onConfirm() {
                Log.d("DEBUG", "ADD_NEW_CARD --- NEXT");
                ItsOnActivity activity = getItsOnActivity();
                ItsOnServiceConnector service = getSession();
                //Check if available network
                if (!DialogHelper.ensureNetworkEnabled(activity)) {
                    // Without a network the step ends after hiding the keyboard, and the entered
                    // card stays in the form.
                    UiHelper.hideKeyboard(getActivity().getApplicationContext(), oobeHost.getPrimaryButton());
                    return;
                }

                cardView = addCardFragment.getCardView();
                // A null payment method means the form did not give a card, so nothing happens and
                // the user stays on this step.
                paymentMethod = cardView.buildPaymentMethod();
                if (paymentMethod != null) {
                    paymentSelection = new PaymentSelection();
                    paymentSelection.isDefault = paymentMethod.isDefault();
                    // Non-default cards need an explicit confirmation that shows the amount owed;
                    // default cards go straight back to the payment step with the selection set.
                    if (!paymentSelection.isDefault) {
                        // Amount owed is turned into text, parsed as a double and formatted with
                        // two decimals in the default locale, for example 12.5 becomes 12.50.
                        String amount = String.format("%.2f",
                                Double.parseDouble(cardSelectionFragment.getAmountOwed().toString()));
                        confirmDialog = DialogHelper.createSingleMessageDialog(getItsOnActivity(), amount, StringRes.button_dismiss,
                                dismissClickListener, StringRes.button_confirm, confirmClickListener, dismissListener);
                        confirmDialog.show();
                    } else {
                        paymentSelection.isNewCard = cardView.isStored();
                        paymentSelection.paymentMethod = paymentMethod;
                        cardSelectionFragment.setPendingOrder(paymentSelection);
                        cardSelectionFragment.updateSpinnerListener(false);
                        changeState(PlansSelectState.CREATE_ORDER_WITH_PAYMENT_SELECTOR);
                    }

                }
            }




            @Override
            public final void onLoad() {

                // Detaches the payment fragments and hides the price frame so the card form fills
                // the page.
                oobeHost.showTitle(StringRes.title_add_card);

                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.remove(orderPriceFragment);
                ft.remove(cardSelectionFragment);
                contentFrame.setVisibility(View.GONE);
                ft.add(IdRes.fragment_container, addCardFragment);
                ft.commitAllowingStateLoss();
                oobeHost.getSecondaryButton().setVisibility(View.VISIBLE);
                oobeHost.getPrimaryButton().setVisibility(View.VISIBLE);
                oobeHost.getPrimaryButton().setText(StringRes.button_add_card);
                oobeHost.getSecondaryButton().setText(StringRes.button_back);


            }

            // Leaving add-card shows the price frame again and detaches the form.
            @Override
            public final void onSelect() {
                Log.d("DEBUG", "ADD_NEW_CARD --- Leave");

                contentFrame.setVisibility(View.VISIBLE);
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.remove(addCardFragment);
                ft.commitAllowingStateLoss();
            }
        });


        // Child fragments are created after the callbacks map and before the first changeState,
        // since the first step's onLoad adds loadingFragment.
        carrouselFragment = new PackageCarrouselFragment();
        priceChangeFragment = PriceChangeFragmentWithTaxes.newInstance(planState.getPlanLabel(), false);
        customizeFragment = PackageCustomizeFragment.newInstance();
        finishFragment = new PackageChangeFinishFragment();
        loadingFragment = new LoadingDataFragment();
        confirmPriceFragment = PriceChangeFragmentWithTaxes.newInstance(planState.getPlanLabel(), true);
        confirmPurchaseFragment = ConfirmPurchaseFragmentWithTaxes.newInstance(planState.getPlanLabel(), true);
        orderPriceFragment = ConfirmOrderPriceFragment.newInstance(planState.getPlanLabel());
        // Card picker gets the host's primary and secondary buttons so it can change them itself
        // during payment.
        cardSelectionFragment = new ConfirmOrderCardSelectionFragment(orderPriceFragment, oobeHost.getPrimaryButton(), oobeHost.getSecondaryButton());
        // This fragment is the purchase listener, so isPostInitRequired, onCancel and onRetry from
        // the card picker come back to these step changes.
        cardSelectionFragment.setPurchaseListener(this);
        cardSelectionFragment.setOrderCreated(true);
        addCardFragment = new AddCreditCardFragment();
        // This fragment is the billing listener for the add-card form.
        addCardFragment.setBillingListener(this);

        // Set up broadcast receivers for callback conditions
        getItsOnActivity().registerReceiver(plansLoadedReceiver,
                new IntentFilter("com.brametor.android.CATALOG"), getSettings().getPermission(), null);
        // Order results arrive as broadcasts, so the order-result receiver has to be registered
        // before any order is sent.
        getItsOnActivity().registerReceiver(createOrderReceiver,
                new IntentFilter("com.brametor.android.INTENT_CREATE_ORDER_RESULT"),
                getSettings().getPermission(), null);
        getItsOnActivity().registerReceiver(iconReceiver,
                new IntentFilter("com.brametor.android.INTENT_ICON_AVAILABLE"),
                getSettings().getPermission(), null);
        // One receiver handles both fee actions through a shared filter.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brametor.android.INTENT_ACCOUNT_ACTIVATION_FEE_UPDATED");
        intentFilter.addAction("com.brametor.android.INTENT_ACCOUNT_LINE_FEE_UPDATED");

        getItsOnActivity().registerReceiver(feeUpdateReceiver, intentFilter, getSettings().getPermission(), null);

        // Catalog update is requested and offersLoaded is set, so the LOADING step's
        // loadOffersIfNotLoaded does not load again.
        connector.updateCatalog();
        offersLoaded = true;

        // In create-account mode with no plan yet, the current base package is taken and loading
        // starts; if a plan is already set, no step is entered here. Line-add mode goes straight
        // to review.
        if (joinMode == JoinMode.CREATE_ACCOUNT) {
            if (planState.getPlanPackage() == null) {
                planState.setPlanPackage(connector.getCurrentBasePackage());
                changeState(PlansSelectState.LOADING);
            }
        } else {
            changeState(PlansSelectState.REVIEW_ORDER);
        }
        // Content and fees are pulled from the connector caches after the first step is entered; a
        // fee missing from the cache is requested and counted as zero for now.
        reloadContent();
        loadActivationFee();
        loadLineFee();

        // Custom UI changes
        customUi.applyTitle(cancelButton);

        // Applying label and font changes to the view

        applyTextSettings(v);


        // Title is hidden only when the custom label equals the hide value; any other value,
        // including the show value, keeps the title.
        if ((customUi != null) && (v != null) && (customUi.hasString(StringRes.custom_login_label_key))) {

            String loginLabel = customUi.getStringResource(StringRes.custom_login_label_key);

            if ((!loginLabel.equals(getResources().getString(StringRes.login_label_show))) &&
                    (loginLabel.equals(getResources().getString(StringRes.login_label_hide)))) {

                // Hide the title

                super.applyVisibility(v,
                        new int[]{View.GONE},
                        new int[]{IdRes.title_text}
                );
            }
        }
        // Colors are applied last, after the custom text settings.
        applyColors(v);

        return v;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Back icon is set on every resume because other screens share the host's secondary
        // button.
        oobeHost.getSecondaryButton().setCompoundDrawablesWithIntrinsicBounds(CoreDrawables.ic_back, 0, 0, 0);
    }


    @Override
    public void onPause()
    {
        super.onPause();

    }

    /**
     * Unregisters the same four receivers registered in onCreateView, so none outlives the
     * fragment.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        getItsOnActivity().unregisterReceiver(plansLoadedReceiver);
        getItsOnActivity().unregisterReceiver(createOrderReceiver);
        getItsOnActivity().unregisterReceiver(feeUpdateReceiver);
        getItsOnActivity().unregisterReceiver(iconReceiver);

    }


    /**
     * Reloads the content if the offers were not requested yet.
     * @return	boolean whether the content was reloaded
     */
    final boolean loadOffersIfNotLoaded() {
        // Returns true only when this call had to reload; once offersLoaded is set it does nothing
        // and returns false.
        boolean result = false;
        if (!offersLoaded) {
            reloadContent();
            result = true;
        }
        return result;
    }

    /**
     * Uses the cached activation fee if there is one; otherwise asks the service for it and uses
     * zero meanwhile.
     */
    final void loadActivationFee() {
        ParcelableAccountActivationFee activationFeeMap = connector.getAccountActivationFeeCache();

        if (activationFeeMap == null) {
            connector.fetchAccountActivationFee();
            activationFee = BigDecimal.ZERO;
        } else {
            activationFee = activationFeeMap.getFee();
        }
    }

    /**
     * Same cache-or-fetch rule as the activation fee, and the result is also pushed to the price
     * box as its third amount, so priceChangeFragment must exist.
     */
    final void loadLineFee() {
        ParcelableAccountLineFee lineFeeMap = connector.getAccountLineFeeCache();

        if (lineFeeMap== null) {
            connector.fetchAccountLineFee();
            lineFee = BigDecimal.ZERO;
        } else {
            lineFee = lineFeeMap.getFee();
        }

        // The line fee can be updated here.
        priceChangeFragment.setThirdAmount(lineFee);
    }

    /**
     * Reloads packages and offers from the connector caches. It marks the current plan as in use,
     * splits unlimited offers out of the voice and messaging lists, and refreshes the carrousel.
     */
    @Override
    public final void reloadContent() {
        packages = connector.getBasePackages();
        planState.setPlanPackage(connector.getCurrentBasePackage());
        boolean has = false;
        // Every package equal to the current plan is flagged in use; has records whether any
        // matched.
        for (ParcelableBasePlanPackage p : packages) {
            if (ParcelableBasePlanPackage.isPackagesEqual(p, planState.getPlanPackage())) {
                has = true;
                p.setInUse(true);
            }
        }
        // When the current plan is not in the catalog list, it is renamed to the current-plan
        // label and appended, so the package list always includes it.
        if (!has) {
            planState.getPlanPackage().setPackageName(getString(StringRes.current_plan_name));
            packages.add(planState.getPlanPackage());
        }

        // If first time, select the current plan
        if (selectedPackage == null) {
            // Only the first load chooses the current plan; later reloads keep the user's
            // selection.
            selectedPackage = planState.getPlanPackage();
        }
        voiceOffers = connector.getBaseOffers(OfferType.VOICE.name());
        messagingOffers = connector.getBaseOffers(OfferType.MESSAGING.name());
        unlimitedVoiceOffer = connector.getUnlimitedOffer(OfferType.VOICE.name());
        unlimitedMessagingOffer = connector.getUnlimitedOffer(OfferType.MESSAGING.name());
        // The service answers an empty placeholder when the catalog has no unlimited offer of a type.
        if ((unlimitedVoiceOffer != null) && (unlimitedVoiceOffer.getOfferSku() == null)) {
            // An unlimited offer without a SKU counts as absent, so the lists below may supply
            // one.
            unlimitedVoiceOffer = null;
        }
        if ((unlimitedMessagingOffer != null) && (unlimitedMessagingOffer.getOfferSku() == null)) {
            unlimitedMessagingOffer = null;
        }
        // Remove unlimited offers
        if ((voiceOffers != null) && (voiceOffers.size() > 0)) {
            // Every unlimited voice offer is removed from the list; the first one becomes the
            // unlimited voice offer only if none came from the service.
            Iterator<ParcelableOffer> iter = voiceOffers.iterator();
            while (iter.hasNext()) {
                ParcelableOffer item = iter.next();
                if (item.isUnlimitedPlan()) {
                    if (unlimitedVoiceOffer == null) {
                        try {
                            // A clone failure leaves the unlimited offer null, and the item is
                            // still removed from the list.
                            unlimitedVoiceOffer = (ParcelableOffer) item.clone();
                        } catch (CloneNotSupportedException e) {
                        }
                    }
                    iter.remove();
                }
            }
        }
        if ((messagingOffers != null) && (messagingOffers.size() > 0)) {
            Iterator<ParcelableOffer> iter = messagingOffers.iterator();
            while (iter.hasNext()) {
                ParcelableOffer item = iter.next();
                if (item.isUnlimitedPlan()) {
                    if (unlimitedMessagingOffer == null) {
                        try {
                            unlimitedMessagingOffer = (ParcelableOffer) item.clone();
                        } catch (CloneNotSupportedException e) {
                        }
                    }
                    // Unlike the voice loop, this stops after the first unlimited messaging offer,
                    // so only that one is removed.
                    iter.remove();
                    break;
                }
            }
        }
        internetOffers = connector.getBaseOffers(OfferType.INTERNET.name());
        // Plan records are reset to an empty list on every reload.
        planRecords = new ArrayList<ParcelablePlanInformationRecord>();

        // Log offers that don't have a description
        for (ParcelableOffer item : voiceOffers) {
            // Offers without a description are reported to the service log and the local log but
            // are kept in the list.
            if ((item.getDescription() == null) || (item.getDescription().length() == 0)) {
                connector.logMessage("Offer " + item.getOfferSku() + " does not have desription");
                logger.info("Offer {} does not have description", item.getOfferSku());
            }
        }
        for (ParcelableOffer item : messagingOffers) {
            if ((item.getDescription() == null) || (item.getDescription().length() == 0)) {
                connector.logMessage("Offer " + item.getOfferSku() + " does not have desription");
                logger.info("Offer {} does not have description", item.getOfferSku());
            }
        }
        for (ParcelableOffer item : internetOffers) {
            if ((item.getDescription() == null) || (item.getDescription().length() == 0)) {
                connector.logMessage("Offer " + item.getOfferSku() + " does not have desription");
                logger.info("Offer {} does not have description", item.getOfferSku());
            }
        }

        // Carrousel is repopulated so it reflects the new package list and selection.
        carrouselFragment.populateCarrousel();
    }

    @Override
    public final ItsOnServiceConnector getSession() {
        // Session comes from the hosting activity, which must implement ActivityHost.
        return ((ActivityHost) getActivity()).getPreferences();
    }

    public final ItsOnActivity getItsOnActivity() {
        return (ItsOnActivity) getActivity();
    }

    /**
     * The selected plan, if any.
     */
    @Override
    public final ParcelableBasePlanPackage getPlanPackage() {
        return selectedPackage;
    }

    /**
     * The line fee.
     */
    @Override
    public final BigDecimal getPlanPrice() {
        // Returns the line fee, not the package price.
        return lineFee;
    }

    /**
     * The currency for display reasons.
     */
    @Override
    public final String getCurrency() {
        return planState.getPlanLabel();
    }

    @Override
    public final List<ParcelableBasePlanPackage> getPlanPackages() {
        return packages;
    }

    @Override
    public final ParcelableBasePlanPackage getSelectedPlanPackage() {
        return selectedPackage;
    }

    @Override
    public final void setPlanPackage2(ParcelableBasePlanPackage bpkg) {
        // Sets the selection without looking it up in the package list, then updates the shown
        // price.
        selectedPackage = bpkg;
        applyPlanPrice();
    }

    @Override
    public final void refresh() {
        // Re-enters customization; changeState runs that step's onSelect and then its onLoad, so
        // its fragments are rebuilt.
        changeState(PlansSelectState.CUSTOMIZE);
    }

    /**
     * Returns the voice list itself, not a copy, so an insertion changes voiceOffers. For prices
     * 5, 10, 20 and an unlimited offer at 15, the scan stops at index 2 and gives 5, 10, 15, 20.
     * At 25 the scan runs to the end and the offer is appended. If an offer at the same price is
     * the same offer, found becomes -1 and nothing is inserted, which also keeps a second call
     * from adding it twice.
     */
    @Override
    public final List<ParcelableOffer> onRefresh() {
        // Inserts the unlimited voice offer into the voice offer list,
        // ordered by price, unless the same offer is already listed
        List<ParcelableOffer> offers = voiceOffers;
        if ((confirmed != null) && confirmed) {
            if ((unlimitedVoiceOffer != null)) {
                BigDecimal unlimitedPrice = unlimitedVoiceOffer.getDisplayPriceNumeric();
                if (unlimitedPrice != null) {
                    int found;
                    for (found = 0; found < voiceOffers.size(); found++) {
                        ParcelableOffer item = voiceOffers.get(found);
                        BigDecimal price = item.getDisplayPriceNumeric();
                        // Items cheaper than the unlimited price are skipped; the first dearer
                        // item gives the insert index, and equal-priced items are only checked for
                        // identity.
                        if (price.compareTo(unlimitedPrice) >= 0) {
                            if (price.compareTo(unlimitedPrice) != 0) {
                                break;
                            }
                            // If the price is equal, make sure not the
                            // exact same offer
                            if (ParcelableOffer.isOfferEqual(unlimitedVoiceOffer, item)) {
                                found = -1;
                                break;
                            }
                        }
                    }
                    if (found != -1) {
                        voiceOffers.add(found, unlimitedVoiceOffer);
                    }
                }
            }
        }
        return offers;
    }

    /**
     * Same insertion as onRefresh, for messaging offers and gated by priceChanged; the returned
     * list is messagingOffers itself.
     */
    @Override
    public final List<ParcelableOffer> getSelectedTag() {
        // Inserts the unlimited messaging offer into the messaging offer list,
        // ordered by price, unless the same offer is already listed
        List<ParcelableOffer> offers = messagingOffers;
        if ((priceChanged != null) && priceChanged) {
            if ((unlimitedMessagingOffer != null)) {
                BigDecimal unlimitedPrice = unlimitedMessagingOffer.getDisplayPriceNumeric();
                if (unlimitedPrice != null) {
                    int found;
                    for (found = 0; found < messagingOffers.size(); found++) {
                        ParcelableOffer item = messagingOffers.get(found);
                        BigDecimal price = item.getDisplayPriceNumeric();
                        if (price.compareTo(unlimitedPrice) >= 0) {
                            if (price.compareTo(unlimitedPrice) != 0) {
                                break;
                            }
                            // If the price is equal, make sure not the
                            // exact same offer
                            if (ParcelableOffer.isOfferEqual(unlimitedMessagingOffer, item)) {
                                found = -1;
                                break;
                            }
                        }
                    }
                    if (found != -1) {
                        messagingOffers.add( found, unlimitedMessagingOffer);
                    }
                }
            }
        }
        return offers;
    }


    @Override
    public final List<ParcelableOffer> getInternetOffers() {
        return internetOffers;
    }

    /**
     * Flag getters and setters are synchronized so calls from the child fragments see the latest
     * value.
     */
    @Override
    public final synchronized Boolean getConfirmed() {
        return confirmed;
    }

    @Override
    public final synchronized void setConfirmed(Boolean c) {
        confirmed = c;
    }

    @Override
    public final ParcelableOffer getCurrentOffer() {
        // Returns the unlimited voice offer, or null if the catalog has none.
        return unlimitedVoiceOffer;
    }

    @Override
    public final synchronized Boolean getPriceChanged() {
        return priceChanged;
    }

    @Override
    public final synchronized void setPriceChanged(Boolean pc) {
        priceChanged = pc;
    }

    @Override
    public final ParcelableOffer getPendingOffer() {
        // Returns the unlimited messaging offer, or null if the catalog has none.
        return unlimitedMessagingOffer;
    }

    @Override
    public final synchronized void setSelectionValid(boolean isSelectionValid) {
        this.selectionValid  = isSelectionValid;
    }

    @Override
    public final synchronized boolean isSelectionValid() {
        return this.selectionValid;
    }

    /**
     * Uses the matching object from the package list when one exists, so the selection is the same
     * instance the carrousel shows and its in-use flag holds.
     */
    @Override
    public final void setPlanPackage(
            ParcelableBasePlanPackage loadedPlanPackage) {
        // The provided plan may not be in our list.
        // Check if the provided plan is in our list, and if so, use that object
        // instead.
        boolean hasPlan = false;
        ParcelableBasePlanPackage pkg = null;
        for (ParcelableBasePlanPackage p : packages) {
            if (ParcelableBasePlanPackage.isPackagesEqual(p, loadedPlanPackage)) {
                hasPlan = true;
                pkg = p;
                break;
            }
        }
        if (hasPlan) {
            selectedPackage = pkg;
        } else {
            // If no match is found, the current-plan name is set on planState's package and the
            // given package is selected as it is.
            planState.getPlanPackage().setPackageName(getString(StringRes.current_plan_name));
            selectedPackage = loadedPlanPackage;
        }
        // Update displayed price
        applyPlanPrice();
    }

    /**
     * Builds the create-account order from the selected package's three offers plus the activation
     * and line fees. The correlation id is created only while the field is empty, so builds such
     * as sumOrderItemPrices, the review step and onRetry carry the same id while it stays set.
     */
    final ParcelableOrder buildPlanOrder() {
        // build plan object
        ParcelableOrder order = new ParcelableOrder();

        // Generate a new correlation id only when empty
        if (TextUtils.isEmpty(orderCorrelationId)) {
            orderCorrelationId = UUID.randomUUID().toString();
        }

        ParcelableOffer voiceOffer = selectedPackage.getVoiceOffer();
        ParcelableOffer messagingOffer = selectedPackage.getMessagingOffer();
        ParcelableOffer internetOffer = selectedPackage.getInternetOffer();
        List<ParcelableOrderItem> orderItemList = new ArrayList<ParcelableOrderItem>();
        BigDecimal totalValue = BigDecimal.ZERO;

        // All three offers must be non-null; offers with a null SKU add no item and no price.
        ParcelableOffer[] offers = new ParcelableOffer[]{voiceOffer, messagingOffer, internetOffer};
        for (ParcelableOffer offer : Arrays.asList(offers)) {
            if (offer.getOfferSku() != null) {
                ParcelableOrderItem orderItem = new ParcelableOrderItem();
                orderItem.setItemDescription(offer.getDescription());
                orderItem.setItemId(offer.getOfferSku());
                orderItem.setItemName(offer.getName());
                orderItem.setItemPrice(offer.getDisplayPriceNumeric());
                orderItem.setItemQuantity(BigDecimal.ONE);

                // Total is kept as a running sum of the same prices written to the items, so it
                // equals the sum of the item prices.
                totalValue = totalValue.add(offer.getDisplayPriceNumeric());

                // Tax category follows the offer type; any other type is logged, and the item is
                // still added with no category.
                switch (offer.getOfferType()) {
                    case VOICE:
                        orderItem.setItsonTaxCategory(ParcelableOrderItem.ItsonTaxCategory.VOICE_PLAN);
                        break;
                    case MESSAGING:
                        orderItem.setItsonTaxCategory(ParcelableOrderItem.ItsonTaxCategory.TEXT_PLAN);
                        break;
                    case INTERNET:
                        orderItem.setItsonTaxCategory(ParcelableOrderItem.ItsonTaxCategory.DATA_PLAN);
                        break;
                    default:
                        logger.warn("Unsupported offer type in base plan order: " + offer.getOfferType().toString());
                }

                orderItemList.add(orderItem);
            }
        }

        // Activation fee item is always added, even at zero, and is named after its tax category.
        ParcelableOrderItem orderItemAct = new ParcelableOrderItem();
        orderItemAct.setItemId(ParcelableOrderItem.ItsonTaxCategory.ACCT_SETUP_FEES.toString());
        orderItemAct.setItemDescription(ParcelableOrderItem.ItsonTaxCategory.ACCT_SETUP_FEES.toString());
        orderItemAct.setItemName(ParcelableOrderItem.ItsonTaxCategory.ACCT_SETUP_FEES.toString());
        orderItemAct.setItemPrice(activationFee);
        orderItemAct.setItemQuantity(BigDecimal.ONE);
        orderItemAct.setItsonTaxCategory(ParcelableOrderItem.ItsonTaxCategory.ACCT_SETUP_FEES);
        orderItemList.add(orderItemAct);


        totalValue = totalValue.add(orderItemAct.getItemPrice());

        // Line fee item is always added as well, so an order with all three offers has five items.
        ParcelableOrderItem orderLineAct = new ParcelableOrderItem();
        orderLineAct.setItemId(ParcelableOrderItem.ItsonTaxCategory.ADDL_LINE_FEES.toString());
        orderLineAct.setItemDescription(ParcelableOrderItem.ItsonTaxCategory.ADDL_LINE_FEES.toString());
        orderLineAct.setItemName(ParcelableOrderItem.ItsonTaxCategory.ADDL_LINE_FEES.toString());
        orderLineAct.setItemPrice(lineFee);
        orderLineAct.setItemQuantity(BigDecimal.ONE);
        orderLineAct.setItsonTaxCategory(ParcelableOrderItem.ItsonTaxCategory.ADDL_LINE_FEES);
        orderItemList.add(orderLineAct);

        totalValue = totalValue.add(orderLineAct.getItemPrice());



        // Check orderItems for null description
        for (ParcelableOrderItem item : orderItemList) {
            // Items without a description are logged but kept in the order.
            if (item.getItemDescription() == null) {
                connector.logMessage("Item " + item.getItemId() + " does not have desription");
                logger.info("Item {} does not have description", item.getItemId());
            }
        }

        order.setOrderItems(orderItemList);
        order.setDescription("Examplecorp On-device Account Creation");
        order.setTotalAmount(totalValue);
        order.setCorrelationId(orderCorrelationId);

        return order;
    }

    /**
     * Sums the prices of the items in the plan order.
     */
    private BigDecimal sumOrderItemPrices() {
        List<ParcelableOrderItem> items = buildPlanOrder().getOrderItems();
        BigDecimal total = BigDecimal.ZERO;
        for (ParcelableOrderItem item : items) {
            total = total.add(item.getItemPrice());
        }
        return total;
    }

    /**
     * Line-add order holding only the line fee item; its total is lineFee and no correlation id is
     * set.
     */
    final ParcelableOrder buildLineFeeOrder() {
        // build plan object
        ParcelableOrder order = new ParcelableOrder();


        List<ParcelableOrderItem> orderItemList = new ArrayList<ParcelableOrderItem>();

        ParcelableOrderItem orderLineAct = new ParcelableOrderItem();
        orderLineAct.setItemId(ParcelableOrderItem.ItsonTaxCategory.ADDL_LINE_FEES.toString());
        orderLineAct.setItemDescription(ParcelableOrderItem.ItsonTaxCategory.ADDL_LINE_FEES.toString());
        orderLineAct.setItemName(ParcelableOrderItem.ItsonTaxCategory.ADDL_LINE_FEES.toString());
        orderLineAct.setItemPrice(lineFee);
        orderLineAct.setItemQuantity(BigDecimal.ONE);
        orderLineAct.setItsonTaxCategory(ParcelableOrderItem.ItsonTaxCategory.ADDL_LINE_FEES);
        orderItemList.add(orderLineAct);



        order.setOrderItems(orderItemList);
        order.setDescription("Examplecorp On-device Account Creation");
        order.setTotalAmount(lineFee);


        return order;
    }

    @Override
    public final View getView2() {
        // This fragment supplies no separate view through getView2.
        return null;
    }

    @Override
    public final void showScreen(Object args) {
        // Only a PlanSelection argument changes state: it replaces the selected plan and the
        // selected price.
        if ((args != null) && (args instanceof PlanSelection)) {
            PlanSelection selection = (PlanSelection) args;
            selectedPackage = selection.plan;
            selectedPrice = selection.price;
        }

        // Clearing the callbacks means the next changeState runs no leave hook; submit and cancel
        // call currentCallbacks directly, so a step must be entered before they are used.
        currentCallbacks = null;
    }

    @Override
    public final void hideKeyboard() {
    }

    @Override
    public final void submit() {
        // Host's primary action is routed to the current step's onConfirm.
        currentCallbacks.onConfirm();
    }

    @Override
    public final void cancel() {
        // Host's secondary action is routed to the current step's onBack.
        currentCallbacks.onBack();
    }
    @Override
    public final PlanSelectionState getPlanState() {
        return planState;
    }

    @Override
    public final void onPaymentSuccess() {

    }



    /**
     * Guard keeps the add-card step from being re-entered, which would add the card form a second
     * time.
     */
    @Override
    public final void isPostInitRequired() {
        //show add credit card
        if (currentState != PlansSelectState.ADD_NEW_CARD) {
            changeState(PlansSelectState.ADD_NEW_CARD);
        }

    }

    @Override
    public final void onCancel() {
        // Cancelling from the card picker goes back to the payment step.
        changeState(PlansSelectState.CREATE_ORDER_WITH_PAYMENT_SELECTOR);
    }

    @Override
    public final void onRetry() {

        // Progress dialog is shown before the order is sent and stays until
        // setLoadingVisible(false) is called.
        setLoadingVisible(true);
        ParcelableAccountInformation accountInformation= connector.getAccountInformation();
        // Balance before the order is logged only when account information with a status is
        // available; a missing balance is logged as zero.
        if ((accountInformation != null) && (accountInformation.getStatus() != null)) {
            BigDecimal balance = (accountInformation.getBalance() != null) ? accountInformation.getBalance() :  BigDecimal.ZERO;
            connector.logMessage("Before Create Order Account balance = " + balance.toString());
        }


        // Order type follows the join mode: the full plan order when creating an account, only the
        // line fee when adding a line.
        if (joinMode == JoinMode.CREATE_ACCOUNT) {
            connector.createOrder(buildPlanOrder(), null);
        } else {
            connector.createOrder(buildLineFeeOrder(), null);
        }
    }

    /**
     * Builds a non-cancelable message dialog with only an OK button; the cancel button is hidden
     * and touches outside do nothing.
     */
    public final Dialog createRestartDialog(final boolean retryable) {


        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutRes.dialog_message);
        DialogHelper.applyDialogStyle(dialog);
        ImageView iconView = (ImageView) dialog.findViewById(IdRes.dialogIcon);
        iconView.setImageResource(CoreDrawables.ic_dialog);

        TextView titleText = (TextView) dialog
                .findViewById(IdRes.dialogTitle);
        TextView headerText = (TextView) dialog.findViewById(IdRes.dialog_header);
        TextView messageText = (TextView) dialog.findViewById(IdRes.dialogMessage);
        String headertext = getString(StringRes.restart_header);
        headerText.setText(headertext);
        String text = getString(StringRes.restart_message);
        messageText.setText(text);
        messageText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        Button okButton = (Button) dialog.findViewById(IdRes.ok_button);
        String buttontext = getString(StringRes.button_ok);
        okButton.setText(buttontext);


        Button cancelButton = (Button) dialog.findViewById(IdRes.dialog_cancel_button);
        cancelButton.setVisibility(View.GONE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // OK disables and hides the host buttons, restarts the service and sends the host back to
        // its initialize step before closing the dialog.
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                oobeHost.getSecondaryButton().setEnabled(false);
                oobeHost.getPrimaryButton().setEnabled(false);
                oobeHost.setButtonsVisible(false, -1, -1);
                connector.restartService();
                oobeHost.navigate(OobeStep.INITIALIZE, null);
                dialog.dismiss();
            }
        });

        return dialog;
    }


    /**
     * Join mode is read in onCreateView to choose the first step, so it has to be set before the
     * view is created.
     */
    public final JoinMode getJoinMode() {
        return joinMode;
    }

    public final void setJoinMode(JoinMode jm) {
        joinMode = jm;
    }

       /**
        * Shows the progress dialog only if none is showing and cancels it only if one is showing,
        * so repeated calls with the same value do nothing.
        */
       final void setLoadingVisible(boolean processing) {

         if (processing && loadingDialog == null) {

             loadingDialog = ProgressDialog.show(getActivity(), getString(StringRes.progress_title),
             getString(StringRes.progress_message), true);
             loadingDialog.setIcon(CoreDrawables.ic_progress);
             loadingDialog.setCancelable(false);
             loadingDialog.setCanceledOnTouchOutside(false);
         }
         else if ((processing == false) && loadingDialog != null) {

             loadingDialog.cancel();
             loadingDialog = null;
         }
     }


    /**
     * Colors and view ids are parallel arrays matched by index; views missing from the layout are
     * skipped.
     */
    private void applyColors(View v) {
        View root = v.findViewById(IdRes.root_layout);
        if (root != null) {
            int [] colors = new int[] {ColorRes.title_text_color, ColorRes.summary_text_color, ColorRes.summary_text_color};
            int [] views = new int [] {IdRes.title_text, IdRes.summary_label, IdRes.summary_value};
            for (int i = 0; i < views.length; i++) {
                TextView txt = (TextView) root.findViewById(views[i]);
                if (txt != null) {
                    txt.setTextColor(getResources().getColor(colors[i]));
                }
            }
        }
    }


    /**
     * Custom title styling is applied only to the listed views that exist and are TextViews; other
     * entries are skipped.
     */
    private void applyTextSettings(View v) {

        // Apply text sizes and font types to the various text views defined in the layout

        View root = v.findViewById(IdRes.root_layout);

        if (root != null) {

            int views[] = new int[]{

                    IdRes.title_text,
                    IdRes.fragment_container
            };

            for (int i = 0; i < views.length; i++) {

                View view = root.findViewById(views[i]);

                if (view != null) {

                    if (view instanceof TextView) {
                        customUi.applyTitle((TextView) view);
                    }

                }
            }
        }
    }




}
