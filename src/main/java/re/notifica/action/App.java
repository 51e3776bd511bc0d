/*
 * Carries out an app action by opening the action's target as a VIEW intent and then recording a
 * reply through Notificare.shared().createReply, with the target under "target". The callback gets
 * a NotificarePendingResult only after the reply is recorded. A missing target, a target no app
 * handles or a failed reply all end in the same action-failed error.
 */
package re.notifica.action;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;

import re.notifica.Notificare;
import re.notifica.NotificareCallback;
import re.notifica.NotificareError;
import re.notifica.R;
import re.notifica.model.NotificareAction;
import re.notifica.model.NotificareNotification;
import re.notifica.model.NotificarePendingResult;
import re.notifica.ui.NotificationAction;
import re.notifica.util.Log;

public class App extends NotificationAction {

    protected static final String TAG = App.class.getSimpleName();

    public App(Activity activity, NotificareNotification notification, NotificareAction action) {
        super(activity, notification, action);
    }

    /**
     * Returns true once the intent has started, before the reply finishes, and false when no
     * activity was started. The callback is called in both cases.
     */
    @Override
    public Boolean handleAction(final NotificareCallback<NotificarePendingResult> callback) {
        // A null or empty target fails at once, without starting anything.
        if (getAction().getTarget() != null && getAction().getTarget().length() > 0) {
            Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getAction().getTarget()));
            // Without an activity, the start goes through the application context. That requires
            // NEW_TASK; the other flags keep the launched screen out of recents and on top of its
            // task.
            // A target that no installed app handles fails like an empty one.
            try {
                if (getActivity() == null) {
                    appIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Notificare.shared().getApplicationContext().startActivity(appIntent);
                } else {
                    getActivity().startActivity(appIntent);
                }
            } catch (ActivityNotFoundException e) {
                callback.onError(new NotificareError(R.string.notificare_action_failed));
                return false;
            }

            // Built only after the intent has started, so no reply is recorded for a target that
            // could not be opened.
            HashMap<String, Object> data = new HashMap<>();
            data.put("target", getAction().getTarget());

            Notificare.shared().createReply(getNotification().getNotificationId(),
                    getAction().getLabel(), data, new NotificareCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result) {
                            Log.d(TAG, "Reply logged");
                            callback.onSuccess(new NotificarePendingResult(getNotification(), 0, getAction()));
                        }

                        @Override
                        public void onError(NotificareError error) {
                            Log.e(TAG, "Error logging reply", error);
                            // The reply's own error is logged but replaced by the generic
                            // action-failed error.
                            callback.onError(new NotificareError(R.string.notificare_action_failed));
                        }
                    });
            return true;
        } else {
            callback.onError(new NotificareError(R.string.notificare_action_failed));
            return false;
        }
    }
}
