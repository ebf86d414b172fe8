package com.brametor.android.core.ui.account.planshare;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brametor.android.core.ui.track.PlanListView;
import com.brametor.android.core.ui.track.PlanRecordSource;
import com.brametor.android.core.util.ItsOnServiceConnector;

public class PlansFragment extends Fragment {

    private PlanListView planListView;

    private Context context;

    private ItsOnServiceConnector accountService;

    private PlanRecordSource planSource;

    /**
     * Builds a new PlanListView on every call and starts refreshPlans before returning it, so each
     * recreation of the view reloads the account's plans from the service connector.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        accountService = ItsOnServiceConnector.getInstance(context);
        planSource = accountService::getAccountPlanInformationRecords;
        planListView = new PlanListView(context, accountService, planSource);
        planListView.refreshPlans();
        return planListView;
    }
}
