/*
 * Fills one plan-package row view from a ParcelableBasePlanPackage: the name, the price formatted
 * with the given currency, the icon from cache, and a usage line with an icon for each of voice,
 * messaging and internet. Each of the three offer sections is shown only when the package has that
 * offer. Otherwise both its text and its icon are set to GONE, so a reused row never keeps another
 * package's offer visible. Last, the row's dark overlay is made fully transparent.
 */
package com.brametor.android.core.ui.plans;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametor.android.api.ParcelableBasePlanPackage;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.util.ItsOnServiceConnector;
import com.brametor.android.core.util.UiHelper;

import java.util.List;

public final class PlanItemBinder {
    /**
     * Precondition: v must contain every id looked up here. findViewById returns null for a
     * missing id, and the later setText or setVisibility call on it throws NullPointerException.
     */
    static void bindPlanPackage(ParcelableBasePlanPackage planPackage,
                                View v,
                                Context context,
                                ItsOnServiceConnector session,
                                String currency) {
        TextView priceView = (TextView) v.findViewById(IdRes.packagePrice);
        ImageView imageView = (ImageView) v.findViewById(IdRes.packageIcon);

        TextView layout = (TextView) v.findViewById(IdRes.packageName);
        layout.setText(planPackage.getPackageName());

        priceView.setText(UiHelper.formatCurrency(planPackage.getPriceNumeric(), currency));

        UiHelper.setImageFromCache(session, imageView, planPackage.getIconHash(), CoreDrawables.default_plan_icon);

        TextView voiceUsage = (TextView) v.findViewById(IdRes.voiceText);
        ImageView voiceIcon = (ImageView) v.findViewById(IdRes.voice_icon);

        TextView messagingUsage = (TextView) v.findViewById(IdRes.messagingText);
        ImageView messagingIcon = (ImageView) v.findViewById(IdRes.messaging_icon);

        TextView internetUsage = (TextView) v.findViewById(IdRes.internetText);
        ImageView internetIcon = (ImageView) v.findViewById(IdRes.internet_icon);

        if (planPackage.getVoiceOffer() != null) {
            // An unlimited offer shows the offer's name. A limited one shows the first string from
            // getPlanUsageTexts, so that list must not be empty or get(0) throws.
            if (planPackage.getVoiceOffer().isUnlimitedPlan()) {
                voiceUsage.setText(planPackage.getVoiceOffer().getName());
            } else {
                List<String> usageText = UiHelper.getPlanUsageTexts(context, planPackage.getVoiceOffer());
                voiceUsage.setText(usageText.get(0));
            }
            voiceIcon.setVisibility(View.VISIBLE);
            voiceUsage.setVisibility(View.VISIBLE);
        } else {
            voiceIcon.setVisibility(View.GONE);
            voiceUsage.setVisibility(View.GONE);
        }

        if (planPackage.getMessagingOffer() != null) {
            if (planPackage.getMessagingOffer().isUnlimitedPlan()) {
                messagingUsage.setText(planPackage.getMessagingOffer().getName());
            } else {
                List<String> usageText = UiHelper.getPlanUsageTexts(context, planPackage.getMessagingOffer());
                messagingUsage.setText(usageText.get(0));
            }
            messagingIcon.setVisibility(View.VISIBLE);
            messagingUsage.setVisibility(View.VISIBLE);
        } else {
            messagingIcon.setVisibility(View.GONE);
            messagingUsage.setVisibility(View.GONE);
        }

        // Internet has no unlimited branch: it always shows the first usage text, whatever kind of
        // offer it is.
        if (planPackage.getInternetOffer() != null) {
            List<String> usageText = UiHelper.getPlanUsageTexts(context, planPackage.getInternetOffer());
            internetUsage.setText(usageText.get(0));
            internetIcon.setVisibility(View.VISIBLE);
            internetUsage.setVisibility(View.VISIBLE);
        } else {
            internetIcon.setVisibility(View.GONE);
            internetUsage.setVisibility(View.GONE);
        }

        View dark = v.findViewById(IdRes.darkOverlay);
        // Alpha 0 makes the overlay background fully transparent. The view must have a background,
        // or getBackground() returns null and this throws.
        dark.getBackground().setAlpha(0);

    }

}
