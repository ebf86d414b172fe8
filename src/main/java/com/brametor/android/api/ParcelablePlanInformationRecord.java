package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.brametor.android.api.subscriptions.ParcelablePlanAllowance;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Plan Information record for aggregate usage display.
 */
public class ParcelablePlanInformationRecord implements Parcelable, UsageDisplayRecord {
    /**
     * The parcel record name.
     */
    public static final String PLAN_INFORMATION_RECORD = "PlanInformationRecord";

    /**
     * The ServicePlanClass parcel value for when null.
     */
    private static final String NO_CLASS = "no_class";

    /**
     * The UsageDisplayType parcel value for when null.
     */
    private static final String NO_DISPLAY_TYPE = "no_display_type";

    /**
     * A public static final Parcelable.Creator to implement the Parcelable interface.
     */
    public static final Parcelable.Creator<ParcelablePlanInformationRecord> CREATOR
            = new Parcelable.Creator<ParcelablePlanInformationRecord>() {
        // Android finds this through the static field named CREATOR when unmarshalling, so that
        // field must keep its name for any reader of this type to work.
        public ParcelablePlanInformationRecord createFromParcel(Parcel in) {
            return new ParcelablePlanInformationRecord(in);
        }

        // Only allocates the array; every slot starts null.
        public ParcelablePlanInformationRecord[] newArray(int size) {
            return new ParcelablePlanInformationRecord[size];
        }
    };

    /**
     * <p>Enumeration of billing types for plans.</p>
     */
    public enum BillingType {
        /**
         * Plan is a recurring plan.
         */
        recurring, 
        /**
         * Plan is a one time purchase.
         */
        onetime
    }

    /**
     * Enumeration for the plan classes.
     */
    public enum ServicePlanClass {
        /**
         * A sponsored plan.
         */
        SPONSORED,

        /**
         * A plan that is paid by the user.
         */
        PAID,

        /**
         * A carrier plan.
         */
        CARRIER;
    }

    /**
     * The plan sku.
     */
    private String sku;

    /**
     * The service plan ID.
     */
    private long servicePlanId;

    /**
     * The service Plan type.
     */
    private ServicePlanType planType;

    /**
     * The name of the plan.
     */
    private String planName;

    /**
     * The usage limit for the plan in bytes.
     */
    private long usageLimitInBytes;

    /**
     * The time this subscription will expire.
     */
    private long expiredTime;

    /**
     * The class of the plan.
     */
    private ServicePlanClass planClass;

    /**
     * The short description of the plan.
     */
    private String shortDescription;

    /**
     * The long description of the plan.
     */
    private String longDescription;

    /**
     * String representation of the billing period length.
     */
    private String billingLengthString;

    /**
     * List of subscribers usage records. 
     */
    private List<ParcelableSubscriberUsageRecord> subscriberUsageRecords;

    /**
     * True if this plan subscription is a base plan.
     */
    private boolean basePlan;

    /**
     * True if this service plan is recurring.
     */
    private boolean recurring;

    /**
     * True if the plan can be repurchased.
     */
    private boolean repurchasable;

    /**
     * True if the plan can be unsubscribed.
     */
    private boolean unsubscribeable;

    /**
     * Indicates this is a one time service plan.
     */
    private boolean onetime;

    /**
     * The billing period this Plan subscription is paid under.
     */
    private Integer billingPeriod;

    /**
     * The service plan subscription ID for the plan this record represents.
     */
    private Long servicePlanSubscriptionId;

    /**
     * The plan subscription status indicating if the plan is suspended.
     */
    private boolean isSuspended;

    /**
     * If the plan will renew at the next cycle. 
     */
    private boolean renewNextCycle;

    /**
     * The price of the subscription, may be null.
     */
    private BigDecimal displayPriceNumeric;

    /**
     * The price of the subscription's currency, may be null.
     */
    private String displayPriceCurrency;

    /**
     * The end of the billing period for the plan.
     */
    private Long billingPeriodEnd;

    /**
     * The start of the billing period for the plan.
     */
    private Long billingPeriodStart;

