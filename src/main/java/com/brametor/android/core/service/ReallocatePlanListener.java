/*
 * Forwards the outcome of a plan reallocation HTTP task to PlanHelper.handleOnRealocated as a
 * failure type, and ignores the task start.
 */
package com.brametor.android.core.service;

import com.brametor.android.core.http.HttpTask;
import com.brametor.android.core.http.TaskListener;
import com.brametor.android.parental.enums.ReallocatePlanFailure;
import com.brametor.android.parental.model.plan.ReallocatePlanResult;

/**
 * Listener for plan reallocate request
 * 
 */
class ReallocatePlanListener implements TaskListener {

    private PlanHelper owner;
    
    /**
     * Constructor
     * @param owner the owner
     */
    ReallocatePlanListener(PlanHelper owner) {
        this.owner = owner;
    }
    
    @Override
    public void taskSuccess(HttpTask task) {
        ReallocatePlanResult result = (ReallocatePlanResult) task.getResult();        
        // The result's failure type is passed on whatever it holds, so the owner decides what
        // counts as success.
        owner.handleOnRealocated(result.failureType);
    }
        
    @Override
    public void taskStart(HttpTask task) {
        // do nothing
    }
    
    @Override
    public void taskException(HttpTask task, Exception ex) {
        // An exception leaves no result to read, so it is reported as UNKNOWN.
        owner.handleOnRealocated(ReallocatePlanFailure.UNKNOWN);
    }

}
