// Stands in for the push SDK's pass field (not served by any registry): one field of the pass JSON (label,
// value, attributed value, text alignment, and the date, number and currency styles its value is shown
// with). Parcelable.
package re.notifica.passbook;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class PassbookField implements Parcelable {
    public enum TextAlignment {
        PKTextAlignmentLeft,
        PKTextAlignmentCenter,
        PKTextAlignmentRight,
        PKTextAlignmentNatural
    }

    private final String label;
    private final String value;
    private final String attributedValue;
    private final TextAlignment textAlignment;
    private final String dateStyle;
    private final String timeStyle;
    private final String numberStyle;
    private final String currencyCode;

    public PassbookField(JSONObject json) {
        label = json.optString("label", null);
        value = json.optString("value", null);
        attributedValue = json.optString("attributedValue", null);
        textAlignment = TextAlignment.valueOf(json.optString("textAlignment", TextAlignment.PKTextAlignmentNatural.name()));
        dateStyle = json.optString("dateStyle", null);
        timeStyle = json.optString("timeStyle", null);
        numberStyle = json.optString("numberStyle", null);
        currencyCode = json.optString("currencyCode", null);
    }

    protected PassbookField(Parcel in) {
        label = in.readString();
        value = in.readString();
        attributedValue = in.readString();
        textAlignment = TextAlignment.valueOf(in.readString());
        dateStyle = in.readString();
        timeStyle = in.readString();
        numberStyle = in.readString();
        currencyCode = in.readString();
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public String getAttributedValue() {
        return attributedValue;
    }

    public TextAlignment getTextAlignment() {
        return textAlignment;
    }

    public String getDateStyle() {
        return dateStyle;
    }

    public String getTimeStyle() {
        return timeStyle;
    }

    public String getNumberStyle() {
        return numberStyle;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(value);
        dest.writeString(attributedValue);
        dest.writeString(textAlignment.name());
        dest.writeString(dateStyle);
        dest.writeString(timeStyle);
        dest.writeString(numberStyle);
        dest.writeString(currencyCode);
    }

    public static final Creator<PassbookField> CREATOR = new Creator<PassbookField>() {
        @Override
        public PassbookField createFromParcel(Parcel in) {
            return new PassbookField(in);
        }

        @Override
        public PassbookField[] newArray(int size) {
            return new PassbookField[size];
        }
    };
}
