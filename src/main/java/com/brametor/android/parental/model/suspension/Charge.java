/*
 * Serializable Gson model of one charge. Each field maps from the key of its own name, and the
 * accessors pass values through unchecked.
 */
package com.brametor.android.parental.model.suspension;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A charge due before a suspended account resumes.
 */
public class Charge implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    /**
     * A BigDecimal keeps the amount exact. A missing key leaves it null, not zero, so callers that
     * add amounts must check for null.
     */
    @SerializedName("amount")
    private BigDecimal amount;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
