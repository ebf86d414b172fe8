/*
 * Holds no members; an empty final holder in the core package.
 */
package com.brametor.android.core;

public final class CoreConstants {
}
