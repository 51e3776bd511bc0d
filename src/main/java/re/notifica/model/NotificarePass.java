/*
 * Models a pass read from JSON: its passbook and serial, a free-form data object, a date, a
 * redemption mode with a limit, past redemptions, a token and an active flag. It converts three
 * ways. The JSON constructor reads the fields, and toJSONObject writes them back under the same
 * keys and redeem strings. writeToParcel and the parcel constructor pass everything through a
 * single Bundle. Each redemption entry does its own JSON and parcel conversion through
 * NotificarePassRedemption, and dates travel in both forms as strings made by ISODateFormatter.
 */
package re.notifica.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import re.notifica.util.ISODateFormatter;
import re.notifica.util.Log;

public class NotificarePass implements Parcelable {

    /**
     * Log tag for the errors logged when a date or the data text cannot be parsed and a default is
     * used instead.
     */
    private static String TAG = NotificarePass.class.getSimpleName();

    // Member Variables
    private String                        passbook;
    private String                        serial;
    private JSONObject                    data;
    private Date                          date;
    private int                           limit;
    private Redeem                        redeem;
    private ArrayList<NotificarePassRedemption> redeemHistory;
    private String                        token;
    private Boolean                       active;

    /**
     * Mapped from and back to the lowercase strings "always", "once" and "limit" by the JSON
     * constructor and toJSONObject.
     */
    public enum Redeem {
        ALWAYS, ONCE, LIMIT
    }

    // Parcel Keys
    private static String PASSBOOK_KEY        = "passbook";
    private static String SERIAL_KEY          = "serial";
    private static String DATA_KEY            = "data";
    private static String DATE_KEY            = "date";
    private static String LIMIT_KEY           = "limit";
    private static String REDEEM_KEY          = "redeem";
    private static String REDEEM_HISTORY_KEY  = "redeemHistory";
    private static String TOKEN_KEY           = "token";
    private static String ACTIVE_KEY          = "active";


    /**
     * Rejects input whose passbook or serial is missing or null. Because org.json's get methods
     * throw on an absent key, data, limit, redeem, redeemHistory, token and active are also
     * required, while date may be missing.
     */
    public NotificarePass(JSONObject json) throws JSONException {

        if (json.isNull("passbook") || json.isNull("serial")) {
            throw new JSONException("invalid passbook json value");
        }

        passbook = json.getString("passbook");
        serial = json.getString("serial");
        data = json.getJSONObject("data");

        try {
            // If the date cannot be parsed, the current time is used and the pass is still built.
            date = ISODateFormatter.parse(json.optString("date"));
        } catch (ParseException e) {
            Log.e(TAG, "error parsing date from JSON", e);
            date = new Date();
        }

        limit = json.getInt("limit");

        // Any unrecognised string falls through the default label into the "always" branch, so
        // "twice" becomes ALWAYS.
        switch (json.getString("redeem")) {
            case "once":
                redeem = Redeem.ONCE;
                break;
            case "limit":
                redeem = Redeem.LIMIT;
                break;
            default:
            case "always":
                redeem = Redeem.ALWAYS;
                break;
        }

        redeemHistory = new ArrayList<>();

        // Entries are converted in array order, and one malformed entry makes the whole
        // constructor throw.
        JSONArray redeemHistoryItems = json.getJSONArray("redeemHistory");
        if (redeemHistoryItems != null) {
            for (int i = 0; i < redeemHistoryItems.length(); i++) {
                redeemHistory.add(new NotificarePassRedemption(redeemHistoryItems.getJSONObject(i)));
            }
        }

        token = json.getString("token");

        active = json.getBoolean("active");
    }

