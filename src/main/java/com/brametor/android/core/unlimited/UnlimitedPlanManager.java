package com.brametor.android.core.unlimited;

import android.text.TextUtils;
import android.util.Log;

import com.brametor.android.api.ParcelableAccountLineFee;
import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.api.ParcelableSubscriber;
import com.brametor.android.api.UnlimitedPlanType;
import com.brametor.android.api.subscriptions.ParcelablePlanAllowance;
import com.brametor.android.api.unlimited.ParcelableUnlimitedItem;
import com.brametor.android.core.util.ItsOnServiceConnector;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is used as a wrapper around the Unlimited Plan and a set of the accounts Unlimited lines
 * It is used as a singleton and keeps a snapshot of the lines to compare against
 * the changes made to the unlimited model.
 */
public final class UnlimitedPlanManager implements Serializable, Cloneable 
{
	
    /**
     * The singleton instance 
     */
    private static UnlimitedPlanManager instance = null;
		
	/**
	 * Lines are keyed by subscriber identity and stored in sorted insertion order. Each line holds
	 * both voice and message state as loaded; callers edit the copies in editedLines.
	 */
	private LinkedHashMap<String, UnlimitedLine> loadedLines = new LinkedHashMap<String, UnlimitedLine>();
	
	/**
	 * This map holds a deep copy of each loaded line, with exactly the keys of loadedLines, filled in
	 * the same loop; callers edit these copies. Every comparison loop dereferences the edited line
	 * for a key without a null check, so a key missing here throws NullPointerException.
	 */
	private LinkedHashMap<String, UnlimitedLine> editedLines = new LinkedHashMap<String, UnlimitedLine>();
	
	private double messagePrice = 0;
	private double voicePrice = 0;
	
	private ParcelableOffer voiceOffer = null;
	private ParcelableOffer messageOffer = null;
	
	private double previousCost = 0.0;
	private double currentCost = 0.0;
	private CostBreakdown costBreakdown = new CostBreakdown();
	
	/**
	 * This is updated only when the base package has a numeric price. Otherwise it keeps its
	 * earlier value.
	 */
	private double baseTotal = 0;
	
	/**
	 * Private Constructor method for this singleton class
	 */
	private UnlimitedPlanManager(ItsOnServiceConnector account){
		super();
		this.account=account;
		// The constructor runs a full refresh, so the account must be non-null.
		refresh(account);
	}
	
	/**
	 * Retrieve the set of mapped lines in the plan 
	 * Note that the linked hash map keeps the insertion order
	 * 
	 * @return Linked Hash map of the unlimited lines
	 */
	public synchronized Map<String, UnlimitedLine> getLoadedLines() 
	{
		// This returns the live map, not a copy. getChanges compares the edited lines against
		// these lines as they were loaded.
		return loadedLines;
	}
	
	/**
	 * Retrieve the copies of the loaded lines that callers edit
	 * 
	 * @return Map of the edited unlimited lines (Voice and Message service fields populated)
	 */
	public synchronized LinkedHashMap<String, UnlimitedLine> getEditedLines()
	{
		return editedLines;
	}

	/**
	 * Retrieve the singleton instance used for keeping track of an account Unlimited plan
	 * 
	 * @return The singleton instance of the unlimited manager
	 */
	public synchronized static UnlimitedPlanManager getInstance(ItsOnServiceConnector account)
	{
	   // The account argument is used only when the instance is first created. Later calls return
	   // the same instance bound to the earlier account until refresh is called with another one.
	   if (instance == null)
	   {
	     instance = new UnlimitedPlanManager(account);
	   }
	   return instance;
	}
	
