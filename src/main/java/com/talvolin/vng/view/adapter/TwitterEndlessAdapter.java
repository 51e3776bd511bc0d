/*
 * Pages through further search results when the list reaches its end. cacheInBackground fetches
 * the next page with a bearer-token GET and holds its tweets, then appendCachedData adds them to
 * the wrapped TwitterArrayAdapter. The tweets field always holds the latest page, whose next-page
 * value drives the following fetch, and offset counts the tweets expected in the list.
 */
package com.talvolin.vng.view.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ListAdapter;

import com.talvolin.vng.model.ListTweets;
import com.talvolin.vng.model.Tweet;
import com.talvolin.vng.service.request.TwitterSpiceRequest;
import com.commonsware.cwac.endless.EndlessAdapter;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpTransport;

import java.io.IOException;
import java.util.List;

public class TwitterEndlessAdapter extends EndlessAdapter {
	private static final String LOG_TAG = "TwitterEndlessAdapter";
	
	private List<Tweet> moreTweets;
	private ListTweets tweets;
	private int offset = 0;

	public TwitterEndlessAdapter(Context context, ListAdapter wrapped, int pendingResource, ListTweets tweets) {
		super(context, wrapped, pendingResource);
		// Starts at the rows already shown, so the first fetch is allowed straight away.
		this.offset = wrapped.getCount();
		this.tweets = tweets;
	}

	@Override
	protected void appendCachedData() {
		TwitterArrayAdapter adapter = (TwitterArrayAdapter) getWrappedAdapter();
		if (moreTweets != null) {
			for (Tweet tweet : moreTweets) {
				adapter.add(tweet);
			}
			// Appended once only; a later load that fetches nothing leaves nothing to append.
			moreTweets = null;
		}
	}

	@Override
	protected boolean cacheInBackground() throws Exception {
		boolean result = false;
		// A new fetch only starts once the previous batch has been appended: with 15 rows and 15
		// fetched, offset is 30 until the list also holds 30. Otherwise false is returned, which
		// ends loading.
		if (offset >= getWrappedAdapter().getCount()) {
			// Fetch new tweets and add them to the member list
			if (!TextUtils.isEmpty(tweets.getNextPage())) {
				try {
					String url = TwitterSpiceRequest.API_TWITTER_SEARCH_URL + tweets.getNextPage();

					HttpTransport httpTransport = AndroidHttp.newCompatibleTransport();
					HttpRequestFactory requestFactory = httpTransport.createRequestFactory();
					HttpRequest request = requestFactory.buildGetRequest(new GenericUrl(url));
					request.setLoggingEnabled(false);

					SharedPreferences prefs = getContext().getSharedPreferences("vng", Context.MODE_PRIVATE);
					// The token comes from private preferences; if none is stored, the header is
					// just "Bearer ".
					request.getHeaders().setAuthorization("Bearer " + prefs.getString("twitter_auth", ""));

					// Replacing tweets here makes the next call ask for the page after this one.
					tweets = TwitterSpiceRequest.getTweets(request).parseAs(ListTweets.class);
					moreTweets = tweets.getResults();

					offset += tweets.getResults().size();

					// An empty page returns false, telling the endless adapter to stop asking for
					// more.
					result = !tweets.getResults().isEmpty();
				} catch (IOException e) {
					// On a network or parse failure result stays false, so loading stops and no
					// tweets are appended.
					Log.e(LOG_TAG, "Error while fetching extra tweets: ", e);
				}
			} else {
				Log.v(LOG_TAG, "No next page");
			}
		}

		return result;
	}
}
