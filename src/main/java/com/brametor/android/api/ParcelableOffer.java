/*
 * Defines an offer model that can cross Android process boundaries through Parcel and serves
 * either as a category divider or as a full offer. writeToParcel and the Parcel constructor must
 * agree field by field: both handle id, SKU, name and the divider flag first, then the full offer
 * body only when the object is not a divider. Enums travel as their names and the price travels as
 * a decimal string; a null is written as a null string in each case. The list helpers gather data
 * from the contained plans, and isOfferEqual compares two offers by SKU alone.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ParcelableOffer implements Parcelable, Cloneable {

    /**
     * Written to the parcel with name() and read back with valueOf, so renaming or removing a
     * constant breaks reading of parcels that carry the old name.
     */
    public enum BillingPeriod {
        MONTHLY, WEEKLY, DAILY, HOURLY, MINUTES
    }
	/**
	 * Stored in the parcel by constant name, just as BillingPeriod is.
	 */
	public enum OfferClass {
		SPONSORED, PAID, CARRIER, ACTIVATION
	}
	

    /**
     * True if this model object is a category divider, false if it holds a
     * plan.
     */
    private boolean isDivider = false;
    private String name = null;
    private String description = null;
    /**
     * Starts as an empty list so the Parcel constructor can fill it with readTypedList, and so the
     * list helpers work on a new offer.
     */
    private List<ParcelablePlan> plans = new ArrayList<ParcelablePlan>();
    private long id;
    private String offerSku;
    private long catalogId;
    private BigDecimal displayPriceNumeric;
    private String displayPriceCurrency;
    private String iconHash;
    private String version;
    private String billingLength;
    BillingPeriod billingPeriod;
    private int minimumPeriods;
    private String shortDescription;
    private boolean isBasePlan;
    private boolean isShareable;
    private boolean isOneTime;
    private boolean isRecurring;
    private boolean isRepurchasableFromHistory;
    private OfferType offerType;
    private OfferClass offerClass;
    private boolean isUnlimitedPlan;

    /**
	 * Creator method for support of Parcelable interface
	 * 
	 */
	public static final Parcelable.Creator<ParcelableOffer> CREATOR = new Parcelable.Creator<ParcelableOffer>() {
		// Delegates to the Parcel constructor, which reads fields in the same order that
		// writeToParcel writes them.
		public final ParcelableOffer createFromParcel(Parcel in) {
			return new ParcelableOffer(in);
		}

		public final ParcelableOffer[] newArray(int size) {
			return new ParcelableOffer[size];
		}
	};

	public String getOfferSku() {
		return offerSku;
	}
	public void setOfferSku(String offerSku) {
		this.offerSku = offerSku;
	}
	
	/**
     * Constructor
     */
	public ParcelableOffer() {
        this.isDivider = false;
        this.name = null;
        this.description = null;
    	plans = new ArrayList<ParcelablePlan>();
	}
    
  // Basic parcelable functions

        /**
         * Constructor to create an offer from a Parcel.
         * @param in the parcel to unmarshall
         */
        public ParcelableOffer (Parcel in) {
            // Reads the four fields that both dividers and offers carry; they must come first
            // because the divider flag decides whether anything else follows.
            id = in.readLong();
            offerSku = in.readString();
            name = in.readString();
            // The flag is stored as an int, with 1 meaning true and any other value meaning false.
            isDivider = in.readInt() == 1;
            // A divider parcel ends here, so a divider keeps default values (null, 0, false) and
            // an empty plans list for everything else.
            if (!isDivider ) {
                this.catalogId = in.readLong();
                this.description = in.readString();
                // The price arrives as its decimal string, so scale survives the round trip; for
                // example, a price of 4.90 is written as "4.90" and read back with scale 2.
                String marshalledBdn = in.readString();
                if (marshalledBdn != null) {
                	this.displayPriceNumeric = new BigDecimal(marshalledBdn);
                }
                else 
                	this.displayPriceNumeric = null;
                this.displayPriceCurrency = in.readString();
                this.iconHash = in.readString();
                this.version = in.readString();
                this.billingLength = in.readString();
                // A null string means no billing period was set; a name that matches no constant
                // makes valueOf throw IllegalArgumentException.
                String tmp = in.readString();
                if (tmp != null) {
                    this.billingPeriod = BillingPeriod.valueOf(tmp);
                } else {
                    this.billingPeriod = null;
                }
                this.minimumPeriods = in.readInt();
                this.shortDescription = in.readString();
                this.isBasePlan = in.readInt() == 1;
                this.isShareable = in.readInt() == 1;
                this.isOneTime = in.readInt() == 1;
                this.isRecurring = in.readInt() == 1;
                this.isRepurchasableFromHistory = in.readInt() == 1;
                tmp = in.readString();
                if (tmp != null) {
                    this.offerType = OfferType.valueOf(tmp);
                } else {
                    this.offerType = null;
                }
                tmp = in.readString();
                if (tmp != null) {
                    this.offerClass = OfferClass.valueOf(tmp);
                } else {
                    this.offerClass = null;
                }
                // Fills the list created by the field initializer, with each element built by
                // ParcelablePlan.CREATOR.
                in.readTypedList(plans, ParcelablePlan.CREATOR);
                
                // Read last because writeToParcel writes it after the plan list.
                isUnlimitedPlan = in.readInt() == 1;
            }
        }
        
        /**
         * @return 0 since there is no special content.
         */
        public int describeContents() {
            return 0;
        }
        
        /**
         * Writes each data element of this offer in sequence to the parcel.
         * @param out The parcel to marshal.
         * @param flags The flags for the parcel.
         */
        public void writeToParcel (Parcel out, int flags) {
            // The write order here has to match the read order in the Parcel constructor exactly;
            // adding a field means changing both in the same place.
            out.writeLong(id);
            out.writeString(offerSku);
            out.writeString(name);
            // Booleans are written as 1 or 0, and the constructor treats only 1 as true.
            out.writeInt(isDivider ? 1 : 0);
            // Only non-dividers write the remaining fields, which is the same split the
            // constructor checks.
            if (!isDivider) {
                out.writeLong(catalogId);
                out.writeString(description);
                // A null is written as a null string rather than skipped, so the constructor still
                // finds a string in this slot.
                if (displayPriceNumeric == null) 
                	out.writeString(null);
                else
                	out.writeString(displayPriceNumeric.toString());
                
                out.writeString(displayPriceCurrency);
                out.writeString(iconHash);
                out.writeString(version);
                out.writeString(billingLength);
                // Writes the constant name so that BillingPeriod.valueOf can rebuild it; null
                // becomes a null string.
                if (billingPeriod != null) {
                    out.writeString(billingPeriod.name());
                } else {
                    out.writeString(null);
                }
                out.writeInt(minimumPeriods);
                out.writeString(shortDescription);
                out.writeInt(this.isBasePlan ? 1 : 0);
                out.writeInt(this.isShareable ? 1 : 0);
                out.writeInt(this.isOneTime ? 1 : 0);
                out.writeInt(this.isRecurring ? 1 : 0);
                out.writeInt(this.isRepurchasableFromHistory ? 1 : 0);
                if (offerType != null) {
                    out.writeString(this.offerType.name());
                } else {
                    out.writeString(null);
                }
                if (offerClass != null) {
                    out.writeString(this.offerClass.name());
                } else {
                    out.writeString(null);
                }
                // Swaps a null plan list for an empty one so writeTypedList always writes a list;
                // this changes the object's own field as a side effect.
                if (plans == null) {
                    plans = new ArrayList<ParcelablePlan>();
                }
                out.writeTypedList(plans);
                out.writeInt(isUnlimitedPlan ? 1 : 0);
            }
        }

    /**
     * Goes through the plans in list order and collects the allowance of each plan that is not
     * hidden; plans must not be null.
     */
    public List<String> getChargingPolicyAllowances() {
        List<String> allowances = new ArrayList<String>();
        for (ParcelablePlan plan : plans) {
        	if(!plan.isHidden()){	
        		allowances.add(plan.getAllowance());
        	}
        }
        return allowances;
    }

    /**
     * Applies the same filter and order as getChargingPolicyAllowances, so position i in both
     * lists refers to the same visible plan.
     */
    public List<String> getChargingPolicyLabels() {
    	  List<String> labels = new ArrayList<String>();
          for (ParcelablePlan plan : plans) {
          	if(!plan.isHidden()){	
          		labels.add(plan.getDisplayName());
          	}
          }
          return labels;
    }

    /**
     * Joins the shortcuts of every plan in plan order, hidden plans included, unlike the two
     * methods above.
     */
    public List<ParcelableShortcut> getShortcuts() {
    	List<ParcelableShortcut> allShortcuts = new ArrayList<ParcelableShortcut>();
    	for(ParcelablePlan plan : plans){ 
    		allShortcuts.addAll(plan.getShortcuts());
    	}
        return allShortcuts;
    }

    /**
     * Compares only by SKU: two nulls are equal, one null offer is not equal to a non-null one,
     * and otherwise the SKUs are compared with equals.
     */
    public static boolean  isOfferEqual(ParcelableOffer p1, ParcelableOffer p2) {
    	if(p1 ==null && p2 == null) {
    		return true;
    	}
    	else if(p1 == null && p2 != null) {
    		return false;
    	}
    	else if(p1 != null && p2 == null) {
    		return false;
    	}
    	// Once both offers are known to be non-null, a SKU that is null on only one side makes
    	// them unequal.
    	if(p1.getOfferSku()== null && p2.getOfferSku() != null){
    		return false;
    	}
    	else if(p1.getOfferSku() != null && p2.getOfferSku() == null){
    		return false;
    	}
    	else if(p1.getOfferSku() != null && p2.getOfferSku() != null) {
    		return p1.getOfferSku().equals(p2.getOfferSku());
    	}
		// Reached only when both offers are non-null and both SKUs are null, so such offers count
		// as equal.
		return true;
    	
    }

    public boolean isDivider() {
        return isDivider;
    }

    public void setDivider(boolean isDivider) {
        this.isDivider = isDivider;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public BigDecimal getDisplayPriceNumeric() {
        return displayPriceNumeric;
    }

    public void setDisplayPriceNumeric(BigDecimal displayPriceNumeric) {
        this.displayPriceNumeric = displayPriceNumeric;
    }

    public String getIconHash() {
        return iconHash;
    }

    public void setIconHash(String iconHash) {
        this.iconHash = iconHash;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBillingLength() {
        return billingLength;
    }

    public void setBillingLength(String billingLength) {
        this.billingLength = billingLength;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public boolean isOneTime() {
        return isOneTime;
    }

    public void setOneTime(boolean isOneTime) {
        this.isOneTime = isOneTime;
    }

    public boolean isRecurring() {
        return isRecurring;
    }

    public void setRecurring(boolean isRecurring) {
        this.isRecurring = isRecurring;
    }

    public boolean isRepurchasableFromHistory() {
        return isRepurchasableFromHistory;
    }

    public void setRepurchasableFromHistory(boolean isRepurchasableFromHistory) {
        this.isRepurchasableFromHistory = isRepurchasableFromHistory;
    }

    public OfferType getOfferType() {
        return offerType;
    }

    public void setOfferType(OfferType offerType) {
        this.offerType = offerType;
    }

    public List<ParcelablePlan> getPlans() {
        return plans;
    }

    public void setPlans(List<ParcelablePlan> plans) {
        this.plans = plans;
    }

    public String getDisplayPriceCurrency() {
        return displayPriceCurrency;
    }

    public void setDisplayPriceCurrency(String displayPriceCurrency) {
        this.displayPriceCurrency = displayPriceCurrency;
    }

    public long getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(long catalogId) {
        this.catalogId = catalogId;
    }

    public OfferClass getOfferClass() {
        return offerClass;
    }

    public void setOfferClass(OfferClass offerClass) {
        this.offerClass = offerClass;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isShareable() {
        return isShareable;
    }

    public void setShareable(boolean isShareable) {
        this.isShareable = isShareable;
    }

    public int getMinimumPeriods() {
        return minimumPeriods;
    }

    public void setMinimumPeriods(int minimumPeriods) {
        this.minimumPeriods = minimumPeriods;
    }

    public BillingPeriod getBillingPeriod() {
        return billingPeriod;
    }

    public void setBillingPeriod(BillingPeriod billingPeriod) {
        this.billingPeriod = billingPeriod;
    }

    public boolean isBasePlan() {
        return isBasePlan;
    }

    public void setBasePlan(boolean isBasePlan) {
        this.isBasePlan = isBasePlan;
    }

    public boolean isUnlimitedPlan() {
        return isUnlimitedPlan;
    }

    public void setUnlimitedPlan(boolean isUnlimitedPlan) {
        this.isUnlimitedPlan = isUnlimitedPlan;
    }

    /**
     * Object.clone gives a shallow copy, so the clone shares the same plans list and price object
     * with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
