/*
 * Runs start-up: it checks the installed versionName against the server and preloads data for
 * conference 4 through a RoboSpice manager that is started in onStart and stopped in onStop. The
 * version check and the conference request each call next() on success, and the shared counter
 * opens HomeActivity once both have reported. The other preload requests have no listeners and
 * never gate navigation. Failures raise a single error dialog of type 15, and update notices use
 * type 30. The IAlertDialogFragment callbacks then continue through next(), open an update link,
 * or finish.
 */
package com.talvolin.vng.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Display;
import android.view.View;

import com.talvolin.analytics.core.EventManagerFactory;
import com.talvolin.android.util.AflUpdateStatus;
import com.talvolin.commons.fragments.AlertDialogFragment;
import com.talvolin.commons.fragments.IAlertDialogFragment;
import com.talvolin.vng.Constants;
import com.talvolin.vng.R;
import com.talvolin.vng.db.VngContentProvider;
import com.talvolin.vng.service.AFLCachedSpiceService;
import com.talvolin.vng.service.request.ConferenceSpiceRequest;
import com.talvolin.vng.service.request.EventsSpiceRequest;
import com.talvolin.vng.service.request.ExhibitorsSpiceRequest;
import com.talvolin.vng.service.request.InfosSpiceRequest;
import com.talvolin.vng.service.request.LocationsSpiceRequest;
import com.talvolin.vng.service.request.PlacesSpiceRequest;
import com.talvolin.vng.service.request.SponsorsSpiceRequest;
import com.talvolin.vng.service.request.VersionCheckSpiceRequest;
import com.talvolin.vng.util.Logger;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 
 * @see BaseActivity
 */
public class SplashActivity extends BaseActivity implements IAlertDialogFragment {
	private static final String LOG_TAG = SplashActivity.class.getSimpleName();

	/**
	 * Spice stuff.
	 */
	private SpiceManager spiceContentManager = new SpiceManager(
			AFLCachedSpiceService.class);

