/*
 * A place is filled by Gson from JSON or from a cursor, and is stored through toContentValues
 * under the same column names the cursor constructor reads. As a WebViewInfo it supplies the id,
 * conference id, title and description through overrides. WebViewActivity shows the title on the
 * bar and loads the description as HTML. writeToParcel and readFromParcel move the same twelve
 * fields in the same order, so a Place survives being sent as an intent extra. insertPlaces turns
 * a list into rows and hands them to VngContentProvider.replaceConferenceRows for one conference.
 */
package com.talvolin.vng.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.talvolin.vng.db.VngContentProvider;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A place of a conference (parking, hotel, ...) from the places table; a tap in the locations
 * list shows it in a web view, so it is parcelled as a WebViewInfo.
 */
public class Place extends WebViewInfo {

    /**
     * Stored in the place_id column.
     */
    private long id;

    @SerializedName("conference_id")
    private long conferenceId;

    private String location;

    private String title;

    @SerializedName("subtitle")
    private String subTitle;

    /**
     * Filled from the JSON key description and stored in the description column; WebViewActivity
     * loads it as HTML.
     */
    @SerializedName("description")
    private String desc;

    private int pdf;

    private String png;

    @SerializedName("lat")
    private double latitude;

    @SerializedName("lng")
    private double longitude;

    private String created;

    private String updated;

    public Place() {
        //empty for GSON
    }

    /**
     * Column names must match the keys written by toContentValues.
     */
    public Place(Cursor c) {
        // Each column name here must match a key written by toContentValues.
        id = c.getLong(c.getColumnIndex("place_id"));
        conferenceId = c.getLong(c.getColumnIndex("conference_id"));
        location = c.getString(c.getColumnIndex("location"));
        title = c.getString(c.getColumnIndex("title"));
        subTitle = c.getString(c.getColumnIndex("subtitle"));
        desc = c.getString(c.getColumnIndex("description"));
        pdf = c.getInt(c.getColumnIndex("pdf"));
        png = c.getString(c.getColumnIndex("png"));
        latitude = c.getDouble(c.getColumnIndex("lat"));
        longitude = c.getDouble(c.getColumnIndex("lng"));
        created = c.getString(c.getColumnIndex("created"));
        updated = c.getString(c.getColumnIndex("updated"));
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public long getConferenceId() {
        return conferenceId;
    }

    /**
     * WebViewActivity sets this as the title on the bar.
     */
    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Loaded as the HTML body of the web view, with no base URL.
     */
    @Override
    public String getDesc() {
        return desc;
    }

    /**
     * Puts every field, id included, under the column names that the cursor constructor reads.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("place_id", id);
        values.put("conference_id", conferenceId);
        values.put("location", location);
        values.put("title", title);
        values.put("subtitle", subTitle);
        values.put("description", desc);
        values.put("pdf", pdf);
        values.put("png", png);
        values.put("lat", latitude);
        values.put("lng", longitude);
        values.put("created", created);
        values.put("updated", updated);
        return values;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes twelve values. readFromParcel must read them back in exactly this order and with
        // the same types, or every later field shifts.
        out.writeLong(id);
        out.writeLong(conferenceId);
        out.writeString(location);
        out.writeString(title);
        out.writeString(subTitle);
        out.writeString(desc);
        out.writeInt(pdf);
        out.writeString(png);
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeString(created);
        out.writeString(updated);
    }

    @Override
    public void readFromParcel(Parcel in) {
        // Keep the order in the writeToParcel method!
        id = in.readLong();
        // Each read matches the write at the same position in writeToParcel: long, long, six
        // strings, an int and so on.
        conferenceId = in.readLong();
        location = in.readString();
        title = in.readString();
        subTitle = in.readString();
        desc = in.readString();
        pdf = in.readInt();
        png = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        created = in.readString();
        updated = in.readString();
    }

    /**
     * Everything comes from the parcel; no field has an initializer that could be overwritten.
     */
    public Place(Parcel in) {
        readFromParcel(in);
    }

    public static final transient Parcelable.Creator<Place> CREATOR = new Parcelable.Creator<Place>() {
        // The parcel is read through the Parcel constructor, so readFromParcel sets the fields.
        public Place createFromParcel(Parcel in) {
            return new Place(in);
        }

        public Place[] newArray(int size) {
            return new Place[size];
        }
    };

    /**
     * Replaces every stored place of the conference with the given list in one batch.
     */
    public static void insertPlaces(ContentResolver contentResolver, List<Place> places, long conferenceId)
            throws RemoteException, OperationApplicationException {
        // An empty list gives no rows.
        List<ContentValues> rows = new ArrayList<ContentValues>();
        for (Place place : places) {
            rows.add(place.toContentValues());
        }
        // Each row's conference_id comes from that place's own field; the argument only chooses
        // which conference's rows are replaced.
        VngContentProvider.replaceConferenceRows(contentResolver, VngContentProvider.PlaceContract.CONTENT_URI, conferenceId, rows);
    }
}