	/**
	 * Rebuilds the wrapper lines and updates the plan status from the given account
	 */
	public synchronized void refresh(ItsOnServiceConnector account)
	{
		this.account = account;

		voiceOffer =  account.getVoiceUnlimitedPlan();
		messageOffer = account.getMessageUnlimitedPlan();
		
		
		if (voiceOffer != null)
		{
			// An offer without a numeric display price counts as inactive, and gets the fallback
			// name and price 0. The description fields are not reset and keep their earlier
			// values.
			if (voiceOffer.getDisplayPriceNumeric() != null)
			{
				voicePrice = voiceOffer.getDisplayPriceNumeric().doubleValue();
				voicePlanName = voiceOffer.getName();
				voiceShortDescription = voiceOffer.getShortDescription();
				voiceDescription = voiceOffer.getDescription();
				setVoiceActive(true);
			}
			else 
			{
				setVoiceActive(false);
				voicePlanName = "Unlimited Talk";
				voicePrice = 0;
			}
		}
		else
		{
			setVoiceActive(false);
			voicePlanName = "Unlimited Talk";
			voicePrice = 0;
		}
		
		if (messageOffer != null)
		{
			final BigDecimal amount = messageOffer.getDisplayPriceNumeric();
			if (amount != null)
			{
				messagePrice = amount.doubleValue();
				messagePlanName = messageOffer.getName();
				messageShortDescription = messageOffer.getShortDescription();
				messageDescription = messageOffer.getDescription();
				setMessageActive(true);
			}
			else 
			{
				setMessageActive(false);
				messagePlanName = "Unlimited Message";
				messagePrice = 0;
			}
		}
		else
		{
			setMessageActive(false);
			messagePlanName = "Unlimited Message";
			messagePrice = 0;
		}
		
		// Lines and costs are rebuilt only when both offers exist. Otherwise the maps and costs
		// keep their earlier contents. createLine depends on this, because it reads the SKU of
		// both offers.
		if ((messageOffer != null) && (voiceOffer != null))
		{
		    try
	    	{
				// buildLines must come before computeCost, because the line fee is multiplied by
				// the number of edited lines.
				buildLines();
	            computeCost(account);
	            BigDecimal amount = account.getCurrentBasePackage().getPriceNumeric();
	            if (amount != null)
	            {
	                baseTotal = amount.doubleValue();
	            }
	            // Previous and current cost start out equal, so getCostDelta returns 0 until
	            // setCurrentCost is called.
	            setPreviousCost(costBreakdown.totalCost);
	            currentCost = getPreviousCost();
	    	}
	    	catch (final Exception e)
	    	{
	    	    // Any failure is logged and swallowed. State may be partly updated, for example
	    	    // lines rebuilt while the cost keeps its old value.
	    	    Log.d("DEBUG", " Unlimited Plan Init Failed");
	    	}
		}
	}
	
	/*
	 * Build an unlimited line for each subscriber within family plan 
	 */
	private synchronized void buildLines()
	{
		List<ParcelableSubscriber> subscribers = account.getSubscribers();
		
		// Both maps are cleared together so their key sets stay identical.
		loadedLines.clear();
		editedLines.clear();
		// Sorting before insertion fixes the iteration order of both linked maps: self first, then
		// by nickname.
		Collections.sort(subscribers, new SubscriberNameComparator(this));
		for (ParcelableSubscriber subscriber : subscribers)
		{
			ParcelableUnlimitedItem line = account.getUnlimitedPlanStatusSubscriberId(subscriber.getIdentity());
			if (line != null)
			{
				UnlimitedLine l = createLine(line);
				
				if (null == l)
				{
				    continue;
				}
				
				loadedLines.put(subscriber.getIdentity(), l);
				
				// Deep copy of the line, for callers to edit
				ByteArrayOutputStream bos = new ByteArrayOutputStream(512);
				org.apache.commons.lang.SerializationUtils.serialize(l, bos);
			    byte[] bytes = bos.toByteArray();
			    if (bytes == null)
			    {
			        throw new IllegalArgumentException("The byte[] must not be null");
			    }
			    UnlimitedLine newLine = (UnlimitedLine) org.apache.commons.lang.SerializationUtils.deserialize(new ByteArrayInputStream(bytes));
				editedLines.put(subscriber.getIdentity(), newLine);
			}
		}
	}
	
