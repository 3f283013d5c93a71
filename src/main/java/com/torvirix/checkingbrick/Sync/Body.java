/*
 * Gson model for one record in the "Body" arrays that several reply and request wrappers share. It
 * carries post and list identifiers, names and timestamps. It nests a list of ListData groups and
 * a list of UserData entries.
 */
package com.torvirix.checkingbrick.Sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Body {
    
    @Expose
    @SerializedName("Post_UUID")
    public String Post_UUID = "";
    @Expose
    @SerializedName("Post_DisplayName")
    public String Post_DisplayName = "";
    @Expose
    @SerializedName("Created_at")
    public String Created_at = "";
    @Expose
    @SerializedName("Updated_at")
    public String Updated_at = "";
    @Expose
    @SerializedName("List_UUID")
    public String List_UUID = "";
    /**
     * Unlike the other string fields, this one has no default, so it stays null unless set or read
     * from JSON.
     */
    @Expose
    @SerializedName("Weight_Unit")
    public String WeightUnit;
    @Expose
    @SerializedName("List_Name")
    public String List_Name = "";
    @Expose
    @SerializedName("UUID")
    public String UUID = "";

    /**
     * Both lists start empty rather than null, so callers can iterate or add without a null check.
     */
    @Expose
    @SerializedName("List_Data")
    public List<ListData> List_Data = new ArrayList<>();

    @Expose
    @SerializedName("UserData")
    public List<UserData> UserData = new ArrayList<>();

}
