/*
 * Shows one Event passed as the "event" parcelable extra, picking a layout with or without
 * speakers and hiding the attachment area when the provider holds no attachments for that event.
 * The favourite menu item reflects whether a favs row exists for the event. Toggling it inserts or
 * deletes that row, schedules or cancels a wake-up alarm ten minutes before the start, and
 * notifies observers of the events-with-favs URI. The alarm PendingIntent is built the same way
 * through AlarmNotificationReceiver on both the set and the cancel path. When the "alarm_action"
 * extra is true, both up and back start HomeActivity before leaving.
 */
package com.talvolin.vng.activity;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.talvolin.analytics.core.EventManagerFactory;
import com.talvolin.vng.Constants;
import com.talvolin.vng.R;
import com.talvolin.vng.broadcastreceiver.AlarmNotificationReceiver;
import com.talvolin.vng.db.VngContentProvider;
import com.talvolin.vng.model.Event;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.IOException;

/**
 * Detail view of an {@link Event}.
 */
public class ProgramDetailActivity extends BaseActivity {

	/**
	 * Tag for log output.
	 */
	private static final String LOG_TAG = "ProgramDetailActivity";

	/**
	 * Set once in onCreate from the intent extras; the menu and favourite handling later read its
	 * id, conference id, title and start and end times.
	 */
	private Event event;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		EventManagerFactory.getManager().onPageView(
				ProgramDetailActivity.this, Constants.PAGE_PROGRAM_DETAILS);

		event = getIntent().getExtras().getParcelable(Constants.EXTRA_EVENT);
		boolean noSpeakers = getIntent().getExtras().getBoolean(Constants.EXTRA_NO_SPEAKERS, false);

		String screenTitle = event.getTitle();

		// In the no-speakers layout the action bar title is a formatted string of the caller's
		// "title" extra and the event number, with the event title used when that extra is null or
		// empty; otherwise the title is just the event title.
		if( noSpeakers ) {
			setContentView(R.layout.activity_program_detail_no_speakers);

			String title = getIntent().getExtras().getString(Constants.EXTRA_TITLE);

			if (title == null || title.isEmpty()) {
				title = event.getTitle();
			}

			screenTitle = getString(R.string.actionbar_subprogram_detail,
					title, event.getNumber());

		} 
		else {
			setContentView(R.layout.activity_program_detail);
		}

		setDefaultActionbarConfig(screenTitle);

		final String whereSelection = "event_id = ?";
		final String[] selectionArgs = { String.valueOf(event.getId()) };

		Cursor c = getContentResolver().query(
				VngContentProvider.AttachmentContract.CONTENT_URI,
				null,
				whereSelection,
				selectionArgs,
				null);

