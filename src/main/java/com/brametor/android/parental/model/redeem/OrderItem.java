/*
 * Gson maps each field from the key of the same name. The getters and setters do no checks, so a
 * null or negative amount passes through unchanged.
 */
package com.brametor.android.parental.model.redeem;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One priced line of an order, as the tax calculation takes and returns it.
 */
public class OrderItem implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("itemId")
    private String itemId;

    @SerializedName("itemName")
    private String itemName;

    @SerializedName("itemDescription")
    private String itemDescription;

    /**
     * A BigDecimal rather than an int, so fractional quantities such as 0.5 can be carried. Gson
     * reads the JSON number into it without binary rounding.
     */
    @SerializedName("itemQuantity")
    private BigDecimal itemQuantity;

    /**
     * A BigDecimal keeps amounts such as 19.99 exact, where a double would hold only an
     * approximation.
     */
    @SerializedName("itemPrice")
    private BigDecimal itemPrice;

    /**
     * Gson maps this enum by constant name unless the enum declares SerializedName values. A name
     * it does not know reads as null.
     */
    @SerializedName("itsonTaxCategory")
    private TaxCategoryEnum itsonTaxCategory;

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

    public TaxCategoryEnum getItsonTaxCategory() {
        return itsonTaxCategory;
    }

    public void setItsonTaxCategory(TaxCategoryEnum itsonTaxCategory) {
        this.itsonTaxCategory = itsonTaxCategory;
    }
}
