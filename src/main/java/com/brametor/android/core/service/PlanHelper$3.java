package com.brametor.android.core.service;

import com.brametor.android.api.ParcelableOffer;

import java.util.Comparator;

class PlanHelper$3
  implements Comparator<ParcelableOffer>
{
  final PlanHelper planHelper;

  PlanHelper$3(PlanHelper planHelper)
  {
    this.planHelper = planHelper;
  }

  /**
   * Sorts offers in ascending order of display price, so the cheapest offer comes first.
   */
  @Override
  public int compare(ParcelableOffer first, ParcelableOffer second)
  {
    return first.getDisplayPriceNumeric().compareTo(second.getDisplayPriceNumeric());
  }
}
