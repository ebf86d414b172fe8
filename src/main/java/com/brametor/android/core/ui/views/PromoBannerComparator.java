/*
 * Orders promotional banners by ascending display order, returning -1, 0 or 1 from a direct
 * comparison, so no subtraction can overflow. The stored PromoSliderView takes no part in the
 * comparison.
 */
package com.brametor.android.core.ui.views;

import com.brametor.android.api.ParcelablePromotionalBanner;

import java.util.Comparator;

final class PromoBannerComparator implements Comparator
{
    private PromoBannerComparator(PromoSliderView promoslider)
    {
        slider = promoslider;
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    PromoBannerComparator(PromoSliderView promoslider, byte accessTag)
    {
        this(promoslider);
    }

    public final int compare(Object obj, Object obj1)
    {
        ParcelablePromotionalBanner parcelableAccountBanner = (ParcelablePromotionalBanner)obj;
        ParcelablePromotionalBanner parcelableAccountBanner1 = (ParcelablePromotionalBanner)obj1;
        return parcelableAccountBanner.getDisplayOrder() < parcelableAccountBanner1.getDisplayOrder() ? -1 : parcelableAccountBanner.getDisplayOrder() > parcelableAccountBanner1.getDisplayOrder() ? 1 : 0;
    }

    final PromoSliderView slider;
}
