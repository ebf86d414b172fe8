/*
 * Turns a plan catalog into parcelable view data: a SKU-to-offer map, the tabs that have plans,
 * the featured offers and, for each tab, its ordered offer list. extractCatalogOffers has to run
 * first, because the featured and matrix methods only look offers up in the map it returns. Tabs,
 * featured plans and plan-tab links are each ordered by ascending displayOrder. Plan-tab links
 * with no SKU but with a name become divider entries in the per-tab lists.
 */
package com.brametor.android.core.service.converters;

import android.content.Context;
import android.content.pm.PackageManager;

import com.brametor.android.api.OfferType;
import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.api.ParcelableOffer.OfferClass;
import com.brametor.android.api.ParcelablePlanCatalogTab;
import com.brametor.android.parental.model.plan.FeaturePlan;
import com.brametor.android.parental.model.plan.Plan;
import com.brametor.android.parental.model.plan.PlanCatalog;
import com.brametor.android.parental.model.plan.PlanTab;
import com.brametor.android.parental.model.plan.Tab;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlanCatalogConverter {

    /**
     * Converts every catalog plan through PlanConverter.convert and keys the result by offer SKU,
     * so later lookups by SKU run in constant time.
     */
    public static Map<String, ParcelableOffer> extractCatalogOffers(Context context,
            PackageManager packageManager, PlanCatalog catalog,
            String currencyCode) {
        HashMap<String, ParcelableOffer> result = new HashMap<String, ParcelableOffer>();
        for (Plan plan : catalog.getPlans()) {
            ParcelableOffer parcelableOffer = PlanConverter.convert(context, packageManager, plan, catalog, currencyCode);
            // If two plans share a SKU, the later plan in catalog order replaces the earlier one.
            result.put(parcelableOffer.getOfferSku(), parcelableOffer);
        }
        return result;
    }

    public static List<ParcelablePlanCatalogTab> extractCatalogTabs(PlanCatalog catalog) {
        ArrayList<ParcelablePlanCatalogTab> result = new ArrayList<ParcelablePlanCatalogTab>();

        // The tabs are copied so that sorting leaves the catalog's own list as it was;
        // Collections.sort is stable, so tabs with equal displayOrder keep their catalog order.
        List<Tab> sortedTabs = new ArrayList<Tab>(catalog.getTabs());
        // first sort the tabs by their order
        Collections.sort(sortedTabs, new PlanCatalogTabComparator());

        for (Tab tab : sortedTabs) {
            ParcelablePlanCatalogTab tabElement = new ParcelablePlanCatalogTab();
            tabElement.setName(tab.name);
            tabElement.setId(tab.id);

            // A tab that no plan-tab link points to is left out of the result entirely.
            boolean hasPlans = checkHasPlans(tab, catalog.getPlanTabs());
            if (hasPlans) {
                result.add(tabElement);
            }
        }
        return result;
    }

    /**
     * Scans every plan-tab link for one whose planCatalogTabId equals the tab's id, so one call
     * costs O(links) and the whole tab list costs O(tabs × links); a null link list makes every
     * tab count as empty.
     */
    private static boolean checkHasPlans(Tab tab, List<PlanTab> planTabs) {
        if (planTabs != null) {
            // check if there is at least one plan linked to the tab
            for (PlanTab planTab : planTabs) {
                if (planTab.planCatalogTabId == tab.id)
                    return true;
            }
        }
        return false;
    }

    public static List<ParcelableOffer> extractCatalogFeaturedPlans(PlanCatalog catalog,
            Map<String, ParcelableOffer> offers) {
        ArrayList<ParcelableOffer> result = new ArrayList<ParcelableOffer>();

        // As with tabs, the featured list is sorted on a copy with a stable sort, so equal
        // displayOrder values keep catalog order.
        List<FeaturePlan> sortedFeaturePlans = new ArrayList<FeaturePlan>(catalog.getFeaturedPlans());

        // Sort the featured plans
        Collections.sort(sortedFeaturePlans, new FeaturedPlanComparator());

        // add featured plans to result
        for (FeaturePlan featuredPlan : sortedFeaturePlans) {
            String sku = featuredPlan.planSku;
            // A featured SKU missing from the offer map is skipped silently, so featured SKUs [A,
            // X, B] with no offer for X give offers [A, B].
            if (offers.containsKey(sku))
                result.add(offers.get(sku));
        }
        return result;
    }

    /**
     * Builds a map from tab id to that tab's offers in displayOrder, with divider entries between
     * them; a tab with no plan-tab links gets no key at all.
     */
    public static Map<Long, List<ParcelableOffer>> extractOfferMatrix(PlanCatalog catalog,
            Map<String, ParcelableOffer> offers) {
        // for optimization, first make a map of the tabId as a key, and the list of plantabs as a value for that key
        HashMap<Long, ArrayList<PlanTab>> orderedPlanTabs = new HashMap<Long, ArrayList<PlanTab>>();
        for (PlanTab planTab : catalog.getPlanTabs()) {
            Long planTabId = planTab.planCatalogTabId;
            // see if the map contains the planTabID
            ArrayList<PlanTab> planList;
            // The first pass groups plan-tab links by tab id so that each tab's links are sorted
            // and walked only once.
            if (orderedPlanTabs.containsKey(planTabId)) {
                planList = orderedPlanTabs.get(planTabId);
            } else {
                // tabId not found so add a new list
                planList = new ArrayList<PlanTab>();
                orderedPlanTabs.put(planTabId, planList);
            }
            planList.add(planTab);
        }


        HashMap<Long, List<ParcelableOffer>> result = new HashMap<Long, List<ParcelableOffer>>();

        // Iterate through the map
        for (Long mapKey : orderedPlanTabs.keySet()) {
            // HashMap key order is unspecified, but only the order inside each list matters to
            // callers of the result.
            List<PlanTab> featuredPlan = orderedPlanTabs.get(mapKey);

            // sort the list of planTabs
            Collections.sort(featuredPlan, new PlanCatalogTabPlanComparator());

            ArrayList<ParcelableOffer> tabs = new ArrayList<ParcelableOffer>();

            ParcelableOffer offer = null;
            for (PlanTab planTab : featuredPlan) {
                String sku = planTab.planSku;

                if (sku != null) {
                    // A SKU that has no offer in the map yields null, and the null check below
                    // keeps that link out of the list.
                    offer = offers.get(sku);
                } else {
                    // A link without a SKU becomes a synthetic divider offer that holds only the
                    // name, with type INTERNET and class PAID, so it can sit in the same list as
                    // real offers.
                    if (planTab.name != null) {
                        // set the tab Name in the divider ParcelableOffer
                        offer = new ParcelableOffer();
                        offer.setName(planTab.name);
                        offer.setDivider(true);
                        offer.setOfferType(OfferType.INTERNET);
                        offer.setOfferClass(OfferClass.PAID);
                    }
                }
                if (offer != null) {
                    tabs.add(offer);
                }
            }
            result.put(mapKey, tabs);
        }

        return result;
    }

    /**
     * Orders featured plans by ascending displayOrder; it compares with > and < instead of
     * subtracting, so large values of opposite sign cannot overflow into the wrong sign.
     */
    static class FeaturedPlanComparator implements Comparator<FeaturePlan> {
        @Override
        public int compare(FeaturePlan featuredPlan1, FeaturePlan featuredPlan2) {
            if (featuredPlan1.displayOrder > featuredPlan2.displayOrder)
                return 1;
            if (featuredPlan1.displayOrder < featuredPlan2.displayOrder)
                return -1;
            return 0;
        }
    }

    /**
     * Same ascending displayOrder ordering, used for catalog tabs.
     */
    static class PlanCatalogTabComparator implements Comparator<Tab> {
        @Override
        public int compare(Tab tab1, Tab tab2) {
            if (tab1.displayOrder > tab2.displayOrder)
                return 1;
            if (tab1.displayOrder < tab2.displayOrder)
                return -1;
            return 0;
        }
    }

    /**
     * Same ascending displayOrder ordering, applied to each tab's plan-tab links in
     * extractOfferMatrix.
     */
    static class PlanCatalogTabPlanComparator implements Comparator<Tab> {
        @Override
        public int compare(Tab plan1, Tab plan2) {
            if (plan1.displayOrder > plan2.displayOrder)
                return 1;
            if (plan1.displayOrder < plan2.displayOrder)
                return -1;
            return 0;
        }
    }

}
