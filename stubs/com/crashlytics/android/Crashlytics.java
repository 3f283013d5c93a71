/*
 * Empty bodies; Crashlytics keeps these details for its reports.
 */
package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics crash-report kit: the user details are accepted and nothing is sent.
 */
public class Crashlytics {

    public static void setUserIdentifier(String id) {
    }

    public static void setUserEmail(String email) {
    }

    public static void setUserName(String name) {
    }
}
