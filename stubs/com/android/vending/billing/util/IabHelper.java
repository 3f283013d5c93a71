package com.android.vending.billing.util;

/**
 * Stand-in for the in-app billing helper: only a field type in StartActivity; nothing calls it, so
 * nothing is bought and the app stays unpaid.
 */
public class IabHelper {
}
