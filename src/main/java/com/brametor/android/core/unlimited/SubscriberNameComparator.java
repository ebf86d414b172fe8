/*
 * Orders subscribers so one reporting self comes first and the rest follow by nickname, ignoring
 * case; both arguments are cast to ParcelableSubscriber.
 */
package com.brametor.android.core.unlimited;

import com.brametor.android.api.ParcelableSubscriber;

import java.util.Comparator;

/*
 * Comparator to sort subscribers. Self goes to front 
 * and the rest are in alphabetical order by NickName
 */
final class SubscriberNameComparator implements Comparator
{
    private final UnlimitedPlanManager manager;

    SubscriberNameComparator(UnlimitedPlanManager manager)
    {
        this.manager = manager;
    }

    @Override
    public final int compare(Object o1, Object o2)
    {
        ParcelableSubscriber l1 = (ParcelableSubscriber)o1;
        ParcelableSubscriber l2 = (ParcelableSubscriber)o2;
        
        // l1 is tested before l2, so when both are self the result is -1.
        if (l1.isSelf())
        {
            return -1;
        } 
        else if (l2.isSelf())
        {
            return 1;
        } 
        else 
        {
            String name1 = l1.getNickName();
            String name2 = l2.getNickName();
            if (name1 != null && name2 != null) 
            {
                return name1.compareToIgnoreCase(name2);
            }
        }
        // Reached when either nickname is null, which makes the pair compare as equal.
        return 0;
    }
}
