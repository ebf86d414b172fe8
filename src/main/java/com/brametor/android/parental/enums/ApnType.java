/*
 * Defines six APN type constants: ANY plus DEFAULT, MMS, SUPL, DUN and HIPRI.
 */
package com.brametor.android.parental.enums;

public enum ApnType {
    ANY, DEFAULT, MMS, SUPL, DUN, HIPRI;
}
