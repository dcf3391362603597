package com.ralvibex;

/**
 * Permission name constants; MAPS_RECEIVE is scoped to the com.solmetix.travel package.
 */
public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.solmetix.travel.permission.MAPS_RECEIVE";
        public static final String READ_GSERVICES="com.google.android.providers.gsf.permission.READ_GSERVICES";
    }
}
