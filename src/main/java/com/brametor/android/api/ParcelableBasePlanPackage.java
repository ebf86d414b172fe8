/*
 * Holds one base plan package and moves it across Android Parcels: a name, an icon hash, voice,
 * messaging and internet offers, an in-use flag and a total price. Each of the three offer setters
 * calls updatePrice, so the price follows whatever offers are set. The Parcel constructor, by
 * contrast, restores the stored price as written and does not recompute it. writeToParcel and the
 * Parcel constructor must keep the same field order: name, icon hash, price, voice, messaging,
 * internet, in-use.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class ParcelableBasePlanPackage implements Parcelable
{
    private String packageName;
    /**
     * Starts at zero so a package built with the no-argument constructor reports a price before
     * any offer is set; it becomes null only through the Parcel constructor.
     */
    private BigDecimal priceNumeric = new BigDecimal(0);
    private ParcelableOffer voiceOffer;
    private ParcelableOffer messagingOffer;
    private ParcelableOffer internetOffer;
    private boolean isInUse;
    private String iconHash;
    
    public ParcelableBasePlanPackage()
    {
        // Empty
    }
    
    public ParcelableBasePlanPackage(Parcel in) 
    {
        this.packageName = in.readString();
        this.iconHash = in.readString();
        // The price travels as its BigDecimal string so its scale is kept, for example 15.50 stays
        // 15.50; a null string stands for a null price.
        String price = in.readString();
        if(price != null)
            priceNumeric = new BigDecimal(price);
        else
            priceNumeric = null;
        voiceOffer = in.readParcelable(ParcelableOffer.class.getClassLoader());
        messagingOffer = in.readParcelable(ParcelableOffer.class.getClassLoader());
        internetOffer = in.readParcelable(ParcelableOffer.class.getClassLoader());
        // Only 1 reads as true; writeToParcel writes 1 or 0.
        isInUse = in.readInt() == 1;
    }

    @Override
    public int describeContents() 
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) 
    {
        dest.writeString(packageName);
        dest.writeString(iconHash);
        if(priceNumeric == null)
            dest.writeString(null);
        else
            dest.writeString(priceNumeric.toString());
        dest.writeParcelable(voiceOffer, 0);
        dest.writeParcelable(messagingOffer, 0);
        dest.writeParcelable(internetOffer, 0);
        dest.writeInt(isInUse ? 1 : 0);
    }
    
    // Returns TRUE if both base plan packages are equal.
    // Package equality is defined by equality of voice, messaging and internet packages that make up a base plan package
    public static boolean isPackagesEqual(ParcelableBasePlanPackage bp1, ParcelableBasePlanPackage bp2)
    {
        // Name, icon hash, price and in-use flag play no part, so two packages with the same three
        // offers compare equal even if their names differ; neither argument may be null, since
        // both are dereferenced.
        return (ParcelableOffer.isOfferEqual(bp1.getVoiceOffer(), bp2.getVoiceOffer())) && 
                (ParcelableOffer.isOfferEqual(bp1.getMessagingOffer(), bp2.getMessagingOffer())) &&
                (ParcelableOffer.isOfferEqual(bp1.getInternetOffer(), bp2.getInternetOffer()));
    }
    
    public static final Parcelable.Creator<ParcelableBasePlanPackage> CREATOR = new Parcelable.Creator<ParcelableBasePlanPackage>()
    {
        @Override
        public ParcelableBasePlanPackage[] newArray(int size)
        {
            return new ParcelableBasePlanPackage[size];
        }
        
        @Override
        public ParcelableBasePlanPackage createFromParcel(Parcel source)
        {
            return new ParcelableBasePlanPackage(source);
        }
    };

    public String getPackageName()
    {
        return packageName;
    }

    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }

    public String getIconHash()
    {
        return iconHash;
    }

    public void setIconHash(String iconHash)
    {
        this.iconHash = iconHash;
    }

    public BigDecimal getPriceNumeric()
    {
        return priceNumeric;
    }

    /**
     * Recomputes the total as the sum of the display prices of the offers that are set, skipping
     * null ones; for example voice 10.00, messaging null and internet 5.50 give 15.50, and no
     * offers at all give 0.
     */
    void updatePrice()
    {
        BigDecimal priceNumericInternal = new BigDecimal(0);
        if(voiceOffer != null)
            priceNumericInternal = priceNumericInternal.add(voiceOffer.getDisplayPriceNumeric());
        if(messagingOffer != null)
            priceNumericInternal = priceNumericInternal.add(messagingOffer.getDisplayPriceNumeric());
        if(internetOffer != null)
            priceNumericInternal = priceNumericInternal.add(internetOffer.getDisplayPriceNumeric());
        
        // Assigned only after all additions, so priceNumeric never holds a partial sum.
        this.priceNumeric = priceNumericInternal;
    }
    
    public ParcelableOffer getVoiceOffer()
    {
        return voiceOffer;
    }

    public void setVoiceOffer(ParcelableOffer voiceOffer)
    {
        this.voiceOffer = voiceOffer;
        updatePrice();
    }

    public ParcelableOffer getMessagingOffer()
    {
        return messagingOffer;
    }

    public void setMessagingOffer(ParcelableOffer messagingOffer)
    {
        this.messagingOffer = messagingOffer;
        updatePrice();
    }

    public ParcelableOffer getInternetOffer()
    {
        return internetOffer;
    }

    public void setInternetOffer(ParcelableOffer internetOffer)
    {
        this.internetOffer = internetOffer;
        updatePrice();
    }

    public boolean isInUse()
    {
        return isInUse;
    }

    public void setInUse(boolean isInUse)
    {
        this.isInUse = isInUse;
    }
}
