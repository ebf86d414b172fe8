/*
 * Four constants; name() and valueOf() use these exact spellings.
 */
package com.brametor.android.parental.model.unlimited;

public enum PlanClass {
    SPONSORED,
    PAID,
    CARRIER,
    ACTIVATION
}
