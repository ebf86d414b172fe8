package com.brametor.android.core.unlimited;

import java.io.Serializable;
import java.util.Date;

/**
 * This class represents the state of an unlimited line.
 * It is used both as a snapshot and to represent the changing state of the lines
 */
public final class UnlimitedLine implements Serializable, Cloneable 
{
	
	/* Private Attributes */
	private String voiceProrationFactor = null;
	/**
	 * Voice and message each have a parallel set of fields below. createLine fills both sets from
	 * one item, and the change builders read only one set.
	 */
	private boolean voiceRenewNextCycle = false;
	private String voiceSubscriptionId = null;
	private Date voiceBillingStart = null;
	private Date voiceBillingEnd = null;
	private boolean voiceRecurring = false;
	/**
	 * The item's price is used when it is non-zero. A price of 0 means createLine substituted the
	 * offer price, so 0 here means the offer itself had no numeric price.
	 */
	private double voicePrice = 0;
	private String voiceSku = null;
	
	private String messageProrationFactor = null;
	private boolean messageRenewNextCycle = false;
	private String messageSubscriptionId = null;
	private Date messageBillingStart = null;
	private Date messageBillingEnd = null;
	private boolean messageRecurring = false;
	private double messagePrice = 0;
	private String messageSku = null;
	
	/**
	 * The subscriber identity is also the key under which the manager stores this line in both of
	 * its maps.
	 */
	private String subscriberId = null;
    private String nickName = null;
    
    private boolean hasVoiceUnlimited = false;
    private boolean hasMessageUnlimited = false;
    
    /**
     * Both statuses start at no change, the same value createLine sets. The manager compares these
     * against the snapshot copy to find edits, so setting a status is what marks a service as
     * changed.
     */
    private UnlimitedChangeType voiceStatus = UnlimitedChangeType.UNILIMITED_NO_CHANGE;
    private UnlimitedChangeType messageStatus = UnlimitedChangeType.UNILIMITED_NO_CHANGE;
    
    private String voicePlanName = null;
    private String voicePlanDescription = null;
    private String messagePlanName = null;
    private String messagePlanDescription = null;

	/**
	 * Lines are copied through a byte stream to make the manager's snapshot. Any field added here
	 * must survive that round trip, or the snapshot will not match the edited line.
	 */
	public UnlimitedLine() 
	{
	}

	
	/**
	 * Get the voice proration factor.
	 * 
	 * @return the prorationFactor.
	 */
	public final String getVoiceProrationFactor() 
	{
		// The proration factor is kept as the string received, and no numeric parsing happens
		// here.
		return voiceProrationFactor;
	}

	/**
	 * Set the voice proration factor.
	 * 
	 * @param voiceProrationFactor_ the new proration factor.
	 */
	public final void setVoiceProrationFactor(String voiceProrationFactor_) 
	{
		this.voiceProrationFactor = voiceProrationFactor_;
	}

	/**
	 * Is this line set to renew.
	 * 
	 * @return true - set to renew.
	 */
	public final boolean getVoiceRenewNextCycle()
	{
		return voiceRenewNextCycle;
	}
	
	/**
	 * Set whether this line renews next cycle.
	 * 
	 * @param voiceRenewNextcCycle_ true if renewing.
	 */
	public final void setVoiceRenewNextCycle(boolean voiceRenewNextcCycle_)
	{
		this.voiceRenewNextCycle = voiceRenewNextcCycle_;
	}

	/**
	 * @return the subscriptionId
	 */
	public final String getVoiceSubscriptionId() 
	{
		return voiceSubscriptionId;
	}

	/**
	 * @param subscriptionId_ the subscriptionId to set
	 */
	public final void setVoiceSubscriptionId(String subscriptionId_) 
	{
		this.voiceSubscriptionId = subscriptionId_;
	}
	
	/**
	 * @return the billingStart
	 */
	public final Date getVoiceBillingStart() 
	{
		// The billing dates may be null if the source item had none.
		return voiceBillingStart;
	}

	/**
	 * @param billingStart_ the billingStart to set
	 */
	public final void setVoiceBillingStart(Date billingStart_) 
	{
		this.voiceBillingStart = billingStart_;
	}

	/**
	 * @return the billingEnd
	 */
	public final Date getVoiceBillingEnd() 
	{
		return voiceBillingEnd;
	}

