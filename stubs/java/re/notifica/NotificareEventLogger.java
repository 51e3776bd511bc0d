// Stands in for the push SDK's event logger (not served by any registry): posts each event with its
// notification id to the push API's /event.
package re.notifica;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import re.notifica.api.Callback;
import re.notifica.api.Request;
import re.notifica.api.Response;
import re.notifica.util.Log;

public class NotificareEventLogger {
    private static final String TAG = NotificareEventLogger.class.getSimpleName();

    public void logOpenNotification(String notificationId) {
        logEvent("re.notifica.event.notification.Open", notificationId);
    }

    public void logOpenNotificationInfluenced(String notificationId) {
        logEvent("re.notifica.event.notification.Influenced", notificationId);
    }

    private void logEvent(final String type, String notificationId) {
        try {
            JSONObject event = new JSONObject().put("type", type).put("notification", notificationId);
            new Request(new URL(Notificare.shared().getPushApiBaseUrl() + "/event"), "POST", true, event, new Callback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onCompleted(Response response) {
                    if (response.getError() != null) {
                        Log.w(TAG, "event " + type + " not logged: " + response.getError().getMessage());
                    }
                }
            }).call();
        } catch (JSONException | MalformedURLException e) {
            Log.e(TAG, "event " + type + " not logged", e);
        }
    }
}
