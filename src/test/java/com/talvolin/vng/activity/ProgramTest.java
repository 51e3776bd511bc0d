/*
 * Exercises the program, detail, sub-program and speaker screens under Robolectric with a fixed
 * Joda clock and the server's conference 4. setUp stores the conference and its events, then pins
 * the clock before the conference days. openProgram starts from the home screen, dayList finds a
 * day's ListFragment by the pager's fragment tag, and open taps a row and builds the activity it
 * started. texts and rows flatten the visible text for assertions. Favourites are checked through
 * the content provider and reminders through the shadow AlarmManager. tearDown restores the system
 * clock and clears queued croutons.
 */
package com.talvolin.vng.activity;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Parcel;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ListFragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talvolin.vng.R;
import com.talvolin.vng.TestHost;
import com.talvolin.vng.db.VngContentProvider;
import com.talvolin.vng.fragments.SubProgramListFragment;
import com.talvolin.vng.model.Event;
import com.talvolin.vng.service.AFLCachedGoogleSpiceService;
import com.talvolin.vng.service.request.ConferenceSpiceRequest;
import com.talvolin.vng.service.request.EventsSpiceRequest;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.joda.time.DateTimeUtils;
import org.joda.time.format.DateTimeFormat;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program, program detail, sub-program and speaker screens, opened from the home screen on
 * conference 4 of the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramTest {

    /**
     * Set in setUp and used to bind services and to run the requests that store data.
     */
    private Application app;

    /**
     * One server for the whole class, stopped after the last test.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestHost.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestHost.stopServer();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestHost.bindSpiceService(app);
        TestHost.bindService(app, AFLCachedGoogleSpiceService.class);
        // Both requests run before any screen is built: the conference first, then the events of
        // the same conference that fill the day lists.
        new ConferenceSpiceRequest(app, 4).loadDataFromNetwork();
        new EventsSpiceRequest(app, 4).loadDataFromNetwork();
        // Pins Joda's clock before the conference days, so every event lies in the future unless a
        // test moves the clock.
        now("2026-06-01 12:00:00");
    }

    @After
    public void tearDown() {
        // Joda's fixed clock is static state; without this reset it would stay frozen for later
        // tests.
        DateTimeUtils.setCurrentMillisSystem();
        // The crouton queue outlives the screens these tests leave open.
        Crouton.cancelAllCroutons();
    }

    /**
     * Only Joda's clock is fixed; SystemClock and System.currentTimeMillis keep running.
     */
    public static void now(String time) {
        DateTimeUtils.setCurrentMillisFixed(millis(time));
    }

    public static long millis(String time) {
        // The formatter has no zone set, so the wall-clock time is parsed in the JVM's default
        // zone. The expected alarm times in the tests come from this method.
        return DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").parseMillis(time);
    }

    /** HomeActivity's program button opens the program. */
    public static ProgramActivity openProgram() {
        // The program is built from the intent that the home button recorded, not from a hand-made
        // intent.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.activity_home_program).performClick();
        return Robolectric.buildActivity(ProgramActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /**
     * FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so day is the
     * pager position, 0 for the first tab. The wait ends once the page's list has at least one
     * item, because the rows load asynchronously.
     */
    public static ListView dayList(ProgramActivity program, int day) throws Exception {
        final ListFragment page = (ListFragment) program.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.activity_program_pager + ":" + day);
        TestHost.idleUntil(() -> page.getListView().getCount() > 0);
        return page.getListView();
    }

    /** Taps a list row and starts the activity it asks for. */
    public static <T extends android.app.Activity> ActivityController<T> open(Class<T> type, android.app.Activity from,
            ListView list, int position) {
        // The clicked view is inflated from the adapter, so even a position that is not laid out
        // can be tapped; the item id comes from the list.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The started class is checked before the activity is built, so a wrong target fails with
        // a clear message.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Depth-first over visible views, so texts come in layout order. A hidden group drops its
     * whole subtree, and empty text views add nothing.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            if (((TextView) view).length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Visible texts of each row, its section header first where one starts. */
    public static List<List<String>> rows(ListView list) {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Every adapter position up to getCount is inflated, so rows outside the screen are
            // included as well.
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    @Test
    public void programShowsOneTabPerDayWithItsEventsUnderTimeHeaders() throws Exception {
        ProgramActivity program = openProgram();

        TabLayout tabs = program.findViewById(R.id.activity_program_tabs);
        // One tab per conference day, labelled with a short weekday, the day and the month.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Wed, 10 June", tabs.getTabAt(0).getText().toString());
        assertEquals("Thu, 11 June", tabs.getTabAt(1).getText().toString());

        // Top-level events only: the sessions of "Deelsessies ochtend" are not in the day's list.
        List<List<String>> day1 = rows(dayList(program, 0));
        // Day 1 has three top-level rows: the opening, the parent of the morning sessions, and
        // lunch.
        assertEquals(3, day1.size());
        // The first row of a section begins with its header, then start time, end time, title and
        // description.
        assertEquals(Arrays.asList("Morning", "09.30", "10.30", "Opening", "Opening van het congres."), day1.get(0));
        // Index 2 is the title here because this row continues the Morning section and so has no
        // header: index 0 and 1 are its times.
        assertEquals("Deelsessies ochtend", day1.get(1).get(2));
        // Lunch starts a new section, so its row again begins with a header.
        assertEquals(Arrays.asList("Afternoon", "12.30", "13.30", "Lunch", "Lunch in de foyer."), day1.get(2));

        tabs.getTabAt(1).select();
        // Selecting the tab also moves the pager, which creates page 1 for dayList to find.
        assertEquals(1, ((android.support.v4.view.ViewPager) program.findViewById(R.id.activity_program_pager)).getCurrentItem());
        List<List<String>> day2 = rows(dayList(program, 1));
        assertEquals(2, day2.size());
        // subList(0, 4) compares only the header, the times and the title, whatever else the row
        // shows.
        assertEquals(Arrays.asList("Morning", "09.30", "10.30", "Dag twee: keynote"), day2.get(0).subList(0, 4));
        assertEquals(Arrays.asList("Afternoon", "16.00", "17.00", "Afsluiting"), day2.get(1).subList(0, 4));
    }

    /**
     * Positions in the first day's list are 0 for the opening, 1 for the parent event and 2 for
     * lunch.
     */
    public static ActivityController<ProgramDetailActivity> openDetail(int position) throws Exception {
        ProgramActivity program = openProgram();
        return open(ProgramDetailActivity.class, program, dayList(program, 0), position);
    }

    public static void tapFavourite(ProgramDetailActivity detail) {
        Toolbar toolbar = detail.findViewById(R.id.toolbar_layout);
        // performIdentifierAction returns true only when the menu handled the item. Idling the
        // main looper then runs the work the tap posted.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.ic_favorite, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * True only for exactly one favourites row with this event id, so a duplicated row would also
     * read as false.
     */
    public static boolean isFavourite(long eventId) {
        Context context = RuntimeEnvironment.getApplication();
        try (Cursor c = context.getContentResolver().query(VngContentProvider.FavsContract.CONTENT_URI, null,
                "favs_event_id = ?", new String[]{String.valueOf(eventId)}, null)) {
            return c.getCount() == 1;
        }
    }

    /**
     * A new shadow wrapper on each call, but always over the application's single AlarmManager, so
     * alarms accumulate across calls.
     */
    public static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * The first visible text inside the detail's hidden container, or null when nothing is showing
     * there.
     */
    public static String crouton(ProgramDetailActivity detail) {
        List<String> texts = texts(detail.findViewById(R.id.activity_program_detail_hidden));
        return texts.isEmpty() ? null : texts.get(0);
    }

    @Test
    public void favouriteAddsRowAndAlarmTenMinutesBeforeAndSecondTapRemovesBoth() throws Exception {
        ProgramDetailActivity detail = openDetail(0).get();

        tapFavourite(detail);
        assertTrue(isFavourite(101));
        assertEquals(1, alarms().getScheduledAlarms().size());
        // The opening starts at 09.30 on the first day, so the reminder ten minutes earlier fires
        // at 09:20 that day.
        assertEquals(millis("2026-06-10 09:20:00"), alarms().getNextScheduledAlarm().triggerAtTime);
        assertEquals("You will get a reminder 10 minutes before the start", crouton(detail));

        // A second tap toggles the favourite off and cancels its alarm.
        tapFavourite(detail);
        assertFalse(isFavourite(101));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void eventOverOrUnderwayGetsItsCroutonAndNoAlarm() throws Exception {
        // The clock is set after the opening's 10.30 end and inside lunch's 12.30 to 13.30 slot,
        // so each event hits a different case.
        now("2026-06-10 12:45:00");
        ActivityController<ProgramDetailActivity> opening = openDetail(0);
        tapFavourite(opening.get());
        assertEquals("This event is over", crouton(opening.get()));
        // An event that is over still becomes a favourite; only its reminder is skipped.
        assertTrue(isFavourite(101));
        // Croutons are queued: the next one shows once this screen is gone.
        opening.pause().stop().destroy();

        // Position 2 is lunch, which is running at the pinned time.
        ProgramDetailActivity lunch = openDetail(2).get();
        tapFavourite(lunch);
        assertEquals("This event is underway", crouton(lunch));
        // Neither favourite scheduled a reminder, because one event is over and the other has
        // already started.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void parentEventOpensTheSubProgramOfItsChildren() throws Exception {
        ProgramActivity program = openProgram();
        // Position 1 is the parent event, and tapping it starts the sub-program screen instead of
        // a detail.
        SubProgramActivity sub = open(SubProgramActivity.class, program, dayList(program, 0), 1).get();

        SubProgramListFragment fragment = (SubProgramListFragment) sub.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        // The fragment's list loads asynchronously; two children are expected.
        TestHost.idleUntil(() -> fragment.getListView().getCount() == 2);
        // The fragment's first two texts are the parent's date and its time range.
        assertEquals(Arrays.asList("Wednesday 10 June 2026", "11:00 tot 12:30"),
                texts(fragment.getView()).subList(0, 2));
        List<List<String>> children = rows(fragment.getListView());
        assertEquals("Digitale dienstverlening", children.get(0).get(1));
        assertEquals("Sociaal domein", children.get(1).get(1));

        // A child opens its detail without speakers, titled with the parent and its number.
        ProgramDetailActivity detail = open(ProgramDetailActivity.class, sub, fragment.getListView(), 1).get();
        // The second child, at list position 1, is the event with id 1022.
        assertEquals(1022, ((Event) detail.getIntent().getParcelableExtra("event")).getId());
        assertEquals("Deelsessies ochtend #2", ((TextView) detail.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void detailShowsTheStoredSubtitleAlsoFromAParcelledIntent() throws Exception {
        ProgramActivity program = openProgram();
        ListView list = dayList(program, 0);
        // The intent is written to a Parcel and read back, so the Event extra takes its Parcelable
        // path as it would across processes.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getItemIdAtPosition(0));
        Parcel parcel = Parcel.obtain();
        shadowOf(program).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        // The unparcelled extras need the app's class loader to rebuild Event.
        intent.setExtrasClassLoader(Event.class.getClassLoader());
        ProgramDetailActivity detail = Robolectric.buildActivity(ProgramDetailActivity.class, intent).setup().get();
        // The subtitle still shows after the round trip.
        assertEquals("Welkom", ((TextView) detail.findViewById(R.id.fragment_program_description_title)).getText().toString());
        // After the round trip the attachments come back as an empty list, not null.
        assertEquals(0, ((Event) intent.getParcelableExtra("event")).getAttachments().size());
    }

    @Test
    public void speakersOfAnEventListAndOpenTheirDetail() throws Exception {
        ProgramDetailActivity detail = openDetail(0).get();
        ListFragment speakers = (ListFragment) detail.getSupportFragmentManager()
                .findFragmentById(R.id.activity_program_detail_speakers_fragment);
        // Speakers load asynchronously; two are expected for the opening.
        TestHost.idleUntil(() -> speakers.getListView().getCount() == 2);
        // Each speaker row shows a single text, the speaker's name.
        assertEquals(Arrays.asList(Arrays.asList("Anna de Vries"), Arrays.asList("Bram Jansen")), rows(speakers.getListView()));

        // Position 1 is the second speaker, whose detail is then checked.
        SpeakerDetailActivity speaker = open(SpeakerDetailActivity.class, detail, speakers.getListView(), 1).get();
        assertEquals("Bram Jansen", ((TextView) speaker.findViewById(R.id.fragment_speaker_detail_name)).getText().toString());
        assertEquals("Directeur digitale overheid.", ((TextView) speaker.findViewById(R.id.fragment_speaker_detail_body)).getText().toString());
    }
}
