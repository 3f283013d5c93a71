package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookException: the error a login reports.
 */
public class FacebookException extends RuntimeException {
}
