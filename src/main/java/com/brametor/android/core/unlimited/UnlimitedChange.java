package com.brametor.android.core.unlimited;

import com.brametor.android.api.UnlimitedPlanType;

import java.util.Date;

/**
 * This class tracks unlimited plan changes 
 */
public final class UnlimitedChange 
{
	
	/* Private Attributes */
	private String prorationFactor = null;
	/**
	 * Describes one service change for one line. createVoiceChange and createMessageChange fill
	 * these values from the snapshot line, not the edited one.
	 */
	private boolean renewNextCycle = false;
	private String subscriptionId = null;
	private Date billingStart = null;
	private Date billingEnd = null;
	private boolean recurring = false;
	/**
	 * The price is the line's service price, which may already be the offer price substituted when
	 * the item's price was 0.
	 */
	private double price = 0;
	private String sku = null;
	private UnlimitedPlanType planType;
	/**
	 * The builders set this to the snapshot line's status for that service.
	 */
	private UnlimitedChangeType changeType;
	private UnlimitedChangeType fromStatus = UnlimitedChangeType.UNILIMITED_NO_CHANGE;
	private UnlimitedChangeType toStatus = UnlimitedChangeType.UNILIMITED_NO_CHANGE;
	private String subscriberId = null;
    private String nickName = null;
    /**
     * The builders set the plan name and the display name to the same value.
     */
    private String planName;
    private String planDescription;
    private String displayPlanName;
    /**
     * The builders leave the previous price, new price and next period dates at their defaults, so
     * these are 0 or null unless set elsewhere.
     */
    private double previousPrice;
    private double newPrice;
    private Date nextPeriodStart;
    private Date nextPeriodEnd;

	public UnlimitedChange() 
	{
	}

	/**
	 * @param billingStart_ the billingStart to set
	 */
	public final void setBillingStart(Date billingStart_) 
	{
		this.billingStart = billingStart_;
	}

	/**
	 * @param prorationFactor_ the prorationFactor to set
	 */
	public final void setProrationFactor(String prorationFactor_) 
	{
		// The proration factor stays in the string form received from the item.
		this.prorationFactor = prorationFactor_;
	}

	/**
	 * @param renewNextCycle_ the renewNextCycle to set
	 */
	public final void setRenewNextCycle(boolean renewNextCycle_) 
	{
		this.renewNextCycle = renewNextCycle_;
	}

	/**
	 * @return the subscriptionId
	 */
	public final String getSubscriptionId() {
		return subscriptionId;
	}

	/**
	 * @param subscriptionId_ the subscriptionId to set
	 */
	public final void setSubscriptionId(String subscriptionId_) 
	{
		this.subscriptionId = subscriptionId_;
	}

	/**
	 * @param recurring_ the recurring to set
	 */
	public final void setRecurring(boolean recurring_) 
	{
		this.recurring = recurring_;
	}

	/**
	 * @param price_ the price to set
	 */
	public final void setPrice(double price_) 
	{
		// This is the same figure later summed by ChangeCounts users or shown to the user. No
		// rounding is applied here.
		this.price = price_;
	}

	/**
	 * @return the sku
	 */
	public final String getSku() 
	{
		return sku;
	}

	/**
	 * @param sku_ the sku to set
	 */
	public final void setSku(String sku_) 
	{
		this.sku = sku_;
	}
	
	/**
	 * @return the subscriberId
	 */
	public final String getSubscriberId() 
	{
		return subscriberId;
	}

	/**
	 * @param newPrice_ the newPrice to set
	 */
    public final void setNewPrice(double newPrice_)
    {
        this.newPrice = newPrice_;
    }

    /**
	 * @param billingEnd_ the billingEnd to set
	 */
	public final void setBillingEnd(Date billingEnd_) 	{
		this.billingEnd = billingEnd_;
	}

	/**
	 * @return the nickName
	 */
	public final String getNickName() {
		return nickName;
	}

	/**
	 * @param nextPeriodStart_ the nextPeriodStart to set
	 */
    public final void setNextPeriodStart(Date nextPeriodStart_)
    {
        this.nextPeriodStart = nextPeriodStart_;
    }

    /**
	 * @param subscriberId_ the subscriberId to set
	 */
	public final void setSubscriberId(String subscriberId_) 
	{
		this.subscriberId = subscriberId_;
	}

	/**
	 * @param nickName_ the nickName to set
	 */
	public final void setNickName(String nickName_) 
	{
		this.nickName = nickName_;
	}

	/**
	 * @return the planType
	 */
	public final UnlimitedPlanType getPlanType() 
	{
		return planType;
	}

	/**
	 * @param planType_ the planType to set
	 */
	public final void setPlanType(UnlimitedPlanType planType_) 
	{
		this.planType = planType_;
	}

	/**
	 * @return the changeType
	 */
	public final UnlimitedChangeType getChangeType() 
	{
		return changeType;
	}

	/**
	 * @param changeType_ the changeType to set
	 */
	public final void setChangeType(UnlimitedChangeType changeType_) 
	{
		this.changeType = changeType_;
	}

	/**
	 * The user facing name of the unlimited plan
	 * @return the planName
	 */
	public final String getPlanName() 
	{
		return planName;
	}

	/**
	 * @param planName_ the planName to set
	 */
	public final void setPlanName(String planName_) 
	{
		this.planName = planName_;
	}

	/**
	 * Set the displayable name of the unlimited plan
	 * @param displayPlanName_ the displayPlanName to set
	 */
	public final void setDisplayPlanName(String displayPlanName_) 
	{
		this.displayPlanName = displayPlanName_;
	}
	
	/**
	 * 
	 * @return the previousPrice
	 */
    public final double getPreviousPrice()
    {
        return previousPrice;
    }

    /**
     * The desceription of the plan
     * @param planDescription_ the planDescription to set
     */
    public final void setPlanDescription(String planDescription_)
    {
        this.planDescription = planDescription_;
    }

    /**
     * Sets the previous price
     * @param previousPrice_ the previousPrice to set
     */
    public final void setPreviousPrice(double previousPrice_)
    {
        this.previousPrice = previousPrice_;
    }

    /**
	 * @return the nextPeriodEnd
	 */
	public final Date getNextPeriodEnd() {
		return nextPeriodEnd;
	}

	/**
	 * @param nextPeriodEnd_ the nextPeriodEnd to set
	 */
	public final void setNextPeriodEnd(Date nextPeriodEnd_) {
		this.nextPeriodEnd = nextPeriodEnd_;
	}

	/**
	 * The displayable name of the unlimited plan
	 * @return the displayPlanName
	 */
	public final String getDisplayPlanName() 
	{
		return displayPlanName;
	}
}
