package com.brametor.android.parental.model.unlimited;

/**
 * Lists the APN types a ControlPolicy names through its apnType field.
 */
public enum ApnType{
    ANY,
    DEFAULT,
    MMS,
    SUPL,
    DUN,
    HIPRI
}
