package com.brametor.android.parental.model.plan;

import com.google.gson.annotations.SerializedName;
import com.brametor.android.parental.enums.UsageDisplayType;

import java.io.Serializable;

/**
 * Serializable detail of one entry in Plan's plans list. Its accessors store and return references
 * without copying.
 */
public class PlanDetail implements Serializable {
	
	/**
	 * Changing this value breaks deserialization of PlanDetail instances serialized with the old
	 * value.
	 */
	private static final long serialVersionUID = 3578289070789884841L;

	@SerializedName("displayName")
	private String displayName;

	/**
	 * Primitive long, so an unset id reads as 0 rather than null.
	 */
	@SerializedName("id")
	private long id;
	
	@SerializedName("shortDescription")
	private String shortDescription;

	@SerializedName("longDescription")
	private String longDescription;

	/**
	 * Null until set. If ChargingPolicy is not Serializable, serializing a PlanDetail with a
	 * non-null value here throws NotSerializableException.
	 */
	@SerializedName("chargingPolicy")
	private ChargingPolicy chargingPolicy;

	/**
	 * isHidden and isShareable read as false when never set.
	 */
	@SerializedName("isHidden")
	private boolean isHidden;

	@SerializedName("usageDisplayType")
	private UsageDisplayType usageDisplayType;
	
	@SerializedName("isShareable")
	private boolean isShareable;
	
  @SerializedName("iconHash")
  private String iconHash;
  
	/**
	 * @return the isShareable
	 */
	public boolean isShareable() {
		return isShareable;
	}

	/**
	 * @param isShareable the isShareable to set
	 */
	public void setShareable(boolean isShareable) {
		this.isShareable = isShareable;
	}
	
	/**
	 * @return the usageDisplayType
	 */
	public UsageDisplayType getUsageDisplayType() {
		return usageDisplayType;
	}

	/**
	 * @param usageDisplayType the usageDisplayType to set
	 */
	public void setUsageDisplayType(UsageDisplayType usageDisplayType) {
		this.usageDisplayType = usageDisplayType;
	}

	/**
	 * @return the chargingPolicy
	 */
	public ChargingPolicy getChargingPolicy() {
		return chargingPolicy;
	}

	/**
	 * @param chargingPolicy the chargingPolicy to set
	 */
	public void setChargingPolicy(ChargingPolicy chargingPolicy) {
		this.chargingPolicy = chargingPolicy;
	}

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the displayName
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @param displayName the displayName to set
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
	/**
	 * @return the shortDescription
	 */
	public String getShortDescription() {
		return shortDescription;
	}

	/**
	 * @param shortDescription the shortDescription to set
	 */
	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	/**
	 * @return the longDescription
	 */
	public String getLongDescription() {
		return longDescription;
	}

	/**
	 * @param longDescription the longDescription to set
	 */
	public void setLongDescription(String longDescription) {
		this.longDescription = longDescription;
	}

	/**
	 * @return the isHidden
	 */
	public boolean isHidden() {
		return isHidden;
	}

	/**
	 * @param isHidden the isHidden to set
	 */
	public void setHidden(boolean isHidden) {
		this.isHidden = isHidden;
	}

  /**
   * @return the iconHash
   */
  public String getIconHash() {
    return iconHash;
  }

  /**
   * @param iconHash the iconHash to set
   */
  public void setIconHash(String iconHash) {
    this.iconHash = iconHash;
  }
	
}
