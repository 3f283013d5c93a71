/*
 * Empty, unlike the SDK's initialisation.
 */
package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's FacebookSdk: there is nothing to initialise.
 */
public class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
