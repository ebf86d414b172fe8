package com.brametor.android.parental.model.unlimited;

/**
 * A component of a service policy. Nothing reads its fields, so none are kept.
 */
public class ServiceComponent {
}