		// With no attachment rows, or no cursor at all, the attachment fragment container is
		// hidden; the cursor is used only for its count.
		if((c == null)||(c.getCount() == 0)){
			findViewById(R.id.activity_program_detail_attachment_fragment).setVisibility(View.GONE);
		}
		if (c != null) {
			c.close();
		}
	}

	/**
	 * Start session.
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();

		EventManagerFactory.getManager().onStartSession(ProgramDetailActivity.this);
	}

	/**
	 * Stop session.
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();

		EventManagerFactory.getManager().onStopSession(ProgramDetailActivity.this);
	}

	/**
	 * Handle item click.
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;

		switch (item.getItemId()) {
		case android.R.id.home:

			// When the alarm_action extra is true, HomeActivity is started before finishing, so
			// leaving this screen lands on home.
			if (getIntent().getBooleanExtra(Constants.EXTRA_ALARM_ACTION, false)) {

				Intent intent = new Intent(this, HomeActivity.class);
				startActivity(intent);
			}

			// No break follows, so execution falls into default and the home item is also passed
			// to the superclass handler, whose result is returned.
			finish();

		default:
			ret = super.onOptionsItemSelected(item);
			break;

		case R.id.ic_favorite:

			PendingIntent alarmIntent = AlarmNotificationReceiver.getPendingIntent(this,
					event);
			AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);

			// The checked state, set in onCreateOptionsMenu from the favs table, decides whether
			// this tap removes or adds the favourite.
			if (item.isChecked()) {
				// Already a favorite: remove it and cancel the alarm
				EventManagerFactory.getManager().onButtonClicked(
						ProgramDetailActivity.this, Constants.PAGE_PROGRAM_DETAILS,
						"Favorite set off ", event.getTitle());

				item.setChecked(false);
				item.setIcon(R.drawable.ic_favorite_white_off);

				// Remove from favorites
				final String whereSelection = "favs_conference_id = ? AND favs_event_id = ?";
				final String[] selectionArgs = {
						String.valueOf(event.getConferenceId()),
						String.valueOf(event.getId()) };
				getContentResolver().delete(VngContentProvider.FavsContract.CONTENT_URI,
						whereSelection, selectionArgs);

				alarmManager.cancel(alarmIntent);

			} else {
				// Add to favorites, set alarm
				EventManagerFactory.getManager().onButtonClicked(
						ProgramDetailActivity.this, Constants.PAGE_PROGRAM_DETAILS,
						"Favorite set on", event.getTitle());

				item.setChecked(true);
				item.setIcon(R.drawable.ic_favorite_white_on);

				// Add to favorites

				ContentValues values = new ContentValues();
				values.put("favs_conference_id",
						event.getConferenceId());
				values.put("favs_event_id", event.getId());
				getContentResolver().insert(VngContentProvider.FavsContract.CONTENT_URI, values);

				// Add alarm
				try {
					// Only an event still in the future gets an alarm, e.g. a 14:00 start sets
					// RTC_WAKEUP for 13:50. Events underway or over only get a crouton, though the
					// favourite row has already been inserted above.
					if (event.getStartTime().isBeforeNow()
							&& (event.getEndTime().isAfterNow())) {
						showCrouton(R.string.crouton_event_underway);
					} else if (event.getEndTime().isBeforeNow()) {
						showCrouton(R.string.crouton_event_over);
					} else {
						showCrouton(R.string.crouton_add_notification);
						// Subtract 10 minutes (10 minutes = 600000 milliseconds)
						alarmManager.set(AlarmManager.RTC_WAKEUP,
								event.getStartTime().getMillis() - Constants.TEN_MINUTES, alarmIntent);
					}
				} catch (IOException e) {
					// The IOException comes from the start and end time getters; the favourite
					// stays saved, but no alarm is set.
					Log.e(LOG_TAG,
							"Error while parsing date, no alarm set: ", e);
				}
			}

			// Runs after both adding and removing, so anything observing events with favourites
			// reloads.
			getContentResolver().notifyChange(
					VngContentProvider.CONTENT_URI_EVENTS_WITH_FAVS, null);
			break;
		}
		return ret;
	}

	@Override
	public void onBackPressed() {
		if (getIntent().getBooleanExtra(Constants.EXTRA_ALARM_ACTION, false)) {

			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
		}
		super.onBackPressed();
	}

	/**
	 * Inflate menu icons.
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A menu that already holds the favourite item is reused rather than inflated again, so no
		// duplicate item is added.
		MenuItem item = menu.findItem(R.id.ic_favorite);

		if (item == null) {
			getMenuInflater().inflate(R.menu.menu_program_detail, menu);
			item = menu.findItem(R.id.ic_favorite);
		}

		final String whereSelection = "favs_event_id = ?";
		final String[] selectionArgs = { String.valueOf(event.getId()) };

		Cursor c = getContentResolver().query(VngContentProvider.FavsContract.CONTENT_URI, null,
				whereSelection, selectionArgs, "");

		// Any favs row with this event id, whatever its conference, marks the item checked.
		if (c.moveToFirst()) {

			item.setChecked(true);
			item.setIcon(R.drawable.ic_favorite_white_on);

		} else {

			item.setChecked(false);
			item.setIcon(R.drawable.ic_favorite_white_off);

		}
		c.close();

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Display a crouton.
	 * @param resStringID
	 * @see Crouton
	 */
	@SuppressLint("ResourceAsColor")
	private void showCrouton(int resStringID) {
		// The crouton lasts 4000 ms and is drawn into the activity_program_detail_hidden view,
		// using the crouton_height dimension and a dark grey background.
		Configuration croutonConfiguration = new Configuration.Builder()
		.setDuration(Constants.CROUTON_DURATION).build();
		// Set style custom style, where height comes from dimensions
		Style croutonStyle = new Style.Builder()
		.setHeightDimensionResId(R.dimen.crouton_height)
		.setBackgroundColor(R.color.dark_grey).build();
		// Display: text + style + target view
		Crouton crouton = Crouton.makeText(this,
				getString(resStringID), croutonStyle,
				R.id.activity_program_detail_hidden);

		crouton.setConfiguration(croutonConfiguration).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any croutons still queued, so none are shown after this activity is gone.
		Crouton.cancelAllCroutons();
	}
}
