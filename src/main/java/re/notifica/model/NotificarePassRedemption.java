/*
 * Holds one redemption of a pass: optional comments and the time it happened. Like NotificarePass,
 * it reads from JSON, writes back with toJSONObject, and passes through a Parcel as a single
 * Bundle, with dates as ISODateFormatter strings. NotificarePass builds its redemption history
 * from a list of these.
 */
package re.notifica.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import re.notifica.util.ISODateFormatter;
import re.notifica.util.Log;

public class NotificarePassRedemption implements Parcelable {

    private static String TAG = NotificarePassRedemption.class.getSimpleName();
    // Member Variables
    private String                        comments;
    private Date                          date;
    /// The comments provided on the redeem.
    public String getComments() {
        return this.comments;
    }

    /// The date and time when the pass was redeemed.
    public Date getDate() {
        return this.date;
    }

    // Parcel Keys
    private static String COMMENTS_KEY = "comments";
    private static String DATE_KEY     = "date";

    /**
     * Missing comments do not throw, but the date is required, because getString throws when the
     * key is absent. A date that cannot be parsed becomes the current time.
     */
    public NotificarePassRedemption(JSONObject json) throws JSONException {
        comments = json.optString("comments");



        try {
            date = ISODateFormatter.parse(json.getString("date"));
        } catch (ParseException e) {
            Log.e(TAG, "error parsing date from JSON", e);
            date = new Date();
        }
    }

    /**
     * Reads the two keys written by writeToParcel; an unparsable date again falls back to the
     * current time.
     */
    protected NotificarePassRedemption(Parcel parcel) {
        Bundle bundle = parcel.readBundle(NotificarePassRedemption.class.getClassLoader());

        this.comments = bundle.getString(COMMENTS_KEY);

        try {
            this.date = ISODateFormatter.parse(bundle.getString(DATE_KEY));
        } catch (ParseException e) {
            Log.e(TAG, "error parsing date from parcel", e);
            this.date = new Date();
        }
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("comments", this.getComments());
        result.put("date", ISODateFormatter.format(this.getDate()));

        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Bundle bundle = new Bundle();

        bundle.putString(COMMENTS_KEY, getComments());
        bundle.putString(DATE_KEY, ISODateFormatter.format(getDate()));

        parcel.writeBundle(bundle);
    }

    /**
     * Used when NotificarePass reads its redemption list back with getParcelableArrayList.
     */
    public static final Creator<NotificarePassRedemption> CREATOR = new Creator<NotificarePassRedemption>() {
        @Override
        public NotificarePassRedemption createFromParcel(Parcel parcel) {
            return new NotificarePassRedemption(parcel);
        }

        @Override
        public NotificarePassRedemption[] newArray(int size) {
            return new NotificarePassRedemption[size];
        }
    };
}
