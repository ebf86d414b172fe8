/*
 * Holds one month's plan records in a list adapter and shows them once they have arrived. The
 * history activity's receiver calls clearRecords, then addRecord for each record, then
 * showContent. These calls may come before the view exists, so showContent then only sets
 * dataLoaded, and onCreateView runs it again once the layout is inflated. Until showContent runs
 * with a view, the list stays hidden. Instances are built only through newInstance, which creates
 * the adapter with icons disabled.
 */
package com.brametor.android.core.ui.account.history;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.content.Intent;

import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.ui.DetailsActivity;
import com.brametor.android.core.ui.PlanUsageAdapter2;
import com.brametor.android.core.util.ItsOnServiceConnector;

/**
 * Displays one page of usage history
 */
public class PlanUsageHistoryFragment extends Fragment {
    
    /**
     * Created in the constructor, not in onCreateView, so records added before the view exists are
     * kept and shown once the list attaches to it.
     */
    PlanUsageAdapter2 adapter;
    
    ListView listView;
    
    /**
     * The view for this fragment
     */
    ViewGroup rootView;
    
    /**
     * If data is loaded
     */
    boolean dataLoaded = false;
    
    private PlanUsageHistoryFragment(Context context, ItsOnServiceConnector connector) {
        adapter = new PlanUsageAdapter2(context, connector);
        adapter.setIconDisabled(true);
    }
    
    public static PlanUsageHistoryFragment newInstance(Context context, ItsOnServiceConnector connector) {
        PlanUsageHistoryFragment planUsageHistoryFragment = new PlanUsageHistoryFragment(context, connector);
        
        return planUsageHistoryFragment;
    }
    
    public final void addRecord(ParcelablePlanInformationRecord record) {
        adapter.add(record);
    }
    
    public final void showContent() {
        // There is no view yet, so only the load is remembered, for onCreateView to finish.
        if (rootView == null) {
            dataLoaded = true;
            return;
        }
        listView.setVisibility(View.VISIBLE);
        final ProgressBar progressBar = (ProgressBar) rootView.findViewById(IdRes.progress_bar);
        progressBar.setVisibility(View.GONE);
        
        // The empty-text view is attached only when no records came, so an empty month shows that
        // text instead of a blank list.
        if (adapter.isEmpty()) {
            TextView emptyText = (TextView) rootView.findViewById(IdRes.empty_text);
            listView.setEmptyView(emptyText);
        }
        dataLoaded = true;
        adapter.notifyDataSetChanged();
    }
    
    public final void clearRecords() {
        adapter.clear();
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Construct the views for the layout
     * 
     * @param inflater The layout inflater for this view
     * @param container Container ViewGroup of this view
     * @param savedInstanceState Saved instance state
     * @return The inflated view
     */
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(LayoutRes.plan_usage_history_fragment, null);
        
        // Initialize the usage detail list
        listView = (ListView) rootView.findViewById(IdRes.usage_list);
        listView.setAdapter(adapter);
        // Hidden until showContent makes it visible and removes the progress bar.
        listView.setVisibility(View.GONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Each adapter item is a ParcelablePlanInformationRecord, since records enter the
                // adapter only through addRecord.
                final ParcelablePlanInformationRecord record = (ParcelablePlanInformationRecord) adapter.getItem(position);
    
                final Intent intent = new Intent(getActivity(), DetailsActivity.class);
                intent.putExtra("PlanInformationRecord", record);
                if (!record.isActive()) {
                    intent.putExtra("showExpireString", true);
                }
                intent.putExtra("showHistory", true);  
                
                getActivity().startActivity(intent);
            }
        });
        
        // Data that arrived while the view was absent is shown now, after the list and its adapter
        // are set up.
        if (dataLoaded) {
            showContent();
        }

        return rootView;
    }
}
