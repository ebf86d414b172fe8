package com.brametor.android.core.ui.views;

import org.slf4j.LoggerFactory;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Iterator;

import org.slf4j.Logger;

/**
 * This class defines the view for the tabs, where each tab has an associated view that is shown while
 * its tab is selected. Once a tab is selected the other associated views are made INVISIBLE.
 */
public class TabViewSwitch extends TextTabView {
    private static final Logger LOG = LoggerFactory.getLogger(TabViewSwitch.class);

    /** The associated views, stored by tab key **/
    private HashMap<String, View> viewsByKey = new HashMap<String, View>();

    /** the container of the associated views **/
    private ViewGroup container = null;

    SelectionCallback selectionListener = null;

    /**
     * Constructor used during XML inflation
     *
     * @param c
     *            the context
     * @param attrs
     *            the XML attributes
     */
    public TabViewSwitch(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    /**
     * Replaces the tab listener set by the parent setup, so a tab click also switches the
     * associated views.
     */
    @Override
    protected final void setupLayout(Context context, boolean scrollable) {
        super.setupLayout(context, scrollable);

        // Replace the click handler with a new version
        tabListener = new SelectionCallback() {
            @Override
            public void onSelected(String key) {
                selectTab(key);
                if (selectionListener != null) {
                    // the selection listener is not notified
                }
            }
        };
    }

    @Override
    public final void selectTab(final String key) {
        // For an unknown key the highlight stays as it is, because super.selectTab is never
        // reached.
        if (!viewsByKey.containsKey(key)) {
            LOG.info("Cannot find view to switch to for key {}", key);
            return;
        }

        // Show the view for the selected key and hide all the others
        Iterator<String> iter = viewsByKey.keySet().iterator();
        while (iter.hasNext()) {
            String nextKey = iter.next();

            final View nextView = viewsByKey.get(nextKey);

            // Keys match case-sensitively here, while the highlight in super.selectTab ignores
            // case.
            nextView.setVisibility(nextKey.equals(key) ? View.VISIBLE : View.INVISIBLE);
        }

        // The tab highlight is updated only after the associated views are switched.
        super.selectTab(key);
    }
}