	/**
	 * Gets the computed cost delta between the current cost and the previous cost
	 * @return delta cost of the unlimited plan(s)
	 */
	public synchronized double getCostDelta()
	{
		// A positive result means the edited plan costs more. For example, a current cost of 55
		// and a previous cost of 40 give 15.
		return getCurrentCost() - getPreviousCost();
	}

	/**
	 * Return the cost computed at the last refresh
	 * @return the previous cost
	 */
    public synchronized double getPreviousCost()
    {
        return previousCost;
    }

    /**
     * return the current cost with or without changes
     * @return the current cost
     */
    public synchronized double getCurrentCost() 
    {
        return currentCost;
    }
	
    /**
     * Sets the current locally calculated cost
     * @param currentCost the current cost
     */
	public synchronized void setCurrentCost(double currentCost)
    {
        this.currentCost = currentCost;
    }

	/*
	 * Create a UnlimitedLine populated with the Voice and Message service details within an UnlimitedPlan
	 */
	private synchronized UnlimitedLine createLine(ParcelableUnlimitedItem unlimitedItem)
	{
	    // Returns null only for a null item. Every other field falls back to the manager's offer
	    // values where the item is empty.
	    UnlimitedLine l = null;
	    
	    if (null == unlimitedItem)
	    {
	        return l;
	    }
	    
	    l = new UnlimitedLine();

        l.setVoiceProrationFactor(unlimitedItem.getVoiceProrationFactor());
        l.setVoiceRenewNextCycle(unlimitedItem.isVoiceRenewNextCycle());
        l.setVoiceBillingStart(unlimitedItem.getVoiceCurrentBillingPeriodStartDate());
        l.setVoiceBillingEnd(unlimitedItem.getVoiceCurrentBillingPeriodEndDate());
        l.setVoiceRecurring(unlimitedItem.isVoiceRecurring());

        // A zero item price is replaced by the offer price read in refresh. For example, an item
        // at 0 with an offer at 5.0 gives 5.0.
        if (unlimitedItem.getVoicePrice() == 0)
        {
            l.setVoicePrice(voicePrice);
        }
        else
        {
            l.setVoicePrice(unlimitedItem.getVoicePrice());
        }

        // TextUtils.isEmpty is true for null or length 0. voiceOffer is non-null here because
        // buildLines only runs when both offers exist.
        if (TextUtils.isEmpty(unlimitedItem.getVoiceSku()))
        {
            l.setVoiceSku(voiceOffer.getOfferSku());
        }
        else
        {
            l.setVoiceSku(unlimitedItem.getVoiceSku());
        }

        l.setMessageProrationFactor(unlimitedItem.getMessageProrationFactor());
        l.setMessageRenewNextCycle(unlimitedItem.isMessageRenewNextCycle());
        l.setMessageSubscriptionId(unlimitedItem.getMessageSubscriptionId());
        l.setMessageBillingStart(unlimitedItem.getMessageCurrentBillingPeriodStartDate());
        l.setMessageBillingEnd(unlimitedItem.getMessageCurrentBillingPeriodEndDate());
        l.setMessageRecurring(unlimitedItem.isMessageRecurring());

        if (unlimitedItem.getMessagePrice() == 0)
        {
            l.setMessagePrice(messagePrice);
        }
        else
        {
            l.setMessagePrice(unlimitedItem.getMessagePrice());
        }

        if (TextUtils.isEmpty(unlimitedItem.getMessageSku()))
        {
            l.setMessageSku(messageOffer.getOfferSku());
        }
        else
        {
            l.setMessageSku(unlimitedItem.getMessageSku());
        }

        l.setSubscriberId(unlimitedItem.getSubscriberId());
        l.setNickName(unlimitedItem.getNickName());

        l.setHasVoiceUnlimited(unlimitedItem.isHasVoiceUnlimited());
        l.setHasMessageUnlimited(unlimitedItem.isHasMessageUnlimited());
        l.setVoiceSubscriptionId(unlimitedItem.getVoiceSubscriptionId());

        // A new line always starts unchanged, so its edited copy matches it until someone edits the copy.
        l.setVoiceStatus(UnlimitedChangeType.UNILIMITED_NO_CHANGE);
        l.setMessageStatus(UnlimitedChangeType.UNILIMITED_NO_CHANGE);

        // The fallback name is the one set in refresh: the offer name, or the fixed default when
        // there was no price.
        if (TextUtils.isEmpty(unlimitedItem.getVoicePlanName()))
        {
            l.setVoicePlanName(getVoicePlanName());
        }
        else
        {
            l.setVoicePlanName(unlimitedItem.getVoicePlanName());
        }

        if (TextUtils.isEmpty(unlimitedItem.getMessagePlanName()))
        {
            l.setMessagePlanName(getMessagePlanName());
        }
        else
        {
            l.setMessagePlanName(unlimitedItem.getMessagePlanName());
        }

        // The fallback is the short description, not the full one.
        if (TextUtils.isEmpty(unlimitedItem.getVoicePlanDescription()))
        {
            l.setVoicePlanDescription(voiceShortDescription);
        }
        else
        {
            l.setVoicePlanDescription(unlimitedItem.getVoicePlanDescription());
        }

        if (TextUtils.isEmpty(unlimitedItem.getMessagePlanDescription()))
        {
            l.setMessagePlanDescription(messageShortDescription);
        }
        else
        {
            l.setMessagePlanDescription(unlimitedItem.getMessagePlanDescription());
        }
        
        return l;
    }
	
