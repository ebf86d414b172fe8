/*
 * Groups the rules of one plan component: a name, id and priority, a service class, and lists of
 * filters, control policies and notifications, all filled directly by Gson. The list fields stay
 * null when their JSON keys are missing.
 */
package com.brametor.android.parental.model.plan;

import com.google.gson.annotations.SerializedName;
import com.brametor.android.parental.enums.ServiceClass;

import java.util.List;

public class Component {

    @SerializedName("name")
    public String name;

    @SerializedName("id")
    public long id;

    @SerializedName("priority")
    public int priority;

    @SerializedName("serviceClass")
    public ServiceClass serviceClass;

    @SerializedName("filters")
    public List<Filter> filters;

    @SerializedName("controlPolicies")
    public List<ControlPolicy> controlPolicies;

    @SerializedName("notifications")
    public List<Notification> notifications;

}
