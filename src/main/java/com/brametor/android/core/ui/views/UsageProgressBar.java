/*
 * A progress bar for usage figures that rebuilds its layered progress drawable at each measure
 * pass. It chooses the fill drawable from the usage type and, for data usage, from the percentage
 * used. A "size" attribute of "small" swaps in the small background and fill drawables. On SDK 10
 * and lower, onMeasure also keeps the old drawable's bounds and sets the clip level itself.
 */
package com.brametor.android.core.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

import com.brametor.android.core.CoreDrawables;

public class UsageProgressBar extends ProgressBar {
    private UsageDisplayMode usageType;
    /**
     * Read from the "size" attribute in the attribute-taking constructors; the context-only
     * constructor leaves it false.
     */
    private boolean small = false;

    public UsageProgressBar(Context ctx) {
        super(ctx);
    }

    public UsageProgressBar(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);

        small = "small".equalsIgnoreCase(attrs.getAttributeValue(null, "size"));
    }

    public UsageProgressBar(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);

        small = "small".equalsIgnoreCase(attrs.getAttributeValue(null, "size"));
    }

    /**
     * Takes effect at the next measure pass, when updateDrawable runs; a null type is treated as
     * DATA_USAGE.
     */
    public final void setUsageType(UsageDisplayMode type) {
        usageType = type;
    }

    @SuppressWarnings("deprecation")
    private void updateDrawable() {
        Resources res = getResources();
        // The percentage is an integer and is truncated: progress 399 of 500 gives 79 and stays
        // normal, while 400 gives 80 and switches to the warning drawable. A max of 0 or less
        // counts as 0 percent.
        int percentUsed = getMax() > 0 ? getProgress() * 100 / getMax() : 0;
        LayerDrawable layers = (LayerDrawable) res.getDrawable(CoreDrawables.usageProgressLayers);
        if (small) {
            layers.setDrawableByLayerId(android.R.id.background, res.getDrawable(CoreDrawables.usageProgressBackgroundSmall));
        }

        Drawable progressColor;
        UsageDisplayMode usageType = this.usageType == null ? UsageDisplayMode.DATA_USAGE
                : this.usageType;
        switch (usageType) {
            case UNLIMITED:
                progressColor = res.getDrawable(small ? CoreDrawables.usageProgressNormalSmall : CoreDrawables.usageProgressNormal);
                // Unlimited types show a full bar whatever the stored progress, by setting
                // progress to max.
                setProgress(getMax());
                break;
            case UNLIMITED_ORANGE:
                progressColor = res.getDrawable(small ? CoreDrawables.usageProgressOrangeSmall : CoreDrawables.usageProgressOrange);
                setProgress(getMax());
                break;
            case DATA_USAGE:
                if (percentUsed >= 80 && percentUsed < 100) {
                    progressColor = res
                            .getDrawable(small ? CoreDrawables.usageProgressWarningSmall : CoreDrawables.usageProgressWarning);
                } else if (percentUsed >= 100) {
                    progressColor = res
                            .getDrawable(small ? CoreDrawables.usageProgressOverSmall : CoreDrawables.usageProgressOver);
                } else {
                    progressColor = res.getDrawable(small ? CoreDrawables.usageProgressNormalSmall : CoreDrawables.usageProgressNormal);
                }
                break;
            case ELAPSED_CYCLE_TIME:
                progressColor = res.getDrawable(small ? CoreDrawables.usageProgressElapsedSmall : CoreDrawables.usageProgressElapsed);
                break;
            default:
                progressColor = res.getDrawable(small ? CoreDrawables.usageProgressNormalSmall : CoreDrawables.usageProgressNormal);
                break;
        }
        // The fill is wrapped in a ClipDrawable clipped from the left, so its level decides how
        // much of the width is drawn.
        layers.setDrawableByLayerId(android.R.id.progress, new ClipDrawable(progressColor,
                Gravity.LEFT, ClipDrawable.HORIZONTAL));

        setProgressDrawable(layers);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (Build.VERSION.SDK_INT <= 10) {
            // The bounds of the current drawable are captured before it is replaced, so the new
            // one is drawn in the same place.
            Rect bounds = getProgressDrawable().getBounds();

            updateDrawable();
            getProgressDrawable().setBounds(bounds);

            float progressPercent = 0;
            if (getMax() > 0) {
                progressPercent = (float) getProgress() / (float) getMax();
            }

            Drawable progressDrawable = getProgressDrawable();
            if (progressDrawable != null) {
                Drawable clipDrawable = progressDrawable;
                if (clipDrawable instanceof LayerDrawable) {
                    clipDrawable = ((LayerDrawable) clipDrawable)
                            .findDrawableByLayerId(android.R.id.progress);
                }
                // Drawable levels run from 0 to 10000, so progress 30 of 120 is 0.25 and sets
                // level 2500.
                final int level = (int) (progressPercent * 10000);

                if (clipDrawable == null) {
                    clipDrawable = progressDrawable;
                }
                clipDrawable.setLevel(level);
            } else {
                invalidate();
            }
        } else {
            updateDrawable();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
