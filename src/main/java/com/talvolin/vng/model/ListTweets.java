/*
 * ListTweets holds one page of a Twitter search response: the statuses list and the search
 * metadata, mapped through @Key field names.
 */
package com.talvolin.vng.model;

import com.google.api.client.util.Key;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListTweets {

    /**
     * Returns the next-results value from the metadata, so searchMetadata must already be set.
     */
    public String getNextPage() {
        return searchMetadata.getNextResults();
    }

    @Key("search_metadata")
    @SerializedName("search_metadata")
    private TwitterMetadata searchMetadata;

    public TwitterMetadata getSearchMetadata() {
        return searchMetadata;
    }

    public void setSearchMetadata(TwitterMetadata searchMetadata) {
        this.searchMetadata = searchMetadata;
    }

    @Key("statuses")
    private List<Tweet> results;

    public List<Tweet> getResults() {
        return results;
    }

    public void setResults(List<Tweet> results) {
        this.results = results;
    }
}
