/*
 * Wraps a Header and one LoginBodyData object, not a list, under "Header" and "Body". Both start
 * non-null.
 */
package com.torvirix.checkingbrick.Sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResponseData {

    @Expose
    @SerializedName("Header")
    public Header header = new Header();
    @Expose
    @SerializedName("Body")
    public LoginBodyData body = new LoginBodyData();

}
