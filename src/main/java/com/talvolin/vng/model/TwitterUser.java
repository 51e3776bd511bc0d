package com.talvolin.vng.model;

import com.google.api.client.util.Key;

/**
 * The author of a tweet. The name is the screen name, which tweet addresses are built from.
 */
public class TwitterUser {

    @Key("screen_name")
    private String name;

    @Key("profile_image_url")
    private String imageUrl;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
