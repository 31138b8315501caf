/*
 * Holds permission name strings as constants, grouped in a nested class named permission.
 */
package com.jalrevex.moodtmobile.activity;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.mooodhear.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.example.mooodhear.permission.MAPS_RECEIVE";
    }
}
