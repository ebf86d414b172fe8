/*
 * Enumerates eight service classes, from CARRIER through CARRIER_BACKSTOP.
 */
package com.brametor.android.parental.enums;

public enum ServiceClass {
    CARRIER, SPONSORED, PAID, APPLICATION_SPECIFIC, NETWORK_PROTECTION, MARKETING_INTERCEPTORS, OPEN_ACCESS, CARRIER_BACKSTOP;
}
