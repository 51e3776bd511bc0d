/*
 * Base Android broadcast receiver that turns the library's broadcast actions into overridable
 * callbacks, and builds and posts system notifications for incoming pushes. onReceive, which
 * subclasses cannot override, reads the action string and the intent extras and calls the matching
 * hook; most default hooks only log a hint. generateNotification builds PendingIntents aimed back
 * at the configured intent receiver with the NotificationOpened and NotificationDeleted actions,
 * so taps, swipes and action buttons come back through onReceive. All context, configuration and
 * defaults come from the shared Notificare singleton, which must be set up before a notification
 * is generated.
 */
package re.notifica.push.gcm;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.RemoteInput;
import android.support.v4.app.TaskStackBuilder;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.LocationResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import re.notifica.Notificare;
import re.notifica.R;
import re.notifica.model.NotificareAction;
import re.notifica.model.NotificareBeacon;
import re.notifica.model.NotificareInboxItem;
import re.notifica.model.NotificareNotification;
import re.notifica.util.Log;

/**
 * Subclasses customise behaviour by overriding the on... hooks; they cannot change the dispatch
 * itself because onReceive is final.
 */
public abstract class BaseIntentReceiver extends BroadcastReceiver {
    private static final String TAG = BaseIntentReceiver.class.getSimpleName();
    /**
     * Public, static and not final, so its value is shared by every receiver. It only bounds the
     * path without action categories, and it decides all or nothing: an alert with 4 actions gets
     * no buttons at all when the limit is 3, not the first 3.
     */
    public static int MAX_ACTION_SIZE = 3;

