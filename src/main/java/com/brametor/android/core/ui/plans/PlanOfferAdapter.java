/*
 * Builds one row per ParcelableOffer in a package group, showing price, usage text, an icon, a
 * usage progress bar and a gradient background shaped by the group's RowPosition. getView compares
 * each offer with the offer of the same type selected in the shared PlanSelectionState. It uses
 * that state's usage counters to compute percent used and to decide whether the row is dimmed as
 * disabled. Icons are looked up by hash in the state's bitmap cache, fetched through the
 * ItsOnServiceConnector on a miss, then stored back, so adapters sharing one state also share the
 * cache.
 */
package com.brametor.android.core.ui.plans;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.views.UsageDisplayMode;
import com.brametor.android.core.ui.views.UsageProgressBar;
import com.brametor.android.core.util.ItsOnServiceConnector;
import com.brametor.android.core.util.UiHelper;

/**
 * Adapter class to represent a package with a list of offers
 */
public final class PlanOfferAdapter extends ArrayAdapter<ParcelableOffer> {

    private LayoutInflater inflater;
    /**
     * Used only to fetch icon bitmaps that the shared cache does not hold yet.
     */
    private ItsOnServiceConnector dataSource;
    /**
     * Shared state that supplies the current package, the selected voice, messaging and internet
     * offers, their usage counters and the icon cache.
     */
    private PlanSelectionState planData;
    /**
     * A single position applies to every row this adapter builds, so all its offers share one
     * corner shape.
     */
    private RowPosition rowPosition;
    private Context context;

    /**
     * Plan Offer Adapter constructor
     * @param context Current context
     * @param planData Holds the current state information
     * @param dataSource Used to retrieve offer information to populate the view
     * @param rowPosition Position of the rows within their group, used for the row background
     */
    public PlanOfferAdapter(Context context, PlanSelectionState planData, ItsOnServiceConnector dataSource, RowPosition rowPosition) {
        super(context, 0);
        this.context = context;
        this.planData = planData;
        this.inflater = (LayoutInflater) this.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.dataSource = dataSource;
        this.rowPosition = rowPosition;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View result;
        View rowBackground = null;
        ParcelableOffer offer = getItem(position);
        // Whether the offer row is shown as disabled
        boolean disabled = false;
        // Only a newly inflated row gets its touchable background and its first price text here. A
        // recycled row just has its rowBackground reference looked up again, because the rest is
        // reset below.
        if (convertView == null) {
            convertView = inflater.inflate(LayoutRes.plans_offer_row, parent , false);
            rowBackground = convertView.findViewById(IdRes.offer_row_background);

            switch(rowPosition) {
                case TOP:
                    rowBackground.setBackgroundResource(CoreDrawables.touchable_list_item_top);
                    break;
                case MIDDLE:
                    rowBackground.setBackgroundResource(CoreDrawables.touchable_list_item_middle);
                    break;
                case BOTTOM:
                    rowBackground.setBackgroundResource(CoreDrawables.touchable_list_item_bottom);
                    break;
                default:
                    convertView.setBackgroundResource(CoreDrawables.menu_spinner_item_background);
                    break;
            }

            convertView.setBackgroundDrawable(createRowBackground(rowPosition));
            result = convertView;
            TextView priceTextView = (TextView) convertView.findViewById(IdRes.offer_row_price_text);
            priceTextView.setTextColor(context.getResources().getColor(ColorRes.offer_row_primary_font_color));

            priceTextView.setText(UiHelper.formatCurrency(offer.getDisplayPriceNumeric(), offer.getDisplayPriceCurrency()));
        } else {
            result = convertView;
            rowBackground = convertView.findViewById(IdRes.offer_row_background);
        }

        UsageProgressBar usageProgressBar = (UsageProgressBar) result.findViewById(IdRes.offer_row_progress_bar);
        // A new GradientDrawable is built on every call, so no two rows share drawable state such
        // as bounds or alpha.
        result.setBackgroundDrawable(createRowBackground(rowPosition));

        int usagePercent = 0;
        // The first usage text from UiHelper is used; unlimited plans show the offer name instead.
        String offerDisplayText = UiHelper.getPlanUsageTexts(context, offer).get(0);
        if (offer.isUnlimitedPlan()) {
            offerDisplayText = offer.getName();
        }

        // An offer other than the current one is disabled unless it has no allowance
        // and the current plan has no usage worth keeping
        long curUsage;
        long allowance;
        // For each type, current usage counts only when the current package's plan of that type
        // has a nonzero allowance; otherwise it is 0. A row is disabled when its offer differs
        // from the selected one and either this offer has an allowance or there is usage to keep.
        // For example, a 0-second voice offer while the current voice plan has 0 seconds gives
        // curUsage 0 and allowance 0, so the row stays enabled.
        switch (offer.getOfferType()) {
        case VOICE:
            curUsage = planData.getPlanPackage().getVoiceOffer().getPlans().get(0).getAllowanceInSeconds() == 0 ? 0 : planData.getVoiceUsage();
            allowance = offer.getPlans().get(0).getAllowanceInSeconds();
            usagePercent = PlanUsageHelper.percentUsed(curUsage, allowance);
            disabled = !ParcelableOffer.isOfferEqual(planData.getVoiceOffer(),offer) && (allowance != 0 || curUsage > 0);
            break;
        case MESSAGING:
            curUsage = (planData.getPlanPackage().getMessagingOffer().getPlans().get(0).getAllowanceInMessages() == 0) ? 0 : planData.getMessagingUsage();
            allowance = offer.getPlans().get(0).getAllowanceInMessages();
            usagePercent = PlanUsageHelper.percentUsed(curUsage, allowance);
            disabled = !ParcelableOffer.isOfferEqual(planData.getMessagingOffer(),offer) && (allowance != 0 || curUsage > 0);
            break;
        case INTERNET:
            curUsage = (planData.getPlanPackage().getInternetOffer().getPlans().get(0).getAllowanceInBytes() == 0) ? 0 : planData.getInternetUsage();
            allowance = offer.getPlans().get(0).getAllowanceInBytes();
            usagePercent = PlanUsageHelper.percentUsed(curUsage, allowance);
            // 5 * 1024 * 1024 is 5,242,880 bytes, so less internet use than that does not by
            // itself disable a zero-allowance offer.
            disabled = !ParcelableOffer.isOfferEqual(planData.getInternetOffer(),offer) && (allowance != 0 || curUsage > 5 * 1024 * 1024);
            break;
        // Other offer types start disabled, but usagePercent stays 0, so the check after the icon
        // step clears the flag again.
        default:
            disabled = true;
            break;
        }

        // Text and colors are set on every call, recycled or not, so no values from another offer
        // remain.
        TextView mainTextView = (TextView) result.findViewById(IdRes.offer_row_main_text);
        TextView priceTextView = (TextView) result.findViewById(IdRes.offer_row_price_text);
        mainTextView.setTextColor(context.getResources().getColor(ColorRes.offer_row_secondary_font_color));
        mainTextView.setText(offerDisplayText);

        priceTextView.setTextColor(context.getResources().getColor(ColorRes.offer_row_primary_font_color));

        priceTextView.setText(UiHelper.formatCurrency(offer.getDisplayPriceNumeric(), offer.getDisplayPriceCurrency()));

        ImageView imageView = (ImageView) result.findViewById(IdRes.offer_row_image);

        String hash = offer.getIconHash();
        Bitmap bitmap = planData.getBitmap(hash);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else { // Not cached yet, load it and cache it
            // loadBitmap returns the bitmap directly, so the fetch happens inside getView. A null
            // result is not cached, so the fetch is tried again on each bind of that row.
            Bitmap newBitmap = UiHelper.loadBitmap(dataSource,hash);
            if (newBitmap != null) {
                imageView.setImageBitmap(newBitmap);
                planData.putBitmap(hash, newBitmap);
            } else { // In case of an erroneous/missing hash use the default icon
                imageView.setImageResource(CoreDrawables.opco_default);
            }
        }

        // A disabled offer stays disabled only if it is a limited plan that is used up
        if (disabled) {
            // Example: a differing offer with percentUsed 120 stays disabled, one at 40 becomes
            // enabled, and an unlimited offer is never disabled.
            disabled = usagePercent >= 100 && !offer.isUnlimitedPlan();
        }

        if (!offer.isUnlimitedPlan()) {
            // The last argument is true only for enabled rows.
            PlanUsageHelper.setUsageProgress(context, usageProgressBar, usagePercent, !disabled);
        } else {
            // Unlimited offers show the UNLIMITED_ORANGE style instead of a percentage.
            usageProgressBar.setUsageType(UsageDisplayMode.UNLIMITED_ORANGE);
        }
        // Disabled rows get alpha 80 out of 255 on the inner background, and enabled rows get 0.
        // Both branches are needed because a recycled row may carry the previous item's dimming.
        if (rowBackground != null && disabled)
            rowBackground.getBackground().setAlpha(80);
        else {
            rowBackground.getBackground().setAlpha(0);
        }
        return result;
    }

