package com.talvolin.vng.model;

import com.google.api.client.util.Key;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListTweets {

    /**
     * Throws NullPointerException when the response had no search_metadata.
     */
    public String getNextPage() {
        return search_metadata.getNextResults();
    }

    @Key("search_metadata")
    @SerializedName("search_metadata")
    private TwitterMetadata search_metadata;

    public TwitterMetadata getSearch_metadata() {
        return search_metadata;
    }

    public void setSearch_metadata(TwitterMetadata search_metadata) {
        this.search_metadata = search_metadata;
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
