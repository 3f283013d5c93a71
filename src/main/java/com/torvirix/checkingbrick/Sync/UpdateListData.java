/*
 * Pairs a Header with a list of Body records under "Header" and "Body". Both start non-null and
 * empty.
 */
package com.torvirix.checkingbrick.Sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UpdateListData {

    @Expose
    @SerializedName("Header")
    public Header header = new Header();

    @Expose
    @SerializedName("Body")
    public List<Body> body = new ArrayList<>();
}
