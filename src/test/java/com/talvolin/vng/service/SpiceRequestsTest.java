package com.talvolin.vng.service;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.talvolin.commons.api.ApiResourceNotFoundException;
import com.talvolin.vng.TestHost;
import com.talvolin.vng.db.VngContentProvider;
import com.talvolin.vng.service.request.ConferenceSpiceRequest;
import com.talvolin.vng.service.request.EventSpeakersSpiceRequest;
import com.talvolin.vng.service.request.EventsSpiceRequest;
import com.talvolin.vng.service.request.ExhibitorsSpiceRequest;
import com.talvolin.vng.service.request.InfoItemSpiceRequest;
import com.talvolin.vng.service.request.InfosSpiceRequest;
import com.talvolin.vng.service.request.LocationsSpiceRequest;
import com.talvolin.vng.service.request.PlacesSpiceRequest;
import com.talvolin.vng.service.request.SponsorsSpiceRequest;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpiceRequestsTest {
    private static final Uri[] TABLES = {VngContentProvider.ConferenceContract.CONTENT_URI,
            VngContentProvider.EventContract.CONTENT_URI, VngContentProvider.AttachmentContract.CONTENT_URI,
            VngContentProvider.SpeakerContract.CONTENT_URI, VngContentProvider.Speaker2EventContract.CONTENT_URI,
            VngContentProvider.ExhibitorContract.CONTENT_URI, VngContentProvider.SponsorContract.CONTENT_URI,
            VngContentProvider.LocationContract.CONTENT_URI, VngContentProvider.PlaceContract.CONTENT_URI,
            VngContentProvider.InfoContract.CONTENT_URI};

    private Application app;
    private SpiceManager spice;

    @BeforeClass
    public static void startServer() throws Exception {
        TestHost.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestHost.stopServer();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ApiClient.createInstance(app);
        TestHost.bindSpiceService(app);
        spice = new SpiceManager(AFLCachedSpiceService.class);
        spice.start(app);
    }

    @After
    public void tearDown() {
        spice.shouldStop();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void requestsStoreTheServersRowsAndAStoredEtagChangesNothing() throws Exception {
        assertEquals(Boolean.TRUE, run(new ConferenceSpiceRequest(app, 4)));
        assertEquals(Boolean.TRUE, run(new EventsSpiceRequest(app, 4)));
        assertEquals(Boolean.TRUE, run(new EventSpeakersSpiceRequest(app, 4, 101)));
        assertEquals(Boolean.TRUE, run(new ExhibitorsSpiceRequest(app, 4)));
        assertEquals(Boolean.TRUE, run(new SponsorsSpiceRequest(app, 4)));
        assertEquals(Boolean.TRUE, run(new LocationsSpiceRequest(app, 4)));
        assertEquals(Boolean.TRUE, run(new PlacesSpiceRequest(app, 4)));
        assertEquals(Boolean.TRUE, run(new InfosSpiceRequest(app, 4)));
        ContentValues changed = new ContentValues();
        changed.put("title", "changed");
        app.getContentResolver().update(VngContentProvider.InfoContract.CONTENT_URI, changed, "info_id = 902", null);
        assertEquals(Boolean.TRUE, run(new InfoItemSpiceRequest(app, 4, 902)));

        assertEquals("[VNG Jaarcongres 2026]", column(VngContentProvider.ConferenceContract.CONTENT_URI, "title"));
        // two days, two child events under 102 (parent_event_id), one attachment
        assertEquals("[101/0, 102/0, 1021/102, 1022/102, 103/0, 201/0, 202/0]",
                column(VngContentProvider.EventContract.CONTENT_URI, "event_id || '/' || parent_event_id"));
        assertEquals("[501/101]", column(VngContentProvider.AttachmentContract.CONTENT_URI, "attachment_id || '/' || event_id"));
        assertEquals("[11, 12]", column(VngContentProvider.SpeakerContract.CONTENT_URI, "speaker_id"));
        assertEquals("[Anna de Vries/101, Bram Jansen/101]",
                column(VngContentProvider.Speaker2EventContract.CONTENT_URI, "name || '/' || event_id"));
        assertEquals("[12/713/1486, 12/713/1486, 7/2139/495, 30/-1/-1]",
                column(VngContentProvider.ExhibitorContract.CONTENT_URI, "number || '/' || top_left_x || '/' || bottom_right_y"));
        assertEquals("[1, 2, 2]", column(VngContentProvider.SponsorContract.CONTENT_URI, "type"));
        assertEquals("[Congreshal/2026-06-10 08:00:00, Avondprogramma/2026-06-10 19:00:00]",
                column(VngContentProvider.LocationContract.CONTENT_URI, "title || '/' || start_time"));
        assertEquals("[Parkeren, Hotel]", column(VngContentProvider.PlaceContract.CONTENT_URI, "title"));
        // the locations and about entries around the server's infos; the single info was stored again
        assertEquals("[0/Locations, 901/Contact, 902/Wifi, 0/About]",
                column(VngContentProvider.InfoContract.CONTENT_URI, "info_id || '/' || title"));

        // Second run: every request sends its stored ETag, gets 304 and leaves the (now empty) tables alone.
        for (Uri table : TABLES) {
            app.getContentResolver().delete(table, null, null);
        }
        List<SpiceRequest<Boolean>> again = new ArrayList<>();
        again.add(new ConferenceSpiceRequest(app, 4));
        again.add(new EventsSpiceRequest(app, 4));
        again.add(new EventSpeakersSpiceRequest(app, 4, 101));
        again.add(new ExhibitorsSpiceRequest(app, 4));
        again.add(new SponsorsSpiceRequest(app, 4));
        again.add(new LocationsSpiceRequest(app, 4));
        again.add(new PlacesSpiceRequest(app, 4));
        again.add(new InfosSpiceRequest(app, 4));
        for (SpiceRequest<Boolean> request : again) {
            assertEquals(Boolean.TRUE, run(request));
        }
        for (Uri table : TABLES) {
            assertEquals(table.toString(), "[]", column(table, "1"));
        }
    }

    @Test
    public void aServerErrorIsTheRequestsFailure() throws Exception {
        Object outcome = run(new ConferenceSpiceRequest(app, 99));
        assertTrue(outcome instanceof SpiceException);
        assertTrue(((SpiceException) outcome).getCause().getCause() instanceof ApiResourceNotFoundException);
    }

    /** Runs the request through the spice service: its result, or the SpiceException of its failure. */
    private <T> Object run(SpiceRequest<T> request) throws Exception {
        final Object[] outcome = new Object[1];
        spice.execute(request, new RequestListener<T>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                outcome[0] = e;
            }

            @Override
            public void onRequestSuccess(T result) {
                outcome[0] = result;
            }
        });
        TestHost.idleUntil(() -> outcome[0] != null);
        return outcome[0];
    }

    /** One column (an SQL expression) of all rows of a table, in row order. */
    private String column(Uri table, String expression) {
        List<String> values = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(table, new String[]{expression}, null, null, "_id")) {
            while (c.moveToNext()) {
                values.add(c.getString(0));
            }
        }
        return values.toString();
    }
}
