/*
 * Names four plan-change steps; PriceProrateReceiver moves the activity to CONFIRMPURCHASE.
 */
package com.brametor.android.core.ui.plans;

public enum PlanChangeStep {
    CUSTOMIZE, CONFIRMCHANGES, CONFIRMPURCHASE, CONFIRMORDER
}
