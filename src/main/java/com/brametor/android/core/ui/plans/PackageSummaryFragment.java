/*
 * Shows a side-by-side summary of an old and a new plan package as three rows (voice, messaging,
 * internet), each drawn by a child PackageSummaryItemFragment, plus a summary text. showSummary
 * stores the texts and both packages in the fragment arguments and in fields, and onCreateView
 * reads them back from the arguments when it builds the view. reloadContent hands each row to
 * bindOfferRow, which hides rows whose offers are equal unless unchanged rows are requested, and
 * otherwise picks a change tag from the price comparison. showSummary may run before or after the
 * view exists; before it, the row fragments are null and reloadContent skips the rows.
 */
package com.brametor.android.core.ui.plans;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.api.ParcelableBasePlanPackage;
import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.ui.ItsOnFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PackageSummaryFragment extends ItsOnFragment {

    private static final Logger log = LoggerFactory.getLogger(PackageSummaryFragment.class);

    /**
     * Argument keys shared within the package: newInstance writes the currency code, showSummary
     * writes the rest, and onCreateView reads them all back; the price change fragments reuse
     * SUMMARY_CURRENCY_CODE for their own currency argument.
     */
    static final String SUMMARY_DISPLAY_UNCHANGED = "SUMMARY_DISPLAY_UNCHANGED";
    static final String SUMMARY_TEXT = "SUMMARY_TEXT";
    static final String SUMMARY_DOWNGRADE_TEXT = "SUMMARY_DOWNGRADE_TEXT";
    static final String SUMMARY_UPGRADE_TEXT = "SUMMARY_UPGRADE_TEXT";
    static final String SUMMARY_NOCHANGE_TEXT = "SUMMARY_NOCHANGE_TEXT";
    static final String SUMMARY_OLD_PACKAGE = "SUMMARY_OLD_PACKAGE";
    static final String SUMMARY_NEW_PACKAGE = "SUMMARY_NEW_PACKAGE";
    static final String SUMMARY_CURRENCY_CODE = "SUMMARY_CURRENCY_CODE";

    View rootView;
    String currencyCode;
    /**
     * Row fragments, set in onCreateView either from the child manager or newly created; they stay
     * null until then, and reloadContent checks for that before binding a row.
     */
    PackageSummaryItemFragment voiceFragment;
    PackageSummaryItemFragment messagingFragment;
    PackageSummaryItemFragment internetFragment;

    /**
     * Row containers; bindOfferRow hides or shows these, not the row fragment's own view.
     */
    View voiceContainer;
    View messagingContainer;
    View internetContainer;
    TextView summaryTextView;

    String summaryText;
    String downgradeText;
    String upgradeText;
    String noChangeText;
    boolean displayUnchanged;

    ParcelableBasePlanPackage oldPackage;
    ParcelableBasePlanPackage newPackage;

    /**
     * Create a new instance of the fragment for the given currency code
     */
    public static PackageSummaryFragment newInstance(String currencyCode) {
        PackageSummaryFragment f = new PackageSummaryFragment();

        // Only the currency code is set here; the summary data arrives later through showSummary,
        // which adds it to this same bundle.
        Bundle args = new Bundle();
        args.putString(SUMMARY_CURRENCY_CODE, currencyCode);
        f.setArguments(args);
        return f;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.package_summary, null);

        // The column labels are recolored only when the layout has the label row, and each label
        // is checked on its own, so a layout without one of them still works.
        LinearLayout labelLayout = (LinearLayout) rootView.findViewById(IdRes.summary_label_layout);
        if (labelLayout != null) {
            final int labelColor = context.getResources().getColor(ColorRes.summary_label_text);
            TextView label = (TextView) rootView.findViewById(IdRes.old_column_label);
            if (label != null) {
                label.setTextColor(labelColor);
            }

            label = (TextView) rootView.findViewById(IdRes.new_column_label);
            if (label != null) {
                label.setTextColor(labelColor);
            }
        }

        voiceContainer = (View) rootView.findViewById(IdRes.voice_container);
        messagingContainer = (View) rootView.findViewById(IdRes.messaging_container);
        internetContainer = (View) rootView.findViewById(IdRes.internet_container);

        currencyCode = getArguments().getString(SUMMARY_CURRENCY_CODE);

        // The rows are added as child transactions into containers of this layout. Rows the child
        // manager already holds are reused.
        // commitAllowingStateLoss lets the commit go through after state has been saved, but such
        // a commit can be lost if the activity is restored.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        voiceFragment = (PackageSummaryItemFragment) fm.findFragmentById(IdRes.voice_container);
        if (voiceFragment == null) {
            voiceFragment = new PackageSummaryItemFragment(currencyCode);
            ft.add(IdRes.voice_container, voiceFragment);
        }
        messagingFragment = (PackageSummaryItemFragment) fm.findFragmentById(IdRes.messaging_container);
        if (messagingFragment == null) {
            messagingFragment = new PackageSummaryItemFragment(currencyCode);
            ft.add(IdRes.messaging_container, messagingFragment);
        }
        internetFragment = (PackageSummaryItemFragment) fm.findFragmentById(IdRes.internet_container);
        if (internetFragment == null) {
            internetFragment = new PackageSummaryItemFragment(currencyCode);
            ft.add(IdRes.internet_container, internetFragment);
        }
        ft.commitAllowingStateLoss();

        summaryTextView = (TextView) rootView.findViewById(IdRes.summary_text);

        // Reads back what showSummary stored; if showSummary was never called, the texts and
        // packages are null, displayUnchanged is false, and reloadContent draws no rows.
        Bundle args = getArguments();
        currencyCode = args.getString(SUMMARY_CURRENCY_CODE);
        summaryText = args.getString(SUMMARY_TEXT);
        downgradeText = args.getString(SUMMARY_DOWNGRADE_TEXT);
        upgradeText = args.getString(SUMMARY_UPGRADE_TEXT);
        noChangeText = args.getString(SUMMARY_NOCHANGE_TEXT);
        displayUnchanged = args.getBoolean(SUMMARY_DISPLAY_UNCHANGED);

        oldPackage = (ParcelableBasePlanPackage) args.getParcelable(SUMMARY_OLD_PACKAGE);
        newPackage = (ParcelableBasePlanPackage) args.getParcelable(SUMMARY_NEW_PACKAGE);

        // The row fragments just added have no views yet; setOffers keeps their offers and each
        // row draws them when its own onCreateView runs.
        reloadContent();
        return rootView;
    }

    /**
     * Binds one row. It is hidden when isOfferEqual holds and displayUnchanged is false; otherwise
     * the display prices choose the tag: equal gives the no-change tag, old higher than new the
     * downgrade tag, and old lower than new the upgrade tag. A tag is used only if its text was
     * given; otherwise changeText stays null and the image id 0, and the row hides its tag.
     * Example: old 30.00 against new 20.00 compares greater than zero, so the downgrade text and
     * drawable are passed.
     */
    private void bindOfferRow(PackageSummaryItemFragment offerFragment, View offerContainer,
            ParcelableOffer offer1, ParcelableOffer offer2) {
        if (ParcelableOffer.isOfferEqual(offer1, offer2) && !displayUnchanged) {
            offerContainer.setVisibility(View.GONE);
        } else {
            offerContainer.setVisibility(View.VISIBLE);
            String changeText = null;
            int statusImageResource = 0;
            // If the prices are equal but noChangeText is null, the two later conditions are also
            // false, so no tag is set.
            if (offer1.getDisplayPriceNumeric().compareTo(offer2.getDisplayPriceNumeric()) == 0
                    && noChangeText != null) {
                statusImageResource = CoreDrawables.change_tag_no_change;
                changeText = noChangeText;
            } else if (offer1.getDisplayPriceNumeric().compareTo(offer2.getDisplayPriceNumeric()) > 0
                    && downgradeText != null) {
                statusImageResource = CoreDrawables.change_tag_downgrade;
                changeText = downgradeText;
            } else if (offer1.getDisplayPriceNumeric().compareTo(offer2.getDisplayPriceNumeric()) < 0
                    && upgradeText != null) {
                statusImageResource = CoreDrawables.change_tag_upgrade;
                changeText = upgradeText;
            }
            offerFragment.setOffers(offer1, offer2, changeText, statusImageResource);
        }
    }

    @Override
    public final void reloadContent() {
        if (oldPackage != null && newPackage != null) {
            if (voiceFragment != null) {
                bindOfferRow(voiceFragment, voiceContainer, oldPackage.getVoiceOffer(),
                        newPackage.getVoiceOffer());
            }
            if (messagingFragment != null) {
                bindOfferRow(messagingFragment, messagingContainer, oldPackage.getMessagingOffer(),
                        newPackage.getMessagingOffer());
            }
            if (internetFragment != null) {
                bindOfferRow(internetFragment, internetContainer, oldPackage.getInternetOffer(),
                        newPackage.getInternetOffer());
            }
            if (summaryTextView != null && summaryText != null) {
                summaryTextView.setText(summaryText);
            }
        }
    }

    /**
     * Writes the values into the arguments as well as the fields, so a later onCreateView reads
     * the same summary. args may be null when the fragment was not made by newInstance, so a new
     * bundle is created. The view is then redrawn at once if it exists.
     */
    public final void showSummary(boolean displayUnchanged,
            final String summaryText,
            final String downgradeText,
            final String upgradeText,
            final String noChangeText,
            final ParcelableBasePlanPackage oldPackage,
            ParcelableBasePlanPackage newPackage) {

        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putBoolean(SUMMARY_DISPLAY_UNCHANGED, displayUnchanged);
        args.putString(SUMMARY_TEXT, summaryText);
        args.putString(SUMMARY_DOWNGRADE_TEXT, downgradeText);
        args.putString(SUMMARY_UPGRADE_TEXT, upgradeText);
        args.putString(SUMMARY_NOCHANGE_TEXT, noChangeText);

        args.putParcelable(SUMMARY_OLD_PACKAGE, oldPackage);
        args.putParcelable(SUMMARY_NEW_PACKAGE, newPackage);
        setArguments(args);

        this.displayUnchanged = displayUnchanged;
        this.summaryText = summaryText;
        this.downgradeText = downgradeText;
        this.upgradeText = upgradeText;
        this.noChangeText = noChangeText;
        this.oldPackage = oldPackage;
        this.newPackage = newPackage;

        reloadContent();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
