package org.billing.model;

/**
 * The billing cycle a purchase summary is shown for. Its callers pass it on without reading it.
 */
public class BillingCycle {
}
