package com.google.android.gms.gcm;

/**
 * Stand-in for Google Play services' GoogleCloudMessaging: only the scope a token is asked for.
 */
public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";
}
