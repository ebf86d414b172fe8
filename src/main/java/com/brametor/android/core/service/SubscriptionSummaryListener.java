/*
 * Handles the subscription summary response that starts a plan load. It syncs server time, records
 * usage and a base offer for voice, messaging and data, and broadcasts that the base subscriptions
 * are set. It then queues each valid base subscription, followed by monthly and non-monthly
 * add-ons, for detail requests that SubscriptionDetailListener handles one response at a time.
 * flagRunningSubscription is set on start and cleared on exception.
 */
package com.brametor.android.core.service;

import android.content.Intent;
import android.os.Handler;

import com.brametor.android.api.OfferType;
import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.core.http.HttpTask;
import com.brametor.android.core.http.TaskListener;
import com.brametor.android.parental.model.plan.Subscription;
import com.brametor.android.parental.model.plan.SubscriptionSumary;

import java.util.ArrayList;

/**
 * Listener for getting subscription summary
 * 
 */
class SubscriptionSummaryListener implements TaskListener {

    private Handler completeHandler;
    private PlanHelper owner;
    
    /**
     * Constructor
     * @param owner the owner
     * @param completeHandler the complete handler
     */
    SubscriptionSummaryListener(PlanHelper owner, Handler completeHandler) {
        this.owner = owner;
        this.completeHandler = completeHandler;
    }
    
    @Override
    public void taskSuccess(HttpTask task) {
        // A fresh cache is created before any detail request runs, because detail responses only
        // append to it.
        owner.accountPlanInformationRecordsCache = new ArrayList<ParcelablePlanInformationRecord>();
        // The result's timestamp goes to TimeService.setTime, which stores server time minus local
        // time in milliseconds; a null timestamp gives a difference of 0.
        SubscriptionSumary result = (SubscriptionSumary) task.getResult();
                
        // sync time
        TimeService.getInstance().setTime(result.timestamp);
        
        // Each base type is handled the same way: a valid summary supplies usage from its first
        // policy summary, a base offer and a queue entry; otherwise usage is 0, an empty offer of
        // that type is used, and nothing is queued.
        if (owner.validPlan(result.baseVoiceSubscriptionSummary)) {
            owner.baseVoiceUsage = result.baseVoiceSubscriptionSummary.subscriptionServicePolicySummaries
                    .get(0).currentUsageInSeconds;
            owner.currV = owner.createBaseOffer(result.baseVoiceSubscriptionSummary);
            owner.subscriptionDetailQueue.add(result.baseVoiceSubscriptionSummary);
        } else {
            owner.baseVoiceUsage  = 0L;
            owner.currV = owner.createEmptyBaseOffer(OfferType.VOICE);
        }
        
        if (owner.validPlan(result.baseMessagingSubscriptionSummary)) {
            owner.baseTextUsage = result.baseMessagingSubscriptionSummary
                    .subscriptionServicePolicySummaries.get(0).currentUsageInMessages;
            owner.currM = owner.createBaseOffer(result.baseMessagingSubscriptionSummary);
                owner.subscriptionDetailQueue.add(result.baseMessagingSubscriptionSummary);
        } else {
            owner.baseTextUsage = 0L;
            owner.currM = owner.createEmptyBaseOffer(OfferType.MESSAGING);
        }
        if (owner.validPlan(result.baseDataSubscriptionSummary)) {
            owner.baseDataUsage = result.baseDataSubscriptionSummary
                    .subscriptionServicePolicySummaries.get(0).currentUsageInBytes;
            owner.currI = owner.createBaseOffer(result.baseDataSubscriptionSummary);
            owner.subscriptionDetailQueue.add(result.baseDataSubscriptionSummary);
        } else {
            owner.baseDataUsage = 0L;
            owner.currI = owner.createEmptyBaseOffer(OfferType.INTERNET);
        }
        
        // The broadcast goes out once all three base offers are set, before any detail has loaded.
        Intent intentBase = new Intent("com.brametor.android.BASE_SUBSCRIPTION_SET");
        owner.context.sendBroadcast(intentBase);
        
        // Add-ons are queued after the base subscriptions, with monthly ones before non-monthly
        // ones.
        for (Subscription po : result.monthlyAddOnSummaries) {
            owner.subscriptionDetailQueue.add(po);
        }
        
        for (Subscription po : result.nonMonthlyAddOnSummaries) {
            owner.subscriptionDetailQueue.add(po);
        }
        
        this.owner.processSubscriptionDetailQueue(this.completeHandler);
    }
        
    @Override
    public void taskStart(HttpTask task) {
        owner.flagRunningSubscription = true;
    }
    
    @Override
    public void taskException(HttpTask task, Exception ex) {
        owner.flagRunningSubscription = false;
        owner.handleNetworkExeption(this.completeHandler, ex);
    }
}