	/**
	 * Utility requestListener handling version check requests.
	 */
	private final class VersionCheckRequestListener implements
			RequestListener<AflUpdateStatus> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			// Shares errorMessage with the conference listener, so whichever request fails first
			// shows the only error dialog.
			errorMessage();
		}

		@Override
		public void onRequestSuccess(AflUpdateStatus versionCheckStatus) {
			// An up-to-date status, or one that is neither required nor optional, counts as a
			// finished step at once. A required update shows type 30 without a negative button and
			// an optional one with it, which leaves the step to the dialog callbacks.
			if (!versionCheckStatus.isUptodate()) {
				if (versionCheckStatus.isUpdateRequired()) {
					showDialog(getString(R.string.update_title),
							versionCheckStatus.getMessage(), 30,
							versionCheckStatus.getAction(), true, false,
							R.string.btn_ok, R.string.btn_cancel);
					return;
				} else if (versionCheckStatus.isUpdateOptional()) {
					showDialog(getString(R.string.update_title),
							versionCheckStatus.getMessage(), 30,
							versionCheckStatus.getAction(), true, true,
							R.string.btn_ok, R.string.btn_cancel);
					return;
				}
			}
			next();
		}
	};

	/**
	 * Utility requestListener handling conference requests.
	 */
	private final class ConferenceRequestListener implements RequestListener<Boolean> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			errorMessage();
		}

		@Override
		public void onRequestSuccess(Boolean success) {
			// The Boolean result is ignored; any success counts as one finished step.
			next();
		}
	}

	/**
	 * Fair lock around finishedSteps, so the increment and the threshold check in next() happen
	 * together.
	 */
	private final ReentrantLock stepLock = new ReentrantLock(true);

	/**
	 * Separate fair lock guarding errorCount inside errorMessage().
	 */
	private final ReentrantLock errorLock = new ReentrantLock(true);

	/**
	 * Becomes 1 on the first failure, so a second failing request adds no further dialog.
	 */
	private volatile int errorCount = 0;

	// Number of finished start-up steps; the next screen opens after two
	private volatile int finishedSteps = 0;

	/**
	 * Start the version check.
	 * @param savedInstanceState
	 * @see BaseActivity#onCreate(Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.i(LOG_TAG, "onCreate");

		EventManagerFactory.getManager().onPageView(
				SplashActivity.this, Constants.PAGE_SPLASH);

		checkAspectRatio();

		/* Get current versionName */
		PackageManager manager;
		PackageInfo info = null;

		try {
			manager = this.getPackageManager();
			info = manager.getPackageInfo(this.getPackageName(), 0);

			// The result is cached under "cache_versioncheck" for 3600000 ms (one hour), so a
			// reopen within that time can reuse it instead of asking the server.
			spiceContentManager.execute(
					new VersionCheckSpiceRequest(info.versionName),
					"cache_versioncheck",
					3600000L, new VersionCheckRequestListener());

		} catch (PackageManager.NameNotFoundException e) {
			// This counts as only one of the two steps; the conference request must still succeed
			// before the home screen opens.
			Log.e(LOG_TAG, e.getMessage(), e);
			// If exception, then start application
			next();
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		Logger.i(LOG_TAG, "onPostCreate");
		// Starts the preload; its conference request supplies the second step that next() waits
		// for.
		preLoadFirstConference();
	}

	/**
	 * Check for custom devices not having soft keys.
	 */
	private void checkAspectRatio() {

		Logger.i(LOG_TAG, "checkAspectRatio");

		Display display = getWindowManager().getDefaultDisplay();
		Point real = new Point();

		// Better to use Display.getRealSize() (Only available for android 17 and up)
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			display.getRealSize(real);
		} else {
			display.getSize(real);
		}

		// Round screen ratio
		int width = real.x;
		int height = real.y;
		// Reduces the screen size to its simplest ratio. For example, 1280x720 with factor 80
		// becomes 16:9 (sum 25, no flag), while 1024x768 with factor 256 becomes 4:3 (sum 7), so
		// the navigation-hiding layout flag is set.
		int div = greatestCommonFactor(width, height);
		width /= div;
		height /= div;

		Logger.v(LOG_TAG, "Aspect Ratio: " + height + ":" + width);

		// If not a regular screen (16/10, 4/3, 16/9, ...);
		if (width + height < 10) {
			// Aspect ratio: 2560/1600
			// Aspect ratio: 1280/720

			// When a screen has a "weird" ratio, it may contain a virtual navigation bar
			getWindow()
	        .getDecorView()
	        .setSystemUiVisibility(
	        		View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		}
	}

	private int greatestCommonFactor(int width, int height) {
		// Euclid's algorithm: gcd(1280, 720) steps through (720, 560), (560, 160), (160, 80) and
		// (80, 0), and returns 80.
		return (height == 0) ? width : greatestCommonFactor(height, width % height);
	}

	private void preLoadFirstConference() {

		Logger.i(LOG_TAG, "preLoadFirstConference");

		// Fixed id, also passed as conference_id to HomeActivity in continueToNextScreen, so both
		// places must name the same conference.
		long conferenceId = Constants.HOME_SCREEN_CONF;

		// Only this request has a listener, so only it affects navigation. Every preload cache
		// expires after 300000 ms (five minutes), and every key embeds the conference id.
		spiceContentManager.execute(
				new ConferenceSpiceRequest(getApplicationContext(), conferenceId),
				Constants.CACHE_CONF + conferenceId,
				Constants.FIVE_MINUTES, new ConferenceRequestListener());

		// The events, exhibitors, sponsors, locations, places and info requests run with null
		// listeners, so their failures neither show the error dialog nor hold back the home
		// screen.
		spiceContentManager.execute(
				new EventsSpiceRequest(getApplicationContext(), conferenceId),
				Constants.CACHE_EVENTS + conferenceId,
				Constants.FIVE_MINUTES,
				null
				);

		spiceContentManager
		.execute(
				new ExhibitorsSpiceRequest(getApplicationContext(),
						conferenceId),
						Constants.CACHE_EXHIBITORS + conferenceId,
						Constants.FIVE_MINUTES,
						null
				);

		spiceContentManager.execute(
				new SponsorsSpiceRequest(getApplicationContext(), conferenceId),
				Constants.CACHE_SPONSORS + conferenceId,
				Constants.FIVE_MINUTES,
				null
				);

		spiceContentManager.execute(
				new LocationsSpiceRequest(getApplicationContext(), conferenceId),
				Constants.CACHE_LOCATIONS + conferenceId,
				Constants.FIVE_MINUTES,
				null
				);

		spiceContentManager.execute(
				new PlacesSpiceRequest(getApplicationContext(), conferenceId),
				Constants.CACHE_PLACES + conferenceId,
				Constants.FIVE_MINUTES,
				null
				);

		spiceContentManager.execute(
				new InfosSpiceRequest(getApplicationContext(), conferenceId),
				Constants.CACHE_INFO + conferenceId,
				Constants.FIVE_MINUTES,
				null
				);
	}

	/**
	 * Called once per finished step: a successful version check brings the count to 1 and a
	 * successful conference request brings it to 2, which opens HomeActivity. Any later call while
	 * the count is 2 or more passes the check again.
	 */
	private void next() {
		stepLock.lock();
		try {
			finishedSteps++;
			if(finishedSteps >= 2){
				continueToNextScreen();
			}
		} finally {
			stepLock.unlock();
		}
	}

	// ======================================================================
	// Activity LifeCyle Methods
	// ======================================================================
	@Override
	protected void onStart() {
		// The manager is started before super.onStart and asked to stop in onStop, which ties its
		// service to the visible lifetime of this activity.
		spiceContentManager.start(this);
		super.onStart();

		EventManagerFactory.getManager().onStartSession(SplashActivity.this);
	}

	@Override
	protected void onStop() {
		spiceContentManager.shouldStop();
		super.onStop();

		EventManagerFactory.getManager().onStopSession(SplashActivity.this);
	}

	// ======================================================================

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Handle positive click on an alert. All {@link Activity} must implement
	 * this method in case there is an alert.
	 *
	 * @param alertType
	 *            the type of this alert
	 * @see IAlertDialogFragment
	 */
	@Override
	public void doPositiveClick(int alertType, String action) {
		switch (alertType) {
		// Type 15 is the start-up error dialog; start-up continues only when the conference table
		// already has rows.
		case Constants.ACTION_CODE_NO_CONNECTION_POPUP:

			// Check if user can pursue
			Cursor cursor = getContentResolver().query(VngContentProvider.ConferenceContract.CONTENT_URI,
					null, null, null, null);

			// If cursor is empty, display an error alert
			boolean empty = cursor.isAfterLast();
			cursor.close();
			if (empty) {

				// An empty table shows type 15 again, now with only a close button, whose negative
				// click finishes the activity.
				showDialog(getString(R.string.error_init_app_title), getString(R.string.error_no_data),
						Constants.ACTION_CODE_NO_CONNECTION_POPUP, 
						"existing_conference", false, true,
						R.string.btn_ok,
						R.string.btn_close);

				break;
			}

			// Existing data is available, continue.
			next();
			break;
			// We want to display app store link or so.
		case 30:
		case 31:
		case 32:
		case 33:
			// Update dialogs (30 to 33) carry the link in action. A link containing http:, https:
			// or market: is opened with ACTION_VIEW and the splash finishes; anything else just
			// counts as a finished step.
			if (action.contains("http:") || action.contains("https:")
					|| action.contains("market:")) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(action));
					// Clear stack to prevent from [back]
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					// Finish current activity
					finish();

				} catch (ActivityNotFoundException e) {
					// If no app can handle the link, only a log entry results: the splash stays
					// open and no step is counted.
					Log.e(LOG_TAG, e.getLocalizedMessage());
				}
			} else {
				next();
			}
			break;
		// Type 40 simply closes the splash.
		case Constants.ACTION_CODE_CLOSE:
			finish();
			break;
		default:
			next();

			break;
		}

		// TODO this is a copy past for all activities
		// Extract this into a method in Base Activity
		AlertDialogFragment alertDialog = (AlertDialogFragment)
				getSupportFragmentManager().findFragmentByTag("AlertDialog");
		// The dialog is found by the "AlertDialog" tag that showDialog assigns.
		alertDialog.dismiss();
	}

	/**
	 * Handle negative click on an alert. All {@link Activity} must implement
	 * this method in case there is an alert.
	 *
	 * @param alertType
	 *            the type of this alert
	 * @see IAlertDialogFragment
	 */
	@Override
	public void doNegativeClick(int alertType) {
		// Declining the error dialog (15) quits, while declining any other, such as an optional
		// update, continues start-up through next().
		switch (alertType) {
		case Constants.ACTION_CODE_NO_CONNECTION_POPUP:

			finish();
			break;
		default:
			next();
			break;
		}

		// TODO Extract this into a method in Base Activity
		AlertDialogFragment alertDialog = (AlertDialogFragment)
				getSupportFragmentManager().findFragmentByTag("AlertDialog");
		alertDialog.dismiss();
	}

	/**
	 * Show a dialog feedback from user.
	 *
	 * @param title
	 * @param message
	 * @param alertType
	 *            type of the dialog
	 */
	@Override
	public void showDialog(String title, String message, int alertType,
			String action, boolean showOkButton, boolean showNegativeButton,
			int positiveButtonResId, int negativeButtonResId) {

		// DialogFragment.show() will take care of adding the fragment
		// in a transaction.
		DialogFragment newFragment = AlertDialogFragment.newInstance(title,
				message, alertType, action, showOkButton,
				showNegativeButton, "", positiveButtonResId,
				negativeButtonResId);
		// Every dialog uses the same "AlertDialog" tag, which both click handlers rely on to
		// dismiss it.
		newFragment.show(getSupportFragmentManager(), "AlertDialog");

	}

	// ======================================================================

	/**
	 * Handle errors while data are received from application server.
	 */
	private void errorMessage() {
		errorLock.lock();
		try {
			// Only the first failure in this activity's lifetime shows the dialog; nothing here
			// resets errorCount. Confirming that dialog counts the first failed step, and any later
			// failure counts as a finished step itself.
			if (errorCount == 0) {
				errorCount++;

				showDialog(getString(R.string.error_init_app_title),
						getString(R.string.error_init_app), Constants.ACTION_CODE_NO_CONNECTION_POPUP,
						"existing_conference", true, true,
						R.string.btn_ok,
						R.string.btn_cancel);
			} else {
				next();
			}
		} finally {
			errorLock.unlock();
		}
	}

	/**
	 * Once we have update current conference, go to the home screen.
	 */
	/* package */void continueToNextScreen() {
		Logger.i(LOG_TAG, "continueToNextScreen");

		Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
		// Passes the same fixed conference id that the preload used, as a long.
		intent.putExtra(Constants.EXTRA_CONFERENCE_ID, Constants.HOME_SCREEN_CONF);
		startActivity(intent);
		// Call finish to prevent from splash screens on back stack
		finish();
	}
}
