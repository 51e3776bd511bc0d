// Stands in for the push SDK's beacon (not served by any registry): the beacon region a BeaconTransition or
// BeaconRanging broadcast carries; parcelable.
package re.notifica.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificareBeacon implements Parcelable {
    private final String name;
    private final String proximityUUID;
    private final int major;
    private final int minor;

    public NotificareBeacon(String name, String proximityUUID, int major, int minor) {
        this.name = name;
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
    }

    protected NotificareBeacon(Parcel in) {
        name = in.readString();
        proximityUUID = in.readString();
        major = in.readInt();
        minor = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(proximityUUID);
        dest.writeInt(major);
        dest.writeInt(minor);
    }

    public static final Creator<NotificareBeacon> CREATOR = new Creator<NotificareBeacon>() {
        @Override
        public NotificareBeacon createFromParcel(Parcel in) {
            return new NotificareBeacon(in);
        }

        @Override
        public NotificareBeacon[] newArray(int size) {
            return new NotificareBeacon[size];
        }
    };
}