    /**
     * If the plan subscription is on the last cycle.
     */
    private boolean isOnLastCycle;

    /**
     * The number of mandatory cycles on this plan.
     */
    private int numMandatoryCycles;

    /**
     * If the plan is prorated.
     */
    private boolean isProrated;

    /**
     * If the subscription is pending.
     */
    private boolean pending;

    /**
     * If the subscription is hidden from the user.
     */
    private boolean isHidden;

    /**
     * The plan subscription's total usage in bytes.
     */
    private long totalUsageInBytes;

    /**
     * The plan subscription's total usage in seconds.
     */
    private long totalUsageInSeconds;

    /**
     * The plan subscription's total usage in messages.
     */
    private long totalUsageInMessages;

    /**
     * The usage limit for the plan in seconds.
     */
    private long usageLimitInSeconds;

    /**
     * The usage limit for the plan in messages.
     */
    private long usageLimitInMessages;

    /**
     * A list of plan allowances.
     */
    private List<ParcelablePlanAllowance> planAllowances;

    /**
     * The hash of the plan icon.
     */
    private String planIconHash;

    /**
     * The type of the allowance.
     */
    private ServicePlanSubscriptionAllowanceType allowanceType;

    /**
     * If this is an active plan.
     */
    private boolean isActive;

    /**
     * The termination date of the plan, may be null.
     */
    private Date terminationDate;

    /**
     * How the usage should be displayed for this plan.
     */
    private UsageDisplayType usageDisplayType;

    /**
     * The label to use for the usage display.
     */
    private String usageDisplayLabel;

    /**
     * If the plan is unlimited.
     */
    private boolean unlimitedPlan;

    /**
     * Enumeration to distinguish plan allowances.
     */
    public enum ServicePlanSubscriptionAllowanceType {
        /**
         * Plan is exclusive to a subscriber.
         */
        EXCLUSIVE,

        /**
         * Plan is assignable between subscribers.
         */
        ASSIGNABLE,

        /**
         * Plan is shareable between subscribers.
         */
        SHAREABLE
    }

    /**
     * Defaults to assignable.
     */
    public ParcelablePlanInformationRecord() {
        // Starts as an assignable data plan with an empty usage record list; planAllowances,
        // planClass and the boxed fields stay null until set.
        allowanceType = ServicePlanSubscriptionAllowanceType.ASSIGNABLE;
        planType = ServicePlanType.DATA;
        subscriberUsageRecords = new ArrayList<ParcelableSubscriberUsageRecord>();
    }

