package com.talvolin.vng.service.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.talvolin.vng.model.ListTweets;
import com.talvolin.vng.model.TwitterAuth;
import com.talvolin.vng.model.TwitterClient;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.UrlEncodedContent;
import com.google.api.client.json.gson.GsonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.IOException;

import roboguice.util.temp.Ln;

/**
 * Fetches recent tweets for a hashtag in two HTTP steps. First it obtains a bearer token by
 * posting client credentials to the token endpoint with basic authentication. Then it sends the
 * search request with that token as a Bearer header. The token is also saved under "twitter_auth"
 * in the "vng" preferences each time. The search response is parsed with Gson into ListTweets,
 * which becomes the request result.
 */
public class TwitterSpiceRequest extends GoogleHttpClientSpiceRequest<ListTweets> {

    public static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
    public static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";

    public static final String API_TWITTER_SEARCH_URL = "https://api.twitter.com/1.1/search/tweets.json";
    public static final String API_TWITTER_AUTH_URL = "https://api.twitter.com/oauth2/token";

    /**
     * The full search URL with its query, built once in the constructor.
     */
    private String url;
    private String urlAuth;
    private Context mContext;

    public TwitterSpiceRequest(String hashTag, Context context) {
        super(ListTweets.class);
        mContext = context;

        Uri.Builder uriBuilder = Uri.parse(API_TWITTER_SEARCH_URL).buildUpon();
        // appendQueryParameter percent-encodes the value, so a hashtag like #vng is sent as
        // q=%23vng rather than being read as a URL fragment.
        uriBuilder.appendQueryParameter("q", hashTag);
        // The search asks for at most 20 results, limited to Dutch-language tweets.
        uriBuilder.appendQueryParameter("count", "20");
        uriBuilder.appendQueryParameter("lang", "nl");
        url = uriBuilder.build().toString();

        uriBuilder = Uri.parse(API_TWITTER_AUTH_URL).buildUpon();
        // Parsed and rebuilt without extra parameters, so urlAuth is the token endpoint as
        // written.
        urlAuth = uriBuilder.build().toString();
    }

    @Override
    public ListTweets loadDataFromNetwork() throws IOException {
        Ln.d("Call web service " + url);

        TwitterClient data = new TwitterClient("client_credentials");
        // The TwitterClient object built with "client_credentials" is form-encoded as the POST
        // body of the token request.
        UrlEncodedContent content = new UrlEncodedContent(data);
        HttpRequest requestAuth = getHttpRequestFactory().buildPostRequest(new GenericUrl(urlAuth), content);
        // disable request logging
        requestAuth.setLoggingEnabled(false);

        // A JSON parser has to be set before execute, or parseAs on the response cannot read the
        // token.
        requestAuth.setParser(new GsonFactory().createJsonObjectParser());
        requestAuth.getHeaders().setBasicAuthentication(CONSUMER_KEY, CONSUMER_SECRET);

        // By default the client throws HttpResponseException on a non-success status, so a
        // rejected token request ends the call before any search is sent.
        HttpResponse responseAuth = requestAuth.execute();

        TwitterAuth auth = responseAuth.parseAs(TwitterAuth.class);
        SharedPreferences prefs = mContext.getSharedPreferences("vng", Context.MODE_PRIVATE);
        // apply writes asynchronously and does not block, and each run overwrites the previously
        // stored token.
        prefs.edit().putString("twitter_auth", auth.getToken()).apply();

        HttpRequest requestTweets = getHttpRequestFactory().buildGetRequest(new GenericUrl(url));
        // disable request logging
        requestTweets.setLoggingEnabled(false);

        requestTweets.getHeaders().setAuthorization("Bearer " + auth.getToken());
        // getTweets sets the Gson parser and then executes the request; the parser is what lets
        // parseAs work on the result.
        HttpResponse response = getTweets(requestTweets);

        return response.parseAs(getResultType());
    }


    public static HttpResponse getTweets(HttpRequest request) throws IOException {
        // Installing the parser here means any request passed in can be parsed with parseAs after
        // it returns.
        request.setParser(new GsonFactory().createJsonObjectParser());
        return request.execute();
    }
}
