// Stands in for the push SDK's core object (not served by any registry; the push service itself is not
// rebuilt). It keeps the settings the app makes, the notification and location state in preferences (so they
// survive a restart), fetches the application info from the push API (then broadcasts Ready to the intent
// receiver), and logs replies and events there.
package re.notifica;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import re.notifica.api.Callback;
import re.notifica.api.Request;
import re.notifica.api.Response;
import re.notifica.model.NotificareApplicationInfo;
import re.notifica.ui.NotificationActivity;
import re.notifica.ui.PassbookActivity;
import re.notifica.util.Log;

public class Notificare {
    private static final String TAG = Notificare.class.getSimpleName();
    private static final String PREFERENCES = "re.notifica.preferences";
    private static final String PREF_NOTIFICATIONS = "notificationsEnabled";
    private static final String PREF_LOCATION_UPDATES = "locationUpdatesEnabled";
    private static final String PREF_LOCATION_REQUESTED = "locationPermissionRequested";

    private static final Notificare INSTANCE = new Notificare();

    private Context applicationContext;
    private NotificareApplicationInfo applicationInfo;
    private final NotificareEventLogger eventLogger = new NotificareEventLogger();
    private final NotificareInboxManager inboxManager = new NotificareInboxManager();
    private Class<?> intentReceiver;
    private final Class<?> notificationActivity = NotificationActivity.class;
    private final Class<?> passbookActivity = PassbookActivity.class;
    private int smallIcon;
    private String defaultLightsColor;
    private final int defaultLightsOn = 500;
    private final int defaultLightsOff = 1500;
    private Integer notificationAccentColor;
    private final boolean autoCancel = true;
    private final boolean showMoreActionsButton = true;
    private int notificationSequence;

    public static Notificare shared() {
        return INSTANCE;
    }

    /**
     * Binds the SDK to the application and fetches the application info; once it is there, the intent
     * receiver gets the Ready broadcast.
     */
    public void launch(Context context) {
        applicationContext = context.getApplicationContext();
        applicationInfo = null;
        fetchApplicationInfo(true);
    }

    /**
     * Fetches the application info again (a system push asks for this); no Ready broadcast.
     */
    public void refresh() {
        fetchApplicationInfo(false);
    }

