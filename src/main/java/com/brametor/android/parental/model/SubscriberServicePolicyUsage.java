package com.brametor.android.parental.model;

import com.c.a.a.b;

/**
 * One subscriber's current usage, counted in bytes, messages and seconds.
 */
public class SubscriberServicePolicyUsage {

    /**
     * long, since byte counts can pass the int limit of about 2.1 billion, roughly 2 GiB.
     */
    @b(a="currentUsageInBytes")
    public long currentUsageInBytes;
    
    @b(a="currentUsageInMessages")
    public long currentUsageInMessages;
    
    @b(a="currentUsageInSeconds")
    public long currentUsageInSeconds;
    
    @b(a="subscriberIdentity")
    public String subscriberIdentity;

    @b(a="subscriberNickName")
    public String subscriberNickName;
}
