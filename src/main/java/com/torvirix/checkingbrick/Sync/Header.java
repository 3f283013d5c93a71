/*
 * Gson model for the "Header" object that the reply wrappers share, holding an execution time,
 * document, access token, UUID and user key. Each field defaults to an empty string.
 */
package com.torvirix.checkingbrick.Sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Header {
    @Expose
    @SerializedName("Executed_Time")
    public String Executed_Time = "";
    @Expose
    @SerializedName("Doc")
    public String Doc = "";
    @Expose
    @SerializedName("AccessToken")
    public String AccessToken = "";

    @Expose
    @SerializedName("UUID")
    public String UUID = "";

    @Expose
    @SerializedName("UserKey")
    public String UserKey = "";
}
