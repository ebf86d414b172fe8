package com.brametor.android.parental.model.plan;

import com.c.a.a.b;
import com.brametor.android.parental.enums.PolicyType;
import com.brametor.android.parental.enums.ServiceClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Only components gets a default list. The other reference fields stay null until assigned.
 */
public class ServicePolicy {

  @b(a = "id")
  public long id;

  @b(a = "type")
  public PolicyType type;

  @b(a = "serviceClass")
  public ServiceClass serviceClass;

  @b(a = "components")
  public List<Component> components;

  @b(a = "controlPolicies")
  public List<ControlPolicy> controlPolicies;
  
  /**
   * controlPolicies is not initialised here and stays null until assigned.
   */
  public ServicePolicy() {
    components = new ArrayList<>();
  }
}
