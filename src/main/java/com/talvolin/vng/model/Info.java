/*
 * Info is a text page of a conference, with a title, subtitle and description. It is built from
 * JSON via Gson, from a Cursor or from a Parcel, and is stored as ContentValues. It fills the
 * abstract accessors of WebViewInfo so it can be handled as one. The static updateInfo rewrites
 * one stored row, and insertInfos replaces all info rows of a conference in one batch. That batch
 * adds two entries built from string resources: a locations entry first and an about entry last.
 */
package com.talvolin.vng.model;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.talvolin.vng.R;
import com.talvolin.vng.db.VngContentProvider;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Info extends WebViewInfo {

    @SerializedName("conference_id")
    private long conferenceId;

    private String title;

    @SerializedName("subtitle")
    private String subTitle;

    @SerializedName("description")
    private String desc;

    private String created;

    private String updated;

    private long id;

    private List<Attachment> attachments;

    public Info() {
    }

    /**
     * Used by insertInfos for the locations and about entries. The id stays 0 and subtitle,
     * description and timestamps stay null, so both of those rows carry info_id 0.
     */
    public Info(String title, long conferenceId) {

        this.title = title;
        this.conferenceId = conferenceId;
    }

    /**
     * Reads the same columns toContentValues writes, with the id under info_id. The cursor must
     * already be positioned on a row.
     */
    public Info(Cursor c) {

        id = c.getLong(c.getColumnIndex("info_id"));
        conferenceId = c.getLong(c.getColumnIndex("conference_id"));
        title = c.getString(c.getColumnIndex("title"));
        subTitle = c.getString(c.getColumnIndex("subtitle"));
        desc = c.getString(c.getColumnIndex("description"));
        created = c.getString(c.getColumnIndex("created"));
        updated = c.getString(c.getColumnIndex("updated"));

        // Starts attachments as an empty list, since an info row holds no attachments.
        attachments = new ArrayList<Attachment>();
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    @Override
    public long getConferenceId() {
        return conferenceId;
    }

    public void setConferenceId(long conferenceId) {
        this.conferenceId = conferenceId;
    }

    @Override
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

    @Override
    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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
     * Attachments are not included; only the scalar columns are written.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("info_id", id);
        values.put("conference_id", conferenceId);
        values.put("title", title);
        values.put("subtitle", subTitle);
        values.put("description", desc);
        values.put("created", created);
        values.put("updated", updated);

        return values;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Attachments are not parcelled. Field order must match readFromParcel.
        out.writeLong(id);
        out.writeLong(conferenceId);
        out.writeString(title);
        out.writeString(subTitle);
        out.writeString(desc);
        out.writeString(created);
        out.writeString(updated);
    }

    /**
     * Leaves attachments untouched, so an Info built through the Parcel constructor has a null
     * attachment list.
     */
    @Override
    public void readFromParcel(Parcel in) {

        // Keep the order in the writeToParcel method!
        id = in.readLong();
        conferenceId = in.readLong();
        title = in.readString();
        subTitle = in.readString();
        desc = in.readString();
        created = in.readString();
        updated = in.readString();
    }

    public static final transient Parcelable.Creator<Info> CREATOR = new Parcelable.Creator<Info>() {
        public Info createFromParcel(
                Parcel in) {
            return new Info(in);
        }

        public Info[] newArray(int size) {
            return new Info[size];
        }
    };

    /**
     * Used by CREATOR. It relies on readFromParcel reading fields in exactly the order
     * writeToParcel wrote them.
     */
    public Info(Parcel in) {
        readFromParcel(in);
    }

    /**
     * This method updates an existing info of the conference
     */
    public static void updateInfo(ContentResolver contentResolver, Info info, long conferenceId, long infoId) {

        // The row is matched on both conference id and info id. If none matches, the update
        // changes nothing.
        String whereSelection = "conference_id = ? AND info_id = ?";
        String[] selectionArgs = new String[2];
        selectionArgs[0] = String.valueOf(conferenceId);
        selectionArgs[1] = String.valueOf(infoId);

        // The values include info_id taken from info itself, not from infoId, so the matched row
        // is given info's id.
        contentResolver.update(VngContentProvider.InfoContract.CONTENT_URI,
                info.toContentValues(),
                whereSelection,
                selectionArgs);

    }

    public static void insertInfos(Context context, List<Info> infos, long conferenceId)
            throws RemoteException, OperationApplicationException {

        ArrayList<ContentProviderOperation> ops;

        ops = new ArrayList<ContentProviderOperation>();
        // All infos of the conference are deleted first, so the inserts below become the complete
        // set.
        String whereSelection = "conference_id = ?";
        String[] selectionArgs = new String[1];
        selectionArgs[0] = String.valueOf(conferenceId);
        ops.add(ContentProviderOperation
                .newDelete(VngContentProvider.InfoContract.CONTENT_URI)
                .withSelection(whereSelection, selectionArgs)
                .build());
        // Insert a info for the locations in the beginning of the list
        Info locationsInfo = new Info(context.getString(R.string.menu_locations), conferenceId);
        // Both extra entries take their titles from string resources, so their text depends on the
        // device locale at insert time.
        Info aboutInfo = new Info(context.getString(R.string.menu_about), conferenceId);
        // The locations entry is inserted before any given info, and the about entry after all of
        // them.
        ops.add(ContentProviderOperation.newInsert(VngContentProvider.InfoContract.CONTENT_URI)
                .withValues(locationsInfo.toContentValues())
                .build());

        // The given infos are inserted in list order, between the two extra entries. An empty list
        // leaves only locations and about.
        for (Info info : infos) {

            ops.add(ContentProviderOperation.newInsert(VngContentProvider.InfoContract.CONTENT_URI)
                    .withValues(info.toContentValues())
                    .build());
        }
        // Add about information at the end
        ops.add(ContentProviderOperation.newInsert(VngContentProvider.InfoContract.CONTENT_URI)
                .withValues(aboutInfo.toContentValues())
                .build());
        // The batch goes through the resolver of the given context, so a Context, not a
        // ContentResolver, is required here.
        context.getContentResolver().applyBatch(VngContentProvider.AUTHORITY, ops);
    }
}
