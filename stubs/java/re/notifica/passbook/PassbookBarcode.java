// Stands in for the push SDK's pass barcode (not served by any registry): one barcode of the pass JSON
// (format, message, alt text); a barcode without a message encodes the pass's serial number. Parcelable.
package re.notifica.passbook;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PassbookBarcode implements Parcelable {
    public enum Format {
        PKBarcodeFormatQR,
        PKBarcodeFormatPDF417,
        PKBarcodeFormatAztec,
        PKBarcodeFormatCode128
    }

    private final Format format;
    private final String message;
    private final String altText;

    public PassbookBarcode(JSONObject json, String serialNumber) throws JSONException {
        format = Format.valueOf(json.getString("format"));
        message = json.optString("message", serialNumber);
        altText = json.optString("altText", null);
    }

    protected PassbookBarcode(Parcel in) {
        format = Format.valueOf(in.readString());
        message = in.readString();
        altText = in.readString();
    }

    public Format getFormat() {
        return format;
    }

    public String getMessage() {
        return message;
    }

    public boolean hasAltText() {
        return altText != null && !altText.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(format.name());
        dest.writeString(message);
        dest.writeString(altText);
    }

    public static final Creator<PassbookBarcode> CREATOR = new Creator<PassbookBarcode>() {
        @Override
        public PassbookBarcode createFromParcel(Parcel in) {
            return new PassbookBarcode(in);
        }

        @Override
        public PassbookBarcode[] newArray(int size) {
            return new PassbookBarcode[size];
        }
    };
}
