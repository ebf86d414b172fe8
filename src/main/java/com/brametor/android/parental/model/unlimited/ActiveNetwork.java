package com.brametor.android.parental.model.unlimited;

/**
 * Lists the network kinds a ControlPolicy names in its activeNetwork field, including WiFi.
 */
public enum ActiveNetwork {
    ANY_CELLULAR,
    ANY,
    CELL_2G,
    CELL_3G,
    CELL_4G,
    UNKNOWN,
    WIFI
}
