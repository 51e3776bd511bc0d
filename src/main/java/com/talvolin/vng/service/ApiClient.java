/*
 * Fetches conference data from the REST API over HttpURLConnection and turns the JSON into model
 * objects with Gson. Each public getter builds a path under BASE_URL and passes it to the private
 * get method, together with the caller's Etag and the target type. get makes the conditional
 * request, maps HTTP status codes to ApiException subclasses, parses the body and saves the new
 * ETag. createInstance must run before getInstance returns anything but null.
 */
package com.talvolin.vng.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.talvolin.commons.api.ApiBadGatewayException;
import com.talvolin.commons.api.ApiException;
import com.talvolin.commons.api.ApiMethodNotAllowedException;
import com.talvolin.commons.api.ApiNothingToUpdateException;
import com.talvolin.commons.api.ApiPayLoadException;
import com.talvolin.commons.api.ApiResourceNotFoundException;
import com.talvolin.commons.api.ApiServerDownException;
import com.talvolin.commons.api.ApiUnauthorizedException;
import com.talvolin.commons.api.pojo.Etag;
import com.talvolin.vng.model.Conference;
import com.talvolin.vng.model.Event;
import com.talvolin.vng.model.Exhibitor;
import com.talvolin.vng.model.Info;
import com.talvolin.vng.model.Location;
import com.talvolin.vng.model.Place;
import com.talvolin.vng.model.Speaker;
import com.talvolin.vng.model.Sponsor;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Client of the conference API. Each call sends the stored ETag as If-None-Match; an unchanged
 * resource (304) throws ApiNothingToUpdateException, and the ETag of a new answer is saved in the
 * "vng" preferences under the etag's key.
 */
public class ApiClient {

    private static final String BASE_URL = "http://api.vngconference.example/";

    /**
     * Set only by createInstance; a second call replaces it.
     */
    private static ApiClient instance;

    private Context context;

    private Gson gson = new Gson();

    private ApiClient(Context context) {
        // Keeping the application context means the singleton never holds on to an activity that
        // was passed in.
        this.context = context.getApplicationContext();
    }

    public static void createInstance(Context context) {
        instance = new ApiClient(context);
    }

    public static ApiClient getInstance() {
        return instance;
    }

    public Conference getConference(long conferenceId, Etag etag) throws ApiException {
        return get("conferences/" + conferenceId, etag, Conference.class);
    }

    public List<Event> getEvents(long conferenceId, Etag etag) throws ApiException {
        // The TypeToken carries the generic type List<Event>, which a Class literal cannot
        // express, so Gson builds a list of Event objects.
        return get("conferences/" + conferenceId + "/events", etag, new TypeToken<List<Event>>() {}.getType());
    }

    public List<Speaker> getEventSpeakers(long conferenceId, long eventId, Etag etag) throws ApiException {
        return get("conferences/" + conferenceId + "/events/" + eventId + "/speakers", etag,
                new TypeToken<List<Speaker>>() {}.getType());
    }

    public List<Exhibitor> getExhibitors(long conferenceId, Etag etag) throws ApiException {
        return get("conferences/" + conferenceId + "/exhibitors", etag, new TypeToken<List<Exhibitor>>() {}.getType());
    }

    public List<Sponsor> getSponsors(long conferenceId, Etag etag) throws ApiException {
        return get("conferences/" + conferenceId + "/sponsors", etag, new TypeToken<List<Sponsor>>() {}.getType());
    }

    public List<Location> getLocations(long conferenceId, Etag etag) throws ApiException {
        return get("conferences/" + conferenceId + "/locations", etag, new TypeToken<List<Location>>() {}.getType());
    }

    public List<Place> getPlaces(long conferenceId, Etag etag) throws ApiException {
        return get("conferences/" + conferenceId + "/places", etag, new TypeToken<List<Place>>() {}.getType());
    }

    public List<Info> getInfos(long conferenceId, Etag etag) throws ApiException {
        return get("conferences/" + conferenceId + "/infos", etag, new TypeToken<List<Info>>() {}.getType());
    }

    public Info getInfo(long conferenceId, long infoId, Etag etag) throws ApiException {
        return get("conferences/" + conferenceId + "/infos/" + infoId, etag, Info.class);
    }

    /**
     * Makes one GET of BASE_URL + path, returns the parsed body on 200 and throws on any other
     * outcome. For example, getSponsors(7, etag) requests conferences/7/sponsors.
     */
    private <T> T get(String path, Etag etag, Type type) throws ApiException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(BASE_URL + path).openConnection();
            // A null or empty ETag value sends no If-None-Match header, so the request is
            // unconditional.
            if (etag.getValue() != null && !etag.getValue().isEmpty()) {
                connection.setRequestProperty("If-None-Match", etag.getValue());
            }
            // getResponseCode sends the request and waits for the status; a network failure
            // surfaces here as an IOException.
            int status = connection.getResponseCode();
            switch (status) {
                case HttpURLConnection.HTTP_OK:
                    break;
                // A 304 is reported as an exception, so callers can treat nothing-new as its own
                // outcome; the stored ETag is left untouched.
                case HttpURLConnection.HTTP_NOT_MODIFIED:
                    throw new ApiNothingToUpdateException(path + " has not changed");
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                case HttpURLConnection.HTTP_FORBIDDEN:
                    throw new ApiUnauthorizedException(path + ": " + status);
                case HttpURLConnection.HTTP_NOT_FOUND:
                    throw new ApiResourceNotFoundException(path + ": " + status);
                case HttpURLConnection.HTTP_BAD_METHOD:
                    throw new ApiMethodNotAllowedException(path + ": " + status);
                case HttpURLConnection.HTTP_ENTITY_TOO_LARGE:
                    throw new ApiPayLoadException(path + ": " + status);
                case HttpURLConnection.HTTP_BAD_GATEWAY:
                    throw new ApiBadGatewayException(path + ": " + status);
                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                case HttpURLConnection.HTTP_UNAVAILABLE:
                case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                    throw new ApiServerDownException(path + ": " + status);
                // Any status not listed above, including other 2xx and 3xx codes, ends in the base
                // ApiException.
                default:
                    throw new ApiException(path + ": " + status);
            }
            T result;
            // try-with-resources closes the reader even when parsing fails; the body is decoded as
            // UTF-8.
            try (Reader in = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                result = gson.fromJson(in, type);
            } catch (JsonParseException e) {
                throw new ApiPayLoadException(path + ": " + e.getMessage(), e);
            }
            // Gson returns null for an empty body; without this check, callers would receive a
            // null result.
            if (result == null) {
                throw new ApiPayLoadException(path + ": empty answer");
            }
            // The ETag is saved only after parsing succeeds, so a bad body never marks the
            // resource as current. An answer without an ETag leaves the stored value unchanged.
            String newEtag = connection.getHeaderField("ETag");
            if (newEtag != null) {
                // apply writes asynchronously. The key is etag.getKey(), so each resource keeps
                // its own ETag.
                context.getSharedPreferences("vng", Context.MODE_PRIVATE).edit()
                        .putString(etag.getKey(), newEtag).apply();
            }
            return result;
        } catch (IOException e) {
            // Connection and read failures become ApiServerDownException, so callers handle them
            // like a 5xx answer.
            throw new ApiServerDownException(path + ": " + e.getMessage(), e);
        } finally {
            // disconnect runs on every path, including after one of the ApiExceptions above is
            // thrown.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
