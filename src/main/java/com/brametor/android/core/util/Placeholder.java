package com.brametor.android.core.util;

/**
 * Empty placeholder class.
 */
public final class Placeholder {

}