	private boolean voiceActive;
	private boolean messageActive;
	private String  voicePlanName;
	private String  messagePlanName;
	private String  voiceShortDescription;
	private String  messageShortDescription;
	private String  voiceDescription;
	private String  messageDescription;
	private ItsOnServiceConnector account;
	
	private synchronized void setVoiceActive(boolean active_)
	{
		this.voiceActive = active_;
    }

	private synchronized void setMessageActive(boolean active_)
	{
		this.messageActive = active_;
    }

	private synchronized String getVoicePlanName()
	{
		return this.voicePlanName;
	}

	private synchronized String getMessagePlanName()
	{
		return this.messagePlanName;
	}

	/**
	 * Build a array list of the differences between the edited lines and 
	 * the lines that we originally loaded
	 * @return array list of the differences as unlimited service change elements
	 */
	public synchronized ArrayList<UnlimitedChange> getChanges() 
	{
		// Adds one entry per service whose edited status differs from the loaded one, message before voice,
		// in line order. countChanges uses the same conditions without building the list.
		Iterator<Map.Entry<String, UnlimitedLine>> iterator = this.loadedLines.entrySet().iterator();
		ArrayList<UnlimitedChange> list = new ArrayList<UnlimitedChange>();

		while (iterator.hasNext()) 
		{
			Map.Entry<String, UnlimitedLine> entry = iterator.next();

			UnlimitedLine line = entry.getValue();
			String key = entry.getKey();

			UnlimitedLine editedLine = editedLines.get(key);
			// The edited entry is required here. This would throw for a key present only in
			// loadedLines.
			if (line.getMessageStatus() != editedLine.getMessageStatus())
			{
				list.add(createMessageChange(editedLine, editedLine.getMessageStatus()));
			}

			if (line.getVoiceStatus() != editedLine.getVoiceStatus())
			{
				list.add(createVoiceChange(editedLine, editedLine.getVoiceStatus()));
			}

		}
		return list;
	}

