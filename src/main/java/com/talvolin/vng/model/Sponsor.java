/*
 * Holds one sponsor of a conference as Gson reads it, and stores a list of them. Each sponsor
 * becomes a sponsors-table row through toContentValues, and insertSponsors hands all the rows for
 * one conference to VngContentProvider.replaceConferenceRows.
 */
package com.talvolin.vng.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.talvolin.vng.db.VngContentProvider;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A sponsor of a conference; type 1 is premium, 2 excellent, any other normal.
 */
public class Sponsor {

    private long id;

    @SerializedName("conference_id")
    private long conferenceId;

    private int type;

    private String title;

    private String description;

    @SerializedName("image_url")
    private String imageUrl;

    private String url;

    private String location;

    /**
     * The JSON names lat and lng map to latitude and longitude; toContentValues writes them back
     * under lat and lng, which are the column names.
     */
    @SerializedName("lat")
    private double latitude;

    @SerializedName("lng")
    private double longitude;

    private String created;

    private String updated;

    public Sponsor() {
        //empty for GSON
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // The server id goes to sponsor_id. conference_id comes from the parsed JSON, not from the
        // conferenceId that is passed to insertSponsors.
        values.put("sponsor_id", id);
        values.put("conference_id", conferenceId);
        values.put("type", type);
        values.put("title", title);
        values.put("description", description);
        values.put("imageUrl", imageUrl);
        values.put("url", url);
        values.put("location", location);
        values.put("lat", latitude);
        values.put("lng", longitude);
        values.put("created", created);
        values.put("updated", updated);
        return values;
    }

    /**
     * Replaces every stored sponsor of the conference with the given list in one batch.
     */
    public static void insertSponsors(ContentResolver contentResolver, List<Sponsor> sponsors, long conferenceId)
            throws RemoteException, OperationApplicationException {
        // The rows keep the order of the given list and are built before the provider is called.
        List<ContentValues> rows = new ArrayList<ContentValues>();
        for (Sponsor sponsor : sponsors) {
            rows.add(sponsor.toContentValues());
        }
        VngContentProvider.replaceConferenceRows(contentResolver, VngContentProvider.SponsorContract.CONTENT_URI, conferenceId, rows);
    }
}
