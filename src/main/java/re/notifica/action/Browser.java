/*
 * Carries out a browser action: the action's target is parsed as a URI and opened with a VIEW
 * intent, then recorded as a reply through Notificare.shared().createReply with the target under
 * "target".
 */
package re.notifica.action;

import android.app.Activity;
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

public class Browser extends NotificationAction {

    protected static final String TAG = Browser.class.getSimpleName();

    public Browser(Activity activity, NotificareNotification notification, NotificareAction action) {
        super(activity, notification, action);
    }

    /**
     * Returns true once the intent has been started, before the reply completes, and false only
     * for a null or empty target.
     */
    @Override
    public Boolean handleAction(final NotificareCallback<NotificarePendingResult> callback) {
        if (getAction().getTarget() != null && getAction().getTarget().length() > 0) {
            Uri uri = Uri.parse(getAction().getTarget());
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
            // With no activity, the start goes through the application context, which requires
            // FLAG_ACTIVITY_NEW_TASK. The other two flags keep the opened page out of recents and
            // clear activities above it in its task.
            if (getActivity() == null) {
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Notificare.shared().getApplicationContext().startActivity(browserIntent);
            } else {
                getActivity().startActivity(browserIntent);
            }

            HashMap<String, Object> data = new HashMap<>();
            data.put("target", getAction().getTarget());

            Notificare.shared().createReply(getNotification().getNotificationId(),
                    getAction().getLabel(), data, new NotificareCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result) {
                            Log.d(TAG, "Reply logged");
                            // Success is reported only after the reply is recorded, with the
                            // notification and action attached.
                            callback.onSuccess(new NotificarePendingResult(getNotification(), 0, getAction()));
                        }

                        @Override
                        public void onError(NotificareError error) {
                            Log.e(TAG, "Error logging reply", error);
                            // A failed reply is logged, and the caller sees only the generic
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
