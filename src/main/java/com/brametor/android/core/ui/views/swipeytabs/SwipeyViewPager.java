/*
 * Lets a pager's swiping be turned off. While pagingEnabled is false, both touch hooks return
 * false without passing the event to the pager, so neither a drag nor an intercepted child touch
 * can change the page.
 */
package com.brametor.android.core.ui.views.swipeytabs;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off.
 */
public class SwipeyViewPager extends ViewPager {

    /**
     * Starts true, so a new pager swipes like a plain one.
     */
    private boolean pagingEnabled = true;

    public SwipeyViewPager(Context context) {
        super(context);
    }

    public SwipeyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }
}
