package com.talvolin.vng.model;

import com.google.api.client.util.Key;
import com.google.gson.annotations.SerializedName;

/**
 * The search_metadata of a tweet search; next_results is the query string of the next page.
 */
public class TwitterMetadata {

    @Key("next_results")
    @SerializedName("next_results")
    private String nextResults;

    public String getNextResults() {
        return nextResults;
    }
}
