package com.brametor.android.parental.model.plan;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Base class for PlanTab. displayOrder is a plain int, so equal values are possible and nothing
 * here breaks ties.
 */
public class Tab implements Serializable {
  private static final long serialVersionUID = -1856983119601844039L;

  /**
   * Id of the tab
   */
  @SerializedName("id")
  public long id;

  /**
   * Name of the tab
   */
  @SerializedName("name")
  public String name;

  /**
   * Order in which the tab is to be displayed
   */
  @SerializedName("displayOrder")
  public int displayOrder;
}
