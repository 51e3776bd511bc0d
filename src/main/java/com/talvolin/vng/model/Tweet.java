/*
 * Tweet is a single Twitter status bound from JSON by @Key names: its id string, text, creation
 * time and user. Name and image accessors delegate to the TwitterUser, and getTime parses
 * Twitter's date format. TweetComparator sorts tweets newest first by that parsed time.
 */
package com.talvolin.vng.model;

import android.util.Log;

import com.google.api.client.util.Key;

import java.util.Comparator;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class Tweet {

    private static final String LOG_TAG = "Tweet";

    @Key("id_str")
    private String tweetId;

    /**
     * Returns the same value as getUsername. Both require twitterUser to be set.
     */
    public String getTwitterUsername() {
        return twitterUser.getName();
    }

    public TwitterUser getTwitterUser() {
        return twitterUser;
    }

    public void setTwitterUser(TwitterUser twitterUser) {
        this.twitterUser = twitterUser;
    }

    @Key("user")
    private TwitterUser twitterUser;

    @Key
    private String text;

    @Key("created_at")
    private String time;

    public String getTweetId() {
        return tweetId;
    }

    public void setTweetId(String tweetId) {
        this.tweetId = tweetId;
    }

    public String getUsername() {
        return twitterUser.getName();
    }

    public String getImageUrl() {
        return twitterUser.getImageUrl();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Parses with an English locale so day and month names match whatever the device language is.
     * On a parse failure it logs and returns the current time, so such a tweet sorts as the
     * newest.
     */
    public DateTime getTime() {
        // Mon Sep 21 17:40:57 +0000 2015
        DateTimeFormatter dtf = DateTimeFormat.forPattern("EEE MMMM d HH:mm:ss Z yyyy")
                .withLocale(Locale.ENGLISH);
        try {
            return DateTime.parse(time, dtf);
        } catch (UnsupportedOperationException | IllegalArgumentException e) {
            Log.e(LOG_TAG, "Error while parsing time: ", e);
            // fall back to the current time
            return new DateTime();
        }
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Orders tweets by descending time. For example, a tweet at 10:00 compared with one at 11:00
     * returns 1, which places the 11:00 tweet first; equal times return 0.
     */
    public static class TweetComparator implements Comparator<Tweet> {

        @Override
        public int compare(Tweet lhs, Tweet rhs) {

            return lhs.getTime().isBefore(rhs.getTime()) ? 1 : (lhs.getTime().isAfter(rhs.getTime()) ? -1 : 0);
        }
    }
}
