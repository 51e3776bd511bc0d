/*
 * Serves the app's SQLite database through a ProviGen content provider, which builds and queries
 * one table for each contract interface listed in contractClasses. On top of that it adds one
 * read-only joined view of events with their favourites. The UriMatcher recognises only the
 * events, favs and joined paths: queries on the joined path are built here, and everything else is
 * passed to the ProviGen base methods. Inserts, updates and deletes on events or favs also notify
 * the joined URI, so observers of that view reload. replaceConferenceRows wraps one delete and a
 * list of inserts into a single applyBatch call.
 */
package com.talvolin.vng.db;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.RemoteException;

import com.tjeannin.provigen.ProviGenBaseContract;
import com.tjeannin.provigen.ProviGenOpenHelper;
import com.tjeannin.provigen.ProviGenProvider;
import com.tjeannin.provigen.annotation.Column;
import com.tjeannin.provigen.annotation.ContentUri;

import java.util.ArrayList;
import java.util.List;

public class VngContentProvider extends ProviGenProvider {

    /**
     * Used in every contract URI and in applyBatch, so it has to equal the authority the provider
     * is registered under, or the resolver cannot route calls to this class.
     */
    public static final String AUTHORITY = "com.talvolin.vng.db.VngContentProvider";
    /**
     * Handed to the open helper; SQLiteOpenHelper runs its upgrade path when the version stored in
     * the database file is lower, so a schema change in the contracts goes together with a higher
     * number here.
     */
    private static final int DATABASE_VERSION = 23;
    private static final String DATABASE_NAME = "vng.db";
    /**
     * Created lazily by openHelper and reused after that, so one helper serves the whole provider
     * instance.
     */
    private ProviGenOpenHelper openHelper;

    private static final String CONTENT = "content://";
    private static final String SLASH = "/";
    /**
     * Path of the joined view; no contract uses it, so no table of this name exists.
     */
    private static final String BASE_PATH_EVENTWITHFAV = "eventwithfav";
    private static final String BASE_PATH_CONFERENCES = "conferences";
    /**
     * The events and favs strings are both the contract paths and the table names written into the
     * join in query, so a rename has to keep the two uses equal.
     */
    private static final String BASE_PATH_EVENTS = "events";
    private static final String BASE_PATH_FAVS = "favs";
    private static final String BASE_PATH_INFOS = "infos";
    private static final String BASE_PATH_ATTACHMENTS = "attachments";
    private static final String BASE_PATH_SPEAKERS = "speakers";
    private static final String BASE_PATH_SPEAKERS2EVENT = "speakers2events";
    private static final String BASE_PATH_PLACES = "places";
    private static final String BASE_PATH_LOCATIONS = "locations";
    private static final String BASE_PATH_SPONSORS = "sponsors";
    private static final String BASE_PATH_EXHIBITORS = "exhibitors";

    /**
     * These match codes only need to differ from each other and from UriMatcher.NO_MATCH.
     */
    private static final int EVENT2FAV = 1269;
    private static final int EVENTS = 1299;
    private static final int FAVS = 1289;

