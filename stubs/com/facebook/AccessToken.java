/*
 * getCurrentAccessToken is always null, even after a login, unlike the SDK.
 */
package com.facebook;

/**
 * Stand-in for the Facebook SDK's AccessToken: it carries the test account that logged in, which
 * GraphRequest's me-request returns. There is never a current token.
 */
public class AccessToken {

    final String id, name, email;

    public AccessToken(String id, String name, String email) {
        this.id = id;
        this.name = name;
        this.email = email;
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }
}
