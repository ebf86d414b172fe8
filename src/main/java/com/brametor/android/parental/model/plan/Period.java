/*
 * Covers one billing period with an id, start and end dates, and the per-subscriber usage entries
 * recorded for it; usage stays null when the JSON omits it.
 */
package com.brametor.android.parental.model.plan;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class Period {

    @SerializedName("periodId")
    public long periodId;

    @SerializedName("periodStartDate")
    public Date periodStartDate;

    @SerializedName("periodEndDate")
    public Date periodEndDate;

    @SerializedName("usage")
    public List<HistoryUsage> usage;
}
