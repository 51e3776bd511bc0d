/*
 * Event is a conference event that is built from JSON through Gson's @SerializedName names, from a
 * database Cursor, or from a Parcel, and is written back as ContentValues or to a Parcel. An event
 * can hold child events, attachments and speakers. A child is linked by storing its parent's id in
 * parent_event_id, and NO_PARENT (0) marks a top-level event. The static insertEvents replaces
 * every stored event of one conference with a given list in a single ContentProvider batch,
 * together with the attachments of each event and of its direct children. Start and end times stay
 * as strings and are only parsed when read.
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class Event implements Parcelable {

    /**
     * Parent id of an event that has no parent
     */
    public static final long NO_PARENT = 0;

    @SerializedName("conference_id")
    private long conferenceId;

    private boolean hasAttachments = false;

    private String title;

    @SerializedName("subtitle")
    private String subTitle;

    /**
     * This number specifies the order of the event in the event view
     */
    private int number;

    @SerializedName("description")
    private String desc;

    @SerializedName("time_start")
    private String startTime;

    @SerializedName("time_end")
    private String endTime;

    @SerializedName("image_url")
    private String imageUrl;

    private String location;

    @SerializedName("lat")
    private double latitude;

    @SerializedName("lng")
    private double longitude;

    private String created;

    private String updated;

    /**
     * Stored as event_id. insertEvents also uses it as the parent id written for each child and as
     * the key for replacing that event's attachments.
     */
    private long id;

    /**
     * This id indicates if this event has a parent.
     * It can also have more children
     */
    private long parentEventId;

    /**
     * All the attachments of the event
     */
    private List<Attachment> attachments;

    /**
     * A list of all the children
     */
    private List<Event> events;

    /**
     * speakers of the event
     */
    private List<Speaker> speakers;

    public Event() {
        super();
    }

    /**
     * Reads each scalar from the cursor column that toContentValues writes it to, so the same row
     * layout works in both directions. The cursor must already be positioned on a row. The column
     * for imageUrl is named "imageUrl", not the JSON name image_url.
     */
    public Event(Cursor c) {

        id = c.getLong(c.getColumnIndex("event_id"));
        conferenceId = c.getLong(c.getColumnIndex("conference_id"));
        parentEventId = c.getLong(c.getColumnIndex("parent_event_id"));
        title = c.getString(c.getColumnIndex("title"));
        subTitle = c.getString(c.getColumnIndex("subtitle"));
        number = c.getInt(c.getColumnIndex("number"));
        desc = c.getString(c.getColumnIndex("description"));
        startTime = c.getString(c.getColumnIndex("time_start"));
        endTime = c.getString(c.getColumnIndex("time_end"));
        imageUrl = c.getString(c.getColumnIndex("imageUrl"));
        location = c.getString(c.getColumnIndex("location"));
        latitude = c.getDouble(c.getColumnIndex("lat"));
        longitude = c.getDouble(c.getColumnIndex("lng"));
        created = c.getString(c.getColumnIndex("created"));
        updated = c.getString(c.getColumnIndex("updated"));

        // The three lists start empty rather than null, because a single event row carries no
        // attachments, children or speakers; callers fill them separately.
        attachments = new ArrayList<Attachment>();

        events = new ArrayList<Event>();

        speakers = new ArrayList<Speaker>();
    }

    protected Event(Parcel in) {
        readFromParcel(in);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * Any parent id other than 0 counts as a parent. Events inserted through toContentValues() are
     * stored with 0, so they read back as parentless.
     */
    public boolean hasParent() {
        return (parentEventId != NO_PARENT);
    }

    public long getParentEventId() {
        return parentEventId;
    }

    public void setParentEventId(long parentEventId) {
        this.parentEventId = parentEventId;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public List<Event> getEvents() {
        return events;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }

    public List<Speaker> getSpeakers() {
        return speakers;
    }

    public void setSpeakers(List<Speaker> speakers) {
        this.speakers = speakers;
    }

    public long getConferenceId() {
        return conferenceId;
    }

    public void setConferenceId(long conferenceId) {
        this.conferenceId = conferenceId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Parses the stored string on each call with the pattern yyyy-MM-dd HH:mm:ss in the default
     * time zone, so "2015-09-21 17:40:57" becomes that local time. A string in any other shape
     * fails to parse and reaches the caller as an IOException carrying the parser's message.
     */
    public DateTime getStartTime() throws IOException {
        DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
        try {
            return DateTime.parse(startTime, dtf);
        } catch (UnsupportedOperationException | IllegalArgumentException e) {
            // Rethrow as an IOException
            throw new IOException(e.getMessage(), e.getCause());
        }
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Same parsing as getStartTime, applied to the end time string, so a malformed end time also
     * surfaces as an IOException.
     */
    public DateTime getEndTime() throws IOException {
        DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
        try {
            return DateTime.parse(endTime, dtf);
        } catch (UnsupportedOperationException | IllegalArgumentException e) {
            // Rethrow as an IOException
            throw new IOException(e.getMessage(), e.getCause());
        }
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    /**
     * Stores the event without a parent
     */
    public ContentValues toContentValues() {
        return toContentValues(NO_PARENT);
    }

    /**
     * Adds the parent id
     */
    public ContentValues toContentValues(long eventIdFromParent) {
        // The parent id comes only from the argument; the parentEventId field is not read. An
        // event written with the no-argument form is therefore stored with parent 0 whatever its
        // field holds. The attachment, child and speaker lists are not included; insertEvents
        // writes attachments as separate rows.
        ContentValues values = new ContentValues();
        values.put("event_id", id);
        values.put("parent_event_id", eventIdFromParent);
        values.put("conference_id", conferenceId);
        values.put("title", title);
        values.put("subtitle", subTitle);
        values.put("number", number);
        values.put("description", desc);
        values.put("time_start", startTime);
        values.put("time_end", endTime);
        values.put("imageUrl", imageUrl);
        values.put("location", location);
        values.put("lat", latitude);
        values.put("lng", longitude);
        values.put("created", created);
        values.put("updated", updated);

        return values;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // hasAttachments is not parcelled.
        out.writeLong(id);
        // The fields are written in a fixed order that readFromParcel must follow exactly. A
        // change to one method without the other shifts every later read.
        out.writeLong(conferenceId);
        out.writeLong(parentEventId);
        out.writeString(title);
        out.writeString(subTitle);
        out.writeString(desc);
        out.writeInt(number);
        out.writeString(startTime);
        out.writeString(endTime);
        out.writeString(imageUrl);
        out.writeString(location);
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeString(created);
        out.writeString(updated);
        // The nested lists are written last, in the order events, speakers, attachments;
        // readFromParcel reads them back in that same order.
        out.writeList(events);
        out.writeList(speakers);
        out.writeList(attachments);
    }

    /**
     * Declared final so a subclass cannot change what the Parcel constructor runs during
     * construction.
     */
    protected final void readFromParcel(Parcel in) {

        // Keep the order in the writeToParcel method
        id = in.readLong();
        conferenceId = in.readLong();
        parentEventId = in.readLong();
        title = in.readString();
        subTitle = in.readString();
        desc = in.readString();
        number = in.readInt();
        startTime = in.readString();
        endTime = in.readString();
        imageUrl = in.readString();
        location = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        created = in.readString();
        updated = in.readString();

        // Fresh lists are always created, so events, speakers and attachments are never null after
        // unparcelling, even if they were null when written.
        events = new ArrayList<Event>();
        // The class loader of Event is passed so the nested Event, Speaker and Attachment objects
        // in the lists can be found when they are recreated.
        in.readList(events, getClass().getClassLoader());
        speakers = new ArrayList<Speaker>();
        in.readList(speakers, getClass().getClassLoader());
        attachments = new ArrayList<Attachment>();
        in.readList(attachments, getClass().getClassLoader());
    }

    /**
     * Required by Android to rebuild an Event from a Parcel. It delegates to the protected
     * constructor, which calls readFromParcel.
     */
    public static final transient Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        public Event createFromParcel(
                Parcel in) {
            return new Event(in);
        }

        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    /**
     * Builds one list of operations and applies it once. The list begins with a delete of every
     * event row of the conference. Then, for each given event, it adds an insert of the event, a
     * delete of that event's attachments and inserts of its current ones, and the same steps for
     * each direct child. Example: one event 3 with two attachments and a child 4 with one
     * attachment gives 8 operations. Speakers are not written.
     */
    public static void insertEvents(ContentResolver contentResolver, List<Event> events, long conferenceId)
            throws RemoteException, OperationApplicationException {

        ArrayList<ContentProviderOperation> ops;

        // Delete all events of the conference (new ones get inserted)
        ops = new ArrayList<ContentProviderOperation>();
        // The conference-wide delete comes first in the batch, so the inserts that follow are not
        // removed by it.
        String whereSelection = "conference_id = ?";
        String[] selectionArgs = new String[1];
        selectionArgs[0] = String.valueOf(conferenceId);
        ops.add(ContentProviderOperation
                .newDelete(VngContentProvider.EventContract.CONTENT_URI)
                .withSelection(whereSelection, selectionArgs)
                .build());
        // Insert them again
        for (Event event : events) {

            // Top-level events go through the no-argument toContentValues, so they are stored with
            // parent_event_id 0 regardless of their own field.
            ops.add(ContentProviderOperation.newInsert(VngContentProvider.EventContract.CONTENT_URI)
                    .withValues(event.toContentValues())
                    .build());

            // Replace the attachments
            whereSelection = "event_id = ?";

            selectionArgs = new String[1];
            selectionArgs[0] = String.valueOf(event.getId());

            // Attachments are deleted by event_id rather than by conference, so each event's
            // attachment rows are replaced just before its new attachments are inserted.
            ops.add(ContentProviderOperation
                    .newDelete(VngContentProvider.AttachmentContract.CONTENT_URI)
                    .withSelection(whereSelection, selectionArgs)
                    .build());
            // A null attachment list only skips the inserts; the delete above has already run, so
            // the event ends up with no attachments.
            if (event.getAttachments() != null) {
                for (Attachment attachment : event.getAttachments()) {

                    ops.add(ContentProviderOperation.newInsert(VngContentProvider.AttachmentContract.CONTENT_URI)
                            .withValues(attachment.toContentValues(event.getId()))
                            .build());
                }
            }
            // Store nested events
            if (event.getEvents() != null) {
                // Only one level of nesting is written: each child's own events list is not
                // visited, so deeper descendants are not stored.
                for (Event subEvent : event.getEvents()) {

                    // Each child is stored with its parent's id as parent_event_id, which is the
                    // value hasParent later checks when the row is read back.
                    ops.add(ContentProviderOperation.newInsert(VngContentProvider.EventContract.CONTENT_URI)
                            .withValues(subEvent.toContentValues(event.getId()))
                            .build());
                    // Replace the attachments of the nested event
                    whereSelection = "event_id = ?";

                    selectionArgs = new String[1];
                    selectionArgs[0] = String.valueOf(subEvent.getId());
                    ops.add(ContentProviderOperation
                            .newDelete(VngContentProvider.AttachmentContract.CONTENT_URI)
                            .withSelection(whereSelection, selectionArgs)
                            .build());

                    if (subEvent.getAttachments() != null) {
                        for (Attachment attachment : subEvent.getAttachments()) {

                            ops.add(ContentProviderOperation
                                    .newInsert(
                                            VngContentProvider.AttachmentContract.CONTENT_URI)
                                    .withValues(attachment.toContentValues(subEvent
                                            .getId())).build());

                        }
                    }
                }
            }
        }
        // Sends the whole operation list to the provider under its authority. Remote or operation
        // failures reach the caller as RemoteException or OperationApplicationException.
        contentResolver.applyBatch(VngContentProvider.AUTHORITY, ops);
    }

}
