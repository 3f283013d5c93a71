/*
 * Never calls onCurrentProfileChanged, unlike the SDK.
 */
package com.facebook;

/**
 * Stand-in for the Facebook SDK's ProfileTracker: the profile never changes, so it is never called.
 */
public abstract class ProfileTracker {

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    /** Nothing is tracked, so there is nothing to stop. */
    public void stopTracking() {
    }
}
