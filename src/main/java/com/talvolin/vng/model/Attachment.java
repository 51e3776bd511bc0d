package com.talvolin.vng.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file or link of an event or conference as parsed by Gson; stored per event in the attachments
 * table and parcelled with its event or conference.
 */
public class Attachment implements Parcelable {

    private long id;

    private int type;

    private String title;

    private String url;

    private String md5;

    private String created;

    private String updated;

    public Attachment() {
        //empty for GSON
    }

    /**
     * Keys are the columns of the attachment table; the event id comes from the owning event.
     */
    public ContentValues toContentValues(long eventId) {
        ContentValues values = new ContentValues();
        values.put("attachment_id", id);
        values.put("event_id", eventId);
        values.put("type", type);
        values.put("title", title);
        values.put("url", url);
        values.put("md5", md5);
        values.put("created", created);
        values.put("updated", updated);
        return values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Keep the order in the constructor below
        out.writeLong(id);
        out.writeInt(type);
        out.writeString(title);
        out.writeString(url);
        out.writeString(md5);
        out.writeString(created);
        out.writeString(updated);
    }

    protected Attachment(Parcel in) {
        id = in.readLong();
        type = in.readInt();
        title = in.readString();
        url = in.readString();
        md5 = in.readString();
        created = in.readString();
        updated = in.readString();
    }

    public static final transient Creator<Attachment> CREATOR = new Creator<Attachment>() {
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}
