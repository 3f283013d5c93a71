package com.facebook;

/**
 * Stand-in for the Facebook SDK's GraphResponse: the raw JSON a me-request answers.
 */
public class GraphResponse {

    private final String rawResponse;

    GraphResponse(String rawResponse) {
        this.rawResponse = rawResponse;
    }

    public String getRawResponse() {
        return rawResponse;
    }
}
