/*
 * Caches plan history records split into pages: setPlans stores a copy of each page in pagedPlans,
 * and setPageNumber makes one stored page the current plans list. Only the current plans, page
 * count, fetch time and filter type go into a Parcel. pagedPlans is not written, so a recreated
 * instance has an empty page map, and setPageNumber on it yields null until pages are stored
 * again.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParcelableCachedPlanHistory implements Parcelable
{
    private List<ParcelablePlanInformationRecord> plans = new ArrayList<>();
    private Map<Integer, List<ParcelablePlanInformationRecord>> pagedPlans = new HashMap<>();
    private int numPages;
    private Long fetchedDate;
    private HistoryFilterType historyFilterType;
    /**
     * Written in place of a missing filter type; the reader turns this string, in any letter case,
     * back into a null filter type.
     */
    private static final String NULL = "null";
    
    public ParcelableCachedPlanHistory()
    {
        
    }
    
    public ParcelableCachedPlanHistory(Parcel in)
    {
        in.readTypedList(plans, ParcelablePlanInformationRecord.CREATOR);
        numPages = in.readInt();
        fetchedDate = in.readLong();
        String tmp = in.readString();
        if (tmp.equalsIgnoreCase(NULL))
            historyFilterType = null;
        else
            historyFilterType = HistoryFilterType.valueOf(tmp);
    }

    public List<ParcelablePlanInformationRecord> getPlans() {
        return plans;
    }

    public void setPageNumber(int page)
    {
        // Replaces the current list with the stored page; a page number never passed to setPlans
        // gives null, as Map.get does for an absent key.
        this.plans = pagedPlans.get(page);
    }
    
    public void setPlans(List<ParcelablePlanInformationRecord> plans, int page) {
        // Copies the caller's list, so later changes to that list do not alter the cached page.
        List<ParcelablePlanInformationRecord> temp = new ArrayList<>();
        temp.addAll(plans);
        pagedPlans.put(page, temp);
    }
    
    public void setNumPages(int numPages) {
        this.numPages = numPages;
    }

    public int getNumPages() {
        return numPages;
    }

    public Long getFetchedDate() {
        return fetchedDate;
    }

    public void setFetchedDate(Long fetchedDate) {
        this.fetchedDate = fetchedDate;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeTypedList(plans);
        dest.writeInt(numPages);
        dest.writeLong(fetchedDate);
        if (historyFilterType != null)
            dest.writeString(historyFilterType.name());
        else
            dest.writeString(NULL);
    }
    
    public static final Creator<ParcelableCachedPlanHistory> CREATOR = new Creator<ParcelableCachedPlanHistory>()
    {
        @Override
        public ParcelableCachedPlanHistory createFromParcel(Parcel source)
        {
            return new ParcelableCachedPlanHistory(source);
        }

        @Override
        public ParcelableCachedPlanHistory[] newArray(int size)
        {
            return new ParcelableCachedPlanHistory[size];
        }
    };
}
