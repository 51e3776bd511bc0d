package com.talvolin.vng.model;

import com.google.api.client.util.Key;

/**
 * Form body of the OAuth2 token request.
 */
public class TwitterClient {

    @Key("grant_type")
    private String grantType;

    public TwitterClient(String grantType) {
        this.grantType = grantType;
    }
}
