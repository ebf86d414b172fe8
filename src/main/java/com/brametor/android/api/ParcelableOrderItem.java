/*
 * Holds one order line and sends it through a Parcel: its id, name, description, quantity, price
 * and tax category. ParcelableOrder uses the same layout for each element of its item list.
 * Quantity and price are BigDecimal values sent as Serializable, and the tax category goes as its
 * enum name.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;
import java.math.BigDecimal;

/**
 * One priced line of an order, with the tax category it is charged under.
 */
public class ParcelableOrderItem implements Parcelable {

    /**
     * Constants are matched by name when read from a Parcel, so their spelling is part of the
     * parcel format.
     */
    public enum ItsonTaxCategory {
        DATA_PLAN,
        LINE_BASED_FEES,
        VOICE_PLAN,
        INTL_VOICE_PLAN,
        TEXT_PLAN,
        DIR_ASSIST_PLAN,
        EQUIPMENT,
        COMMON_CARRIER,
        ACCT_SETUP_FEES,
        PREM_CUSTOMER_SUPPT,
        ADDL_LINE_FEES,
        DEVICE_REFLASH_FEE,
        PHONE_INSURANCE,
        NOT_APPLICABLE,
        TAX,
        C_VOICE_PLAN,
        C_TEXT_PLAN,
        C_INTL_VOICE_PLAN,
        C_DATA_PLAN,
        C_LINE_FEE,
        C_TOP_UP_CCARD,
        C_TOP_UP_SCARD
    }

    private String itemId;
    private String itemName;
    private String itemDescription;
    /**
     * A BigDecimal, so a fractional quantity such as 1.5 is kept exactly. Nothing here multiplies
     * it by the price.
     */
    private BigDecimal itemQuantity;
    private BigDecimal itemPrice;
    private ItsonTaxCategory itsonTaxCategory;

    public ParcelableOrderItem() {
    }

    public ParcelableOrderItem(Parcel in) {
        itemId = in.readString();
        itemName = in.readString();
        itemDescription = in.readString();
        // Quantity is read before price, both as Serializable, matching the write order. Reading
        // them swapped would not fail; it would silently exchange the two values.
        itemQuantity = (BigDecimal) in.readSerializable();
        itemPrice = (BigDecimal) in.readSerializable();
        String itsonTaxCategoryName = in.readString();
        // A null name means no category. A name that is not a constant makes valueOf throw
        // IllegalArgumentException.
        itsonTaxCategory = (itsonTaxCategoryName != null) ? ItsonTaxCategory.valueOf(itsonTaxCategoryName) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemId);
        dest.writeString(itemName);
        dest.writeString(itemDescription);
        dest.writeSerializable(itemQuantity);
        dest.writeSerializable(itemPrice);
        dest.writeString((itsonTaxCategory != null) ? itsonTaxCategory.name() : null);
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public BigDecimal getItemQuantity() {
        return itemQuantity;
    }

    public void setItemQuantity(BigDecimal itemQuantity) {
        this.itemQuantity = itemQuantity;
    }

    public BigDecimal getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(BigDecimal itemPrice) {
        this.itemPrice = itemPrice;
    }

    public ItsonTaxCategory getItsonTaxCategory() {
        return itsonTaxCategory;
    }

    public void setItsonTaxCategory(ItsonTaxCategory itsonTaxCategory) {
        this.itsonTaxCategory = itsonTaxCategory;
    }

    /**
     * ParcelableOrder also uses this to rebuild its items, so changing this class's layout changes
     * the layout of every order parcel.
     */
    public static final Parcelable.Creator<ParcelableOrderItem> CREATOR = new Parcelable.Creator<ParcelableOrderItem>() {

        @Override
        public ParcelableOrderItem createFromParcel(Parcel source) {
            return new ParcelableOrderItem(source);
        }

        @Override
        public ParcelableOrderItem[] newArray(int size) {
            return new ParcelableOrderItem[size];
        }
    };
}
