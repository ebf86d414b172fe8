/*
 * Turns the lifecycle of a plan upgrade, downgrade or cancel HTTP task into plan-change broadcasts
 * through the owning PlanHelper. Start reports started, and success and exception both report
 * completed, with the success flag taken from the result status.
 */
package com.brametor.android.core.service;

import com.brametor.android.api.ParcelableTransactionStatus;
import com.brametor.android.core.http.HttpTask;
import com.brametor.android.core.http.TaskListener;
import com.brametor.android.parental.model.plan.PlanUpgradeResult;

/**
 * Listener for plan upgrade/downgrade/cancel request
 * 
 */
class PlanUpgradeListener implements TaskListener {

    private PlanHelper owner;
    
    /**
     * Constructor
     * @param owner the owner
     */
    PlanUpgradeListener(PlanHelper owner) {
        this.owner = owner;
    }
    
    @Override
    public void taskSuccess(HttpTask task) {
        PlanUpgradeResult result = (PlanUpgradeResult) task.getResult();
        // Only a SUCCESS status refreshes the subscription before broadcasting; any other status
        // still counts as completed but with success false, and passes on the result's failure
        // type and notification.
        if (result.status == ConfigAPI.ResultStatus.SUCCESS) {
            owner.initSubscription(null);
            owner.broadcastPlanChange(ParcelableTransactionStatus.Status.completed, true, result.failureType, result.failureNotification);
        }
        else {
            owner.broadcastPlanChange(ParcelableTransactionStatus.Status.completed, false, result.failureType, result.failureNotification);
        }
    }
        
    @Override
    public void taskStart(HttpTask task) {
        owner.broadcastPlanChange(ParcelableTransactionStatus.Status.started, true);
    }
    
    @Override
    public void taskException(HttpTask task, Exception ex) {
        owner.broadcastPlanChange(ParcelableTransactionStatus.Status.completed, false);
    }
}
