/*
 * Unlike the SDK's tracker, this never calls onCurrentAccessTokenChanged.
 */
package com.facebook;

/**
 * Stand-in for the Facebook SDK's AccessTokenTracker: the token never changes, so it is never called.
 */
public abstract class AccessTokenTracker {

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    /** Nothing is tracked, so there is nothing to stop. */
    public void stopTracking() {
    }
}
