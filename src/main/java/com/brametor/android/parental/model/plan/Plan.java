package com.brametor.android.parental.model.plan;

import com.google.gson.annotations.SerializedName;
import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.api.UnlimitedPlanType;
import com.brametor.android.parental.enums.BasePlanType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Serializable plan model. The getters return the stored references and the setters store what
 * they are given, with no copying or checks.
 */
public class Plan implements Serializable {

	/**
	 * Changing this value makes Plan instances serialized with the old value fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 4645529051962544560L;
	
	@SerializedName("basePlanType")
	private BasePlanType basePlanType;

	@SerializedName("billingPolicy")
	private BillingPolicy billingPolicy;

	@SerializedName("activationDate")
	private Date activationDate;

	/**
	 * Starts null. getPlans returns this same list, so a caller that edits it edits the plan.
	 */
	@SerializedName("plans")
	private List<PlanDetail> plans;
	
	@SerializedName("planClass")
	private ParcelableOffer.OfferClass planClass;

	@SerializedName("displayName")
	private String displayName;

	@SerializedName("shortDescription")
	private String shortDescription;

	@SerializedName("longDescription")
	private String longDescription;

	@SerializedName("iconHash")
	private String iconHash;

  @SerializedName("isRepurchasable")
  private boolean isRepurchasable;
	
	@SerializedName("isBasePlan")
	private boolean isBasePlan;

	@SerializedName("sku")
	private String sku;
	
	@SerializedName("isBundle")
  private boolean isBundle;

  /**
   * Kept as BigDecimal so decimal amounts stay exact. It is null until set.
   */
  @SerializedName("displayPriceNumeric")
  private BigDecimal displayPriceNumeric;
  
  /**
   * Starts as an empty list, so a new Plan never has a null notifications collection. It is
   * protected and has no getter or setter here.
   */
  @SerializedName("notifications")
  protected Collection<Notification> notifications = new ArrayList<>();

  /**
   * This and the other boolean fields read as false when never set.
   */
  @SerializedName("isUnlimitedPlan")
  private boolean unlimitedPlan;

  /**
   * Unlike every other field, this one has no annotation. It starts null and is reached only
   * through its getter and setter.
   */
  private UnlimitedPlanType unlimitedPlanType = null;
  
	/**
	 * @return the billingPolicy
	 */
	public BillingPolicy getBillingPolicy() {
		return billingPolicy;
	}

	/**
	 * @param billingPolicy the billingPolicy to set
	 */
	public void setBillingPolicy(BillingPolicy billingPolicy) {
		this.billingPolicy = billingPolicy;
	}

	/**
	 * @return the activationDate
	 */
	public Date getActivationDate() {
		return activationDate;
	}

	/**
	 * @param activationDate the activationDate to set
	 */
	public void setActivationDate(Date activationDate) {
		this.activationDate = activationDate;
	}

	/**
	 * @return the plans
	 */
	public List<PlanDetail> getPlans() {
		return plans;
	}

	/**
	 * @param plans the plans to set
	 */
	public void setPlans(List<PlanDetail> plans) {
		this.plans = plans;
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
	 * @return the planClass
	 */
	public ParcelableOffer.OfferClass getPlanClass() {
		return planClass;
	}

	/**
	 * @param planClass the planClass to set
	 */
	public void setPlanClass(ParcelableOffer.OfferClass planClass) {
		this.planClass = planClass;
	}

  /**
   * @return the isRepurchasable
   */
  public boolean isRepurchasable() {
		return isRepurchasable;
	}

	/**
   * @param isRepurchasable the isRepurchasable to set
   */
  public void setRepurchasable(boolean isRepurchasable) {
    this.isRepurchasable = isRepurchasable;
  }

  /**
	 * @return the sku
	 */
	public String getSku() {
		return sku;
	}

	/**
	 * @param sku the sku to set
	 */
	public void setSku(String sku) {
		this.sku = sku;
	}

	/**
	 * @return the isBasePlan
	 */
	public boolean isBasePlan() {
		return isBasePlan;
	}

	/**
	 * @param isBasePlan the isBasePlan to set
	 */
	public void setBasePlan(boolean isBasePlan) {
		this.isBasePlan = isBasePlan;
	}

	/**
	 * @return the basePlanType
	 */
	public BasePlanType getBasePlanType() {
		return basePlanType;
	}

	/**
	 * @param basePlanType the basePlanType to set
	 */
	public void setBasePlanType(BasePlanType basePlanType) {
		this.basePlanType = basePlanType;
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

  /**
   * @return the isBundle
   */
  public boolean isBundle() {
    return isBundle;
  }

  /**
   * @param isBundle the isBundle to set
   */
  public void setBundle(boolean isBundle) {
    this.isBundle = isBundle;
  }

  /**
   * @return the displayPriceNumeric
   */
  public BigDecimal getDisplayPriceNumeric() {
    return displayPriceNumeric;
  }

  /**
   * @param displayPriceNumeric the displayPriceNumeric to set
   */
  public void setDisplayPriceNumeric(BigDecimal displayPriceNumeric) {
    this.displayPriceNumeric = displayPriceNumeric;
  }

	/**
	 * @return the unlimitedPlan
	 */
	public boolean isUnlimitedPlan() {
		return unlimitedPlan;
	}

	/**
	 * @param unlimitedPlan the unlimitedPlan to set
	 */
	public void setUnlimitedPlan(boolean unlimitedPlan) {
		this.unlimitedPlan = unlimitedPlan;
	}
	
	/**
	 * @return the unlimitedPlanType
	 */
	public UnlimitedPlanType getUnlimitedPlanType() {
		return unlimitedPlanType;
	}

	/**
	 * @param unlimitedPlanType the unlimitedPlanType to set
	 */
	public void setUnlimitedPlanType(UnlimitedPlanType unlimitedPlanType) {
		this.unlimitedPlanType = unlimitedPlanType;
	}
	
}
