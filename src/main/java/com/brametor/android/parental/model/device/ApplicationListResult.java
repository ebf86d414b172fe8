/*
 * Wraps the ApplicationList entries returned under the JSON key applicationLists; the list is null
 * when that key is absent.
 */
package com.brametor.android.parental.model.device;

import com.google.gson.annotations.SerializedName;
import com.brametor.android.parental.model.BaseModel;

import java.util.List;

public class ApplicationListResult extends BaseModel {

    @SerializedName("applicationLists")
    public List<ApplicationList> applicationLists;
}
