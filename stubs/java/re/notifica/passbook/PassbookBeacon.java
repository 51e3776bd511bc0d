// Stands in for the push SDK's pass beacon (not served by any registry): one entry of the pass JSON's
// "beacons" (proximity UUID, major, minor; major and minor may be absent); parcelable.
package re.notifica.passbook;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PassbookBeacon implements Parcelable {
    private final String proximityUUID;
    private final Integer major;
    private final Integer minor;

    public PassbookBeacon(JSONObject json) throws JSONException {
        proximityUUID = json.getString("proximityUUID");
        major = json.has("major") ? json.getInt("major") : null;
        minor = json.has("minor") ? json.getInt("minor") : null;
    }

    protected PassbookBeacon(Parcel in) {
        proximityUUID = in.readString();
        major = (Integer) in.readValue(Integer.class.getClassLoader());
        minor = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public String getProximityUUID() {
        return proximityUUID;
    }

    public Integer getMajor() {
        return major;
    }

    public Integer getMinor() {
        return minor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(proximityUUID);
        dest.writeValue(major);
        dest.writeValue(minor);
    }

    public static final Creator<PassbookBeacon> CREATOR = new Creator<PassbookBeacon>() {
        @Override
        public PassbookBeacon createFromParcel(Parcel in) {
            return new PassbookBeacon(in);
        }

        @Override
        public PassbookBeacon[] newArray(int size) {
            return new PassbookBeacon[size];
        }
    };
}
