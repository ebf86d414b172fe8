/*
 * Handles the response to one queued subscription's detail request by converting it into plan
 * information records, appending them to the owner's shared cache and asking the owner to go on
 * with its detail queue. SubscriptionSummaryListener resets the cache and fills the queue
 * beforehand. On an exception the queue is cleared and the running flag dropped, so the load
 * stops.
 */
package com.brametor.android.core.service;

import android.os.Handler;
import android.util.Log;

import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.core.http.HttpTask;
import com.brametor.android.core.http.TaskListener;
import com.brametor.android.core.service.converters.PlanInformationRecordConverter;
import com.brametor.android.parental.model.plan.Subscription;
import com.brametor.android.parental.model.plan.SubscriptionDetailWraper;

import java.util.ArrayList;

class SubscriptionDetailListener implements TaskListener {
    
    private Handler completeHandler;
    private PlanHelper owner;
    private Subscription sub;
    
    /**
     * Constructor
     * @param owner the owner
     * @param sub the subscription
     * @param completeHandler the complete handler
     */
    SubscriptionDetailListener(PlanHelper owner, Subscription sub, Handler completeHandler) {
        this.owner = owner;
        this.sub = sub;
        this.completeHandler = completeHandler;
    }
    
    @Override
    public void taskSuccess(HttpTask task) {
        SubscriptionDetailWraper subWrapper = (SubscriptionDetailWraper) task.getResult();
        ArrayList<ParcelablePlanInformationRecord> list = PlanInformationRecordConverter
                .convert(owner.context, sub, subWrapper.subscriptionDetail, owner.iconHelper,
                        owner.mCurrencyCode);
        // Appends rather than replaces, so records from every detail response accumulate in the
        // list the summary listener created.
        owner.accountPlanInformationRecordsCache.addAll(list);
        
        Log.d("SERVICEHELPER", "Load subscription remain:" + owner.subscriptionDetailQueue.size());
        // The same completeHandler is passed on, so the rest of the queue and its completion
        // report to one handler.
        owner.processSubscriptionDetailQueue(completeHandler);
    }
    
    @Override
    public void taskStart(HttpTask task) {
    }
    
    @Override
    public void taskException(HttpTask task, Exception ex) {
        owner.subscriptionDetailQueue.clear();
        owner.flagRunningSubscription = false;
        owner.handleNetworkExeption(this.completeHandler, ex);
    }
}