    /**
     * Builds a bordered background whose outer corners are rounded only for the first and last
     * rows. setCornerRadii reads eight values as x/y pairs in the order top-left, top-right,
     * bottom-right, bottom-left.
     */
    private GradientDrawable createRowBackground(RowPosition position) {
        int colorTop = 0;
        int colorBottom = 0;

        float radii[] = {0, 0, 0, 0, 0, 0, 0, 0};

        // Radius in pixels used when the string resource does not parse as an integer, for example
        // "13.5", which throws NumberFormatException.
        float radius = 13;
        try {
            radius = Integer.parseInt(context.getResources().getString(StringRes.plans_background_item_radius));
        } catch (NumberFormatException nfex) {
            // keep the default radius
        }

        // Each case uses the same color for both ends, so the gradient draws a solid fill. MIDDLE
        // keeps all corners square.
        switch(position) {
        case BOTTOM:
            colorTop = ColorRes.plan_background_dark_gradient;
            colorBottom = ColorRes.plan_background_dark_gradient;
            radii[4] = radius; //bottom left
            radii[5] = radius; //bottom left
            radii[6] = radius; //bottom right
            radii[7] = radius; //bottom right
            break;
        case MIDDLE:
            colorTop = ColorRes.plan_background_middle_gradient;
            colorBottom = ColorRes.plan_background_middle_gradient;
            break;
        case TOP:
            colorTop = ColorRes.plan_background_light_gradient_top;
            colorBottom = ColorRes.plan_background_light_gradient_top;
            radii[0] = radius; //top left
            radii[1] = radius; //top left
            radii[2] = radius; //top right
            radii[3] = radius; //top right
            break;
        }

        int gradientColors[] = {colorTop, colorBottom};

        // The resource ids are replaced in place by their ARGB color values before the drawable is
        // built.
        gradientColors[0] = context.getResources().getColor(gradientColors[0]);
        gradientColors[1] = context.getResources().getColor(gradientColors[1]);

        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                gradientColors);

        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Adds a 2-pixel border in Grey_3 around every row.
        gradientDrawable.setStroke(2, context.getResources().getColor(ColorRes.Grey_3));
        gradientDrawable.setCornerRadii(radii);

        return gradientDrawable;
    }
}
