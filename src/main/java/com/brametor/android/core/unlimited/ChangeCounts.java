package com.brametor.android.core.unlimited;

/**
 * Counts of the unlimited changes by change type
 */
public final class ChangeCounts 
{
    /**
     * Filled by getChangeCounts. A change of any other type adds to none of these counters.
     */
    public int addCount = 0;
    public int cancelCount = 0;
    public int renewCount = 0;
}
