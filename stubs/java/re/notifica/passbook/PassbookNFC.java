// Stands in for the push SDK's pass NFC data (not served by any registry): the "nfc" object of the pass JSON
// (message and encryption public key); parcelable.
package re.notifica.passbook;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class PassbookNFC implements Parcelable {
    private final String message;
    private final String encryptionPublicKey;

    public PassbookNFC(JSONObject json) {
        message = json.optString("message", null);
        encryptionPublicKey = json.optString("encryptionPublicKey", null);
    }

    protected PassbookNFC(Parcel in) {
        message = in.readString();
        encryptionPublicKey = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeString(encryptionPublicKey);
    }

    public static final Creator<PassbookNFC> CREATOR = new Creator<PassbookNFC>() {
        @Override
        public PassbookNFC createFromParcel(Parcel in) {
            return new PassbookNFC(in);
        }

        @Override
        public PassbookNFC[] newArray(int size) {
            return new PassbookNFC[size];
        }
    };
}