    /**
     * Parcel contructor.
     * @param in
     *            A parcel to construe this object from.
     */
    public ParcelablePlanInformationRecord(Parcel in) {
        // Fields are read in exactly the order and with the same types that writeToParcel writes
        // them. Adding, removing or reordering a field must be done on both sides at once, or
        // every later value is read from the wrong slot.
        allowanceType = ServicePlanSubscriptionAllowanceType.ASSIGNABLE;
        planType = ServicePlanType.DATA;
        planName = in.readString();
        sku = in.readString();
        expiredTime = in.readLong();
        // The writer never puts a null here, writing NO_CLASS instead, so compareTo always gets a
        // non-null string. Any other text must be an exact ServicePlanClass name or valueOf throws
        // IllegalArgumentException.
        String serviceClass = in.readString();
        if (serviceClass.compareTo(NO_CLASS) == 0) {
            planClass = null;
        } else {
            planClass = ServicePlanClass.valueOf(serviceClass);
        }
        shortDescription = in.readString();
        longDescription = in.readString();
        // A null string stands for no price. Otherwise the text came from BigDecimal.toString,
        // which the String constructor parses back to the same value and scale: "9.90" stays 9.90
        // and does not become 9.9.
        String displayPriceNumericString = in.readString();
        if (displayPriceNumericString != null) {
            displayPriceNumeric = new BigDecimal(displayPriceNumericString);
        } else {
            displayPriceNumeric = null;
        }
        displayPriceCurrency = in.readString();
        // The writer turns a null billingLengthString into "", so this field comes back non-null
        // even when it was null before parceling.
        billingLengthString = in.readString();
        // -1 is the writer's marker for a null start time, so a real value of -1 cannot survive
        // the round trip and comes back as null. The same holds for the end time below.
        billingPeriodStart = in.readLong();
        if(billingPeriodStart.equals(-1L)) {
        	billingPeriodStart = null;
        }
        billingPeriodEnd = in.readLong();
        if(billingPeriodEnd.equals(-1L)) {
        	billingPeriodEnd = null;
        }
        // Booleans travel as ints; only 1 reads as true, any other value as false.
        isOnLastCycle = in.readInt() == 1 ? true : false;
        isProrated = in.readInt() == 1 ? true : false;
        onetime = in.readInt() == 1 ? true : false;
        recurring = in.readInt() == 1 ? true : false;
        basePlan = in.readInt() == 1 ? true : false;
        unsubscribeable = in.readInt() == 1 ? true : false;
        repurchasable = in.readInt() == 1 ? true : false;
        // Limits and totals are plain longs copied as is, with no null marker; a limit set from a
        // null Long was already stored as 0.
        servicePlanId = in.readLong();
        usageLimitInBytes = in.readLong();
        usageLimitInSeconds = in.readLong();
        usageLimitInMessages = in.readLong();
        totalUsageInBytes = in.readLong();
        totalUsageInSeconds = in.readLong();
        totalUsageInMessages = in.readLong();
        // Same marker scheme as the plan class: NO_DISPLAY_TYPE means null, and anything else must
        // be an exact UsageDisplayType name.
        String displayType = in.readString();
        if (displayType.compareTo(NO_DISPLAY_TYPE) == 0) {
            usageDisplayType = null;
        } else {
            usageDisplayType = UsageDisplayType.valueOf(displayType);
        }
        usageDisplayLabel = in.readString();
        // A null subscription id was written as 0, so it comes back as 0 and not null. A null
        // billing period likewise comes back as 0.
        servicePlanSubscriptionId = in.readLong();
        billingPeriod = in.readInt();
        numMandatoryCycles = in.readInt();
        isSuspended = in.readInt() == 1 ? true : false;
        renewNextCycle = in.readInt() == 1 ? true : false;
        pending = in.readInt() == 1 ? true : false;
        isHidden = in.readInt() == 1 ? true : false;
        planIconHash = in.readString();
        // The writer sends DATA for a null plan type, so this always yields a non-null type. An
        // unknown name throws IllegalArgumentException.
        planType = ServicePlanType.valueOf(in.readString());
        // Both lists are rebuilt as fresh ArrayLists, so after unparceling neither is null and
        // neither is shared with the sender's objects.
        subscriberUsageRecords = new ArrayList<ParcelableSubscriberUsageRecord>();
        in.readTypedList(subscriberUsageRecords, ParcelableSubscriberUsageRecord.CREATOR);
        planAllowances = new ArrayList<ParcelablePlanAllowance>();
        in.readTypedList(planAllowances, ParcelablePlanAllowance.CREATOR);
        // Must match a ServicePlanSubscriptionAllowanceType name. The writer uses toString, which
        // equals name() because this enum does not override it.
        allowanceType = ServicePlanSubscriptionAllowanceType.valueOf(in.readString());
        isActive = in.readInt() == 1 ? true : false;
        // 0 is the marker for no termination date, so a date of exactly new Date(0) reads back as
        // null.
        long termDate = in.readLong();
        terminationDate = (termDate == 0 ? null : new Date(termDate));
        unlimitedPlan = in.readInt() == 1 ? true : false;
    }

    /**
     * Gets the servicePlanId.
     * @return The servicePlanId.
     */
    public long getServicePlanId() {
        return servicePlanId;
    }

    /**
     * Gets the plan icon hash.
     * @return the plan icon hash
     */
    public String getPlanIconHash() {
        return planIconHash;
    }

    /**
     * Sets the plan icon hash.
     * @param planIconHash
     *            the plan icon hash to set
     */
    public void setPlanIconHash(String planIconHash) {
        this.planIconHash = planIconHash;
    }

