/*
 * Runnable that, when run, calls setSelection on the stored FlatCarrousel with the stored position
 * and true, then hides the carousel and shows it again.
 */
package com.brametor.android.core.ui.plans;

import android.view.View;

import com.brametor.android.core.util.FlatCarrousel;

final class CarouselSelectionTask implements Runnable {
    FlatCarrousel carousel;
    int position;

    public CarouselSelectionTask(FlatCarrousel carousel, int position) {
        this.carousel = carousel;
        this.position = position;
    }

    @Override
    public final void run() {
        carousel.setSelection(position, true);
        carousel.setVisibility(View.GONE);
        carousel.setVisibility(View.VISIBLE);
    }
}
