/*
 * Lists ten tax categories covering plans, fees, hardware, shipping and tax itself.
 */
package com.brametor.android.parental.enums;

public enum TaxCategory {
    LINEFEE, SHIPPING, 
    HARDWARE, DATAPLAN, TEXTPLAN, VOICEPLAN,
    NOT_APPLICABLE, TAX, ACTIVATION_FEE, PREPAID_SUPPPORT;;
}