    /**
     * Sets the servicePlanId.
     * @param servicePlanId
     *            The servicePlanId to set.
     */
    public void setServicePlanId(long servicePlanId) {
        this.servicePlanId = servicePlanId;
    }

    /**
     * Gets the expired time.
     * @return  The expired time.
     */
    public long getExpiredTime() {
        return expiredTime;
    }

    /**
     * Sets the Expired Time.
     * @param expiredTime  The expired time.
     */
    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    /**
     * Get the planName.
     * @return  The planName.
     */
    public String getPlanName() {
        return planName;
    }

    /**
     * Sets the planName.
     * @param planName  The planName to set.
     */
    public void setPlanName(String planName) {
        this.planName = planName;
    }

    /**
     * Gets the planClass.
     * @return The planClass.
     */
    public ServicePlanClass getPlanClass() {
        return planClass;
    }

    /**
     * Sets the planClass.
     * @param planClass The plan class to set.
     */
    public void setPlanClass(ServicePlanClass planClass) {
        this.planClass = planClass;
    }

    /**
     * Get the short description.
     * @return  The short description.
     */
    public String getShortDescription() {
        return shortDescription;
    }

    /**
     * Sets the short description.
     * @param shortDescription  The short description to set.
     */
    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    /**
     * Gets the long description.
     * @return  The long description.
     */
    public String getLongDescription() {
        return longDescription;
    }

    /**
     * Sets the long description.
     * @param longDescription  The long description to set.
     */
    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    /**
     * Gets if this plan is a one time purchase.
     * @return The onetime value.
     */
    public boolean isOnetime() {
        return onetime;
    }

    /**
     * Sets this plan as a one time use plan.
     * @param onetime  If the plan is a one time use plan.
     */
    public void setOnetime(boolean onetime) {
        this.onetime = onetime;
    }

    /**
     * Gets if the plan is recurring.
     * @return The recurring value.
     */
    public boolean isRecurring() {
        return recurring;
    }

    /**
     * Sets if the plan is recurring.
     * @param recurring If the plan is recurring.
     */
    public void setRecurring(boolean recurring) {
        this.recurring = recurring;
    }

    /**
     * Is the plan base plan.
     * @return  True if plan is a base plan.
     */
    public boolean isBasePlan() {
        return basePlan;
    }

    /**
     * Sets the Base Plan status.
     * @param basePlan  The status value, true if a basePlan.
     */
    public void setBasePlan(boolean basePlan) {
        this.basePlan = basePlan;
    }

    /**
     * Is the user able to unsubscribe the plan.
     * @return  If the plan can be unsubscribed.
     */
    public boolean isUnsubscribeable() {
        return unsubscribeable;
    }

    /**
     * Sets the flag indicating if a plan can be unsubscribed.
     * @param unsubscribeable  The unsubscribeable value.
     */
    public void setUnsubscribeable(boolean unsubscribeable) {
        this.unsubscribeable = unsubscribeable;
    }

    /**
     * Is the user able to repurchase the plan.
     * @return  If the plan can be repurchased.
     */
    public boolean isRepurchasable() {
        return repurchasable;
    }

    /**
     * Sets the flag indicating if a plan can be repurchased.
     * @param repurchasable  The repurchasable value.
     */
    public void setRepurchasable(boolean repurchasable) {
        this.repurchasable = repurchasable;
    }

    /**
     * Gets the SubscriberUsageRecord usage display record list.
     * @return The usage record list.
     */
    public List<ParcelableSubscriberUsageRecord> getSubscriberUsageRecords() {
        // Returns the live list, not a copy; changes made through it alter this record and what
        // gets parceled.
        return subscriberUsageRecords;
    }

    /**
     * Sets the subscriberUsageRecords list.
     * @param subscriberUsageRecords
     *              The subscriberUsageRecords list.
     */
    public void setSubscriberUsageRecords(
            List<? extends ParcelableSubscriberUsageRecord> subscriberUsageRecords) {
        // Copies the given list, so later changes to the caller's list do not reach this record.
        // Passing null throws NullPointerException from the ArrayList constructor.
        this.subscriberUsageRecords =
                new ArrayList<ParcelableSubscriberUsageRecord>(subscriberUsageRecords);
    }