	/**
	 * @param billingEnd_ the billingEnd to set
	 */
	public final void setVoiceBillingEnd(Date billingEnd_) 
	{
		this.voiceBillingEnd = billingEnd_;
	}

	/**
	 * Does this line have recurring charge
	 * 
	 * @return true - it does
	 */
	public final boolean getVoiceRecurring() 
	{
		return voiceRecurring;
	}

	/**
	 * Set the line is recurrent charge or not
	 * 
	 * @param voiceRecurring_ - true, recurring charge
	 */
	public final void setVoiceRecurring(boolean voiceRecurring_) 
	{
		this.voiceRecurring = voiceRecurring_;
	}

	/**
	 * Get the unlimited voice price
	 * 
	 * @return the unlimited voice price
	 */
	public final double getVoicePrice() 
	{
		return voicePrice;
	}

	/**
	 * Set the unlimited voice price
	 * 
	 * @param price_ the unlimited voice price
	 */
	public final void setVoicePrice(double price_) 
	{
		this.voicePrice = price_;
	}
	
	/**
	 * Get the message proration factor.
	 * 
	 * @return the prorationFactor.
	 */
	public final String getMessageProrationFactor() 
	{
		return messageProrationFactor;
	}

	/**
	 * Set the message proration factor.
	 * 
	 * @param messageProrationFactor_ the new proration factor.
	 */
	public final void setMessageProrationFactor(String messageProrationFactor_) 
	{
		this.messageProrationFactor = messageProrationFactor_;
	}
	
	/**
	 * Is this line set to renew.
	 * 
	 * @return true - set to renew.
	 */
	public final boolean getMessageRenewNextCycle()
	{
		return messageRenewNextCycle;
	}
	
	/**
	 * Set whether this line renews next cycle.
	 * 
	 * @param messageRenewNextCycle_ true if renewing.
	 */
	public final void setMessageRenewNextCycle(boolean messageRenewNextCycle_)
	{
		this.messageRenewNextCycle = messageRenewNextCycle_;
	}
	
	/**
	 * @return the subscriptionId
	 */
	public final String getMessageSubscriptionId() 
	{
		return messageSubscriptionId;
	}

	/**
	 * @param subscriptionId_ the subscriptionId to set
	 */
	public final void setMessageSubscriptionId(String subscriptionId_) 
	{
		this.messageSubscriptionId = subscriptionId_;
	}
	
	/**
	 * @return the billingStart
	 */
	public final Date getMessageBillingStart() 
	{
		return messageBillingStart;
	}

	/**
	 * @param messageBillingStart_ the billingStart to set
	 */
	public final void setMessageBillingStart(Date messageBillingStart_) 
	{
		this.messageBillingStart = messageBillingStart_;
	}

	/**
	 * @return the billingEnd
	 */
	public final Date getMessageBillingEnd() 
	{
		return messageBillingEnd;
	}

	/**
	 * @param messageBillingEnd_ the billingEnd to set
	 */
	public final void setMessageBillingEnd(Date messageBillingEnd_) 
	{
		this.messageBillingEnd = messageBillingEnd_;
	}
	
	/**
	 * Does this line have recurring charge
	 * 
	 * @return true - it does
	 */
	public final boolean getMessageRecurring() 
	{
		return messageRecurring;
	}

	/**
	 * Set the line is recurrent charge or not
	 * 
	 * @param messageRecurring_ - true, recurring charge
	 */
	public final void setMessageRecurring(boolean messageRecurring_) 
	{
		this.messageRecurring = messageRecurring_;
	}
	
	/**
	 * Get the unlimited message price
	 * 
	 * @return the unlimited message price
	 */
	public final double getMessagePrice() 
	{
		return messagePrice;
	}

	/**
	 * Set the unlimited message price
	 * 
	 * @param price_ the unlimited message price
	 */
	public final void setMessagePrice(double price_) 
	{
		this.messagePrice = price_;
	}
	
	/**
	 * @return the sku
	 */
	public final String getVoiceSku() 
	{
		return voiceSku;
	}

	/**
	 * @param sku_ the sku to set
	 */
	public final void setVoiceSku(String sku_) 
	{
		this.voiceSku = sku_;
	}
	
	/**
	 * @return the sku
	 */
	public final String getMessageSku() 
	{
		return messageSku;
	}

