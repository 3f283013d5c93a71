/*
 * Calls do nothing; the real tracker sends analytics hits.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the Google Analytics SDK's EasyTracker: every call is accepted and nothing is sent.
 */
public class EasyTracker {

    private static final EasyTracker instance = new EasyTracker();

    public static EasyTracker getInstance(Context context) {
        return instance;
    }

    public void set(String key, String value) {
    }

    public void send(Map<String, String> hit) {
    }

    public void activityStart(Activity activity) {
    }

    public void activityStop(Activity activity) {
    }
}
