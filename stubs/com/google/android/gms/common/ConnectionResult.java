package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult: the one answer the stand-in gives.
 */
public class ConnectionResult {

    public static final int SUCCESS = 0;
}
