/*
 * A location is filled either by Gson from the JSON keys in its SerializedName annotations, or
 * from a database cursor. toContentValues writes the columns that the cursor constructor reads
 * back. The start and end times stay stored as text and are parsed into Dates only when asked for.
 * insertLocations turns a list into rows and hands them to
 * VngContentProvider.replaceConferenceRows for one conference.
 */
package com.talvolin.vng.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.talvolin.vng.db.VngContentProvider;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A location of a conference drawn on the locations map, with the time span in which it is
 * active.
 */
public class Location {

    /**
     * Stored in the location_id column.
     */
    private long id;

    @SerializedName("conference_id")
    private long conferenceId;

    private String location;

    private String title;

    @SerializedName("subtitle")
    private String subTitle;

    private String description;

    private int pdf;

    private String png;

    @SerializedName("lat")
    private double latitude;

    @SerializedName("lng")
    private double longitude;

    /**
     * Kept as the raw text from JSON or the database; getStartDate and getEndDate parse it on each
     * call.
     */
    @SerializedName("start_time")
    private String startTime;

    @SerializedName("end_time")
    private String endTime;

    private String created;

    private String updated;

    public Location() {
        //empty for GSON
    }

    /**
     * Column names must match the keys written by toContentValues.
     */
    public Location(Cursor c) {
        // Each column name here must match a key written by toContentValues.
        id = c.getLong(c.getColumnIndex("location_id"));
        conferenceId = c.getLong(c.getColumnIndex("conference_id"));
        location = c.getString(c.getColumnIndex("location"));
        title = c.getString(c.getColumnIndex("title"));
        subTitle = c.getString(c.getColumnIndex("subtitle"));
        description = c.getString(c.getColumnIndex("description"));
        pdf = c.getInt(c.getColumnIndex("pdf"));
        png = c.getString(c.getColumnIndex("png"));
        latitude = c.getDouble(c.getColumnIndex("lat"));
        longitude = c.getDouble(c.getColumnIndex("lng"));
        // The times are read as text, just as toContentValues writes them.
        startTime = c.getString(c.getColumnIndex("start_time"));
        endTime = c.getString(c.getColumnIndex("end_time"));
        created = c.getString(c.getColumnIndex("created"));
        updated = c.getString(c.getColumnIndex("updated"));
    }

    public String getLocation() {
        return location;
    }

    public String getTitle() {
        return title;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * The start as "2015-09-21 17:40:57" in the default time zone; null when missing or malformed.
     */
    public Date getStartDate() {
        // Each call parses again, so a changed startTime shows up in the next call.
        return parse(startTime);
    }

    public Date getEndDate() {
        // Same format and rules as getStartDate. A null or malformed end_time gives null, so
        // callers must check before comparing.
        return parse(endTime);
    }

    private static Date parse(String time) {
        try {
            // A new formatter is made on each call, so no SimpleDateFormat is shared between
            // threads. Locale.US keeps digit parsing fixed, and the default time zone applies.
            // Parsing is lenient and stops after the pattern: "2015-09-21 17:40:57" gives that
            // local time, and "2015-13-01 00:00:00" rolls over into January 2016.
            return time == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time);
        } catch (ParseException e) {
            // Malformed text gives null rather than an exception, the same result as a missing
            // time.
            return null;
        }
    }

    /**
     * Puts every field, id included, under the column names that the cursor constructor reads.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("location_id", id);
        values.put("conference_id", conferenceId);
        values.put("location", location);
        values.put("title", title);
        values.put("subtitle", subTitle);
        values.put("description", description);
        values.put("pdf", pdf);
        values.put("png", png);
        values.put("lat", latitude);
        values.put("lng", longitude);
        values.put("start_time", startTime);
        values.put("end_time", endTime);
        values.put("created", created);
        values.put("updated", updated);
        return values;
    }

    @Override
    public String toString() {
        // For example, "Hall A (52.1, 4.3)"; a null title prints as "null".
        return title + " (" + latitude + ", " + longitude + ")";
    }

    /**
     * Replaces every stored location of the conference with the given list in one batch.
     */
    public static void insertLocations(ContentResolver contentResolver, List<Location> locations, long conferenceId)
            throws RemoteException, OperationApplicationException {
        // An empty list gives no rows.
        List<ContentValues> rows = new ArrayList<ContentValues>();
        for (Location location : locations) {
            rows.add(location.toContentValues());
        }
        // Each row's conference_id comes from that location's own field; the argument only chooses
        // which conference's rows are replaced.
        VngContentProvider.replaceConferenceRows(contentResolver, VngContentProvider.LocationContract.CONTENT_URI, conferenceId, rows);
    }
}
