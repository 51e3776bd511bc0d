// Stands in for the push SDK's notification action handler base (not served by any registry): the activity
// (may be null), the notification and the action that a handler such as re.notifica.action.App works on.
package re.notifica.ui;

import android.app.Activity;

import re.notifica.NotificareCallback;
import re.notifica.model.NotificareAction;
import re.notifica.model.NotificareNotification;
import re.notifica.model.NotificarePendingResult;

public abstract class NotificationAction {
    private final Activity activity;
    private final NotificareNotification notification;
    private final NotificareAction action;

    public NotificationAction(Activity activity, NotificareNotification notification, NotificareAction action) {
        this.activity = activity;
        this.notification = notification;
        this.action = action;
    }

    public Activity getActivity() {
        return activity;
    }

    public NotificareNotification getNotification() {
        return notification;
    }

    public NotificareAction getAction() {
        return action;
    }

    /**
     * Handles the action; the outcome comes through the callback.
     */
    public abstract Boolean handleAction(NotificareCallback<NotificarePendingResult> callback);
}
