/*
 * Receives push notification callbacks from the Notificare library, registered in VngApp, and
 * mostly logs them before deferring to DefaultIntentReceiver. When the library is ready, it
 * re-enables notifications and location updates that are already flagged on. When a plain alert
 * with no actions, extras or content is opened, it closes the notification drawer. It then stops
 * if VngApp reports a screen active, or else starts HomeActivity for the home conference. Other
 * notifications follow the library's default handling.
 */
package com.talvolin.vng;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.talvolin.vng.activity.HomeActivity;
import com.talvolin.vng.util.Logger;

import re.notifica.Notificare;
import re.notifica.model.NotificareNotification;
import re.notifica.push.gcm.DefaultIntentReceiver;

public class IntentReceiver extends DefaultIntentReceiver {
    private static final String LOG_TAG = "IntentReceiver";

    @Override
    public void onReady() {
        Logger.i(LOG_TAG, "onReady");
        logConfig();

        // Enable is called only for features already flagged on, so features left off stay off.
        if (Notificare.shared().isNotificationsEnabled()) {
            Notificare.shared().enableNotifications();
        }
        if (Notificare.shared().isLocationUpdatesEnabled()) {
            Notificare.shared().enableLocationUpdates();
        }
    }

    @Override
    public void onRegistrationFinished(String deviceId) {
        // Default registration handling runs before the logging.
        super.onRegistrationFinished(deviceId);

        Logger.v(LOG_TAG, "Device ID{ " + deviceId + " }");
        logConfig();
    }

    @Override
    public void onNotificationReceived(String message, String notificationId, @Nullable String inboxItemId, Bundle extras) {
        Logger.i(LOG_TAG, "onNotificationReceived( alert{ " + message + " }  notificationId{ " + notificationId + " } inboxItemId{ " + inboxItemId + " } extras{ " + extras + " })");
        super.onNotificationReceived(message, notificationId, inboxItemId, extras);
    }

    @Override
    public void onNotificationOpened(String message, String notificationId, @Nullable String inboxItemId, Bundle extras) {
        Logger.i(LOG_TAG, "onNotificationOpened( alert{ " + message + " }  notificationId{ " + notificationId + " } inboxItemId{ " + inboxItemId + " } extras{ " + extras + " })");
        // Both open events are logged before the branch, so they are recorded on either path.
        Notificare.shared().getEventLogger().logOpenNotification(notificationId);
        Notificare.shared().getEventLogger().logOpenNotificationInfluenced(notificationId);

        NotificareNotification notification = extras.getParcelable("re.notifica.intent.extra.Notification");

        // A missing notification extra, an unknown type, or any action, extra or content entry
        // sends the notification down the default path below.
        if (notification != null && notification.hasKnownType() && notification.getType().equals(NotificareNotification.TYPE_ALERT)
                && notification.getActions().size() == 0 && notification.getExtra().size() == 0 && notification.getContent().size() == 0) {

            Logger.v(LOG_TAG, "Overwritten notificare behaviour");

            // Close the notification drawer
            Notificare.shared().getApplicationContext().sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));

            // The cast expects the application class to be VngApp and throws ClassCastException
            // otherwise.
            boolean isScreenActive = ((VngApp) Notificare.shared().getApplicationContext()).isScreenActive();
            if (isScreenActive){
                // Nothing else happens on this path: the notification is not cancelled and no
                // activity starts.
                Logger.v(LOG_TAG, "App is running, notification action halted");
            } else {
                Intent intent = new Intent(Notificare.shared().getApplicationContext(), HomeActivity.class);
                // Starting an activity from the application context requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Constants.EXTRA_CONFERENCE_ID, Constants.HOME_SCREEN_CONF);
                Notificare.shared().getApplicationContext().startActivity(intent);
                // Cancelling happens only after the app's own launch, and only when the library's
                // auto-cancel setting is on.
                if (Notificare.shared().getAutoCancel()) {
                    Notificare.shared().cancelNotification(notificationId);
                }
            }
        } else {
            Logger.v(LOG_TAG, "Notificare default behaviour");
            super.onNotificationOpened(message, notificationId, inboxItemId, extras);
        }
    }

    /**
     * Logs the library's notification and location state at verbose level; called when ready and
     * after registration.
     */
    private void logConfig() {
        Logger.v(LOG_TAG, "isNotificationsEnabled(){ " + Notificare.shared().isNotificationsEnabled() + " }");
        Logger.v(LOG_TAG, "isLocationUpdatesEnabled{ " + Notificare.shared().isLocationUpdatesEnabled() + " }");
        Logger.v(LOG_TAG, "hasLocationPermissionGranted{ " + Notificare.shared().hasLocationPermissionGranted() + " }");
        Logger.v(LOG_TAG, "didRequestLocationPermission{ " + Notificare.shared().didRequestLocationPermission() + " }");
    }
}
