/*
 * Wraps only a Header under "Header". The field starts null unless set.
 */
package com.torvirix.checkingbrick.Sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseHeader {

    @Expose
    @SerializedName("Header")
    public Header header;

}
