/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.torvirix.checkingbrick;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.torvirix.checkingbrick.permission.C2D_MESSAGE";
    }
}
