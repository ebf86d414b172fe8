package com.brametor.android.parental.model.plan;

import com.google.gson.annotations.SerializedName;

/**
 * Holds one reporting period per unit: bytes, seconds and messages. Unlike Plan, it is not
 * Serializable.
 */
public class ReportingPolicy {

  /**
   * The public fields and the accessors reach the same values, so direct writes bypass the
   * setters. Every period reads as 0 when never set.
   */
  @SerializedName("reportingPeriodInBytes")
  public long reportingPeriodInBytes;

  @SerializedName("reportingPeriodInSeconds")
  public long reportingPeriodInSeconds;

  @SerializedName("reportingPeriodInMessages")
  public long reportingPeriodInMessages;
  /**
   * @return the reportingPeriodInBytes
   */
  public long getReportingPeriodInBytes() {
    return reportingPeriodInBytes;
  }

  /**
   * @param reportingPeriodInBytes the reportingPeriodInBytes to set
   */
  public void setReportingPeriodInBytes(long reportingPeriodInBytes) {
    this.reportingPeriodInBytes = reportingPeriodInBytes;
  }
  
  /**
   * @return the reportingPeriodInSeconds
   */
  public long getReportingPeriodInSeconds() {
    return reportingPeriodInSeconds;
  }

  /**
   * @param reportingPeriodInSeconds the reportingPeriodInSeconds to set
   */
  public void setReportingPeriodInSeconds(long reportingPeriodInSeconds) {
    this.reportingPeriodInSeconds = reportingPeriodInSeconds;
  }
  
  /**
   * @return the reportingPeriodInMessages
   */
  public long getReportingPeriodInMessages() {
    return reportingPeriodInMessages;
  }

  /**
   * @param reportingPeriodInMessages the reportingPeriodInMessages to set
   */
  public void setReportingPeriodInMessages(long reportingPeriodInMessages) {
    this.reportingPeriodInMessages = reportingPeriodInMessages;
  }
}