	/**
	 * Create a voice change for an unlimited line service
	 * @param editedLine the line to take the voice details from
	 * @param newStatus the change type
	 * @return the voice change element
	 */
	private synchronized UnlimitedChange createVoiceChange(UnlimitedLine editedLine, UnlimitedChangeType newStatus) 
	{
		UnlimitedChange u = new UnlimitedChange();
		u.setBillingEnd(editedLine.getVoiceBillingEnd());
		u.setBillingStart(editedLine.getVoiceBillingStart());
		u.setNickName(editedLine.getNickName());
		u.setPrice(editedLine.getVoicePrice());
		u.setProrationFactor(editedLine.getVoiceProrationFactor());
		u.setRecurring(editedLine.getVoiceRecurring());
		u.setRenewNextCycle(editedLine.getVoiceRenewNextCycle());
		u.setSku(editedLine.getVoiceSku());
		u.setSubscriptionId(editedLine.getVoiceSubscriptionId());
		u.setSubscriberId(editedLine.getSubscriberId());
		u.setPlanType(UnlimitedPlanType.VOICE);
		u.setChangeType(newStatus);
		u.setPlanName(editedLine.getVoicePlanName());
		u.setDisplayPlanName(editedLine.getVoicePlanName());
		u.setPlanDescription(editedLine.getVoicePlanDescription());
		return u;
	}
	
	/**
	 * Create a message change element for an unlimited line service
	 * 
	 * @param editedLine the line to take the message details from
	 * @param newStatus the change type
	 * @return the message change element
	 */
	private synchronized UnlimitedChange createMessageChange(UnlimitedLine editedLine, UnlimitedChangeType newStatus) 
	{
		UnlimitedChange u = new UnlimitedChange();
		u.setBillingEnd(editedLine.getMessageBillingEnd());
		u.setBillingStart(editedLine.getMessageBillingStart());
		u.setNickName(editedLine.getNickName());
		u.setPrice(editedLine.getMessagePrice());
		u.setProrationFactor(editedLine.getMessageProrationFactor());
		u.setRecurring(editedLine.getMessageRecurring());
		u.setRenewNextCycle(editedLine.getMessageRenewNextCycle());
		u.setSku(editedLine.getMessageSku());
		u.setSubscriptionId(editedLine.getMessageSubscriptionId());
		u.setSubscriberId(editedLine.getSubscriberId());
		u.setPlanType(UnlimitedPlanType.MESSAGING);
		u.setChangeType(newStatus);
		u.setPlanName(editedLine.getMessagePlanName());
		u.setDisplayPlanName(editedLine.getMessagePlanName());
		u.setPlanDescription(editedLine.getMessagePlanDescription());
		return u;
	}
	
	/**
	 * Get the number of changes between the edited lines and the 
	 * lines as loaded.
	 * @return the number of changes
	 */
	public synchronized int countChanges() 
	{
		Iterator<Map.Entry<String, UnlimitedLine>> iterator = this.loadedLines.entrySet().iterator();
		int count = 0;

		while (iterator.hasNext()) 
		{
			Map.Entry<String, UnlimitedLine> entry = iterator.next();

			UnlimitedLine line = entry.getValue();
			String key = entry.getKey();

			UnlimitedLine editedLine = editedLines.get(key);
			if (line.getMessageStatus() != editedLine.getMessageStatus())
			{
				count++;
			}

			if (line.getVoiceStatus() != editedLine.getVoiceStatus())
			{
				count++;
			}

		}
		return count;
	}
	
