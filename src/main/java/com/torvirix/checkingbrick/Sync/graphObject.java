/*
 * Holds a name, id and email as plain public fields without Gson annotations.
 */
package com.torvirix.checkingbrick.Sync;

public class graphObject {
    public String name;
    public String id;
    public String email;
}
