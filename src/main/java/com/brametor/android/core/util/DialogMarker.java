/*
 * Empty marker interface; implementing it adds no methods or behavior.
 */
package com.brametor.android.core.util;

public abstract interface DialogMarker
{
}
