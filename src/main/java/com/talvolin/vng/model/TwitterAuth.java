package com.talvolin.vng.model;

import com.google.api.client.util.Key;

/**
 * Answer of the OAuth2 token endpoint: the app-only bearer token.
 */
public class TwitterAuth {

    @Key("access_token")
    private String token;

    public String getToken() {
        return token;
    }
}
