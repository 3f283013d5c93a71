package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager: a login succeeds only for the account a test hands
 * it with setTestAccount; without one the login reports onCancel.
 */
public class LoginManager {

    private static final LoginManager instance = new LoginManager();
    private static AccessToken testAccount;
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Only tests call this; null as the id removes the account.
     */
    public static void setTestAccount(String id, String name, String email) {
        testAccount = id == null ? null : new AccessToken(id, name, email);
    }

    /**
     * The CallbackManager is ignored, whereas the SDK reports the login result through it.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Answers at once without a login screen, unlike the SDK, which opens Facebook login.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (testAccount == null) {
            callback.onCancel();
        } else {
            callback.onSuccess(new LoginResult(testAccount));
        }
    }
}