    /**
     * Rebuilds the fields from the one Bundle written by writeToParcel. The class loader lets the
     * Bundle recreate the NotificarePassRedemption entries. data travels as JSON text and is
     * parsed again, becoming an empty object when the text is absent or invalid, so this path
     * never leaves data null.
     */
    protected NotificarePass(Parcel parcel) {
        Bundle bundle = parcel.readBundle(NotificarePass.class.getClassLoader());

        this.passbook       = bundle.getString(PASSBOOK_KEY);
        this.serial         = bundle.getString(SERIAL_KEY);

        String dataJSON = bundle.getString(DATA_KEY);
        if (dataJSON != null) {
            try {
                this.data = new JSONObject(dataJSON);
            } catch (JSONException e) {
                Log.e(TAG, "error parsing data from JSON", e);
                this.data = new JSONObject();
            }
        } else {
            this.data = new JSONObject();
        }

        try {
            this.date = ISODateFormatter.parse(bundle.getString(DATE_KEY));
        } catch (ParseException e) {
            Log.e(TAG, "error parsing date from parcel", e);
            this.date = new Date();
        }

        this.limit          = bundle.getInt(LIMIT_KEY);
        // The enum is stored as a Serializable, so the same constant comes back.
        this.redeem         = (Redeem) bundle.getSerializable(REDEEM_KEY);
        this.redeemHistory  = bundle.getParcelableArrayList(REDEEM_HISTORY_KEY);
        this.token          = bundle.getString(TOKEN_KEY);
        this.active         = bundle.getBoolean(ACTIVE_KEY);
    }

    public String getPassbook() {
        return passbook;
    }

    public String getSerial() {
        return serial;
    }

    public JSONObject getData() {
        return data;
    }

    public Date getDate() {
        return date;
    }

    public int getLimit() {
        return limit;
    }

    public Redeem getRedeem() {
        return redeem;
    }

    public ArrayList<NotificarePassRedemption> getRedeemHistory() {
        return redeemHistory;
    }

    public String getToken() {
        return token;
    }

    public Boolean getActive() {
        return active;
    }

    /**
     * Mirrors the JSON constructor's keys and redeem strings, so the result can be fed back into
     * it. The history is rebuilt from each entry's own toJSONObject.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("passbook", getPassbook());
        result.put("serial", getSerial());
        result.put("data", getData());
        result.put("date", ISODateFormatter.format(getDate()));

        String redeem;
        // Inverse of the constructor's mapping; each enum constant has its own case, and the
        // default only shares the ALWAYS branch.
        switch (getRedeem()) {
            case ONCE:
                redeem = "once";
                break;
            case LIMIT:
                redeem = "limit";
                break;
            default:
            case ALWAYS:
                redeem = "always";
                break;
        }

        result.put("limit", getLimit());
        result.put("redeem", redeem);

        JSONArray redeemHistoryItems = new JSONArray();
        for (NotificarePassRedemption redemption : getRedeemHistory()) {
            redeemHistoryItems.put(redemption.toJSONObject());
        }
        result.put("redeemHistory", redeemHistoryItems);
        result.put("token", getToken());
        result.put("active", getActive());

        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every field goes into one Bundle under a named key, so the read side does not depend on
     * write order. data is stored as its JSON text.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Bundle bundle = new Bundle();

        bundle.putString(PASSBOOK_KEY, getPassbook());
        bundle.putString(SERIAL_KEY, getSerial());
        bundle.putString(DATA_KEY, getData().toString());
        bundle.putString(DATE_KEY, ISODateFormatter.format(getDate()));
        bundle.putInt(LIMIT_KEY, getLimit());
        bundle.putSerializable(REDEEM_KEY, getRedeem());
        bundle.putParcelableArrayList(REDEEM_HISTORY_KEY, getRedeemHistory());
        bundle.putString(TOKEN_KEY, getToken());
        bundle.putBoolean(ACTIVE_KEY, getActive());

        parcel.writeBundle(bundle);
    }

    /**
     * Required by Parcelable; it delegates to the protected parcel constructor, which expects the
     * Bundle layout written above.
     */
    public static final Parcelable.Creator<NotificarePass> CREATOR = new Parcelable.Creator<NotificarePass>() {
        @Override
        public NotificarePass createFromParcel(Parcel parcel) {
            return new NotificarePass(parcel);
        }

        @Override
        public NotificarePass[] newArray(int size) {
            return new NotificarePass[size];
        }
    };
}
