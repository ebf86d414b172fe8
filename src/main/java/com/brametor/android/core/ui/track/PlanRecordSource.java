package com.brametor.android.core.ui.track;

import com.brametor.android.api.ParcelablePlanInformationRecord;

import java.util.List;

/**
 * Provides the ability to access an updated list of plan records
 *
 */

public interface PlanRecordSource {

    /**
     * Gets the current plan records for the subscriber account
     * @return Plan records belonging to the current account
     */
    List<ParcelablePlanInformationRecord> getPlanRecords();
}