    public static final Uri CONTENT_URI_EVENTS_WITH_FAVS = Uri.parse(CONTENT + AUTHORITY + SLASH + BASE_PATH_EVENTWITHFAV);
    /**
     * Starts from NO_MATCH, so any URI not registered below, including one with an id appended
     * such as .../events/5, matches as NO_MATCH and takes the default branches, which send no
     * joined-view notification.
     */
    private static final UriMatcher URIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Only these three exact paths are registered; the tables of the other contracts are
        // served by the base class alone.
        URIMatcher.addURI(AUTHORITY, BASE_PATH_EVENTWITHFAV, EVENT2FAV);
        URIMatcher.addURI(AUTHORITY, BASE_PATH_EVENTS, EVENTS);
        URIMatcher.addURI(AUTHORITY, BASE_PATH_FAVS, FAVS);
    }

    @Override
    public SQLiteOpenHelper openHelper(Context i_context) {
        // Builds the helper on the first call and returns the same instance afterwards; the
        // i_context argument is not read, the helper takes the provider's own getContext().
        if (openHelper == null) {
            // Passing contractClasses() lets ProviGenOpenHelper create the tables for those
            // contracts, and the null cursor factory selects SQLite's default cursors.
            openHelper = new ProviGenOpenHelper(getContext(), DATABASE_NAME, null, DATABASE_VERSION, contractClasses()) {
                @Override
                public void onCreate(SQLiteDatabase i_db) {
                    super.onCreate(i_db);
                }
            };
        }
        return openHelper;
    }

    @Override
    public Class[] contractClasses() {
        // A contract left out of this array gets no table from the open helper, so each new
        // contract interface must be added here.
        return new Class[]{ConferenceContract.class, EventContract.class, ExhibitorContract.class, LocationContract.class, PlaceContract.class, SpeakerContract.class, SponsorContract.class, InfoContract.class, Speaker2EventContract.class, FavsContract.class, AttachmentContract.class};
    }

    /**
     * Replaces every row of the conference under the uri with the given rows in one batch.
     */
    public static void replaceConferenceRows(ContentResolver contentResolver, Uri uri, long conferenceId,
            List<ContentValues> rows) throws RemoteException, OperationApplicationException {
        // The delete is added first, so it only removes rows that existed before the batch, and
        // the inserts after it survive; for example conferenceId 7 with three rows gives four
        // operations: a delete with argument "7", then three inserts.
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // The selection names conference_id literally, so uri must point at a table with that
        // column: FavsContract calls it favs_conference_id, and the speaker, speaker-to-event and
        // attachment contracts have none.
        ops.add(ContentProviderOperation.newDelete(uri)
                .withSelection("conference_id = ?", new String[]{String.valueOf(conferenceId)})
                .build());
        // With an empty list the batch holds only the delete, which leaves the conference with no
        // rows in that table.
        for (ContentValues row : rows) {
            ops.add(ContentProviderOperation.newInsert(uri).withValues(row).build());
        }
        // A RemoteException or OperationApplicationException from the batch is passed on to the
        // caller unchanged.
        contentResolver.applyBatch(AUTHORITY, ops);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final int uriType = URIMatcher.match(uri);
        Cursor cursor = null;


        switch (uriType) {

            case EVENT2FAV:
                final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

                // Builds "events LEFT OUTER JOIN favs ON ( events.event_id = favs.favs_event_id )
                // "; the left outer join keeps every event, and an event with no matching fav row
                // gets null in all favs columns.
                String table = BASE_PATH_EVENTS + " LEFT OUTER JOIN " + BASE_PATH_FAVS + " ON ( " + BASE_PATH_EVENTS + "." + EventContract.EVENT_ID + " = " + BASE_PATH_FAVS + "." + FavsContract.EVENT_ID + " ) ";
                queryBuilder.setTables(table);

                // The open helper's shared handle creates or upgrades the database when needed.
                SQLiteDatabase db = openHelper(getContext()).getReadableDatabase();

                // Group-by and having are null, so joined rows come back one per match; a null
                // projection returns the columns of both tables, and since both contracts inherit
                // the base _id column, a caller naming _id in projection, selection or sortOrder
                // needs a table prefix such as events._id.
                cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                // Writes to events or favs notify CONTENT_URI_EVENTS_WITH_FAVS in insert, update
                // and delete; registering the cursor on the request uri lets a loader on the joined
                // view refresh after those writes.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;

            default:
                // The per-table contract URIs and unmatched URIs are queried by ProviGen.
                cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
                break;
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final int uriType = URIMatcher.match(uri);
        int result;

        switch (uriType) {

            case EVENTS:
            case FAVS:
                // The notification is sent after the base delete, so an observer that reloads sees
                // the rows already removed; it is sent even when no row matched the selection.
                result = super.delete(uri, selection, selectionArgs);
                getContext().getContentResolver().notifyChange(CONTENT_URI_EVENTS_WITH_FAVS, null);
                break;

            default:
                result = super.delete(uri, selection, selectionArgs);
                break;

        }
        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        final int uriType = URIMatcher.match(uri);
        Uri result;
        switch (uriType) {

            case EVENTS:
            case FAVS:
               result = super.insert(uri, contentValues);
                // As in delete, the joined URI is notified after the row is written, whether or
                // not the base insert returned a URI.
                getContext().getContentResolver().notifyChange(CONTENT_URI_EVENTS_WITH_FAVS, null);
                break;

            default:
                result = super.insert(uri, contentValues);
                break;
        }
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        // Updates follow the same split as delete.
        final int result = super.update(uri, contentValues, selection, selectionArgs);
        // Matching after the base call changes nothing for other URIs, which return the base
        // result without an extra notification.
        final int uriType = URIMatcher.match(uri);
        if (uriType == EVENTS || uriType == FAVS) {
            getContext().getContentResolver().notifyChange(CONTENT_URI_EVENTS_WITH_FAVS, null);
        }
        return result;
    }

    /**
     * One row per conference; START_TIME and END_TIME are TEXT columns, so sorting on them
     * compares strings rather than numbers.
     */
    public interface ConferenceContract extends ProviGenBaseContract {
        @ContentUri
        static final Uri CONTENT_URI = Uri.parse(CONTENT + AUTHORITY + SLASH + BASE_PATH_CONFERENCES);

        /**
         * Interface fields are implicitly public static final, so each of these column names is a
         * constant even without the modifiers.
         */
        @Column("INTEGER")
        static String CONFERENCE_ID = "conference_id";

        @Column("TEXT")
        static String TITLE = "title";

        @Column("TEXT")
        static String SUB_TITLE = "subtitle";

        @Column("TEXT")
        static String DESCRIPTION_TITLE = "description_title";

        @Column("TEXT")
        static String DESCRIPTION = "description";

        @Column("TEXT")
        static String IMAGE_URL = "image_url";

        @Column("TEXT")
        static String START_TIME = "time_start";

        @Column("TEXT")
        static String END_TIME = "time_end";

        @Column("TEXT")
        static String MAP_URL = "map_url";

        @Column("TEXT")
        static String HASHTAG = "hashtag";

        @Column("TEXT")
        static String VIDEO_URL = "video_url";

        @Column("TEXT")
        static String YOUTUBE_ID = "youtube_id";

        @Column("TEXT")
        static String UPDATED = "updated";

        @Column("TEXT")
        static String CREATED = "created";
    }

    /**
     * EVENT_ID is the column the joined view matches against favs; IMAGE_URL here is imageUrl,
     * while ConferenceContract uses image_url, so callers should refer to columns through these
     * constants.
     */
    public interface EventContract extends ProviGenBaseContract {
        @ContentUri
        static final Uri CONTENT_URI = Uri.parse(CONTENT + AUTHORITY + SLASH + BASE_PATH_EVENTS);

        /**
         * Favs rows refer to this value, not to the base _id, so it is the id to store in a fav
         * row.
         */
        @Column("INTEGER")
        static String EVENT_ID = "event_id";

        @Column("INTEGER")
        static String CONFERENCE_ID = "conference_id";

        @Column("INTEGER")
        static String PARENT_EVENT_ID = "parent_event_id";

        @Column("INTEGER")
        static String NUMBER = "number";

        @Column("TEXT")
        static String TITLE = "title";

        @Column("TEXT")
        static String SUB_TITLE = "subtitle";

        @Column("TEXT")
        static String DESCRIPTION = "description";

        @Column("TEXT")
        static String IMAGE_URL = "imageUrl";

        @Column("TEXT")
        static String START_TIME = "time_start";

        @Column("TEXT")
        static String END_TIME = "time_end";

        @Column("REAL")
        static String LATITUDE = "lat";

        @Column("REAL")
        static String LONGITUDE = "lng";

        @Column("TEXT")
        static String LOCATION = "location";

        @Column("TEXT")
        static String UPDATED = "updated";

        @Column("TEXT")
        static String CREATED = "created";
    }

    /**
     * Attachment rows point at an event through event_id and carry no conference_id.
     */
    public interface AttachmentContract extends ProviGenBaseContract {
        @ContentUri
        static final Uri CONTENT_URI = Uri.parse(CONTENT + AUTHORITY + SLASH + BASE_PATH_ATTACHMENTS);

        @Column("INTEGER")
        static String ATTACHMENT_ID = "attachment_id";

        @Column("INTEGER")
        static String EVENT_ID = "event_id";

        @Column("INTEGER")
        static String TYPE = "type";

        @Column("TEXT")
        static String TITLE = "title";

        @Column("TEXT")
        static String URL = "url";

        @Column("TEXT")
        static String MD5 = "md5";

        @Column("TEXT")
        static String UPDATED = "updated";

        @Column("TEXT")
        static String CREATED = "created";
    }

    /**
     * Both columns carry a favs_ prefix so that, in the joined view, they do not collide with the
     * events columns event_id and conference_id.
     */
    public interface FavsContract extends ProviGenBaseContract {
        @ContentUri
        static final Uri CONTENT_URI = Uri.parse(CONTENT + AUTHORITY + SLASH + BASE_PATH_FAVS);

        /**
         * Holds an events.event_id value; the join in query compares it with that column.
         */
        @Column("INTEGER")
        static String EVENT_ID = "favs_event_id";

        @Column("INTEGER")
        static String CONFERENCE_ID = "favs_conference_id";
    }

    /**
     * Info entries belong to a conference through conference_id, so this table suits
     * replaceConferenceRows.
     */
    public interface InfoContract extends ProviGenBaseContract {
        @ContentUri
        static final Uri CONTENT_URI = Uri.parse(CONTENT + AUTHORITY + SLASH + BASE_PATH_INFOS);

        @Column("INTEGER")
        static String INFO_ID = "info_id";

        @Column("INTEGER")
        static String CONFERENCE_ID = "conference_id";

        @Column("TEXT")
        static String TITLE = "title";

        @Column("TEXT")
        static String SUB_TITLE = "subtitle";

        @Column("TEXT")
        static String DESCRIPTION = "description";

        @Column("TEXT")
        static String UPDATED = "updated";

        @Column("TEXT")
        static String CREATED = "created";
    }

    /**
     * Exhibitors carry a rectangle as two integer corners, top-left and bottom-right, next to lat
     * and lng as REAL.
     */
    public interface ExhibitorContract extends ProviGenBaseContract {
        @ContentUri
        static final Uri CONTENT_URI = Uri.parse(CONTENT + AUTHORITY + SLASH + BASE_PATH_EXHIBITORS);

        @Column("INTEGER")
        static String EXHIBITOR_ID = "exhibitor_id";

        @Column("INTEGER")
        static String CONFERENCE_ID = "conference_id";

        @Column("INTEGER")
        static String NUMBER = "number";

        @Column("INTEGER")
        static String TOP_LEFT_X = "top_left_x";

        @Column("INTEGER")
        static String TOP_LEFT_Y = "top_left_y";

        @Column("INTEGER")
        static String BOTTOM_RIGHT_X = "bottom_right_x";

        @Column("INTEGER")
        static String BOTTOM_RIGHT_Y = "bottom_right_y";

        @Column("TEXT")
        static String TITLE = "title";

        @Column("TEXT")
        static String SUB_TITLE = "subtitle";

        @Column("TEXT")
        static String DESCRIPTION = "description";

        @Column("TEXT")
        static String IMAGE_URL = "imageUrl";

        @Column("TEXT")
        static String URL = "url";

        @Column("REAL")
        static String LATITUDE = "lat";

        @Column("REAL")
        static String LONGITUDE = "lng";

        @Column("TEXT")
        static String UPDATED = "updated";

        @Column("TEXT")
        static String CREATED = "created";
    }

    /**
     * Here PDF is an INTEGER column while PNG is TEXT, and the time columns are start_time and
     * end_time, unlike time_start and time_end in the events and conference contracts.
     */
    public interface LocationContract extends ProviGenBaseContract {
        @ContentUri
        static final Uri CONTENT_URI = Uri.parse(CONTENT + AUTHORITY + SLASH + BASE_PATH_LOCATIONS);

        @Column("INTEGER")
        static String LOCATION_ID = "location_id";

        @Column("INTEGER")
        static String CONFERENCE_ID = "conference_id";

        @Column("TEXT")
        static String LOCATION = "location";

        @Column("TEXT")
        static String TITLE = "title";

        @Column("TEXT")
        static String SUB_TITLE = "subtitle";

        @Column("TEXT")
        static String DESCRIPTION = "description";

        @Column("INTEGER")
        static String PDF = "pdf";

        @Column("TEXT")
        static String PNG = "png";

        @Column("REAL")
        static String LATITUDE = "lat";

        @Column("REAL")
        static String LONGITUDE = "lng";

        @Column("TEXT")
        static String START_TIME = "start_time";

        @Column("TEXT")
        static String END_TIME = "end_time";

        @Column("TEXT")
        static String UPDATED = "updated";

        @Column("TEXT")
        static String CREATED = "created";
    }

    /**
     * Same columns as LocationContract without the start and end time pair.
     */
    public interface PlaceContract extends ProviGenBaseContract {
        @ContentUri
        static final Uri CONTENT_URI = Uri.parse(CONTENT + AUTHORITY + SLASH + BASE_PATH_PLACES);

        @Column("INTEGER")
        static String PLACE_ID = "place_id";

        @Column("INTEGER")
        static String CONFERENCE_ID = "conference_id";

        @Column("TEXT")
        static String LOCATION = "location";

        @Column("TEXT")
        static String TITLE = "title";

        @Column("TEXT")
        static String SUB_TITLE = "subtitle";

        @Column("TEXT")
        static String DESCRIPTION = "description";

        @Column("INTEGER")
        static String PDF = "pdf";

        @Column("TEXT")
        static String PNG = "png";

        @Column("REAL")
        static String LATITUDE = "lat";

        @Column("REAL")
        static String LONGITUDE = "lng";

        @Column("TEXT")
        static String UPDATED = "updated";

        @Column("TEXT")
        static String CREATED = "created";
    }

    /**
     * Links speakers and events by speaker_id and event_id, one row per pair, with a name copy; it
     * has no conference_id, so replaceConferenceRows cannot target it.
     */
    public interface Speaker2EventContract extends ProviGenBaseContract {
        @ContentUri
        static final Uri CONTENT_URI = Uri.parse(CONTENT + AUTHORITY + SLASH + BASE_PATH_SPEAKERS2EVENT);

        @Column("INTEGER")
        static String SPEAKER_ID = "speaker_id";

        @Column("INTEGER")
        static String EVENT_ID = "event_id";

        @Column("TEXT")
        static String NAME = "name";
    }

    /**
     * Speakers have no conference_id, so a conference-wide replace cannot target this table
     * either.
     */
    public interface SpeakerContract extends ProviGenBaseContract {
        @ContentUri
        static final Uri CONTENT_URI = Uri.parse(CONTENT + AUTHORITY + SLASH + BASE_PATH_SPEAKERS);

        @Column("INTEGER")
        static String SPEAKER_ID = "speaker_id";

        @Column("TEXT")
        static String NAME = "name";

        @Column("TEXT")
        static String DESCRIPTION = "description";

        @Column("TEXT")
        static String IMAGE_URL = "imageUrl";

        @Column("TEXT")
        static String UPDATED = "updated";

        @Column("TEXT")
        static String CREATED = "created";
    }

    /**
     * Sponsors belong to a conference through conference_id, so replaceConferenceRows works on
     * this table.
     */
    public interface SponsorContract extends ProviGenBaseContract {
        @ContentUri
        static final Uri CONTENT_URI = Uri.parse(CONTENT + AUTHORITY + SLASH + BASE_PATH_SPONSORS);

        @Column("INTEGER")
        static String SPONSOR_ID = "sponsor_id";

        @Column("INTEGER")
        static String CONFERENCE_ID = "conference_id";

        @Column("INTEGER")
        static String TYPE = "type";

        @Column("TEXT")
        static String TITLE = "title";

        @Column("TEXT")
        static String DESCRIPTION = "description";

        @Column("TEXT")
        static String IMAGE_URL = "imageUrl";

        @Column("TEXT")
        static String URL = "url";

        @Column("TEXT")
        static String LOCATION = "location";

        @Column("REAL")
        static String LATITUDE = "lat";

        @Column("REAL")
        static String LONGITUDE = "lng";

        @Column("TEXT")
        static String UPDATED = "updated";

        @Column("TEXT")
        static String CREATED = "created";
    }

}
