/*
 * Empty; the SDK fetches the profile.
 */
package com.facebook;

/**
 * Stand-in for the Facebook SDK's Profile: there is no profile to fetch.
 */
public class Profile {

    public static void fetchProfileForCurrentAccessToken() {
    }
}
