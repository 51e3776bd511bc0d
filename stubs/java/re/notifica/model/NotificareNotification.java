// Stands in for the push SDK's notification (not served by any registry): id, type, message, actions, extra,
// content and action category, read from the notification JSON of the push API; parcelled as that JSON.
package re.notifica.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificareNotification implements Parcelable {
    public static final String TYPE_ALERT = "re.notifica.notification.Alert";
    private static final List<String> KNOWN_TYPES = Arrays.asList(TYPE_ALERT,
            "re.notifica.notification.WebView", "re.notifica.notification.URL", "re.notifica.notification.URLScheme",
            "re.notifica.notification.Image", "re.notifica.notification.Map", "re.notifica.notification.Video",
            "re.notifica.notification.Rate", "re.notifica.notification.Passbook", "re.notifica.notification.Store",
            "re.notifica.notification.None");

    private final JSONObject json;
    private final ArrayList<NotificareAction> actions = new ArrayList<>();
    private final Map<String, String> extra = new HashMap<>();
    private final List<JSONObject> content = new ArrayList<>();

    public NotificareNotification(JSONObject json) {
        this.json = json;
        JSONArray jsonActions = json.optJSONArray("actions");
        for (int i = 0; jsonActions != null && i < jsonActions.length(); i++) {
            actions.add(new NotificareAction(jsonActions.optJSONObject(i)));
        }
        JSONObject jsonExtra = json.optJSONObject("extra");
        if (jsonExtra != null) {
            for (Iterator<String> keys = jsonExtra.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extra.put(key, jsonExtra.optString(key));
            }
        }
        JSONArray jsonContent = json.optJSONArray("content");
        for (int i = 0; jsonContent != null && i < jsonContent.length(); i++) {
            content.add(jsonContent.optJSONObject(i));
        }
    }

    public String getNotificationId() {
        return json.optString("_id", null);
    }

    public String getType() {
        return json.optString("type", null);
    }

    public boolean hasKnownType() {
        return KNOWN_TYPES.contains(getType());
    }

    public String getMessage() {
        return json.optString("message", null);
    }

    public String getActionCategory() {
        return json.optString("actionCategory", null);
    }

    public ArrayList<NotificareAction> getActions() {
        return actions;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public List<JSONObject> getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json.toString());
    }

    public static final Creator<NotificareNotification> CREATOR = new Creator<NotificareNotification>() {
        @Override
        public NotificareNotification createFromParcel(Parcel in) {
            try {
                return new NotificareNotification(new JSONObject(in.readString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public NotificareNotification[] newArray(int size) {
            return new NotificareNotification[size];
        }
    };
}
