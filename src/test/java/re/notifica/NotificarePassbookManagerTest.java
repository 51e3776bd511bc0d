/*
 * Tests the passbook manager against a local stub server that serves files from stubs/data.
 * Opening a serial fetches the pass and starts the viewer activity with the pass as an extra,
 * while an unknown serial starts the viewer without one. Adding a pass stores it in SQLite
 * together with its locations and beacons, where a new manager can load it again. When a trigger
 * makes the pass insert fail, the add is reported as failed and no location rows are left. The
 * push library is launched and the server started before each test, and the server is stopped
 * after it.
 */
package re.notifica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.nio.file.Paths;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import re.notifica.database.NotificareDbHelper;
import re.notifica.passbook.Passbook;
import re.notifica.passbook.Passbook.PassbookType;
import re.notifica.ui.PassbookActivity;

@RunWith(RobolectricTestRunner.class)
public class NotificarePassbookManagerTest {
    private LocalServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The library is launched before any manager is created.
        Notificare.shared().launch(app);
        server = LocalServer.start(Paths.get("stubs/data"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the pass the way the app does and returns the pass handed to the viewer. */
    static Intent openViewer(Application app, String serial) throws Exception {
        new NotificarePassbookManager(app).open(serial);
        // peekNextStartedActivity leaves the intent in place, so the wait does not consume it; the
        // next line then takes it.
        PushTestSupport.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Adds the pass to the wallet; whether that reported success. */
    private Boolean add(Passbook pass) {
        // Only a callback that runs before addPass returns is seen; otherwise the result is null.
        final Boolean[] saved = {null};
        new NotificarePassbookManager(app).addPass(pass, new NotificareCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                saved[0] = result;
            }

            @Override
            public void onError(NotificareError error) {
                // Any error is reported as false.
                saved[0] = false;
            }
        });
        return saved[0];
    }

    @Test
    public void openFetchesThePassAndItsTemplateAndLaunchesTheViewerWithTheTemplatesStyle() throws Exception {
        // The two arrays run in parallel: index i pairs a serial with the pass type its template
        // must give.
        String[] serials = {"BOARD-1", "COUPON-1", "TICKET-1", "GENERIC-1", "CARD-1"};
        PassbookType[] types = {PassbookType.BOARDING_PASS, PassbookType.COUPON, PassbookType.EVENT_TICKET, PassbookType.GENERIC, PassbookType.STORE_CARD};
        for (int i = 0; i < serials.length; i++) {
            Intent intent = openViewer(app, serials[i]);
            assertEquals(PassbookActivity.class.getName(), intent.getComponent().getClassName());
            Passbook pass = intent.getParcelableExtra("re.notifica.intent.extra.Passbook");
            assertEquals(serials[i], pass.getSerialNumber());
            assertEquals(types[i], pass.getPassbookType());
        }
    }

    @Test
    public void anUnknownSerialLaunchesTheViewerWithoutPass() throws Exception {
        Intent intent = openViewer(app, "NO-SUCH-PASS");
        // openViewer only returns once something has been started, so the viewer is still
        // launched, just with no pass extra.
        assertNull(intent.getParcelableExtra("re.notifica.intent.extra.Passbook"));
    }

    @Test
    public void aStoredPassKeepsItsLocationsAndBeaconsAndIsLoadedAgain() throws Exception {
        Passbook pass = openViewer(app, "BOARD-1").getParcelableExtra("re.notifica.intent.extra.Passbook");
        assertEquals(Boolean.TRUE, add(pass));

        // A new manager must find the stored pass.
        NotificarePassbookManager reloaded = new NotificarePassbookManager(app);
        assertEquals("Shuttle bus to the venue", reloaded.getPass("BOARD-1").getDescription());
        SQLiteDatabase db = new NotificareDbHelper(app).getReadableDatabase();
        Cursor passes = db.rawQuery("SELECT _id, relevance_date_timestamp FROM passes WHERE serial_number = ?", new String[]{"BOARD-1"});
        passes.moveToFirst();
        assertEquals(1781071200000L, passes.getLong(1));
        String id = passes.getString(0);
        passes.close();
        // Two locations are stored for the pass; only the first, in _id order, is checked.
        Cursor locations = db.rawQuery("SELECT latitude, sin_latitude FROM pass_locations WHERE pass_id = ? ORDER BY _id", new String[]{id});
        assertEquals(2, locations.getCount());
        locations.moveToFirst();
        assertEquals(52.0894, locations.getDouble(0), 1e-9);
        // sin_latitude holds the sine of the latitude taken in radians, compared within 1e-9.
        assertEquals(Math.sin(Math.toRadians(52.0894)), locations.getDouble(1), 1e-9);
        locations.close();
        Cursor beacons = db.rawQuery("SELECT proximity_uuid, major, minor FROM pass_beacons WHERE pass_id = ?", new String[]{id});
        beacons.moveToFirst();
        // UUID, major and minor are joined so one assertion checks the whole beacon row.
        assertEquals("E2C56DB5-DFFB-48D2-B060-D0F5A71096E0 1 7", beacons.getString(0) + " " + beacons.getInt(1) + " " + beacons.getInt(2));
        beacons.close();
        db.close();
    }

    @Test
    public void aPassWhoseRowIsRefusedIsReportedAndLeavesNoLocations() throws Exception {
        Passbook pass = openViewer(app, "BOARD-1").getParcelableExtra("re.notifica.intent.extra.Passbook");
        SQLiteDatabase db = new NotificareDbHelper(app).getWritableDatabase();
        // The trigger aborts every insert into passes, so storing the pass fails.
        db.execSQL("CREATE TRIGGER refuse BEFORE INSERT ON passes BEGIN SELECT RAISE(ABORT, 'refused'); END");
        assertEquals(Boolean.FALSE, add(pass));
        // No location rows means locations are not left behind when the pass row is refused.
        db = new NotificareDbHelper(app).getReadableDatabase();
        Cursor locations = db.rawQuery("SELECT * FROM pass_locations", null);
        assertEquals(0, locations.getCount());
        locations.close();
        db.close();
    }
}
