package com.brametor.android.core.service.billings;

import com.brametor.android.parental.model.CardAddress;

/**
 * The billing address sent with a card.
 */
public class PostCardAddress extends CardAddress {
}