    private void fetchApplicationInfo(final boolean announceReady) {
        try {
            new Request(new URL(getPushApiBaseUrl() + "/application/info"), "GET", true, null, new Callback() {
                @Override
                public void onStart() {
                    Log.d(TAG, "fetching application info");
                }

                @Override
                public void onCompleted(Response response) {
                    if (response.getError() != null) {
                        Log.w(TAG, "application info not fetched: " + response.getError().getMessage());
                        return;
                    }
                    try {
                        applicationInfo = new NotificareApplicationInfo(new JSONObject(response.getResponseString()).getJSONObject("application"));
                    } catch (JSONException e) {
                        Log.e(TAG, "application info not readable", e);
                        return;
                    }
                    if (announceReady && intentReceiver != null) {
                        applicationContext.sendBroadcast(new Intent(applicationContext, intentReceiver).setAction("re.notifica.intent.action.Ready"));
                    }
                }
            }).call();
        } catch (MalformedURLException e) {
            Log.e(TAG, "bad push API address", e);
        }
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public NotificareApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public String getApplicationName() {
        if (applicationInfo != null && applicationInfo.getName() != null) {
            return applicationInfo.getName();
        }
        return applicationContext.getApplicationInfo().loadLabel(applicationContext.getPackageManager()).toString();
    }

    public String getPushApiBaseUrl() {
        return "http://push.pushapi.example";
    }

    /**
     * In this stub the flag is only written to the log and changes nothing else, whereas the
     * Notificare SDK uses it to switch its own debug output on or off.
     */
    public void setDebugLogging(boolean debugLogging) {
        Log.i(TAG, "debug logging " + (debugLogging ? "on" : "off"));
    }

    public void setIntentReceiver(Class<?> intentReceiver) {
        this.intentReceiver = intentReceiver;
    }

    public Class<?> getIntentReceiver() {
        return intentReceiver;
    }

    public Class<?> getNotificationActivity() {
        return notificationActivity;
    }

    public Class<?> getPassbookActivity() {
        return passbookActivity;
    }

    public void setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public void setDefaultLightsColor(String defaultLightsColor) {
        this.defaultLightsColor = defaultLightsColor;
    }

    public String getDefaultLightsColor() {
        return defaultLightsColor;
    }

    public int getDefaultLightsOn() {
        return defaultLightsOn;
    }

    public int getDefaultLightsOff() {
        return defaultLightsOff;
    }

    public void setNotificationAccentColor(int notificationAccentColor) {
        this.notificationAccentColor = notificationAccentColor;
    }

    public boolean wantsNotificationAccentColor() {
        return notificationAccentColor != null;
    }

    public int getNotificationAccentColor() {
        return notificationAccentColor;
    }

    public boolean getAutoCancel() {
        return autoCancel;
    }

    public boolean getShowMoreActionsButton() {
        return showMoreActionsButton;
    }

    /**
     * Action categories are used when the application info defines any.
     */
    public boolean getUseActionCategories() {
        return applicationInfo != null && !applicationInfo.getActionCategories().isEmpty();
    }

    public boolean hasActionCategory(String name) {
        return applicationInfo != null && applicationInfo.getActionCategories().containsKey(name);
    }

    /**
     * A new request code for each pending intent of a notification.
     */
    public int getNotificationSequence() {
        return notificationSequence++;
    }

    public NotificareEventLogger getEventLogger() {
        return eventLogger;
    }

    public NotificareInboxManager getInboxManager() {
        return inboxManager;
    }

    /**
     * Notifications are posted with their id as tag and 0 as id.
     */
    public void cancelNotification(String notificationId) {
        NotificationManagerCompat.from(applicationContext).cancel(notificationId, 0);
    }

    /**
     * Posts the reply (action label and data) of a notification to the push API's /reply.
     */
    public void createReply(String notificationId, String label, Map<String, Object> data, final NotificareCallback<Boolean> callback) {
        try {
            JSONObject reply = new JSONObject()
                    .put("notification", notificationId)
                    .put("label", label)
                    .put("data", new JSONObject(data));
            new Request(new URL(getPushApiBaseUrl() + "/reply"), "POST", true, reply, new Callback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onCompleted(Response response) {
                    if (response.getError() != null) {
                        callback.onError(response.getError());
                    } else {
                        callback.onSuccess(true);
                    }
                }
            }).call();
        } catch (JSONException | MalformedURLException e) {
            callback.onError(new NotificareError(e.getMessage()));
        }
    }

    private SharedPreferences preferences() {
        return applicationContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public boolean isNotificationsEnabled() {
        return preferences().getBoolean(PREF_NOTIFICATIONS, false);
    }

    /**
     * In this stub enabling notifications only stores the flag in preferences, whereas the
     * Notificare SDK also registers the device for remote push with its service.
     */
    public void enableNotifications() {
        preferences().edit().putBoolean(PREF_NOTIFICATIONS, true).apply();
    }

    public void disableNotifications() {
        preferences().edit().putBoolean(PREF_NOTIFICATIONS, false).apply();
    }

    public boolean isLocationUpdatesEnabled() {
        return preferences().getBoolean(PREF_LOCATION_UPDATES, false);
    }

    /**
     * In this stub enabling location updates only stores the flag in preferences, whereas the
     * Notificare SDK also starts its location tracking for the device.
     */
    public void enableLocationUpdates() {
        preferences().edit().putBoolean(PREF_LOCATION_UPDATES, true).apply();
    }

    public void disableLocationUpdates() {
        preferences().edit().putBoolean(PREF_LOCATION_UPDATES, false).apply();
    }

    public boolean hasLocationPermissionGranted() {
        return ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean didRequestLocationPermission() {
        return preferences().getBoolean(PREF_LOCATION_REQUESTED, false);
    }

    /**
     * Asks the system for fine location through the activity; the answer comes to its
     * onRequestPermissionsResult with this request code.
     */
    public void requestLocationPermission(Activity activity, int requestCode) {
        preferences().edit().putBoolean(PREF_LOCATION_REQUESTED, true).apply();
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
    }

    public boolean checkRequestLocationPermissionResult(String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }
}
