/*
 * Describes a service policy by id, policy type and service class, with lists of components and
 * control policies.
 */
package com.brametor.android.parental.model.plan;

import com.google.gson.annotations.SerializedName;
import com.brametor.android.parental.enums.PolicyType;
import com.brametor.android.parental.enums.ServiceClass;

import java.util.ArrayList;
import java.util.List;

public class ServicePolicy {

  @SerializedName("id")
  public long id;

  @SerializedName("type")
  public PolicyType type;

  @SerializedName("serviceClass")
  public ServiceClass serviceClass;

  @SerializedName("components")
  public List<Component> components;

  @SerializedName("controlPolicies")
  public List<ControlPolicy> controlPolicies;
  
  /**
   * Only components is pre-filled here, so controlPolicies stays null unless it is set or present
   * in the JSON.
   */
  public ServicePolicy() {
    components = new ArrayList<>();
  }
}