    /**
     * Gets the billing length String.
     * @return The billing length String.
     */
    public String getBillingLengthString() {
        return billingLengthString;
    }

    /**
     * Sets the billing length String.
     * @param billingLengthString
     *              The billing length String.
     */
    public void setBillingLengthString(String billingLengthString) {
        this.billingLengthString = billingLengthString;
    }

    /**
     * Gets the service plan subscription ID of this instance.
     * @return The service plan subscription ID
     */
    public long getServicePlanSubscriptionId() {
        return servicePlanSubscriptionId;
    }

    /**
     * Sets the service plan subscription ID.
     * @param subscriptionId
     *            The id.
     */
    public void setServicePlanSubscriptionId(long subscriptionId) {
        // 0 is also what a null id is parceled as, so the two cannot be told apart after a round
        // trip.
        servicePlanSubscriptionId = subscriptionId;
    }

    /**
     * Gets the billing period the plan is paid for.
     * @return The billing period value.
     */
    public int getBillingPeriod() {
        return billingPeriod;
    }

    /**
     * The billing period this plan is paid under.
     * @param period The billing period this plan is paid under.
     */
    public void setBillingPeriod(int period) {
        billingPeriod = period;
    }

    /**
     * Sets if the plan is suspended.
     * @param isSuspended If the plan is suspended.
     */
    public void setIsSuspended(boolean isSuspended) {
        this.isSuspended = isSuspended;
    }

    /**
     * Gets if the plan is suspended.
     * @return If the plan is suspended.
     */
    public boolean isSuspended() {
        return isSuspended;
    }

    /**
     * Gets if the plan is to renew on the next cycle.
     * @return If the plan will renew on the next cycle.
     */
    public boolean isRenewNextCycle() {
        return renewNextCycle;
    }

    /**
     * Sets if the plan is set to renew at the next cycle.
     * @param renewNextCycle If the plan will renew on the next cycle.
     */
    public void setRenewNextCycle(boolean renewNextCycle) {
        this.renewNextCycle = renewNextCycle;
    }

    /**
     * Gets the BigDecimal price of the subscription.
     * @return The price, can be null.
     */
    public BigDecimal getDisplayPriceNumeric() {
        return displayPriceNumeric;
    }

    /**
     * Sets the BigDecimal price of the subscription.
     * @param displayPriceNumeric
     *            The BigDecimal representation of the price.
     */
    public void setDisplayPriceNumeric(BigDecimal displayPriceNumeric) {
        this.displayPriceNumeric = displayPriceNumeric;
    }

    /**
     * Gets the currency that the price of the subscription is displayed in. The price may
     * be null.
     * @return The currency.
     */
    public String getDisplayPriceCurrency() {
        return displayPriceCurrency;
    }

    /**
     * Sets the currency symbol to display as the currency of the subscription price.
     * @param displayPriceCurrency
     *            The currency symbol.
     */
    public void setDisplayPriceCurrency(String displayPriceCurrency) {
        this.displayPriceCurrency = displayPriceCurrency;
    }

    /**
     * Gets the billing period start of the service plan subscription.
     * @return The billingPeriodStart.
     */
    public Long getBillingPeriodStart() {
        return billingPeriodStart;
    }

    /**
     * Sets the time stamp representing the billing period start time for the service plan
     * subscription.
     * @param billingPeriodStart
     *            The billingPeriodStart to set.
     */
    public void setBillingPeriodStart(Long billingPeriodStart) {
        // -1 is the parcel marker for null, so setting -1 here comes back as null after parceling.
        this.billingPeriodStart = billingPeriodStart;
    }

    /**
     * Gets the billing period end of the service plan subscription.
     * @return The billingPeriodEnd.
     */
    public Long getBillingPeriodEnd() {
        return billingPeriodEnd;
    }

