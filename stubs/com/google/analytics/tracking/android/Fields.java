package com.google.analytics.tracking.android;

/**
 * Stand-in for the Google Analytics SDK's Fields: the screen-name key the callers also write as "&cd".
 */
public class Fields {

    public static final String SCREEN_NAME = "&cd";
}
