/*
 * Orders plan packages by the price PlanHelper.getPackagePrice works out for each, so the order
 * follows whatever rules that method applies.
 */
package com.brametor.android.core.service;

import com.brametor.android.api.ParcelableBasePlanPackage;

import java.util.Comparator;

class PackagePriceComparator
  implements Comparator<ParcelableBasePlanPackage>
{
  final PlanHelper planHelper;

  PackagePriceComparator(PlanHelper planHelper)
  {
    this.planHelper = planHelper;
  }

  /**
   * Sorts packages in ascending order of the price from getPackagePrice, so the cheapest package
   * comes first.
   */
  @Override
  public int compare(ParcelableBasePlanPackage first, ParcelableBasePlanPackage second)
  {
    // getPackagePrice is called once for each argument on every comparison; a tie returns 0 and
    // keeps input order under a stable sort.
    return planHelper.getPackagePrice(first).compareTo(planHelper.getPackagePrice(second));
  }
}
