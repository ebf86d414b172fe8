/*
 * Pairs a chosen base plan package with its price.
 */
package com.brametor.android.core.ui.oobe;

import com.brametor.android.api.ParcelableBasePlanPackage;

import java.math.BigDecimal;

final class PlanSelection {
  ParcelableBasePlanPackage plan;
  BigDecimal price;
}
