/*
 * Names the kinds of offer: voice, messaging, internet, or a bundle of them.
 */
package com.brametor.android.api;

public enum OfferType {
    VOICE,
    MESSAGING,
    INTERNET,
    BUNDLE
}
