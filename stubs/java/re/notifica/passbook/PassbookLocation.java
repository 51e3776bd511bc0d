// Stands in for the push SDK's pass location (not served by any registry): one entry of the pass JSON's
// "locations" (latitude, longitude); parcelable.
package re.notifica.passbook;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PassbookLocation implements Parcelable {
    private final double latitude;
    private final double longitude;

    public PassbookLocation(JSONObject json) throws JSONException {
        latitude = json.getDouble("latitude");
        longitude = json.getDouble("longitude");
    }

    protected PassbookLocation(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public static final Creator<PassbookLocation> CREATOR = new Creator<PassbookLocation>() {
        @Override
        public PassbookLocation createFromParcel(Parcel in) {
            return new PassbookLocation(in);
        }

        @Override
        public PassbookLocation[] newArray(int size) {
            return new PassbookLocation[size];
        }
    };
}
