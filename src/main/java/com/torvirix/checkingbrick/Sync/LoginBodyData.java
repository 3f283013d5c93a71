/*
 * Gson model for a login body carrying a name and an email, both defaulting to empty strings.
 */
package com.torvirix.checkingbrick.Sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginBodyData {

    @Expose
    @SerializedName("Name")
    public String Name = "";

    @Expose
    @SerializedName("Email")
    public String Email = "";

}