	/**
	 * @param sku_ the sku to set
	 */
	public final void setMessageSku(String sku_) 
	{
		this.messageSku = sku_;
	}
	
	/**
	 * @return the subscriber Id
	 */
	public final String getSubscriberId() 
	{
		return subscriberId;
	}

	/**
	 * @param subscriberId_ the subscriber id
	 */
	public final void setSubscriberId(String subscriberId_) 
	{
		this.subscriberId = subscriberId_;
	}
	
	/**
	 * @return the nickname
	 */
	public final String getNickName() 
	{
		return nickName;
	}

	/**
	 * @param nickName_ the nickName to set
	 */
	public final void setNickName(String nickName_) 
	{
		this.nickName = nickName_;
	}
	
	/**
	 * Whether the line has the voice unlimited service.
	 *
	 * @return the hasVoiceUnlimited
	 */
	public final boolean getHasVoiceUnlimited() 
	{
		return hasVoiceUnlimited;
	}

	/**
	 * @param hasVoiceUnlimited_ the hasVoiceUnlimited to set
	 */
	public final void setHasVoiceUnlimited(boolean hasVoiceUnlimited_) 
	{
		this.hasVoiceUnlimited = hasVoiceUnlimited_;
	}
	
	/**
     * Whether the line has the message unlimited service.
     *
	 * @return the hasMessageUnlimited
	 */
	public final boolean getHasMessageUnlimited() 
	{
		return hasMessageUnlimited;
	}

	/**
	 * @param hasMessageUnlimited_ the hasMessageUnlimited to set
	 */
	public final void setHasMessageUnlimited(boolean hasMessageUnlimited_) 
	{
		this.hasMessageUnlimited = hasMessageUnlimited_;
	}
	
	/** {@inheritDoc} */
	@Override
	protected final Object clone() throws CloneNotSupportedException 
	{
	   	// This is a shallow copy. The Date fields are shared with the clone, so mutating a Date
	   	// through one object changes it in the other.
	   	return super.clone();
	}

	/**
	 * @return the voiceStatus
	 */
	public final UnlimitedChangeType getVoiceStatus() 
	{
		return voiceStatus;
	}

	/**
	 * @param voiceStatus_ the voiceStatus to set
	 */
	public final void setVoiceStatus(UnlimitedChangeType voiceStatus_) 
	{
		this.voiceStatus = voiceStatus_;
	}

	/**
	 * @return the messageStatus
	 */
	public final UnlimitedChangeType getMessageStatus() 
	{
		return messageStatus;
	}

	/**
	 * @param messageStatus_ the messageStatus to set
	 */
	public final void setMessageStatus(UnlimitedChangeType messageStatus_) 
	{
		this.messageStatus = messageStatus_;
	}
	
	/**
	 * Get the long name to display to the user
	 * @return long name of the plan
	 */
	public final String getVoicePlanName() 
	{
		return voicePlanName;
	}

	/**
	 * Set the long name to display to the user
	 * @param planName_ long name of the plan
	 */
	public final void setVoicePlanName(String planName_) 
	{
		this.voicePlanName = planName_;
	}

	/**
	 * Get the description of the plan service
	 * @return description of the plan
	 */
	public final String getVoicePlanDescription() 
	{
		return voicePlanDescription;
	}

	/**
	 * Set the description of the plan service
	 * @param planDescription_  description of the plan
	 */
	public final void setVoicePlanDescription(String planDescription_) 
	{
		this.voicePlanDescription = planDescription_;
	}
	
	/**
	 * Get the long name to display to the user
	 * @return long name of the plan
	 */
	public final String getMessagePlanName() 
	{
		return messagePlanName;
	}

	/**
	 * Set the long name to display to the user
	 * @param planName_ long name of the plan
	 */
	public final void setMessagePlanName(String planName_) 
	{
		this.messagePlanName = planName_;
	}

	/**
	 * Get the description of the plan service
	 * @return description of the plan
	 */
	public final String getMessagePlanDescription() 
	{
		return messagePlanDescription;
	}

	/**
	 * Set the description of the plan service
	 * @param planDescription_  description of the plan
	 */
	public final void setMessagePlanDescription(String planDescription_) 
	{
		this.messagePlanDescription = planDescription_;
	}
}
