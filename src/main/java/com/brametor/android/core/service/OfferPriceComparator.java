/*
 * Compares offers by getDisplayPriceNumeric, following the standard Comparator contract, for
 * sorting offer lists.
 */
package com.brametor.android.core.service;

import com.brametor.android.api.ParcelableOffer;

import java.util.Comparator;

class OfferPriceComparator
  implements Comparator<ParcelableOffer>
{
  final PlanHelper planHelper;

  OfferPriceComparator(PlanHelper planHelper)
  {
    this.planHelper = planHelper;
  }

  /**
   * Sorts offers in ascending order of display price, so the cheapest offer comes first.
   */
  @Override
  public int compare(ParcelableOffer first, ParcelableOffer second)
  {
    // Equal prices return 0, so a stable sort such as Collections.sort keeps those offers in their
    // input order.
    return first.getDisplayPriceNumeric().compareTo(second.getDisplayPriceNumeric());
  }
}
