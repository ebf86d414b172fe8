/*
 * Pairs network conditions (APN type, roaming state and active network) with an action, plus an id
 * and priority, as public fields filled by Gson. Enum fields are null when absent or when the JSON
 * value matches no constant.
 */
package com.brametor.android.parental.model.plan;

import com.google.gson.annotations.SerializedName;
import com.brametor.android.parental.enums.ActionClass;
import com.brametor.android.parental.enums.ActiveNetwork;
import com.brametor.android.parental.enums.ApnType;
import com.brametor.android.parental.enums.RoamingState;

public class ControlPolicy {

    @SerializedName("apnType")
    public ApnType apnType;

    @SerializedName("roamingState")
    public RoamingState roamingState;

    @SerializedName("activeNetwork")
    public ActiveNetwork activeNetwork;

    @SerializedName("action")
    public ActionClass action;

    @SerializedName("id")
    public long id;

    @SerializedName("priority")
    public int priority;

}