    /**
     * A null action, or any action string not listed below, falls through without calling a hook.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive: "+action);

        if(action != null) {
            switch(action) {
                case "re.notifica.intent.action.Ready":
                    // The ready hook only runs once the application info has been fetched.
                    // Otherwise the broadcast is only logged and the hook is not called for it.
                    if(Notificare.shared().getApplicationInfo() != null) {
                        this.onReady();
                    } else {
                        Log.w(TAG, "ready intent was called before applicationInfo was fetched");
                    }
                    break;

                case "re.notifica.intent.action.NotificationReceived":
                    String alert = intent.getStringExtra("re.notifica.intent.extra.Alert");
                    Boolean isSystem = intent.getBooleanExtra("re.notifica.intent.extra.System", false);
                    String notificationId;
                    String inboxItemId;

                    // A system push returns from onReceive instead of breaking, so no received
                    // hook is called; it only triggers a refresh of the shared instance.
                    if(isSystem) {
                        Log.d(TAG, "System push received");
                        Notificare.shared().refresh();
                        return;
                    }

                    notificationId = intent.getStringExtra("re.notifica.intent.extra.NotificationId");
                    inboxItemId = intent.getStringExtra("re.notifica.intent.extra.InboxItemId");

                    Log.d(TAG, "Notification received: "+alert);

                    // This only logs. The parcelable notification, when present, stays inside the
                    // extras passed to the hooks.
                    if(intent.hasExtra("re.notifica.intent.extra.Notification")) {
                        Log.d(TAG, "Notification was already fetched");
                    }

                    Bundle extras = intent.getExtras();

                    // Both overloads are called in this order for every received push, so a
                    // subclass that overrides both gets two calls. The inbox item id may be null
                    // when the extra is absent.
                    this.onNotificationReceived(alert, notificationId, extras);
                    this.onNotificationReceived(alert, notificationId, inboxItemId, extras);
                    break;

                case "re.notifica.intent.action.NotificationOpened":
                    String openedAlert = intent.getStringExtra("re.notifica.intent.extra.Alert");
                    String openedNotificationId = intent.getStringExtra("re.notifica.intent.extra.NotificationId");
                    String openedInboxItemId = intent.getStringExtra("re.notifica.intent.extra.InboxItemId");

                    Log.d(TAG, "Notification opened: "+intent.getStringExtra("re.notifica.intent.extra.NotificationId"));

                    if(intent.hasExtra("re.notifica.intent.extra.Notification")) {
                        Log.d(TAG, "Notification was already fetched");
                    }

                    Bundle openedExtras = intent.getExtras();

                    // pass a voice reply on to the extras
                    Bundle remoteInputResults = RemoteInput.getResultsFromIntent(intent);
                    // The voice reply is copied into the extras under the same key, so hooks read
                    // it from the bundle. A new bundle is needed only when the intent carried no
                    // extras at all.
                    if(remoteInputResults != null) {
                        if(openedExtras == null) {
                            openedExtras = new Bundle();
                        }

                        CharSequence voiceReply = remoteInputResults.getCharSequence("re.notifica.intent.extra.VoiceReply");
                        openedExtras.putCharSequence("re.notifica.intent.extra.VoiceReply", voiceReply);
                    }

                    // As with received pushes, the three-argument overload runs first and the
                    // four-argument one second.
                    this.onNotificationOpened(openedAlert, openedNotificationId, openedExtras);
                    this.onNotificationOpened(openedAlert, openedNotificationId, openedInboxItemId, openedExtras);
                    break;

                case "re.notifica.intent.action.NotificationOpenRegistered":
                    // The hook is skipped unless the notification parcelable is present. Handled
                    // defaults to false when its extra is missing.
                    if(intent.hasExtra("re.notifica.intent.extra.Notification")) {
                        NotificareNotification notification = intent.getParcelableExtra("re.notifica.intent.extra.Notification");
                        Boolean handled = intent.getBooleanExtra("re.notifica.intent.extra.NotificationHandled", false);

                        this.onNotificationOpenRegistered(notification, handled);
                    }
                    break;

                case "re.notifica.intent.action.NotificationDeleted":
                    String deletedNotificationId = intent.getStringExtra("re.notifica.intent.extra.NotificationId");
                    String deletedInboxItemId = intent.getStringExtra("re.notifica.intent.extra.InboxItemId");

                    Log.d(TAG, "Notification deleted: "+deletedNotificationId);

                    // Both delete overloads are called, three-argument style first, matching the
                    // received and opened branches.
                    this.onNotificationDeleted(deletedNotificationId);
                    this.onNotificationDeleted(deletedNotificationId, deletedInboxItemId);
                    break;

                case "re.notifica.intent.action.RegistrationFinished":
                    String deviceId = intent.getStringExtra("re.notifica.intent.extra.DeviceId");
                    // Without a device id extra the broadcast is dropped and the hook is not
                    // called.
                    if(deviceId != null) {
                        this.onRegistrationFinished(deviceId);
                    }
                    break;

                case "re.notifica.intent.action.UnregistrationFinished":
                    this.onUnregistrationFinished();
                    break;

                case "re.notifica.intent.action.CustomAction":
                    // The target is the intent's data URI, which is null when the broadcast set
                    // none.
                    this.onActionReceived(intent.getData());
                    break;

                case "re.notifica.intent.action.UrlClicked":
                    this.onUrlClicked(intent.getData(), intent.getExtras());
                    break;

                case "re.notifica.intent.action.LocationUpdated":
                    // Both checks must pass: the intent must hold a location result, and that
                    // result must have a last location, before the hook is called.
                    if(LocationResult.hasResult(intent)) {
                        LocationResult result = LocationResult.extractResult(intent);
                        Location location = result.getLastLocation();
                        if(location != null) {
                            this.onLocationUpdateReceived(location);
                        }
                    }
                    break;

                case "re.notifica.intent.action.GeofenceTransition":
                    GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

                    // On an error the transition is only logged and no region hook runs.
                    if (geofencingEvent.hasError()) {
                        Log.w(TAG, "geofencing error: " + geofencingEvent.getErrorCode());
                        break;
                    }

                    int geofenceTransition = geofencingEvent.getGeofenceTransition();
                    List<Geofence> regions = geofencingEvent.getTriggeringGeofences();

                    // Only enter and exit transitions reach a hook; any other transition value,
                    // such as a dwell, is dropped.
                    if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
                        this.onRegionEnter(regions);

                    } else if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                        this.onRegionExit(regions);
                    }
                    break;

                case "re.notifica.intent.action.BeaconTransition":
                    // 0 is an enter, 1 an exit
                    int beaconTransition = intent.getIntExtra("re.notifica.intent.extra.BeaconTransition", 0);
                    // A missing transition extra defaults to 0 and is therefore handled as an
                    // enter. Values other than 0 and 1 are ignored.
                    NotificareBeacon beacon = intent.getParcelableExtra("re.notifica.intent.extra.Beacon");

                    if(beaconTransition == 0) {
                        this.onBeaconRegionEnter(beacon);

                    } else if(beaconTransition == 1) {
                        this.onBeaconRegionExit(beacon);
                    }
                    break;

                case "re.notifica.intent.action.BeaconRanging":
                    // getParcelableArrayListExtra returns null when the extra is absent, and that
                    // null is passed on to the hook unchanged.
                    List<NotificareBeacon> beaconList = intent.getParcelableArrayListExtra("re.notifica.intent.extra.Beacons");
                    this.onRangingBeacons(beaconList);
                    break;

                case "re.notifica.intent.action.Error":
                    // The message is null when the broadcast carried no ErrorMessage extra.
                    this.onRegistrationError(intent.getStringExtra("re.notifica.intent.extra.ErrorMessage"));
                    break;

                case "re.notifica.intent.action.ServicesError":
                    // A missing ErrorCode extra is reported as 0.
                    this.onServicesError(intent.getIntExtra("re.notifica.intent.extra.ErrorCode", 0));
                    break;

            }
        }
    }

    /**
     * Default hooks from here on only log an info hint, except the three-argument received, opened
     * and deleted overloads, which do nothing.
     */
    public void onReady() {
        Log.i(TAG, "Notificare is ready, please override onReady if you want to receive these intents");
    }

