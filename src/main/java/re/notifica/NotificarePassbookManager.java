/*
 * Keeps a set of wallet passes in memory, mirrored from a local SQLite "passes" table, and fetches
 * passes from the push API to show them. The constructor fills the set from the database. addPass
 * writes a pass with its locations and beacons in one transaction, and adds it to the set only
 * when that write succeeds. open chains two GET requests, first the pass by serial and then its
 * template to set the pass type, and always ends by launching the viewer, with null on failure.
 * Lookups by serial read the in-memory set, not the database.
 */
package re.notifica;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import re.notifica.api.Callback;
import re.notifica.api.Request;
import re.notifica.api.Response;
import re.notifica.database.NotificareDbHelper;
import re.notifica.passbook.Passbook;
import re.notifica.passbook.PassbookBeacon;
import re.notifica.passbook.PassbookLocation;
import re.notifica.passbook.PassbookUtils;
import re.notifica.util.Log;

public class NotificarePassbookManager {

    private static final String TAG = "NotificarePassManager";

    /**
     * load and insert each open their own database handle from this helper and close it before
     * returning.
     */
    private NotificareDbHelper dbHelper;

    /**
     * In-memory copy of stored passes, rebuilt by load and grown by addPass. getPasses returns
     * this same set, so callers see later changes.
     */
    private Set<Passbook> passes;

    /**
     * Reads the whole passes table on the calling thread before the constructor returns.
     */
    public NotificarePassbookManager(Context context) {
        dbHelper = new NotificareDbHelper(context);
        passes = new HashSet<>();
        load();
    }

    /**
     * The viewer is launched on both paths. On failure it gets a null pass extra, so the viewer
     * activity has to cope with a missing pass.
     */
    public void open(String serial) {
        fetchPassbook(serial, new NotificareCallback<Passbook>() {
            @Override
            public void onSuccess(Passbook passbook) {
                launchViewer(passbook);
            }

            @Override
            public void onError(NotificareError error) {
                Log.e(TAG, "Error opening passbook", error);
                launchViewer(null);
            }
        });
    }

    /**
     * Chains two requests: the pass by serial, then the template named by the pass's getPassbook()
     * value, whose passStyle sets the pass type. The callback gets the typed pass or the first
     * error. Failures in building the URL are reported before any request is made.
     */
    private void fetchPassbook(String serial, final NotificareCallback<Passbook> callback) {
        try {
            // The serial is URL-encoded as UTF-8, so a serial such as "a b/1" is sent as "a+b%2F1"
            // and cannot add path segments.
            Request request = new Request(new URL(Notificare.shared().getPushApiBaseUrl() + "/pass/forserial/" + URLEncoder.encode(serial, "UTF-8")), "GET", true, null, new Callback() {
                @Override
                public void onStart() {
                    Log.d(TAG, "Request started: fetchPassbook");
                }

                @Override
                public void onCompleted(Response response) {
                    Log.d(TAG, "Request completed: fetchPassbook: " + String.valueOf(response.getResponseCode()));
                    if (response.getError() != null) {
                        Log.d(TAG, response.getError().getMessage());
                        callback.onError(response.getError());
                    } else {
                        Log.v(TAG, response.getResponseString());

                        try {
                            final JSONObject jsonPass = new JSONObject(response.getResponseString());

                            Log.d(TAG, "passbook fetched from API");

                            final Passbook passbook = new Passbook(jsonPass);

                            // The template request starts only after the pass body has parsed, so
                            // a parse failure there reports one error and makes no second request.
                            fetchPassbookTemplate(passbook.getPassbook(), new NotificareCallback<JSONObject>() {
                                @Override
                                public void onSuccess(final JSONObject result) {
                                    try {
                                        // A template without a "passbook" object or a "passStyle"
                                        // string throws here and ends as a JSON parse error.
                                        String type = result.getJSONObject("passbook").getString("passStyle");

                                        // A style that matches no case leaves the type as the
                                        // Passbook constructor set it, and success is still
                                        // reported below.
                                        switch (type) {
                                            case "boarding":
                                                passbook.setPassbookType(Passbook.PassbookType.BOARDING_PASS);
                                                break;
                                            case "coupon":
                                                passbook.setPassbookType(Passbook.PassbookType.COUPON);
                                                break;
                                            case "ticket":
                                                passbook.setPassbookType(Passbook.PassbookType.EVENT_TICKET);
                                                break;
                                            case "generic":
                                                passbook.setPassbookType(Passbook.PassbookType.GENERIC);
                                                break;
                                            case "card":
                                                passbook.setPassbookType(Passbook.PassbookType.STORE_CARD);
                                                break;
                                        }

                                        callback.onSuccess(passbook);
                                    } catch (JSONException e) {
                                        callback.onError(new NotificareError("JSON parse error"));
                                    }
                                }

                                @Override
                                public void onError(NotificareError error) {
                                    callback.onError(error);
                                }
                            });
                        } catch (JSONException e) {
                            callback.onError(new NotificareError("JSON parse error"));
                        }
                    }
                }
            });
            request.call();
        } catch (MalformedURLException | UnsupportedEncodingException e) {
            callback.onError(new NotificareError(e.getMessage()));
        }
    }