    /**
     * Sets the time stamp representing the billing period end time for the service plan
     * subscription.
     * @param billingPeriodEnd
     *            The billingPeriodEnd to set.
     */
    public void setBillingPeriodEnd(Long billingPeriodEnd) {
        this.billingPeriodEnd = billingPeriodEnd;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ServicePlanType getPlanType() {
        return planType;
    }

    /**
     * Sets the planType for this record.
     * @param planType
     *            the plan type.
     */
    public void setPlanType(ServicePlanType planType) {
        this.planType = planType;
    }

    /**
     * Return if the plan is on the last billing cycle.
     * @return  True if it is the last cycle.
     */
    public boolean isOnLastCycle() {
        return isOnLastCycle;
    }

    /**
     * Sets the flag indicating if this record is on the last cycle.
     * @param isOnLastCycle  The boolean to set for isOnLastCycle.
     */
    public void setOnLastCycle(boolean isOnLastCycle) {
        this.isOnLastCycle = isOnLastCycle;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order and types here define the parcel layout and must stay in step with the
        // Parcel constructor. Enums go by name, so reordering constants is harmless, but renaming
        // one breaks reading of parcels written with the old name.
        dest.writeString(planName);
        dest.writeString(sku);
        dest.writeLong(expiredTime);
        // NO_CLASS is written instead of null because the reader calls compareTo on this string
        // and would throw on null.
        if (planClass != null) {
            dest.writeString(planClass.name());
        } else {
            dest.writeString(NO_CLASS);
        }
        dest.writeString(shortDescription);
        dest.writeString(longDescription);
        
        // Parcel carries a null string as is, so a missing price needs no separate marker;
        // toString keeps the scale for the reader to restore.
        if(displayPriceNumeric == null) {
        	dest.writeString(null);
        } else {
        	dest.writeString(displayPriceNumeric.toString());
        }
        
        dest.writeString(displayPriceCurrency);
        // Unlike the other strings, a null billing length is written as "".
        dest.writeString((billingLengthString == null) ? "" : billingLengthString);
        // Null times become -1. For example, a null billingPeriodEnd is written as -1 and read
        // back as null.
        dest.writeLong((billingPeriodStart == null) ? -1 : billingPeriodStart);
        dest.writeLong((billingPeriodEnd == null) ? -1 : billingPeriodEnd);
        dest.writeInt(isOnLastCycle ? 1 : 0);
        dest.writeInt(isProrated ? 1 : 0);
        dest.writeInt(onetime ? 1 : 0);
        dest.writeInt(recurring ? 1 : 0);
        dest.writeInt(basePlan ? 1 : 0);
        dest.writeInt(unsubscribeable ? 1 : 0);
        dest.writeInt(repurchasable ? 1 : 0);
        dest.writeLong(servicePlanId);
        dest.writeLong(usageLimitInBytes);
        dest.writeLong(usageLimitInSeconds);
        dest.writeLong(usageLimitInMessages);
        dest.writeLong(totalUsageInBytes);
        dest.writeLong(totalUsageInSeconds);
        dest.writeLong(totalUsageInMessages);
        if(usageDisplayType != null) {
        	dest.writeString(usageDisplayType.name());
        } else {
            dest.writeString(NO_DISPLAY_TYPE);
        }
        dest.writeString(usageDisplayLabel);
        // A null id becomes 0; the reader does not turn 0 back into null.
        if (servicePlanSubscriptionId != null) {
            dest.writeLong(servicePlanSubscriptionId);
        } else {
            dest.writeLong(0L);
        }
        // A null billing period is written as 0.
        dest.writeInt(billingPeriod == null ? 0 : billingPeriod);
        dest.writeInt(numMandatoryCycles);
        dest.writeInt(isSuspended ? 1 : 0);
        dest.writeInt(renewNextCycle ? 1 : 0);
        dest.writeInt(pending ? 1 : 0);
        dest.writeInt(isHidden ? 1 : 0);
        dest.writeString(planIconHash);
        // A null plan type is sent as DATA, the same default both constructors use.
        dest.writeString(planType == null ? ServicePlanType.DATA.name() : planType.name());
        // Elements are written without class names, so the reader must supply the matching
        // CREATORs in this same order.
        dest.writeTypedList(subscriberUsageRecords);
        dest.writeTypedList(planAllowances);
        // allowanceType must be non-null when written. Both constructors set it to ASSIGNABLE, and
        // the reader passes this text to valueOf.
        dest.writeString(allowanceType.toString());
        dest.writeInt(isActive ? 1: 0);
        // A null termination date is written as 0, which the reader turns back into null.
        dest.writeLong((terminationDate == null ? 0 : terminationDate.getTime()));
        dest.writeInt((unlimitedPlan ? 1 : 0));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
    	// Shows the plan name, which may be null.
    	return planName;
    }

    /**
     * Sets the plan allowances.
     * @param planAllowances
     *            the planAllowances to set
     */
    public void setPlanAllowances(List<ParcelablePlanAllowance> planAllowances) {
        // Keeps the caller's list itself rather than a copy, unlike setSubscriberUsageRecords;
        // later changes to that list show up here.
        this.planAllowances = planAllowances;
    }
    
    /**
     * Gets the plan allowances.
     * @return the plan allowances.
     */
    public List<ParcelablePlanAllowance>  getPlanAllowances() {
        // Returns the live list; it is null on a record built with the no-argument constructor
        // until it is set.
        return planAllowances;
    }

    /**
     * Sets the allowance type.
     * @param allowanceType
     *            the allowanceType to set
     */
    public void setAllowanceType(ServicePlanSubscriptionAllowanceType allowanceType) {
        this.allowanceType = allowanceType;
    }
    
    /**
     * Gets the allowance type.
     * @return the allowanceType
     */
    public ServicePlanSubscriptionAllowanceType getAllowanceType() {
        return allowanceType;
    }

    /**
     * Gets the sku.
     * @return the sku
     */
    public String getSku() {
        return sku;
    }

    /**
     * Sets the sku.
     * @param sku
     *            the sku to set
     */
    public void setSku(String sku) {
        this.sku = sku;
    }

    /**
     * Sets if this is an active plan.
     * 
     * @param isActive The flag for the plan being active is set to.
     */
    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    /**
     * @return If this is an active plan.
     */
    public boolean isActive() {
        return isActive;
    }

    /**
     * Sets the termination date.
     * @param terminationDate
     *            the terminationDate to set
     */
    public void setTerminationDate(Date terminationDate) {
        // A date of exactly new Date(0) cannot be told apart from null once parceled.
        this.terminationDate = terminationDate;
    }
    
    /**
     * Gets the termination date.
     * @return the terminationDate
     */
    public Date getTerminationDate() {
        return terminationDate;
    }
    
    /**
     * Gets the numMandatoryCycles.
     * @return The numMandatoryCycles.
     */
    public int getNumMandatoryCycles() {
        return numMandatoryCycles;
    }

    /**
     * Sets the numMandatoryCycles.
     * @param numMandatoryCycles The numMandatoryCycles to set.
     */
    public void setNumMandatoryCycles(int numMandatoryCycles) {
        this.numMandatoryCycles = numMandatoryCycles;
    }

    /**
     * Is the plan prorated for the user.
     * @return  True if it is prorated.
     */
    public boolean isProrated() {
        return isProrated;
    }

    /**
     * Sets the flag indicating the plan has been prorated.
     * @param isProrated  The boolean to set for isProrated.
     */
    public void setProrated(boolean isProrated) {
        this.isProrated = isProrated;
    }

    /**
     * Sets if the plan is pending.
     * @param pending
     *            if the plan is pending.
     */
    public void setPending(boolean pending) {
        this.pending = pending;
    }
    
    /**
     * Return if the plan is pending.
     * @return The pending boolean.
     */
    public boolean isPending() {
        return pending;
    }

    /**
     * If the plan is hidden from the user.
     * @return Boolean indicating if the plan is hidden.
     */
    public boolean isHidden() {
        return isHidden;
    }

    /**
     * Sets if the plan is to be hidden from the user.
     * @param isHidden
     *            If the plan is to be hidden.
     */
    public void setHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }
    
