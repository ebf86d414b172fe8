/*
 * Lets the user build a custom package by choosing one voice, one messaging and one internet offer
 * from three carousels, and hands each combination to a PlanWizardHost. onAttach finds the host
 * and builds up to two offer dialogs from the host's current and pending offers. onCreateView
 * wires the carousels' selection listeners, and onResume and each accepted offer call
 * populateCarrousels, which rebuilds the adapters from host data and restores the host's saved
 * selection. Each selection stores the chosen offer in a field, sets that row's previous/next
 * arrows and sends the host a new package built from all three fields. A voice or messaging choice
 * priced at or above the host's offer can queue the matching dialog, whose buttons record the
 * answer on the host, while the host's selection-valid flag holds back further dialogs until one
 * is dismissed.
 */
package com.brametor.android.core.ui.plans;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FixedFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.brametor.android.api.ParcelableBasePlanPackage;
import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.MainDashboardActivity;
import com.brametor.android.core.util.DialogHelper;
import com.brametor.android.core.util.FlatCarrousel;

import java.math.BigDecimal;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PackageCustomizeFragment extends FixedFragment {
    final static private Logger logger = LoggerFactory
            .getLogger(PackageCustomizeFragment.class);

    /**
     * No arguments are stored; everything shown is read from the host after onAttach.
     */
    public static PackageCustomizeFragment newInstance() {
        PackageCustomizeFragment fragment = new PackageCustomizeFragment();
        return fragment;
    }

    View rootView;
    /**
     * Replaced on every populateCarrousels call and null before the first one, which
     * notifyAdapters checks.
     */
    PlanOfferAdapter voiceAdapter;
    PlanOfferAdapter messagingAdapter;
    PlanOfferAdapter internetAdapter;
    /**
     * Set in onAttach and cleared in onDetach; several callbacks check it for null before use.
     */
    PlanWizardHost host;

    FlatCarrousel voiceCarrousel;
    FlatCarrousel messagingCarrousel;
    FlatCarrousel internetCarrousel;

    /**
     * Latest choice per row, written by the selection listeners and the accept listeners; all
     * three go into every package sent to the host, nulls included.
     */
    ParcelableOffer selectedVoiceOffer;
    ParcelableOffer selectedMessagingOffer;
    ParcelableOffer selectedInternetOffer;
    /**
     * Built in onAttach only when the host holds the matching offer; showDelayed ignores a null
     * dialog.
     */
    Dialog secondaryOfferDialog;
    Dialog primaryOfferDialog;

    /**
     * Created when the fragment is constructed, so it posts to that thread's looper; onDetach
     * empties its queue.
     */
    Handler handler = new Handler();

    /**
     * Shows the dialog 500 ms after the call instead of at once; a show still pending at detach is
     * removed by onDetach and never runs.
     */
    final synchronized void showDelayed(final Dialog dialog) {
        if (handler != null && dialog != null) {
            handler.postDelayed(new Runnable(){

                @Override
                public void run() {
                    dialog.show();

                }}, 500L);
        }
    }

    /**
     * Shared by both offer dialogs: any dismissal sets the selection valid again, undoing the
     * block the voice and messaging listeners set when they queue a dialog.
     */
    DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            host.setSelectionValid(true);
        }
    };

    DialogInterface.OnClickListener secondaryAcceptListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            // The accepted offer replaces the voice choice, and the non-null answer stops the
            // voice listener, which asks only while getConfirmed() is null, from asking again.
            selectedVoiceOffer = host.getCurrentOffer();
            host.setConfirmed(true);

            // need to update the cost display
            if (host != null) {
                // Sums the display prices of the rows that are set; e.g. voice 10.00 plus internet
                // 5.00 with no messaging gives 15.00.
                BigDecimal packageCost = new BigDecimal(0);
                if (selectedVoiceOffer != null) {
                    packageCost = packageCost.add(selectedVoiceOffer
                            .getDisplayPriceNumeric());
                }
                if (selectedMessagingOffer != null) {
                    packageCost = packageCost.add(selectedMessagingOffer
                            .getDisplayPriceNumeric());
                }
                if (selectedInternetOffer != null) {
                    packageCost = packageCost.add(selectedInternetOffer
                            .getDisplayPriceNumeric());
                }

                // A new package is built from all three fields, so an unset row is sent as null;
                // its name is always the custom package string.
                ParcelableBasePlanPackage basePkg = new ParcelableBasePlanPackage();
                basePkg.setVoiceOffer(selectedVoiceOffer);
                basePkg.setMessagingOffer(selectedMessagingOffer);
                basePkg.setInternetOffer(selectedInternetOffer);
                basePkg.setPackageName(getString(StringRes.custom_package_name));

                host.setPlanPackage(basePkg);
            }

            // The rebuild restores selection from the package just given to the host, so the voice
            // carousel moves to the accepted offer if its adapter holds it.
            populateCarrousels();

        }
    };

    DialogInterface.OnClickListener secondaryDeclineListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            // False is still non-null, so declining also stops the voice dialog from being offered
            // again.
            host.setConfirmed(false);
        }
    };

    DialogInterface.OnClickListener primaryAcceptListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            // Same flow as the voice accept, for messaging: the pending offer becomes the
            // messaging choice and setPriceChanged(true) records the answer the messaging listener
            // checks.
            selectedMessagingOffer = host.getPendingOffer();
            host.setPriceChanged(true);

            // need to update the cost display
            if (host != null) {
                BigDecimal packageCost = new BigDecimal(0);
                if (selectedVoiceOffer != null) {
                    packageCost = packageCost.add(selectedVoiceOffer
                            .getDisplayPriceNumeric());
                }
                if (selectedMessagingOffer != null) {
                    packageCost = packageCost.add(selectedMessagingOffer
                            .getDisplayPriceNumeric());
                }
                if (selectedInternetOffer != null) {
                    packageCost = packageCost.add(selectedInternetOffer
                            .getDisplayPriceNumeric());
                }

                ParcelableBasePlanPackage basePkg = new ParcelableBasePlanPackage();
                basePkg.setVoiceOffer(selectedVoiceOffer);
                basePkg.setMessagingOffer(selectedMessagingOffer);
                basePkg.setInternetOffer(selectedInternetOffer);
                basePkg.setPackageName(getString(StringRes.custom_package_name));

                host.setPlanPackage(basePkg);
            }

            populateCarrousels();
        }
    };

    DialogInterface.OnClickListener primaryDeclineListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            // False is still non-null, so the messaging dialog is not offered again.
            host.setPriceChanged(false);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is tried first, then the parent fragment; only a failing second cast raises
        // the exception.
        try {
            host = (PlanWizardHost) activity;
        } catch (ClassCastException e) {
            try {
                host = (PlanWizardHost) getParentFragment();
            } catch (ClassCastException e1) {
                throw new ClassCastException(activity.toString()
                        + " must implement" + PlanWizardHost.class.getName());
            }
        } finally {
            // The finally block runs even when a cast failed, so host is null-checked; the dialogs
            // reflect the offers the host holds at this attach.
            if (host != null) {
                if (host.getPendingOffer() != null) {
                    // Messaging offer dialog: title from messaging_offer_title, body the pending
                    // offer's numeric price as text, e.g. 10.00.
                    primaryOfferDialog = DialogHelper
                            .createStyledDialog(host.getContext(),
                                    host.getContext().getString(StringRes.messaging_offer_title),
                                    host.getPendingOffer()
                                            .getDisplayPriceNumeric().toString(),
                                    StringRes.offer_decline, primaryDeclineListener,
                                    StringRes.offer_accept, primaryAcceptListener,
                                    dismissListener);
                }

                // Voice offer dialog, built the same way from the host's current offer.
                if (host.getCurrentOffer() != null){
                    secondaryOfferDialog = DialogHelper
                            .createStyledDialog(host.getContext(),
                                    host.getContext().getString(StringRes.voice_offer_title),
                                    host.getCurrentOffer()
                                            .getDisplayPriceNumeric().toString(),
                                    StringRes.offer_decline, secondaryDeclineListener,
                                    StringRes.offer_accept, secondaryAcceptListener,
                                    dismissListener);
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Later callbacks see a null host; removeCallbacksAndMessages with a null token drops
        // every queued delayed dialog show.
        host = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Builds fresh adapters on every call, discarding earlier ones; the carousel fields must
     * already be set by onCreateView.
     */
    public final void populateCarrousels() {
        try {
            if (host != null) {
                // Voice uses RowPosition.TOP with offers from onRefresh(), messaging MIDDLE with
                // getSelectedTag(), internet BOTTOM with getInternetOffers(); a null list leaves
                // that row empty.
                voiceAdapter = new PlanOfferAdapter(host.getContext(),
                        host.getPlanState(), host.getSession(), RowPosition.TOP);
                List<ParcelableOffer> offers = host.onRefresh();

                if (offers != null) {
                    for (ParcelableOffer offer : offers) {
                        voiceAdapter.add(offer);
                    }
                }
                voiceCarrousel.setAdapter(voiceAdapter);

                messagingAdapter = new PlanOfferAdapter(host.getContext(),
                        host.getPlanState(), host.getSession(),
                        RowPosition.MIDDLE);
                offers = host.getSelectedTag();

                if (offers != null) {
                    for (ParcelableOffer offer : offers) {
                        messagingAdapter.add(offer);
                    }
                }
                messagingCarrousel.setAdapter(messagingAdapter);

                internetAdapter = new PlanOfferAdapter(host.getContext(),
                        host.getPlanState(), host.getSession(),
                        RowPosition.BOTTOM);
                offers = host.getInternetOffers();

                if (host.getInternetOffers() != null) {
                    for (ParcelableOffer offer : host.getInternetOffers()) {
                        internetAdapter.add(offer);
                    }
                }
                internetCarrousel.setAdapter(internetAdapter);

                // The host's saved package decides which item each carousel shows; with no package
                // no selection is restored.
                ParcelableBasePlanPackage currentSelection = host
                        .getSelectedPlanPackage();
                if (host.getSelectedPlanPackage() != null) {
                    selectOffer(voiceCarrousel,
                            currentSelection.getVoiceOffer());
                    selectOffer(messagingCarrousel,
                            currentSelection.getMessagingOffer());
                    selectOffer(internetCarrousel,
                            currentSelection.getInternetOffer());
                }
            }

        } catch (Exception ex) {
            // Any failure here, including a null carousel field, is logged and ends in an error
            // dialog whose OK closes this activity and opens the dashboard.
            logger.error("Failed to populate carousels", ex);
            final Context baseContext = getActivity().getBaseContext();
            // A resource id of 0 names no resource, so that title or message falls back to an
            // empty string without a lookup.
            String baseString = StringRes.errorTitle == 0 ? "" : baseContext.getString(StringRes.errorTitle);
            String baseMsg = StringRes.errorMessage == 0 ? "" : baseContext.getString(StringRes.errorMessage);
            DialogHelper.createSingleButtonDialog(
                    getActivity(),
                    baseString,
                    baseMsg,
                    StringRes.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            getActivity().finish();
                            Intent main = new Intent(baseContext, MainDashboardActivity.class);
                            // CLEAR_TOP removes activities above an existing dashboard instance in
                            // the task, so OK lands on the dashboard.
                            main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(main);
                        }
                    }).show();
        }
    }

    /**
     * Scans from index 0 and selects only the first item isOfferEqual matches; with no match
     * nothing changes. E.g. items A, B, C and saved B post a task for index 1, which runs on the
     * carousel's UI thread after work already queued there.
     */
    private static void selectOffer(FlatCarrousel carousel,
                                    ParcelableOffer offer) {
        Adapter adapter = carousel.getAdapter();
        if (carousel == null || adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            if (ParcelableOffer.isOfferEqual((ParcelableOffer) adapter.getItem(i),
                    offer)) {
                carousel.post(new CarouselSelectionTask(carousel, i));
                offer.getName();
                return;
            }
        }
    }

    /**
     * Refreshes the views of the existing adapters without rebuilding them; rows whose adapter was
     * never built are skipped.
     */
    public final void notifyAdapters(){
        if(voiceAdapter != null){
            voiceAdapter.notifyDataSetChanged();
        }
        if(messagingAdapter != null){
            messagingAdapter.notifyDataSetChanged();
        }
        if(internetAdapter != null){
            internetAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume, so host data changed while paused is shown.
        populateCarrousels();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; the framework attaches the returned view. Carousels and
        // arrows found below are required by populateCarrousels and the listeners.
        rootView = inflater.inflate(LayoutRes.package_customize, null);
        rootView.setBackgroundColor(getResources().getColor((ColorRes.customize_background)));
        voiceCarrousel = (FlatCarrousel) rootView.findViewById(IdRes.voice_carrousel);
        messagingCarrousel = (FlatCarrousel) rootView
                .findViewById(IdRes.messaging_carrousel);
        internetCarrousel = (FlatCarrousel) rootView
                .findViewById(IdRes.internet_carrousel);

        final View voicePrevious = rootView.findViewById(IdRes.voice_previous);
        final View voiceNext = rootView.findViewById(IdRes.voice_next);
        voiceCarrousel.setOnItemSelectedListener(new  AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                    int position, long arg3) {
                // The item comes from the adapter that raised the event, which is the current
                // voiceAdapter.
                Adapter adapter = arg0.getAdapter();
                if (adapter != null) {
                    ParcelableOffer offer = (ParcelableOffer) adapter.getItem(position);
                    offer.getOfferSku();
                    selectedVoiceOffer = offer;

                    // First position hides previous, last hides next, others show both; e.g. with
                    // 3 offers, 0 hides previous, 2 hides next, 1 shows both. With one offer the
                    // first branch applies and next stays visible.
                    if(position == 0){
                        voicePrevious.setVisibility(View.INVISIBLE);
                        voiceNext.setVisibility(View.VISIBLE);
                    }else if(position == adapter.getCount() - 1){
                        voicePrevious.setVisibility(View.VISIBLE);
                        voiceNext.setVisibility(View.INVISIBLE);
                    }else{
                        voicePrevious.setVisibility(View.VISIBLE);
                        voiceNext.setVisibility(View.VISIBLE);
                    }

                    // A dialog is queued only while selection is valid, the host has no answer
                    // (getConfirmed() null) and a current offer exists. Then a choice at or above
                    // that offer's price qualifies: 12.00 or 10.00 against 10.00 queues it, 9.99
                    // does not. Marking selection invalid keeps further scrolling from queuing a
                    // second dialog until one is dismissed.
                    if (host.isSelectionValid()) {
                        if (selectedVoiceOffer != null) {
                            if (host.getConfirmed() == null) {
                                if (host.getCurrentOffer() != null) {
                                    BigDecimal current = selectedVoiceOffer
                                            .getDisplayPriceNumeric();
                                    BigDecimal limit = host.getCurrentOffer()
                                            .getDisplayPriceNumeric();
                                    if (current.compareTo(limit) >= 0) {
                                        showDelayed(secondaryOfferDialog);
                                        host.setSelectionValid(false);
                                    }
                                }
                            }
                        }
                    }

                    // need to update the cost display
                    if (host != null) {
                        // Every selection rebuilds the package from all three fields, so the host
                        // always holds the latest combination.
                        BigDecimal packageCost = new BigDecimal(0);
                        if (selectedVoiceOffer != null) {
                            packageCost = packageCost
                                    .add(selectedVoiceOffer
                                            .getDisplayPriceNumeric());
                        }
                        if (selectedMessagingOffer != null) {
                            packageCost = packageCost
                                    .add(selectedMessagingOffer
                                            .getDisplayPriceNumeric());
                        }
                        if (selectedInternetOffer != null) {
                            packageCost = packageCost
                                    .add(selectedInternetOffer
                                            .getDisplayPriceNumeric());
                        }

                        ParcelableBasePlanPackage basePkg = new ParcelableBasePlanPackage();
                        basePkg.setVoiceOffer(selectedVoiceOffer);
                        basePkg.setMessagingOffer(selectedMessagingOffer);
                        basePkg.setInternetOffer(selectedInternetOffer);
                        basePkg.setPackageName(getString(StringRes.custom_package_name));

                        host.setPlanPackage(basePkg);
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        final View messagingPrevious = rootView.findViewById(IdRes.messaging_previous);
        final View messagingNext = rootView.findViewById(IdRes.messaging_next);
        // Mirrors the voice listener for the messaging row, with arrows set the same way.
        messagingCarrousel.setOnItemSelectedListener(new  AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                Adapter adapter = arg0.getAdapter();
                if (adapter != null) {
                    ParcelableOffer offer = (ParcelableOffer) adapter.getItem(position);
                    offer.getOfferSku();
                    selectedMessagingOffer = offer;

                    if(position == 0){
                        messagingPrevious.setVisibility(View.INVISIBLE);
                        messagingNext.setVisibility(View.VISIBLE);
                    }else if(position == adapter.getCount() - 1){
                        messagingPrevious.setVisibility(View.VISIBLE);
                        messagingNext.setVisibility(View.INVISIBLE);
                    }else{
                        messagingPrevious.setVisibility(View.VISIBLE);
                        messagingNext.setVisibility(View.VISIBLE);
                    }

                    // Checked against the pending offer and getPriceChanged() instead, showing
                    // primaryOfferDialog; an equal price also qualifies.
                    if (host.isSelectionValid()) {
                        if (selectedMessagingOffer != null) {
                            if (host.getPriceChanged() == null) {
                                if (host.getPendingOffer() != null) {
                                    BigDecimal current = selectedMessagingOffer
                                            .getDisplayPriceNumeric();
                                    BigDecimal limit = host.getPendingOffer()
                                            .getDisplayPriceNumeric();
                                    if (current.compareTo(limit) >= 0) {
                                        showDelayed(primaryOfferDialog);
                                        host.setSelectionValid(false);
                                    }
                                }
                            }
                        }
                    }

                    // need to update the cost display
                    if (host != null) {
                        BigDecimal packageCost = new BigDecimal(0);
                        if (selectedVoiceOffer != null) {
                            packageCost = packageCost
                                    .add(selectedVoiceOffer
                                            .getDisplayPriceNumeric());
                        }
                        if (selectedMessagingOffer != null) {
                            packageCost = packageCost
                                    .add(selectedMessagingOffer
                                            .getDisplayPriceNumeric());
                        }
                        if (selectedInternetOffer != null) {
                            packageCost = packageCost
                                    .add(selectedInternetOffer
                                            .getDisplayPriceNumeric());
                        }

                        ParcelableBasePlanPackage basePkg = new ParcelableBasePlanPackage();
                        basePkg.setVoiceOffer(selectedVoiceOffer);
                        basePkg.setMessagingOffer(selectedMessagingOffer);
                        basePkg.setInternetOffer(selectedInternetOffer);
                        basePkg.setPackageName(getString(StringRes.custom_package_name));

                        host.setPlanPackage(basePkg);
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        final View internetPrevious = rootView.findViewById(IdRes.internet_previous);
        final View internetNext= rootView.findViewById(IdRes.internet_next);
        // Internet choices never queue an offer dialog; they store the choice, rebuild the package
        // and then set the arrows by the same position rule.
        internetCarrousel.setOnItemSelectedListener(new  AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                Adapter adapter = arg0.getAdapter();
                if (adapter != null) {
                    ParcelableOffer offer = (ParcelableOffer) adapter.getItem(position);
                    offer.getOfferSku();
                    selectedInternetOffer = offer;

                    // need to update the cost display
                    if (host != null) {
                        BigDecimal packageCost = new BigDecimal(0);
                        if (selectedVoiceOffer != null) {
                            packageCost = packageCost
                                    .add(selectedVoiceOffer
                                            .getDisplayPriceNumeric());
                        }
                        if (selectedMessagingOffer != null) {
                            packageCost = packageCost
                                    .add(selectedMessagingOffer
                                            .getDisplayPriceNumeric());
                        }
                        if (selectedInternetOffer != null) {
                            packageCost = packageCost
                                    .add(selectedInternetOffer
                                            .getDisplayPriceNumeric());
                        }

                        ParcelableBasePlanPackage basePkg = new ParcelableBasePlanPackage();
                        basePkg.setVoiceOffer(selectedVoiceOffer);
                        basePkg.setMessagingOffer(selectedMessagingOffer);
                        basePkg.setInternetOffer(selectedInternetOffer);
                        basePkg.setPackageName(getString(StringRes.custom_package_name));

                        host.setPlanPackage(basePkg);
                    }

                    if(position == 0){
                        internetPrevious.setVisibility(View.INVISIBLE);
                        internetNext.setVisibility(View.VISIBLE);
                    }else if(position == adapter.getCount() - 1){
                        internetPrevious.setVisibility(View.VISIBLE);
                        internetNext.setVisibility(View.INVISIBLE);
                    }else{
                        internetPrevious.setVisibility(View.VISIBLE);
                        internetNext.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        return rootView;
    }
}
