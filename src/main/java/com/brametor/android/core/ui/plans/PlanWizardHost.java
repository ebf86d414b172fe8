/*
 * Contract a plan-change wizard uses with its host. It reads the session, Context, selected
 * package, shared PlanSelectionState, pending, current and internet offers and the selected tag
 * list, and calls onRefresh for a new offer list. It also reads and sets flags for selection
 * validity, price change and confirmation. The price-change and confirmation flags are boxed
 * Boolean, unlike isSelectionValid.
 */
package com.brametor.android.core.ui.plans;

import android.content.Context;

import com.brametor.android.api.ParcelableBasePlanPackage;
import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.core.util.ItsOnServiceConnector;

import java.util.List;

public interface PlanWizardHost {
    ItsOnServiceConnector getSession();

    List<ParcelableOffer> onRefresh();

    ParcelableBasePlanPackage getSelectedPlanPackage();

    PlanSelectionState getPlanState();

    void setPlanPackage(ParcelableBasePlanPackage basePlanPackage);

    ParcelableOffer getPendingOffer();

    Context getContext();

    List<ParcelableOffer> getSelectedTag();

    void setSelectionValid(boolean b);

    List<ParcelableOffer> getInternetOffers();

    Boolean getPriceChanged();

    Boolean getConfirmed();

    void setPriceChanged(Boolean b);

    ParcelableOffer getCurrentOffer();

    void setConfirmed(Boolean b);

    boolean isSelectionValid();
    
}