    /**
     * Gets the usageLimitInBytes.
     * @return The usageLimitInBytes.
     */
    @Override
    public long getUsageLimitInBytes() {
        return usageLimitInBytes;
    }

    /**
     * Sets the usageLimitInBytes.
     * @param usageLimit The usageLimit to set.
     */
    public void setUsageLimitInBytes(Long usageLimit) {
        // A null limit is stored as 0, so "no limit given" and a limit of 0 look the same to
        // readers. The seconds and messages setters follow the same rule.
        this.usageLimitInBytes = usageLimit == null ? 0 : usageLimit.longValue();
    }

    /**
     * Gets the usageLimitInSeconds.
     * @return The usageLimitInSeconds.
     */
    @Override
    public long getUsageLimitInSeconds() {
        return usageLimitInSeconds;
    }

    /**
     * Sets the usageLimitInSeconds.
     * @param usageLimit The usageLimit to set.
     */
    public void setUsageLimitInSeconds(Long usageLimit) {
        this.usageLimitInSeconds = usageLimit == null ? 0 : usageLimit.longValue();
    }

    /**
     * Gets the usageLimitInMessages.
     * @return The usageLimitInMessages.
     */
    @Override
    public long getUsageLimitInMessages() {
        return usageLimitInMessages;
    }

