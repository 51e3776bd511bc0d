/*
 * Holds one speaker as Gson reads it from the API, turns it into a speakers-table row, and carries
 * it between components as a Parcelable. insertSpeakers is the write path. For one event it clears
 * that event's rows in speakers2events, replaces each speaker's row in speakers, and inserts a new
 * link row carrying the speaker's name. All of this goes through a single applyBatch. The parcel
 * constructor must read the fields in exactly the order writeToParcel writes them.
 */
package com.talvolin.vng.model;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.talvolin.vng.db.VngContentProvider;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A speaker as parsed by Gson, stored in the speakers table and linked to its events through the
 * speakers2events table; parcelled with its event.
 */
public class Speaker implements Parcelable {

    /**
     * Server id, stored as speaker_id; it is the key for replacing the speaker row and for the
     * link row.
     */
    private long id;

    private String name;

    private String description;

    @SerializedName("image_url")
    private String imageUrl;

    private String created;

    private String updated;

    public Speaker() {
        //empty for GSON
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Keys must match the columns of the speakers table.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("speaker_id", id);
        values.put("name", name);
        values.put("description", description);
        // The column is named imageUrl here, while the JSON field is image_url.
        values.put("imageUrl", imageUrl);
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
        out.writeString(name);
        out.writeString(description);
        out.writeString(imageUrl);
        out.writeString(created);
        out.writeString(updated);
    }

    /**
     * Reads in writeToParcel's order, a long and then five strings; swapping two reads would
     * silently put, for example, the description into name.
     */
    protected Speaker(Parcel in) {
        id = in.readLong();
        name = in.readString();
        description = in.readString();
        imageUrl = in.readString();
        created = in.readString();
        updated = in.readString();
    }

    /**
     * Android finds this field by its name to rebuild Speaker objects and arrays from a parcel.
     */
    public static final transient Creator<Speaker> CREATOR = new Creator<Speaker>() {
        public Speaker createFromParcel(Parcel in) {
            return new Speaker(in);
        }

        public Speaker[] newArray(int size) {
            return new Speaker[size];
        }
    };

    /**
     * Replaces the speakers of one event in one batch: the event's links are deleted, then each
     * speaker row is replaced and linked to the event again.
     */
    public static void insertSpeakers(ContentResolver contentResolver, List<Speaker> speakers, long eventId)
            throws RemoteException, OperationApplicationException {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // Deleting every link of the event first drops speakers that no longer belong to it; with
        // an empty list the batch holds only this delete, so the event is left with no speakers.
        ops.add(ContentProviderOperation.newDelete(VngContentProvider.Speaker2EventContract.CONTENT_URI)
                .withSelection("event_id = ?", new String[]{String.valueOf(eventId)})
                .build());
        for (Speaker speaker : speakers) {
            // Deleting and then inserting replaces the speaker row, so a speaker shared by several
            // events is overwritten with the newest data instead of being duplicated. For example,
            // two speakers give 1 + 2×3 = 7 operations.
            ops.add(ContentProviderOperation.newDelete(VngContentProvider.SpeakerContract.CONTENT_URI)
                    .withSelection("speaker_id = ?", new String[]{String.valueOf(speaker.getId())})
                    .build());
            ops.add(ContentProviderOperation.newInsert(VngContentProvider.SpeakerContract.CONTENT_URI)
                    .withValues(speaker.toContentValues())
                    .build());
            ContentValues link = new ContentValues();
            link.put("speaker_id", speaker.getId());
            link.put("event_id", eventId);
            // The link row also carries the speaker's name as it is at this write.
            link.put("name", speaker.getName());
            ops.add(ContentProviderOperation.newInsert(VngContentProvider.Speaker2EventContract.CONTENT_URI)
                    .withValues(link)
                    .build());
        }
        // applyBatch runs the operations in list order; its RemoteException and
        // OperationApplicationException pass to the caller.
        contentResolver.applyBatch(VngContentProvider.AUTHORITY, ops);
    }
}