	/**
	 * Create a count of the changes being made 
	 * @return counter of the specific change types being made to unlimited services
	 */
	public synchronized ChangeCounts getChangeCounts() 
	{
		// Changes are classified by the edited status. A differing status whose edited value
		// is not adding, canceling or renew is counted nowhere.
		Iterator<Map.Entry<String, UnlimitedLine>> iterator = this.loadedLines.entrySet().iterator();
		ChangeCounts counts = new ChangeCounts();

		while (iterator.hasNext()) 
		{
			Map.Entry<String, UnlimitedLine> entry = iterator.next();

			UnlimitedLine line = entry.getValue();
			String key = entry.getKey();

			UnlimitedLine editedLine = editedLines.get(key);
			if (line.getMessageStatus() != editedLine.getMessageStatus())
			{
				if (editedLine.getMessageStatus() == UnlimitedChangeType.UNLIMITED_ADDING)
				{
					counts.addCount++;
				}
				else if (editedLine.getMessageStatus() == UnlimitedChangeType.UNLIMITED_CANCELING)
				{
					counts.cancelCount++;
				}
				else if (editedLine.getMessageStatus() == UnlimitedChangeType.UNILIMITED_RENEW)
				{
					counts.renewCount++;
				}
			}

			if (line.getVoiceStatus() != editedLine.getVoiceStatus())
			{
				if (editedLine.getVoiceStatus() == UnlimitedChangeType.UNLIMITED_ADDING)
				{
					counts.addCount++;
				}
				else if (editedLine.getVoiceStatus() == UnlimitedChangeType.UNLIMITED_CANCELING)
				{
					counts.cancelCount++;
				}
				else if (editedLine.getVoiceStatus() == UnlimitedChangeType.UNILIMITED_RENEW)
				{
					counts.renewCount++;
				}
			}

		}
		return counts;
	}
	
	
	/**
	 * Sets the previous cost, called from refresh after the cost is computed.
	 * 
	 * @param previousCost the previous cost
	 */
	private synchronized void setPreviousCost(double previousCost)
	{
	    this.previousCost = previousCost;
	}

	/**
	 * Calculate the current cost breakdown of the account plans
	 * @param account 
	 * 
	 * @return the cost breakdown
	 */
    public synchronized CostBreakdown computeCost(ItsOnServiceConnector account)
	{
        if (this.account == null)
        {
            this.account = account;
        }
        
		// If there are no records, this earlier breakdown is returned unchanged.
		CostBreakdown costBreakdown = this.costBreakdown;
		List<ParcelableSubscriber> subscribers = account.getSubscribers();
		
		if (this.account != null)
		{
			List<ParcelablePlanInformationRecord> records = account.getAccountPlanInformationRecords();

			double baseCost = 0, recurringCost = 0, unlimitedCost = 0;
			
			// The fee applies per edited line. For example, a fee of 10 with 3 lines gives 30.
			// With no cache or no fee, it is 0.
			ParcelableAccountLineFee accountLineFee = account.getAccountLineFeeCache();
			double lineFeeCost = 0;
			
			if (accountLineFee != null)
			{
			    BigDecimal fee = accountLineFee.getFee();
			    if (fee != null)
			    {
			        lineFeeCost = fee.doubleValue() * this.editedLines.size();
			    }
			}
			
			Date systemTime = account.getSystemTime();

			if (records != null)
			{
    			for (ParcelablePlanInformationRecord record : records)
    			{
    				if (record != null)
    				{
    					// Pending, hidden and one-time records never add to any cost.
    					if (record.isPending() || record.isHidden())
    					{
    						continue;
    					}

    					if (record.isOnetime())
    					{ 
    					    continue;
    					}

    					// A record with no start, or one starting after the account's system time,
    					// is not yet billable.
    					Long billingPeriodStart = record.getBillingPeriodStart();
    					if (billingPeriodStart == null || billingPeriodStart > systemTime.getTime())
    					{
    						continue;
    					}

    					double price = 0;
    					BigDecimal amount = record.getDisplayPriceNumeric();
    					if (amount != null)
    					{
    						price = amount.doubleValue();
    					}
    					// A price of 0 is still counted. Only a missing price skips the record.
    					if (amount == null)
    					{
    					    // Records without a price are skipped
    					    continue;
    					}

    					// Base plans are added without any renewal, recurrence or allocation
    					// check.
    					if (record.isBasePlan())
    					{
    						baseCost += price;
    					}
    					else
    					{
    					    boolean isUnlimited = false;
    					    boolean isRecurring = false;
    					    
    					    // A non-base record counts only if it renews next cycle and is
    					    // recurring. A non-recurring unlimited record adds nothing.
    					    boolean isValid = record.isRenewNextCycle();
    					    
    					    if (record.isUnlimitedPlan())
    					    {
    					        if (isValid)
    					        {
    					            isUnlimited = true;
    					        }
    					    }
    						
    						if (record.isRecurring())
    						{
    						    
    						    if (isValid)
    						    {
    						        isRecurring = true;
    						    }
    						}

    						if (billingPeriodStart == null || billingPeriodStart > systemTime.getTime())
    						{
    							continue;
    						}
    						
    						// Both branches also require the record to be allocated to a listed
    						// subscriber.
    						if (isRecurring && !isUnlimited)
    						{
    							if (isAllocated(record, subscribers))
    							{
    								recurringCost += price;
    							}
    						}
    						else if (isRecurring && isUnlimited)
    						{
    							if (isAllocated(record, subscribers))
    							{
    								unlimitedCost += price;
    							}
    						}
    					}
    				}
    			}
    			
    			// A new object replaces the stored one rather than mutating it, so callers holding
    			// the old breakdown keep the old figures.
    			this.costBreakdown = new CostBreakdown(baseCost, recurringCost, unlimitedCost, lineFeeCost);
    			costBreakdown = this.costBreakdown;
			}
		}
		
		return costBreakdown;
	}
    
