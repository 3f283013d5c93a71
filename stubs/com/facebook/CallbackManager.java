/*
 * onActivityResult drops the results that the SDK routes to login callbacks.
 */
package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook SDK's CallbackManager: LoginManager delivers the login itself, so the
 * activity results handed here are ignored.
 */
public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
