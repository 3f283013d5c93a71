/*
 * Holds two string constants, so every use of these keys spells them the same way.
 */
package com.torvirix.checkingbrick.gcm;

public class QuickstartPreferences {

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
}
