package com.brametor.android.core.service.billings;

import com.brametor.android.parental.model.CreditCard;

/**
 * A card sent to add or edit it. Number, expiration and CVV travel encrypted.
 */
public class CreditCardPostInfo extends CreditCard {
}
