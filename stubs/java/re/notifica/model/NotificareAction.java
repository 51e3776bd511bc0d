// Stands in for the push SDK's notification action (not served by any registry): type (the handler class
// name, e.g. re.notifica.action.App), label and target, read from the notification JSON; parcelable.
package re.notifica.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class NotificareAction implements Parcelable {
    private final String type;
    private final String label;
    private final String target;

    public NotificareAction(JSONObject json) {
        type = json.optString("type", null);
        label = json.optString("label", null);
        target = json.optString("target", null);
    }

    protected NotificareAction(Parcel in) {
        type = in.readString();
        label = in.readString();
        target = in.readString();
    }

    public String getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public String getTarget() {
        return target;
    }

    /**
     * The app's string resource named by the label, or the label itself.
     */
    public String getLocalizedLabel(Context context) {
        int id = context.getResources().getIdentifier(label, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(label);
        dest.writeString(target);
    }

    public static final Creator<NotificareAction> CREATOR = new Creator<NotificareAction>() {
        @Override
        public NotificareAction createFromParcel(Parcel in) {
            return new NotificareAction(in);
        }

        @Override
        public NotificareAction[] newArray(int size) {
            return new NotificareAction[size];
        }
    };
}
