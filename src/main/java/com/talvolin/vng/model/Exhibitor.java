/*
 * An exhibitor is filled either by Gson from the JSON keys named in the SerializedName
 * annotations, or from a database cursor. toContentValues writes the same columns that the cursor
 * constructor reads, so a stored row reads back into the same field values. insertExhibitors turns
 * a list into rows and hands them to VngContentProvider.replaceConferenceRows for one conference.
 * The floor map reads the stand number, title and corner coordinates through the getters.
 */
package com.talvolin.vng.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.talvolin.vng.db.VngContentProvider;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * An exhibitor with its stand number and the corners of its stand on the floor map (pixels of
 * the original map image, negative when the stand is not on the map).
 */
public class Exhibitor {

    /**
     * Stored in the exhibitor_id column.
     */
    private long id;

    @SerializedName("conference_id")
    private long conferenceId;

    private int number;

    /**
     * The four corners give the stand's rectangle. For example, (10, 20) to (60, 45) covers 50 by
     * 25 map pixels.
     */
    @SerializedName("top_left_x")
    private int topLeftX;

    @SerializedName("top_left_y")
    private int topLeftY;

    @SerializedName("bottom_right_x")
    private int bottomRightX;

    @SerializedName("bottom_right_y")
    private int bottomRightY;

    private String title;

    @SerializedName("subtitle")
    private String subTitle;

    private String description;

    @SerializedName("image_url")
    private String imageUrl;

    private String url;

    @SerializedName("lat")
    private double latitude;

    @SerializedName("lng")
    private double longitude;

    private String created;

    private String updated;

    public Exhibitor() {
        //empty for GSON
    }

    /**
     * Column names must match the keys written by toContentValues.
     */
    public Exhibitor(Cursor c) {
        // Each column name here must match a key written by toContentValues.
        id = c.getLong(c.getColumnIndex("exhibitor_id"));
        conferenceId = c.getLong(c.getColumnIndex("conference_id"));
        number = c.getInt(c.getColumnIndex("number"));
        topLeftX = c.getInt(c.getColumnIndex("top_left_x"));
        topLeftY = c.getInt(c.getColumnIndex("top_left_y"));
        bottomRightX = c.getInt(c.getColumnIndex("bottom_right_x"));
        bottomRightY = c.getInt(c.getColumnIndex("bottom_right_y"));
        title = c.getString(c.getColumnIndex("title"));
        subTitle = c.getString(c.getColumnIndex("subtitle"));
        description = c.getString(c.getColumnIndex("description"));
        // The column is imageUrl, unlike the JSON key image_url; the cursor constructor and
        // toContentValues must change together.
        imageUrl = c.getString(c.getColumnIndex("imageUrl"));
        url = c.getString(c.getColumnIndex("url"));
        // lat and lng are both the JSON keys and the column names.
        latitude = c.getDouble(c.getColumnIndex("lat"));
        longitude = c.getDouble(c.getColumnIndex("lng"));
        created = c.getString(c.getColumnIndex("created"));
        updated = c.getString(c.getColumnIndex("updated"));
    }

    public int getNumber() {
        return number;
    }

    public int getTopLeftX() {
        return topLeftX;
    }

    public int getTopLeftY() {
        return topLeftY;
    }

    public int getBottomRightX() {
        return bottomRightX;
    }

    public int getBottomRightY() {
        return bottomRightY;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Puts every field, id included, into the row, under the column names that the cursor
     * constructor reads.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("exhibitor_id", id);
        values.put("conference_id", conferenceId);
        values.put("number", number);
        values.put("top_left_x", topLeftX);
        values.put("top_left_y", topLeftY);
        values.put("bottom_right_x", bottomRightX);
        values.put("bottom_right_y", bottomRightY);
        values.put("title", title);
        values.put("subtitle", subTitle);
        values.put("description", description);
        values.put("imageUrl", imageUrl);
        values.put("url", url);
        values.put("lat", latitude);
        values.put("lng", longitude);
        values.put("created", created);
        values.put("updated", updated);
        return values;
    }

    /**
     * Replaces every stored exhibitor of the conference with the given list in one batch.
     */
    public static void insertExhibitors(ContentResolver contentResolver, List<Exhibitor> exhibitors, long conferenceId)
            throws RemoteException, OperationApplicationException {
        // An empty list gives no rows.
        List<ContentValues> rows = new ArrayList<ContentValues>();
        for (Exhibitor exhibitor : exhibitors) {
            rows.add(exhibitor.toContentValues());
        }
        // Each row's conference_id comes from that exhibitor's own field. The conferenceId
        // argument only tells replaceConferenceRows which conference to replace.
        VngContentProvider.replaceConferenceRows(contentResolver, VngContentProvider.ExhibitorContract.CONTENT_URI, conferenceId, rows);
    }
}
