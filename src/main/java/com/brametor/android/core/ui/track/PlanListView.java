/*
 * Shows plan records from a PlanRecordSource in a ListView backed by PlanUsageAdapter2, with a
 * no-plans text as the list's empty view. Nothing loads on its own: refreshPlans pulls the current
 * records from the source, replaces the adapter contents and sorts them by sortOrder. With the
 * XML-inflation constructor the source and store stay null, so refreshPlans does nothing.
 */
package com.brametor.android.core.ui.track;

import org.slf4j.LoggerFactory;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.PlanUsageAdapter2;
import com.brametor.android.core.util.PlanRecordComparator;
import com.brametor.android.core.util.PlanSortField;
import com.brametor.android.core.util.ItsOnServiceConnector;

import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;

/**
 * A View that displays a list of {@link ParcelablePlanInformationRecord ParcelablePlanInformationRecords}.
 * The records are provided from a {@link PlanRecordSource}.
 * 
 */
public class PlanListView extends FrameLayout {

	private static final Logger LOG = LoggerFactory.getLogger(PlanListView.class);
    
	private TextView emptyView;

	PlanRecordSource planSource = null;
	PlanUsageAdapter2 adapter = null;
	private ItsOnServiceConnector store;
    /**
     * Sort key passed to PlanRecordComparator on each refresh; alpha is the only value set here.
     */
    private PlanSortField sortOrder = PlanSortField.alpha;
	
	public PlanListView(Context activityContext, AttributeSet attrs) {
		super(activityContext, attrs);
		initViews(activityContext);
	}
	
    public PlanListView(Context activityContext,
            ItsOnServiceConnector store, PlanRecordSource source) {
        super(activityContext);
        this.planSource = source;
        this.store = store;
        initViews(activityContext);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(LayoutRes.plan_list_view, this, true);
        // The adapter gets store as it is at this moment; in the two-argument constructor it is
        // still null.
        adapter = new PlanUsageAdapter2(context, store);
        ListView lv = (ListView) findViewById(IdRes.plan_list);
        lv.setAdapter(adapter);
        
        emptyView = ((TextView)findViewById(IdRes.plan_list_empty));
        emptyView.setText(StringRes.no_plans);

        lv.setEmptyView(emptyView);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView parent, View view, int pos,
                    long id) {
                if (planSource != null) {
                    PlanListView.this.adapter.getItem(pos);
                }
            }
        });
    }
    
    public final void refreshPlans() {
        if (planSource != null) {
            List<ParcelablePlanInformationRecord> plans = planSource.getPlanRecords();
            ArrayAdapter<ParcelablePlanInformationRecord> adapter = this.adapter;
            // A null or empty result clears the list, which then shows the empty view.
            if(plans==null||plans.size()==0){
                adapter.clear();
                return;
            }
            // New records are appended after the old ones, then the first count items are removed;
            // e.g. 2 old and 3 new give 5 entries, and removing item 0 twice leaves the 3 new
            // ones.
            int count = adapter.getCount();

            Iterator<ParcelablePlanInformationRecord> it = plans.iterator();
            while(it.hasNext()){
                adapter.add(it.next());
            }
            
            for(int i=0; i< count; i++){
                adapter.remove(adapter.getItem(0));
            }
            // Sorting after the swap means the final order comes from PlanRecordComparator, not
            // from the source.
            adapter.sort(new PlanRecordComparator(this.sortOrder));
        }
   }
	
}
