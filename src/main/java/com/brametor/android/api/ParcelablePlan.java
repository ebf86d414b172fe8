package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One charging policy inside an offer, with its allowances, shortcuts and usage display settings.
 */
public class ParcelablePlan implements Parcelable {

    /**
     * Marker written in place of a null usageDisplayType. The reader compares against it, so it
     * must never equal a UsageDisplayType constant name.
     */
    private static final String NO_DISPLAY_TYPE = "no_display_type";

    public enum PlanType {
        DATA, VOICE, MESSAGING
    }


	private long id;                                    // The charging policy id.
	private String displayName;                     // The display name of this chargingPolicy.
	private String shortDescription;                // A short description of this charging policy.
	private String longDescription;
	private String iconHash;                        // The hash of the icon associated with this plan.
	private String allowance;                       // A string representation of the usage allowance.
	private boolean isHidden;                         // If true, then the user should not see this plan.
    private List<ParcelableShortcut> shortcuts = new ArrayList<ParcelableShortcut>(); // A list of shortcuts associated with this plan.
    private PlanType planType;
    private Long allowanceInBytes;
    private Long allowanceInSeconds;
    private Long allowanceInMessages;
    private UsageDisplayType usageDisplayType;
    private String usageDisplayLabel;

    public ParcelablePlan() {
    }

	public String getUsageDisplayLabel(){
		return usageDisplayLabel;
	}

	public void setUsageDisplayLabel( String usageDisplayLabel ) {
		this.usageDisplayLabel = usageDisplayLabel;
	}
	
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * @return A short description of this charging policy.
     */
    public String getShortDescription() {
        return shortDescription;
    }

    /**
     * Set a short description of this charging policy.
     * @param shortDescription A short description of this charging policy.
     */
    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }
    
	public String getLongDescription() {
		return longDescription;
	}
	public void setLongDescription(String longDescription) {
		this.longDescription = longDescription;
	}	
	
	public String getIconHash() {
		return iconHash;
	}
	public void setIconHash(String iconHash) {
		this.iconHash = iconHash;
	}
	
	public boolean isHidden() {
		return isHidden;
	}
	
	public void setHidden(boolean isHidden) {
		this.isHidden = isHidden;
	}
	
	/**
	 * Obtain the shortcuts as a list. 
	 * @return the list of shortcuts associated with this plan.
	 */
	public List<ParcelableShortcut> getShortcuts() {
		return shortcuts;
	}

	/**
	 * Set the shortcut list for this plan.
	 * @param shortcuts the list of shortcuts to be associated with this plan.
	 */
	public void setShortcuts(List<ParcelableShortcut> shortcuts) {
		this.shortcuts = shortcuts;
	}

	/**
	 * Obtain the allowance string for this charging policy.
	 * @return String value of the text representation of the allowance for this charging policy.
	 */
	public String getAllowance() {
	    return allowance;
	}

	/**
	 * Set the allowance string for this charging policy.
	 * @param allowance text representation of the allowance to choose for this charging policy.
	 */
	public void setAllowance(String allowance) {
		this.allowance = allowance;
	}

	public Long getAllowanceInBytes() {
	    return allowanceInBytes;
	}

	public void setAllowanceInBytes(Long allowanceInBytes) {
	    this.allowanceInBytes = allowanceInBytes;
	}

	public Long getAllowanceInSeconds() {
	    return allowanceInSeconds;
	}

	public void setAllowanceInSeconds(Long allowanceInSeconds) {
	    this.allowanceInSeconds = allowanceInSeconds;
	}

	public Long getAllowanceInMessages() {
	    return allowanceInMessages;
	}

	public void setAllowanceInMessages(Long allowanceInMessages) {
	    this.allowanceInMessages = allowanceInMessages;
	}

	public PlanType getPlanType() {
	    return planType;
	}

	public void setPlanType(PlanType planType) {
	    this.planType = planType;
	}

	public UsageDisplayType getUsageDisplayType() {
	    return usageDisplayType;
	}

	public void setUsageDisplayType(UsageDisplayType usageDisplayType) {
	    this.usageDisplayType = usageDisplayType;
	}


    /**
     * @return 0 since there is no special content.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each data element of this plan in sequence to the parcel.
     * @param out The parcel to marshal.
     * @param flags The flags for the parcel.
     */
    public void writeToParcel (Parcel out, int flags) {
        // Fields are written in exactly the order the Parcel constructor reads them.
        out.writeLong(id);
        out.writeString(displayName);
        out.writeString(shortDescription);
        out.writeString(longDescription);
        out.writeString(iconHash);
        out.writeString(allowance);
        out.writeInt(isHidden ? 1 : 0);
        out.writeTypedList(shortcuts);
        if (planType != null) {
            out.writeString(planType.name());
        } else {        
            out.writeString(null);
        }
        // Null allowances are written as 0 and read back as Long 0, so after a round trip null and
        // zero can no longer be told apart.
        out.writeLong(allowanceInBytes == null ? 0 : allowanceInBytes);
        out.writeLong(allowanceInSeconds == null ? 0 : allowanceInSeconds);
        out.writeLong(allowanceInMessages == null ? 0 : allowanceInMessages);
        if (usageDisplayType != null) {
            out.writeString(usageDisplayType.name());
        } else {
            // A marker string stands for a missing display type, so a string is always written.
            out.writeString(NO_DISPLAY_TYPE);
        }
        out.writeString(usageDisplayLabel);
    }

    /**
     * Creator method for support of Parcelable interface
     *
     */
    public static final Parcelable.Creator<ParcelablePlan> CREATOR = new Parcelable.Creator<ParcelablePlan>() {
        public final ParcelablePlan createFromParcel(Parcel in) {
            return new ParcelablePlan(in);
        }

        public final ParcelablePlan[] newArray(int size) {
            return new ParcelablePlan[size];
        }
    };

    /**
     * Constructor to create a object from a Parcel.
     * @param in the parcel to unmarshall
     */
    public ParcelablePlan (Parcel in) {
        this.id = in.readLong();
        this.displayName = in.readString();
        this.shortDescription = in.readString();
        this.longDescription = in.readString();
        this.iconHash = in.readString();
		this.allowance = in.readString();
		this.isHidden = in.readInt() == 1;
		// Fills the shortcuts list that the field initializer creates empty.
		in.readTypedList(shortcuts, ParcelableShortcut.CREATOR);

		String tmp = in.readString();
        // A null name leaves planType null. Any other value must match a PlanType constant, or
        // valueOf throws.
        if (tmp != null) {
            this.planType = PlanType.valueOf(tmp);
        }

        this.allowanceInBytes = in.readLong();
        this.allowanceInSeconds = in.readLong();
        this.allowanceInMessages = in.readLong();

        tmp = in.readString();
        // Relies on the writer never sending null here. The marker maps back to a null display
        // type, and any other value must be a UsageDisplayType constant name.
        if (tmp.compareTo(NO_DISPLAY_TYPE) == 0 ) {
            this.usageDisplayType = null;
        }
        else {
            this.usageDisplayType = UsageDisplayType.valueOf(tmp);
        }

        this.usageDisplayLabel = in.readString();

    }
}