    private void fetchPassbookTemplate(String id, final NotificareCallback<JSONObject> callback) {
        try {
            Request request = new Request(new URL(Notificare.shared().getPushApiBaseUrl() + "/passbook/" + URLEncoder.encode(id, "UTF-8")), "GET", true, null, new Callback() {
                @Override
                public void onStart() {
                    Log.d(TAG, "Request started: fetchPassbookTemplate");
                }

                @Override
                public void onCompleted(Response response) {
                    Log.d(TAG, "Request completed: fetchPassbookTemplate: " + String.valueOf(response.getResponseCode()));
                    if (response.getError() != null) {
                        Log.d(TAG, response.getError().getMessage());
                        callback.onError(response.getError());
                    } else {
                        Log.v(TAG, response.getResponseString());

                        try {
                            final JSONObject jsonPassbookTemplate = new JSONObject(response.getResponseString());

                            Log.d(TAG, "passbook template fetched from API");

                            callback.onSuccess(jsonPassbookTemplate);
                        } catch (JSONException e) {
                            callback.onError(new NotificareError("JSON parse error"));
                        }
                    }
                }
            });
            request.call();
        } catch (MalformedURLException | UnsupportedEncodingException e) {
            callback.onError(new NotificareError(e.getMessage()));
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the application context
     * rather than an activity. The pass may be null when fetching failed.
     */
    public void launchViewer(Passbook passbook) {
        Intent intent = new Intent()
                .setAction("re.notifica.intent.action.PassbookOpened")
                .setClass(Notificare.shared().getApplicationContext(), Notificare.shared().getPassbookActivity())
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("re.notifica.intent.extra.Passbook", passbook);
        Notificare.shared().getApplicationContext().startActivity(intent);
    }

    /**
     * Clears first, so a reload replaces the set rather than merging into it. A row whose JSON
     * fails to parse stops the loop: passes read before it stay, and later rows are skipped.
     */
    public void load() {
        Log.d(TAG, "reloading passes from DB");

        passes.clear();

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        final Cursor cursor = db.query("passes", null, null, null, null, null, null);

        try {
            while (cursor.moveToNext()) {
                String passJSON = cursor.getString(cursor.getColumnIndex("pass_json"));
                Passbook pass = new Passbook(new JSONObject(passJSON));
                Log.v(TAG, String.format("Loaded pass from DB with serial number %s", pass.getSerialNumber()));
                passes.add(pass);
            }
        } catch (JSONException e) {
            Log.e(TAG, String.format("Error loading passes from DB: %s", e.getMessage()), e);
        } finally {
            // Runs even after a parse error, so the cursor and database are closed on every path
            // out of the loop.
            cursor.close();
            db.close();
        }
    }

    /**
     * Writes the pass row, then its location and beacon rows, in one transaction, and returns the
     * new pass row id or -1 on any failure. Every -1 return skips setTransactionSuccessful, so
     * endTransaction rolls back whatever was written.
     */
    protected long insert(Passbook passbook) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();

        try {
            // Boxed so that a pass without a relevant date stores SQL NULL rather than 0.
            Long relevanceDateTimestamp = null;

            try {
                // A null or empty date is not parsed and leaves the column NULL.
                if (passbook.getRelevantDate() != null && !passbook.getRelevantDate().isEmpty()) {
                    Date relevanceDate = PassbookUtils.parseDate(passbook.getRelevantDate());
                    relevanceDateTimestamp = relevanceDate.getTime();
                }
            } catch (ParseException e) {
                Log.e(TAG, "Error parsing relevance date String to Date.", e);
                // An unparseable date rejects the whole pass before any row is written.
                return -1L;
            }

            ContentValues values = new ContentValues();
            // load rebuilds each pass from this column alone; the other columns hold copies of
            // single fields.
            values.put("pass_json", passbook.getOriginalPayload().toString());
            values.put("serial_number", passbook.getSerialNumber());
            values.put("voided", passbook.isVoided());
            values.put("relevance_date_timestamp", relevanceDateTimestamp);
            values.put("max_distance", passbook.getMaxDistance());
            values.put("grouping_identifier", passbook.getGroupingIdentifer());
            // SQLiteDatabase.insert returns -1 instead of throwing when the row cannot be written.
            long passId = db.insert("passes", null, values);

            if (passId == -1) {
                Log.v(TAG, "Error saving pass.");
                return -1L;
            }

            // A failed location or beacon insert leaves the transaction unmarked, so it is rolled back
            if (passbook.getLocations() != null) {
                for (PassbookLocation location : passbook.getLocations()) {
                    if (insertLocation(db, passId, location) == -1) {
                        Log.v(TAG, "Error saving location for pass.");
                        return -1L;
                    }
                }
            }

            if (passbook.getBeacons() != null) {
                for (PassbookBeacon beacon : passbook.getBeacons()) {
                    if (insertBeacon(db, passId, beacon) == -1) {
                        Log.v(TAG, "Error saving beacon for pass.");
                        return -1L;
                    }
                }
            }

            // The only place the transaction is marked. It is reached only when the pass and all
            // its child rows were inserted.
            db.setTransactionSuccessful();
            Log.v(TAG, "Passed successfully saved.");

            return passId;
        } finally {
            // Commits if marked above and otherwise rolls back; the handle is then closed on every
            // return path.
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Stores the sine and cosine of each coordinate next to the raw values, so distance checks can
     * be computed from stored columns. The degrees are turned into radians for Math.cos and Math.sin.
     */
    protected long insertLocation(SQLiteDatabase db, long passId, PassbookLocation location) {
        ContentValues values = new ContentValues();
        values.put("pass_id", passId);
        values.put("latitude", location.getLatitude());
        values.put("longitude", location.getLongitude());
        // Example: a latitude of 60 degrees is about 1.0472 radians, giving a cos_latitude of 0.5
        // and a sin_latitude of about 0.866.
        values.put("cos_latitude", Math.cos(Math.toRadians(location.getLatitude())));
        values.put("cos_longitude", Math.cos(Math.toRadians(location.getLongitude())));
        values.put("sin_latitude", Math.sin(Math.toRadians(location.getLatitude())));
        values.put("sin_longitude", Math.sin(Math.toRadians(location.getLongitude())));
        return db.insert("pass_locations", null, values);
    }

    /**
     * Returns the new row id or -1. insert treats -1 as a reason to roll back the whole pass.
     */
    protected long insertBeacon(SQLiteDatabase db, long passId, PassbookBeacon beacon) {
        ContentValues values = new ContentValues();
        values.put("pass_id", passId);
        values.put("proximity_uuid", beacon.getProximityUUID());
        values.put("major", beacon.getMajor());
        values.put("minor", beacon.getMinor());
        return db.insert("pass_beacons", null, values);
    }

    public Set<Passbook> getPasses() {
        return passes;
    }

    /**
     * Scans the in-memory set and returns the first pass whose serial equals the argument, or null
     * when none does or the argument is null.
     */
    public Passbook getPass(String serialNumber) {
        Passbook pass = null;
        for (Passbook storedPass : passes) {
            if (storedPass.getSerialNumber().equals(serialNumber)) {
                pass = storedPass;
                break;
            }
        }
        return pass;
    }

    /**
     * Reports through the callback before returning. The pass joins the in-memory set only after
     * the database insert has succeeded, so the set and the table stay in step.
     */
    public void addPass(Passbook passbook, NotificareCallback<Boolean> callback) {
        long id = insert(passbook);
        if (id != -1) {
            passes.add(passbook);
            callback.onSuccess(true);
        } else {
            callback.onError(new NotificareError("Error saving passbook."));
        }
    }

    /**
     * True when a pass with the same serial number is in the in-memory set; the database is not
     * queried.
     */
    public boolean isInWallet(Passbook passbook) {
        return getPass(passbook.getSerialNumber()) != null;
    }
}