    public CostBreakdown getCostBreakdown()
    {
        return this.costBreakdown;
    }

	/**
	 * An assignable plan counts only if some allowance gives 100 percent to a subscriber in the
	 * list. A null or empty allowance list means it is not allocated.
	 */
	private static boolean isAllocated(ParcelablePlanInformationRecord record, List<ParcelableSubscriber> subscribers) 
	{
		// Non assignable plans are always considered allocated
		boolean allocated = false;
		if (record.getAllowanceType().equals(ParcelablePlanInformationRecord.ServicePlanSubscriptionAllowanceType.ASSIGNABLE))
		{
			List<ParcelablePlanAllowance> allocations = record.getPlanAllowances();
			if ((allocations != null) && (allocations.size() > 0))
			{
				allocated = false;
				for (ParcelablePlanAllowance pa : allocations)
				{
					// Partial shares never count. For example, a 50/50 split between two
					// subscribers leaves the plan unallocated.
					if (pa.getAllowancePercentage() == 100) 
					{
						String subId = pa.getSubscriberIdentity();
						for (ParcelableSubscriber subscriber : subscribers)
						{
							if (subscriber.getIdentity().equals(subId))
							{
								allocated = true;
								break;
							}
						}
					}
				}
			}
		}
		else
		{
			allocated = true;
		}
		return allocated;
	}

    /**
     * Get all the unlimited add changes for wrapper lines
     * @return array list of the unlimited add changes as change elements
     */
    public synchronized ArrayList<UnlimitedChange> getAddedChanges()
    {
        // This is the subset of getChanges whose edited status is adding, in the same order.
        Iterator<Map.Entry<String, UnlimitedLine>> iterator = this.loadedLines
                .entrySet().iterator();
        ArrayList<UnlimitedChange> list = new ArrayList<UnlimitedChange>();

        while (iterator.hasNext())
        {
            Map.Entry<String, UnlimitedLine> entry = iterator.next();

            UnlimitedLine line = entry.getValue();
            String key = entry.getKey();

            UnlimitedLine editedLine = editedLines.get(key);
            if (line.getMessageStatus() != editedLine.getMessageStatus()
                    && (editedLine.getMessageStatus() == UnlimitedChangeType.UNLIMITED_ADDING))
            {
                list.add(createMessageChange(editedLine,
                        editedLine.getMessageStatus()));
            }

            if (line.getVoiceStatus() != editedLine.getVoiceStatus()
                    && (editedLine.getVoiceStatus() == UnlimitedChangeType.UNLIMITED_ADDING))
            {
                list.add(createVoiceChange(editedLine,
                        editedLine.getVoiceStatus()));
            }

        }
        return list;
    }

}
