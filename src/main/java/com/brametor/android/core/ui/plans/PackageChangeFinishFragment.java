/*
 * Shows a summary of the plan package the host has selected. onAttach finds a PlanDetailHost (the
 * activity, else the parent fragment), onCreateView inflates the layout and keeps the summary
 * view, and each onResume rebinds that view through PlanItemBinder.
 */
package com.brametor.android.core.ui.plans;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FixedFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brametor.android.api.ParcelableBasePlanPackage;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;

public class PackageChangeFinishFragment extends FixedFragment {

    View rootView;

    View summaryView;

    PlanDetailHost host;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            host = (PlanDetailHost) activity;
        } catch (ClassCastException e) {
            // Reached only when the activity is not a PlanDetailHost; a null parent fragment casts
            // without error and leaves host null.
            try {
                host = (PlanDetailHost) getParentFragment();
            } catch (ClassCastException e1) {
                throw new ClassCastException(activity.toString()
                        + " must implement" + PlanDetailHost.class.getName());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.package_change_finish, null);

        summaryView = rootView.findViewById(IdRes.package_summary);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshSummary();
    }

    public final void refreshSummary(){
        // Host is null when neither the activity nor a parent fragment supplied one.
        if (host != null) {
            ParcelableBasePlanPackage pbpp = host.getSelectedPlanPackage();
            PlanItemBinder.bindPlanPackage(pbpp, summaryView, host.getContext(), host.getSession(), host.getCurrency());
        }
    }
}
