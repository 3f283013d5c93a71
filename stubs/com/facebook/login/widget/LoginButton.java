package com.facebook.login.widget;

/**
 * Stand-in for the Facebook SDK's LoginButton: only a field type here; the app uses its own button.
 */
public class LoginButton {
}