    /**
     * Empty by default; it is called just before the four-argument overload for the same push.
     */
    public void onNotificationReceived(String alert, String notificationId, Bundle extras) {

    }

    public void onNotificationReceived(String alert, String notificationId, @Nullable String inboxItemId, Bundle extras) {
        Log.i(TAG, "Notification received, please override onNotificationReceived if you want to receive these intents");
    }

    public void onNotificationOpened(String alert, String notificationId, Bundle extras) {

    }

    public void onNotificationOpened(String alert, String notificationId, @Nullable String inboxItemId, Bundle extras) {
        Log.i(TAG, "Notification opened, please override onNotificationOpened if you want to receive these intents");
    }

    public void onNotificationOpenRegistered(NotificareNotification notification, Boolean handled) {
        Log.i(TAG, "Notification open was registered, please override onNotificationOpenRegistered if you want to receive these intents");
    }

    public void onNotificationDeleted(String notificationId) {

    }

    public void onNotificationDeleted(String notificationId, @Nullable String inboxItemId) {
        Log.i(TAG, "Notification deleted, please override onNotificationDeleted if you want to receive these intents");
    }

    public void onRegistrationFinished(String deviceId) {
        Log.i(TAG, "Registration finished, please override onRegistrationFinished if you want to receive these intents");
    }

    public void onUnregistrationFinished() {
        Log.i(TAG, "Unregistration finished, please override onUnregistrationFinished if you want to receive these intents");
    }

    /**
     * The parameter receives the ErrorMessage extra, not a numeric id.
     */
    public void onRegistrationError(String errorId) {
        Log.i(TAG, "Registration failed, please override onRegistrationError if you want to receive these intents");
    }

    public void onActionReceived(Uri target) {
        Log.i(TAG, "Action received, please override onActionReceived if you want to receive these intents");
    }

    public void onUrlClicked(Uri urlClicked, Bundle extras) {
        Log.i(TAG, "URL clicked, please override onUrlClicked if you want to receive these intents");
    }

    public void onLocationUpdateReceived(Location location) {
        Log.i(TAG, "Location update received, please override onLocationUpdateReceived if you want to receive these intents");
    }

    public void onRegionEnter(List<Geofence> geofences) {
        Log.i(TAG, "Region enter received, please override onRegionEnter if you want to receive these intents");
    }

    public void onRegionExit(List<Geofence> geofences) {
        Log.i(TAG, "Region exit received, please override onRegionExit if you want to receive these intents");
    }

    public void onBeaconRegionEnter(NotificareBeacon beacon) {
        Log.i(TAG, "Beacon enter received, please override onBeaconEnter if you want to receive these intents");
    }

    public void onBeaconRegionExit(NotificareBeacon beacon) {
        Log.i(TAG, "Beacon exit received, please override onBeaconExit if you want to receive these intents");
    }

