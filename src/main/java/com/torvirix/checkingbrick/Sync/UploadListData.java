/*
 * Holds only a "Body" list of Body records, with no Header. The list starts empty.
 */
package com.torvirix.checkingbrick.Sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UploadListData {

    @Expose
    @SerializedName("Body")
    public List<Body> body = new ArrayList<>();
}
