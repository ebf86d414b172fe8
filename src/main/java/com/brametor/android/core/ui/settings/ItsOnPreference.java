/*
 * Preference whose row is tinted and relabelled whenever any plan is reported as suspended. Each
 * time the view is created it asks PlanUsageUtils for the suspended plans. If that list is
 * non-empty, the background gets the suspended color, the summary names the first suspended plan,
 * and the suspended-plan widget layout is set.
 */
package com.brametor.android.core.ui.settings;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.util.PlanUsageUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An enhanced {@link Preference} that highlights suspended plans.
 */
public class ItsOnPreference extends Preference {
	// Logger
	private static final Logger LOG = LoggerFactory.getLogger(ItsOnPreference.class);

	private boolean enabled = true;
	private Context context;

	public ItsOnPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ItsOnPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	

    /* (non-Javadoc)
     * @see android.preference.Preference#onCreateView(android.view.ViewGroup)
     */
    @Override
    protected View onCreateView(ViewGroup parent) {
        
    	// The cast assumes the superclass's row root is a LinearLayout.
    	LinearLayout view = (LinearLayout) super.onCreateView(parent);

    	int suspendedColor = context.getResources().getColor(ColorRes.suspended_plan_background);

    	// Only the first entry is named: with two suspended plans, only the first in the returned
    	// list appears in the summary.
    	List<ParcelablePlanInformationRecord> suspendedPlans = PlanUsageUtils
				.getSuspendedPlans();
		
    	if (!suspendedPlans.isEmpty()) {
   
    		// highlight the background
    		view.setBackgroundColor(suspendedColor);
    		
    		// add planName to summary
    		setSummary(context.getString(StringRes.plan_suspended) + " - " + suspendedPlans.get(0).getPlanName());
    		setWidgetLayoutResource(LayoutRes.suspended_plan_widget);
    	}
    	
    	
        return view;
    }
}
