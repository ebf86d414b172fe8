/*
 * Returns history records for a date range and echoes the requested start and end dates back.
 */
package com.brametor.android.parental.model.plan;

import com.google.gson.annotations.SerializedName;
import com.brametor.android.parental.model.BaseModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SubscriptionHistoryResult extends BaseModel {
  private static final long serialVersionUID = 3234995617672853119L;

  @SerializedName("startDate")
  public Date startDate;

  @SerializedName("endDate")
  public Date endDate;

  @SerializedName("records")
  public List<HistoryRecord> records;

  /**
   * Gson calls this no-arg constructor, so records is empty rather than null when the key is
   * absent.
   */
  public SubscriptionHistoryResult() {
    records = new ArrayList<>();
  }

}