    public void onRangingBeacons(List<NotificareBeacon> beacons) {
        Log.i(TAG, "Ranging beacons received, please override onRangingBeacons if you want to receive these intents");
    }

    public void onServicesError(int errorCode) {
        Log.i(TAG, "Services error received, please override onServicesError if you want to receive these intents");
    }

    /**
     * Both short overloads pass null for the missing arguments and end in the three-argument
     * version.
     */
    protected void generateNotification(Bundle extras) {
        this.generateNotification(null, extras);
    }

    protected void generateNotification(@Nullable NotificareNotification notification, Bundle extras) {
        generateNotification(notification, null, extras);
    }

    /**
     * Builds and posts one notification. Its tap, delete and action intents all reuse the content
     * intent's extras, so every callback sees the same NotificationId and InboxItemId.
     */
    protected void generateNotification(@Nullable NotificareNotification notification, @Nullable String inboxItemId, Bundle extras) {
        int icon         = Notificare.shared().getSmallIcon();
        long when        = System.currentTimeMillis();

        /*
         * Create the notification intent
         */
        Intent notificationIntent = new Intent(Notificare.shared().getApplicationContext(), Notificare.shared().getIntentReceiver());
        // Tapping the notification sends this broadcast to the app's own receiver, where the
        // opened branch of onReceive handles it.
        notificationIntent.setAction("re.notifica.intent.action.NotificationOpened");

        // The inbox id is stored first, so an InboxItemId key already inside extras overwrites the
        // argument when putExtras runs next.
        notificationIntent.putExtra("re.notifica.intent.extra.InboxItemId", inboxItemId);
        notificationIntent.putExtras(extras);
        if(notification != null) {
            // This is the extra that the already-fetched check in onReceive looks for.
            notificationIntent.putExtra("re.notifica.intent.extra.Notification", notification);
        }

        // PendingIntent matching ignores extras, so the request code from the notification
        // sequence keeps this intent apart from other notifications' intents with the same action.
        // FLAG_CANCEL_CURRENT cancels any matching earlier one.
        PendingIntent contentIntent = PendingIntent.getBroadcast(Notificare.shared().getApplicationContext(), Notificare.shared().getNotificationSequence(), notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        /*
         * Create the notification deleted intent
         */

        Intent notificationDeletedIntent = new Intent(Notificare.shared().getApplicationContext(), Notificare.shared().getIntentReceiver());
        notificationDeletedIntent.setAction("re.notifica.intent.action.NotificationDeleted");
        // Copying every extra of the content intent lets the delete branch of onReceive read the
        // same NotificationId and InboxItemId.
        notificationDeletedIntent.putExtras(notificationIntent.getExtras());

        PendingIntent deletedContentIntent = PendingIntent.getBroadcast(Notificare.shared().getApplicationContext(), Notificare.shared().getNotificationSequence(), notificationDeletedIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // The Alert extra supplies the expanded text, the collapsed text and the ticker, and the
        // title is always the application name.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(Notificare.shared().getApplicationContext())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationIntent.getStringExtra("re.notifica.intent.extra.Alert")))
                .setAutoCancel(Notificare.shared().getAutoCancel())
                .setSmallIcon(icon)
                .setContentTitle(Notificare.shared().getApplicationName())
                .setContentText(notificationIntent.getStringExtra("re.notifica.intent.extra.Alert"))
                .setWhen(when)
                .setContentIntent(contentIntent)
                .setDeleteIntent(deletedContentIntent)
                .setTicker(notificationIntent.getStringExtra("re.notifica.intent.extra.Alert"));

        // check if custom color is needed
        if(Notificare.shared().wantsNotificationAccentColor()) {
            // The accent colour is only set when the app asks for it; otherwise the builder's
            // default applies.
            builder.setColor(Notificare.shared().getNotificationAccentColor());
        }

        // Only the action-category path adds actions to this extender. It is attached further down
        // even when it holds no actions.
        NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender();

        if(notification != null) {
            // Without action categories, only alert-type notifications get buttons, taken straight
            // from the notification's own action list.
            if (!Notificare.shared().getUseActionCategories()) {
                if (notification.getType().equals(NotificareNotification.TYPE_ALERT)) {
                    // add the notification's actions
                    ArrayList<NotificareAction> actionList = notification.getActions();

                    if(actionList != null && actionList.size() > 0 && actionList.size() <= MAX_ACTION_SIZE) {
                        for(NotificareAction action : actionList) {
                            // Each button opens the notification like a tap does, and also carries
                            // the chosen action in the Action extra. Icon 0 gives a button without
                            // an icon.
                            Intent actionReceivedIntent = new Intent(Notificare.shared().getApplicationContext(), Notificare.shared().getIntentReceiver());
                            actionReceivedIntent.setAction("re.notifica.intent.action.NotificationOpened");

                            actionReceivedIntent.putExtra("re.notifica.intent.extra.Action", action);
                            actionReceivedIntent.putExtras(notificationIntent.getExtras());

                            builder.addAction(
                                    0,
                                    action.getLocalizedLabel(Notificare.shared().getApplicationContext()),
                                    PendingIntent.getBroadcast(
                                            Notificare.shared().getApplicationContext(),
                                            Notificare.shared().getNotificationSequence(),
                                            actionReceivedIntent,
                                            PendingIntent.FLAG_CANCEL_CURRENT
                                    )
                            );
                        }
                    }
                }
            } else {
                // This path needs three things: a category name on the notification, a category
                // the app knows, and a non-null action list. Otherwise no buttons are added.
                ArrayList<NotificareAction> actionList = notification.getActions();

                if (notification.getActionCategory() != null
                        && Notificare.shared().hasActionCategory(notification.getActionCategory())
                        && actionList != null) {
                    // get category

                    JSONObject category = (JSONObject) Notificare.shared().getApplicationInfo().getActionCategories().get(notification.getActionCategory());

                    try {
                        // If the category has no "actions" array this throws before any button is
                        // added, and the notification is still posted without category buttons.
                        JSONArray categoryActions = category.getJSONArray("actions");
                        // Both lists are walked by the same index x, up to the shorter of the two.
                        // At most two actions are added here, whatever the category's length.
                        for (int x = 0; x < categoryActions.length() && x < actionList.size() && x < 2; x++) {
                            NotificareAction action = actionList.get(x);
                            // A null entry is skipped but still uses up its index. With a null at
                            // index 0 and two valid entries after it, only one button is added.
                            if (action != null) {
                                Intent actionReceivedIntent = new Intent(Notificare.shared().getApplicationContext(), Notificare.shared().getIntentReceiver());
                                actionReceivedIntent.setAction("re.notifica.intent.action.NotificationOpened");

                                actionReceivedIntent.putExtra("re.notifica.intent.extra.Action", action);
                                actionReceivedIntent.putExtras(notificationIntent.getExtras());

                                // The wearable and phone copies are separate Action objects, and
                                // each gets its own PendingIntent with its own call to the
                                // sequence. Phone copies go on the builder; wearable copies go on
                                // the extender.
                                NotificationCompat.Action wearableAction = new NotificationCompat.Action.Builder(
                                        0,
                                        action.getLocalizedLabel(Notificare.shared().getApplicationContext()),
                                        PendingIntent.getBroadcast(
                                                Notificare.shared().getApplicationContext(),
                                                Notificare.shared().getNotificationSequence(),
                                                actionReceivedIntent,
                                                PendingIntent.FLAG_CANCEL_CURRENT
                                        )
                                ).build();

                                NotificationCompat.Action phoneAction = new NotificationCompat.Action.Builder(
                                        0,
                                        action.getLocalizedLabel(Notificare.shared().getApplicationContext()),
                                        PendingIntent.getBroadcast(
                                                Notificare.shared().getApplicationContext(),
                                                Notificare.shared().getNotificationSequence(),
                                                actionReceivedIntent,
                                                PendingIntent.FLAG_CANCEL_CURRENT
                                        )
                                ).build();

                                builder.addAction(phoneAction);
                                wearableExtender.addAction(wearableAction);
                            }
                        }

                        // Example: a category with 3 actions, with the more-button option on,
                        // gives two buttons plus this one. The more button reuses the content
                        // intent, so it behaves like tapping the notification body. A category
                        // with exactly 2 actions gets no more button.
                        if(Notificare.shared().getShowMoreActionsButton() && categoryActions.length() > 2) {
                            // a "more" button that opens the notification
                            builder.addAction(
                                0,
                                Notificare.shared().getApplicationContext().getString(R.string.notificare_action_title_intent_more),
                                contentIntent
                            );
                        }
                    } catch (JSONException e) {
                        // Any buttons already added are kept, and the rest of the notification is
                        // still built and posted.
                        Log.e(TAG, "could not parse notification actions for notificationManager", e);
                    }
                }
            }
        }

        builder.extend(wearableExtender);

        // Check if sound exists
        String soundName = notificationIntent.getStringExtra("re.notifica.intent.extra.Sound");
        // With no Sound extra, no sound is set here. The value "default" selects the system sound
        // through setDefaults, which replaces any other defaults flags.
        if(soundName != null) {
            if(soundName.equals("default")) {
                builder.setDefaults(Notification.DEFAULT_SOUND);
            } else {
                // Any other name is looked up as a raw resource in the app's package; for example
                // "chime" looks for res/raw/chime.
                int soundId = Notificare.shared().getApplicationContext().getResources().getIdentifier(
                    notificationIntent.getStringExtra("re.notifica.intent.extra.Sound"),
                        "raw",
                        Notificare.shared().getApplicationContext().getPackageName()
                );

                // getIdentifier returns 0 when no such resource exists, and in that case no sound
                // is set. A found id becomes an android.resource URI built from the package name
                // and the numeric id.
                if(soundId != 0) {
                    builder.setSound(Uri.parse("android.resource://" + Notificare.shared().getApplicationContext().getPackageName() + "/" + soundId));
                }
            }
        }

        /*
         * Lights customization
         */
        if(notificationIntent.getStringExtra("re.notifica.intent.extra.LightsColor") != null) {
            // A per-notification colour takes precedence. Its on and off durations fall back to
            // the app defaults when their extras are missing.
            try {
                // parseColor accepts forms like "#FF0000" or "#80FF0000" and throws
                // IllegalArgumentException otherwise. In that case only a warning is logged; the
                // default colour is not tried instead.
                int color = Color.parseColor(notificationIntent.getStringExtra("re.notifica.intent.extra.LightsColor"));

                int on = notificationIntent.getIntExtra("re.notifica.intent.extra.LightsOn", Notificare.shared().getDefaultLightsOn());
                int off = notificationIntent.getIntExtra("re.notifica.intent.extra.LightsOff", Notificare.shared().getDefaultLightsOff());

                builder.setLights(color, on, off);
            } catch(IllegalArgumentException e) {
                Log.w(TAG, "Color "+notificationIntent.getStringExtra("re.notifica.intent.extra.LightsColor") + " could not be parsed");
            }
        } else if(Notificare.shared().getDefaultLightsColor() != null) {
            // The default lights colour is used only when the push carried no colour of its own.
            try {
                int color = Color.parseColor(Notificare.shared().getDefaultLightsColor());
                builder.setLights(color, Notificare.shared().getDefaultLightsOn(), Notificare.shared().getDefaultLightsOff());
            } catch(IllegalArgumentException e) {
                Log.w(TAG, "Color "+Notificare.shared().getDefaultLightsColor() + " could not be parsed");
            }
        }

        // the notification ID is used as the notification tag
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(Notificare.shared().getApplicationContext());
        // The tag and id 0 together identify the posted notification. A later push with the same
        // NotificationId replaces this one, and pushes without an id share the null tag and
        // replace each other.
        notificationManager.notify(notificationIntent.getStringExtra("re.notifica.intent.extra.NotificationId"), 0, builder.build());
    }

    /*
     * Prepares the notification to be opened
     */
    protected void buildTaskStack(TaskStackBuilder stackBuilder, Intent notificationIntent, NotificareNotification notification) {
        // Adds the back stack
        stackBuilder.addParentStack(Notificare.shared().getNotificationActivity());
        // Adds the Intent to the top of the stack
        stackBuilder.addNextIntent(notificationIntent);
    }

    /**
     * When there is no inbox manager, the item is dropped without any error.
     */
    protected void addToInbox(NotificareInboxItem item) {
        if(Notificare.shared().getInboxManager() != null) {
            Notificare.shared().getInboxManager().addItem(item);
        }
    }
}
