/*
 * Represents a transaction status for base plan changes and adds no fields of its own.
 * writeToParcel only delegates to the parent, and the Parcel constructor restores state through
 * the parent's readTransStatusFromParcel, so writing and reading both follow the parent's layout.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableChangeBasePlansStatus extends ParcelableTransactionStatus
{
    public static final Parcelable.Creator<ParcelableChangeBasePlansStatus> CREATOR = new Parcelable.Creator<ParcelableChangeBasePlansStatus>() {

        @Override
        public ParcelableChangeBasePlansStatus createFromParcel(Parcel source)
        {
            return new ParcelableChangeBasePlansStatus(source);
        }

        @Override
        public ParcelableChangeBasePlansStatus[] newArray(int size)
        {
            return new ParcelableChangeBasePlansStatus[size];
        }
        
    };

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
    }

    public ParcelableChangeBasePlansStatus(Parcel in) 
    {
        super();
        readTransStatusFromParcel(in);
    }
    
    public ParcelableChangeBasePlansStatus()
    {
        super();
        // Empty
    }
}
