package com.brametor.android.parental.model;

import com.c.a.a.b;

/**
 * One subscriber's share of an allowance, as a whole-number percentage.
 */
public class SubscriberAllowance {
    @b(a="allowancePercentage")
    public int allowancePercentage;
    
    @b(a="subscriberIdentity")
    public String subscriberIdentity;
}
