package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for Google Play services' GcmPubSub: topic subscriptions are accepted and go nowhere.
 */
public class GcmPubSub {

    private static final GcmPubSub instance = new GcmPubSub();

    public static GcmPubSub getInstance(Context context) {
        return instance;
    }

    /**
     * Subscribes nothing; Play services registers the subscription with the server.
     */
    public void subscribe(String token, String topic, Bundle extras) {
    }
}
