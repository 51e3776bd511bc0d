// Stands in for the push SDK's database helper (not served by any registry): the passes table with the
// locations and beacons of each pass, as NotificarePassbookManager reads and writes them.
package re.notifica.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NotificareDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "notificare.db";
    private static final int DATABASE_VERSION = 1;

    public NotificareDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE passes (_id INTEGER PRIMARY KEY AUTOINCREMENT, pass_json TEXT NOT NULL, "
                + "serial_number TEXT NOT NULL, voided INTEGER, relevance_date_timestamp INTEGER, "
                + "max_distance REAL, grouping_identifier TEXT)");
        db.execSQL("CREATE TABLE pass_locations (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "pass_id INTEGER NOT NULL REFERENCES passes(_id) ON DELETE CASCADE, latitude REAL, longitude REAL, "
                + "cos_latitude REAL, cos_longitude REAL, sin_latitude REAL, sin_longitude REAL)");
        db.execSQL("CREATE TABLE pass_beacons (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "pass_id INTEGER NOT NULL REFERENCES passes(_id) ON DELETE CASCADE, proximity_uuid TEXT NOT NULL, "
                + "major INTEGER, minor INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
