/*
 * Holds one conference and moves it between three forms. Gson reads it from JSON through the
 * no-argument constructor and the SerializedName keys. The Cursor constructor reads it from a
 * database row and toContentValues writes it back. A Parcel carries it between screens. The
 * events, images and links lists travel only in the Parcel form, so a conference built from a
 * cursor starts with three empty lists. insertConference replaces a stored conference by deleting
 * the rows with a given id and inserting the new values in one provider batch.
 */
package com.talvolin.vng.model;

import android.content.ContentProviderOperation;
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

public class Conference implements Parcelable {

    private long id;
    private String title;
    /**
     * Some JSON keys differ from the column names: "map" fills mapUrl but the column is map_url,
     * and "video_link" fills youtubeId but the column is youtube_id.
     */
    @SerializedName("subtitle")
    private String subTitle;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("description")
    private String description;
    @SerializedName("description_title")
    private String descriptionTitle;
    @SerializedName("map")
    private String mapUrl;
    @SerializedName("time_start")
    private String startTime;
    @SerializedName("time_end")
    private String endTime;
    @SerializedName("hashtag")
    private String hashTag;
    @SerializedName("video_link")
    private String youtubeId;
    @SerializedName("video_url")
    private String videoUrl;
    /**
     * These fields have no annotation, so Gson reads them from JSON keys with the same names as
     * the fields.
     */
    private String created;
    private String updated;
    /**
     * These lists can be filled from JSON or a Parcel, but they are never part of the database
     * row.
     */
    private List<Event> events;
    private List<Attachment> images;
    private List<Attachment> links;

    /**
     * Gson can create instances through this constructor and then set fields directly; lists stay
     * null when the JSON lacks them.
     */
    public Conference() {
        //empty for GSON
    }

    /**
     * Expects a cursor already on a row; a missing column makes getColumnIndex return -1 for that
     * read.
     */
    public Conference(Cursor c) {
        id = c.getLong(c.getColumnIndex("conference_id"));
        title = c.getString(c.getColumnIndex("title"));
        subTitle = c.getString(c.getColumnIndex("subtitle"));
        imageUrl = c.getString(c.getColumnIndex("image_url"));
        description = c.getString(c.getColumnIndex("description"));
        descriptionTitle = c.getString(c.getColumnIndex("description_title"));
        mapUrl = c.getString(c.getColumnIndex("map_url"));
        startTime = c.getString(c.getColumnIndex("time_start"));
        endTime = c.getString(c.getColumnIndex("time_end"));
        hashTag = c.getString(c.getColumnIndex("hashtag"));
        youtubeId = c.getString(c.getColumnIndex("youtube_id"));
        videoUrl = c.getString(c.getColumnIndex("video_url"));
        created = c.getString(c.getColumnIndex("created"));
        updated = c.getString(c.getColumnIndex("updated"));
        events = new ArrayList<>();
        images = new ArrayList<>();
        links = new ArrayList<>();
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getDescriptionTitle() {
        return descriptionTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getHashTag() {
        return hashTag;
    }

    public String getYoutubeId() {
        return youtubeId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getMapUrl() {
        return mapUrl;
    }

    public String getCreated() {
        return created;
    }

    public String getUpdated() {
        return updated;
    }

    public List<Event> getEvents() {
        return events;
    }

    public List<Attachment> getImages() {
        return images;
    }

    public List<Attachment> getLinks() {
        return links;
    }

    /**
     * Leaves out events, images and links; only the scalar fields become columns, under the keys
     * the Cursor constructor reads back.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("conference_id", id);
        values.put("title", title);
        values.put("subtitle", subTitle);
        values.put("description", description);
        values.put("description_title", descriptionTitle);
        values.put("image_url", imageUrl);
        values.put("map_url", mapUrl);
        values.put("time_start", startTime);
        values.put("time_end", endTime);
        values.put("hashtag", hashTag);
        values.put("youtube_id", youtubeId);
        values.put("video_url", videoUrl);
        values.put("created", created);
        values.put("updated", updated);
        return values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        // The write order must match readFromParcel field for field, because a Parcel is read back
        // by position; in both methods, description comes before mapUrl and imageUrl.
        out.writeLong(id);
        out.writeString(title);
        out.writeString(subTitle);
        out.writeString(description);
        out.writeString(descriptionTitle);
        out.writeString(mapUrl);
        out.writeString(imageUrl);
        out.writeString(startTime);
        out.writeString(endTime);
        out.writeString(hashTag);
        out.writeString(youtubeId);
        out.writeString(videoUrl);
        out.writeString(created);
        out.writeString(updated);
        // writeList writes each element by its runtime type, so Event and Attachment elements must
        // be values a Parcel can hold, such as Parcelable ones.
        out.writeList(events);
        out.writeList(images);
        out.writeList(links);
    }

    protected Conference(Parcel in) {
        readFromParcel(in);
    }

    /**
     * New lists are created before each readList, because readList appends into the list it is
     * given.
     */
    protected final void readFromParcel(Parcel in) {
        id = in.readLong();
        title = in.readString();
        subTitle = in.readString();
        description = in.readString();
        descriptionTitle = in.readString();
        mapUrl = in.readString();
        imageUrl = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        hashTag = in.readString();
        youtubeId = in.readString();
        videoUrl = in.readString();
        created = in.readString();
        updated = in.readString();
        events = new ArrayList<>();
        // The class loader lets the Parcel find the element classes while it rebuilds the list
        // elements.
        in.readList(events, getClass().getClassLoader());
        images = new ArrayList<>();
        in.readList(images, getClass().getClassLoader());
        links = new ArrayList<>();
        in.readList(links, getClass().getClassLoader());
    }

    /**
     * Parcel uses this to rebuild Conference objects, for example when one is read from an intent
     * extra.
     */
    public static final transient Creator<Conference> CREATOR = new Creator<Conference>() {
        public Conference createFromParcel(Parcel in) {
            return new Conference(in);
        }

        public Conference[] newArray(int size) {
            return new Conference[size];
        }
    };

    /**
     * Deletes every stored row whose conference_id is conferenceId, then inserts the values of
     * conference, whose own id supplies the new row's conference_id. Both steps go through the
     * AUTHORITY in one applyBatch call, which can throw RemoteException or
     * OperationApplicationException.
     */
    public static void insertConference(ContentResolver contentResolver, Conference conference, long conferenceId) throws RemoteException, OperationApplicationException {
        ArrayList<ContentProviderOperation> batch = new ArrayList<>();
        String whereClause = "conference_id = ?";
        String[] deleteArgs = {String.valueOf(conferenceId)};
        //Delete the stored conference with this id
        batch.add(ContentProviderOperation.newDelete(VngContentProvider.ConferenceContract.CONTENT_URI)
                .withSelection(whereClause, deleteArgs).build());
        //Insert our conference in the db
        batch.add(ContentProviderOperation.newInsert(VngContentProvider.ConferenceContract.CONTENT_URI)
                .withValues(conference.toContentValues()).build());
        contentResolver.applyBatch(VngContentProvider.AUTHORITY, batch);
    }

}
