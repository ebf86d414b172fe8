/*
 * Lists network kinds as enum constants, from ANY_CELLULAR and ANY through WIFI.
 */
package com.brametor.android.parental.enums;

public enum ActiveNetwork {
    ANY_CELLULAR, ANY, CELL_2G, CELL_3G, CELL_4G, UNKNOWN, WIFI;
}