    /**
     * Sets the usageLimitInMessages.
     * @param usageLimit The usageLimit to set.
     */
    public void setUsageLimitInMessages(Long usageLimit) {
        this.usageLimitInMessages = usageLimit == null ? 0 : usageLimit.longValue();
    }

    /**
     * Gets the totalUsageInBytes.
     * @return The totalUsageInBytes.
     */
    public long getTotalUsageInBytes() {
        return totalUsageInBytes;
    }

    /**
     * Sets the totalUsageInBytes.
     * @param totalUsageInBytes The totalUsageInBytes to set.
     */
    public void setTotalUsageInBytes(long totalUsageInBytes) {
        this.totalUsageInBytes = totalUsageInBytes;
    }

    /**
     * Gets the totalUsageInSeconds.
     * @return The totalUsageInSeconds.
     */
    public long getTotalUsageInSeconds() {
        return totalUsageInSeconds;
    }

    /**
     * Sets the totalUsageInSeconds.
     * @param totalUsageInSeconds The totalUsageInSeconds to set.
     */
    public void setTotalUsageInSeconds(long totalUsageInSeconds) {
        this.totalUsageInSeconds = totalUsageInSeconds;
    }

    /**
     * Gets the totalUsageInMessages.
     * @return The totalUsageInMessages.
     */
    public long getTotalUsageInMessages() {
        return totalUsageInMessages;
    }

    /**
     * Sets the totalUsageInMessages.
     * @param totalUsageInMessages The totalUsageInMessages to set.
     */
    public void setTotalUsageInMessages(long totalUsageInMessages) {
        this.totalUsageInMessages = totalUsageInMessages;
    }

    /**
     * Gets the usageDisplayType.
     * @return The usageDisplayType.
     */
    public UsageDisplayType getUsageDisplayType() {
        return usageDisplayType;
    }

    /**
     * Sets the usageDisplayType.
     * @param usageDisplayType The usageDisplayType to set.
     */
    public void setUsageDisplayType(UsageDisplayType usageDisplayType) {
        this.usageDisplayType = usageDisplayType;
    }

    /**
     * Gets the usageDisplayLabel.
     * @return The usageDisplayLabel.
     */
    public String getUsageDisplayLabel() {
        return usageDisplayLabel;
    }

    /**
     * Sets the usageDisplayLabel.
     * @param usageDisplayLabel The usageDisplayLabel to set.
     */
    public void setUsageDisplayLabel(String usageDisplayLabel) {
        this.usageDisplayLabel = usageDisplayLabel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getUsageInBytes() {
        // For UsageDisplayRecord, the usage values are the plan totals; there is no separate
        // per-display figure.
        return getTotalUsageInBytes();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getUsageInMessages() {
        return getTotalUsageInMessages(); 
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getUsageInSeconds() {
        return getTotalUsageInSeconds();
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

}
