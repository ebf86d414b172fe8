/*
 * Shows plans through one PlanTrackFragment placed in plan_track_container, under an action bar
 * whose progress bar the fragment toggles through barListener. onCreate reuses a fragment the
 * fragment manager already holds or adds a new one, and keeps it in the fragment field.
 * onAccountStateChanged then asks that fragment to reload. As ActivityHost the activity gives the
 * fragment this context and the service connector.
 */
package com.brametor.android.core.ui.track;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.ui.ActivityHost;
import com.brametor.android.core.ui.ToggleCallback;
import com.brametor.android.core.util.ItsOnServiceConnector;
import com.markupartist.android.widget.ActionBar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlanTrackActivity extends ItsOnActivity implements
		ActivityHost {

	private static final Logger LOG = LoggerFactory
			.getLogger(PlanTrackActivity.class);
	ActionBar actionBar;
	private PlanTrackFragment fragment;

	ToggleCallback barListener = new ToggleCallback() {

		@Override
		public void onToggle(boolean on) {
			actionBar.setProgressBarVisibility(on ? View.VISIBLE
					: View.INVISIBLE);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutRes.activity_plan_track);		
		actionBar = (ActionBar) findViewById(IdRes.action_bar);
		String actionTitle = getString(StringRes.my_plans_title);
		actionBar.setTitle(actionTitle);
		setupActionBar(actionBar);

        // After recreation the fragment manager restores the earlier fragment, so adding one
        // without this lookup would put a second fragment in the container.
        fragment = (PlanTrackFragment) getSupportFragmentManager().findFragmentById(IdRes.plan_track_container);
        if (fragment == null) {
        fragment = new PlanTrackFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(IdRes.plan_track_container, fragment);
        // commitAllowingStateLoss does not throw if state was already saved, but the add can then
        // be lost when the activity is restored.
        ft.commitAllowingStateLoss();
        }
	}

	/** The connector reports the service here once bound; the fragment then lists its plans. */
	@Override
	protected final void onAccountStateChanged() {
		// fragment is assigned in onCreate, so this depends on the state change arriving after
		// onCreate has run.
		fragment.reloadContent();
	}

	@Override
	protected void onResumeFragments() {
	  super.onResumeFragments();
	  
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brametor.android.core.ui.ActivityHost#getContext()
	 */
	@Override
	public final Context getContext() {
		return this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brametor.android.core.ui.ActivityHost#getPreferences()
	 */
	@Override
	public final ItsOnServiceConnector getPreferences() {
		return serviceManager;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brametor.android.core.ui.ActivityHost#getToggleCallback()
	 */
	@Override
	public final ToggleCallback getToggleCallback() {
		return barListener;
	}
}
