/*
 * Gson reply wrapping the history rows in a Vector under the key records; getRecords returns that
 * list itself, or null when the key is absent.
 */
package com.brametor.android.core.service.billings;

import com.brametor.android.parental.model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.Vector;

/**
 * The transactions of the account history.
 */
public class HistoryRecordList extends BaseModel {

    private static final long serialVersionUID = 1L;

    @SerializedName("records")
    private Vector<HistoryRecord> records;

    public Vector<HistoryRecord> getRecords() {
        return records;
    }
}
