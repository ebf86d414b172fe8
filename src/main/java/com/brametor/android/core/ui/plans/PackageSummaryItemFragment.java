/*
 * Draws one row of the package summary: each offer's plan name and price, an icon for the offer
 * type, one usage progress bar per side and an optional change tag. The parent calls setOffers,
 * which stores the offers and tag and redraws. Until onCreateView has found the views,
 * reloadContent does nothing; onCreateView then draws the values already stored.
 */
package com.brametor.android.core.ui.plans;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brametor.android.api.OfferType;
import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.api.ParcelablePlan;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.ui.ItsOnFragment;
import com.brametor.android.core.util.ItsOnServiceConnector;
import com.brametor.android.core.util.UiHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fragment showing an offer
 */
public class PackageSummaryItemFragment extends ItsOnFragment {
    private static final Logger log = LoggerFactory.getLogger(PackageSummaryItemFragment.class);

    View rootView;
    TextView oldNameView;
    TextView oldPriceView;
    TextView newNameView;
    TextView newPriceView;
    TextView changeTagView;

    ProgressBar oldProgress;
    ProgressBar newProgress;

    ImageView iconView;

    /**
     * Set only by setOffers; changeBackground is a drawable resource id, or 0 when the parent
     * chose no tag.
     */
    ParcelableOffer oldOffer;
    ParcelableOffer newOffer;
    String changeText;
    int changeBackground;

    String currencyCode;

    /**
     * The currency code is used to format both prices.
     */
    PackageSummaryItemFragment(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.package_summary_item, null);

        oldNameView = (TextView) rootView.findViewById(IdRes.old_plan_name);
        oldPriceView = (TextView) rootView.findViewById(IdRes.old_plan_price);
        newNameView = (TextView) rootView.findViewById(IdRes.new_plan_name);
        newPriceView = (TextView) rootView.findViewById(IdRes.new_plan_price);
        iconView = (ImageView) rootView.findViewById(IdRes.offer_icon);
        changeTagView = (TextView) rootView.findViewById(IdRes.change_tag);

        oldProgress = (ProgressBar) rootView.findViewById(IdRes.old_plan_progress);
        newProgress = (ProgressBar) rootView.findViewById(IdRes.new_plan_progress);

        reloadContent();
        return rootView;
    }

    @Override
    public final void reloadContent() {
        long base = 0L;
        long oldUsage = 0L;
        long newUsage = 0L;

        if (oldNameView != null &&
                newNameView != null &&
                this.oldPriceView != null &&
                this.newPriceView != null &&
                this.iconView != null &&
                oldOffer != null &&
                newOffer != null) {
            // Plan Name and Price
            String oldPlanName = (String) UiHelper.getPlanUsageTexts(getActivity(), oldOffer).get(0);
            String newPlanName = (String) UiHelper.getPlanUsageTexts(getActivity(), newOffer).get(0);
            oldNameView.setText(oldPlanName);
            newNameView.setText(newPlanName);

            oldPriceView.setText(UiHelper.formatCurrency(oldOffer.getDisplayPriceNumeric(), currencyCode));
            newPriceView.setText(UiHelper.formatCurrency(newOffer.getDisplayPriceNumeric(), currencyCode));

            // Offer Icon, current usage, and allowance values
            OfferType type = oldOffer.getOfferType();
            ItsOnServiceConnector session = getSession();
            switch (type) {
            case VOICE:
                iconView.setImageResource(CoreDrawables.icon_voice);
                // Only the first plan of each offer is read, so each offer needs at least one
                // plan; base comes from the session in the same unit as the allowances (seconds
                // here, then messages, then bytes).
                base = session.getBaseVoiceUsageSeconds();
                oldUsage = ((ParcelablePlan) oldOffer.getPlans().get(0)).getAllowanceInSeconds();
                newUsage = ((ParcelablePlan) newOffer.getPlans().get(0)).getAllowanceInSeconds();
                break;
            case MESSAGING:
                iconView.setImageResource(CoreDrawables.icon_messaging);
                base = session.getBaseTextUsageMessages();
                oldUsage = ((ParcelablePlan) oldOffer.getPlans().get(0)).getAllowanceInMessages();
                newUsage = ((ParcelablePlan) newOffer.getPlans().get(0)).getAllowanceInMessages();
                break;
            case INTERNET:
                iconView.setImageResource(CoreDrawables.icon_internet);
                base = session.getBaseDataUsageBytes();
                oldUsage = ((ParcelablePlan) oldOffer.getPlans().get(0)).getAllowanceInBytes();
                newUsage = ((ParcelablePlan) newOffer.getPlans().get(0)).getAllowanceInBytes();
                break;
            default:
                break;
            }

            // A null changeText hides the tag; otherwise its background is the drawable chosen by
            // the parent.
            if (changeText == null) {
                changeTagView.setVisibility(View.GONE);
            } else {
                changeTagView.setVisibility(View.VISIBLE);
                changeTagView.setText(changeText);
                changeTagView.setBackgroundResource(changeBackground);
            }

            // Both bars use the same base, each set against its own side's allowance.
            int oldPercent = PlanUsageHelper.percentUsed(base, oldUsage);
            int newPercent = PlanUsageHelper.percentUsed(base, newUsage);

            PlanUsageHelper.setUsageProgress(context, oldProgress, oldPercent, true);
            PlanUsageHelper.setUsageProgress(context, newProgress, newPercent, true);
        }
    }

    /**
     * May be called before the view exists; the values are kept and drawn by onCreateView.
     */
    public final void setOffers(ParcelableOffer oldOffer, ParcelableOffer newOffer, String changeText, int changeBackground) {
        this.oldOffer = oldOffer;
        this.newOffer = newOffer;
        this.changeText = changeText;
        this.changeBackground = changeBackground;

        reloadContent();
    }
}
