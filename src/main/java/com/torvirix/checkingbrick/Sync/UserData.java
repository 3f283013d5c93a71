/*
 * Gson model for one user entry in Body.UserData, holding a UUID, email, display name and
 * "FaceBook" value. Each defaults to empty.
 */
package com.torvirix.checkingbrick.Sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserData {
    @Expose
    @SerializedName("UUID")
    public String UUID = "";
    @Expose
    @SerializedName("Email")
    public String Email = "";
    @Expose
    @SerializedName("DisplayName")
    public String DisplayName = "";
    @Expose
    @SerializedName("FaceBook")
    public String FaceBook = "";
}
