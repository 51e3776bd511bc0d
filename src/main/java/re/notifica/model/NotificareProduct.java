/*
 * Describes a purchasable product: its identifier, name, type string and date, whether it is
 * offered in the Google Play store, and a SkuDetails set afterwards through setSkuDetails. JSON
 * input carries a "stores" array that is reduced to the googlePlay flag. toJSONObject rebuilds
 * that array from the flag, and the parcel stores the flag itself. skuDetails is written to
 * neither the JSON nor the parcel, so it is null on any product built by either constructor.
 * Equality and hashing use only the identifier.
 */
package re.notifica.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import re.notifica.billing.SkuDetails;
import re.notifica.util.ISODateFormatter;
import re.notifica.util.Log;

public class NotificareProduct implements Parcelable {

    private static String TAG = NotificareProduct.class.getSimpleName();

    // Member Variables
    private String  identifier;
    private String  name;
    private String  type;
    private Date    date;
    private Boolean googlePlay;
    private SkuDetails skuDetails;

    private static String TYPE_KEY       = "type";
    private static String NAME_KEY       = "name";
    private static String DATE_KEY       = "date";
    private static String IDENTIFIER_KEY = "identifier";
    private static String GOOGLE_PLAY_KEY = "google_play";

    /**
     * Compared with equals against each "stores" entry, so the match is exact and case-sensitive.
     */
    private static String GOOGLE_PLAY_STORE_IDENTIFIER = "GooglePlay";

    /**
     * Known values for type; the constructors store type as given without checking it against
     * these.
     */
    public static String TYPE_CONSUMABLE   = "consumable";
    public static String TYPE_ONETIME      = "onetime";
    public static String TYPE_SUBSCRIPTION = "subscription";

    /**
     * identifier, name and type must be present and non-null, and stores is required because
     * getJSONArray throws without it. An unparsable date becomes the current time here without
     * logging, unlike the parcel path.
     */
    public NotificareProduct(JSONObject json) throws JSONException {

        if (json.isNull("identifier") || json.isNull("name") || json.isNull("type")) {
            throw new JSONException("invalid product json values");
        }

        identifier = json.getString("identifier");
        name = json.getString("name");
        type = json.getString("type");

        try {
            date = ISODateFormatter.parse(json.optString("date"));
        } catch (ParseException e) {
            date = new Date();
        }

        googlePlay = false;

        JSONArray storesJSON = json.getJSONArray("stores");
        // The flag stays true once any entry matches, so ["Other", "GooglePlay"] gives true, and
        // entries for other stores are ignored.
        for (int i = 0; i < storesJSON.length(); i++) {
            if (storesJSON.getString(i).equals(GOOGLE_PLAY_STORE_IDENTIFIER)) {
                googlePlay = true;
            }
        }
    }

    /**
     * Rebuilds the fields from the Bundle written by writeToParcel, with the stored flag in place
     * of the stores array.
     */
    public NotificareProduct(Parcel parcel) {
        Bundle bundle = parcel.readBundle(NotificareProduct.class.getClassLoader());

        identifier = bundle.getString(IDENTIFIER_KEY);
        name = bundle.getString(NAME_KEY);
        type = bundle.getString(TYPE_KEY);

        try {
            date = ISODateFormatter.parse(bundle.getString(DATE_KEY));
        } catch (ParseException e) {
            Log.e(TAG, "error parsing date", e);
            date = new Date();
        }

        // skuDetails is not in the Bundle and stays null.
        googlePlay = bundle.getBoolean(GOOGLE_PLAY_KEY);
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public Date getDate() {
        return date;
    }

    public Boolean isGooglePlay() {
        return googlePlay;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    /**
     * Uses the keys the JSON constructor reads, so the output can be parsed again; skuDetails is
     * left out.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("identifier", getIdentifier());
        result.put("name", getName());
        result.put("type", getType());
        result.put("date", ISODateFormatter.format(getDate()));
        // Written as the "stores" list that the JSON constructor reads the flag from.
        result.put("stores", isGooglePlay() ? new JSONArray().put(GOOGLE_PLAY_STORE_IDENTIFIER) : new JSONArray());

        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Bundle bundle = new Bundle();

        bundle.putString(IDENTIFIER_KEY, getIdentifier());
        bundle.putString(NAME_KEY, getName());
        bundle.putString(TYPE_KEY, getType());
        bundle.putString(DATE_KEY, ISODateFormatter.format(getDate()));
        bundle.putBoolean(GOOGLE_PLAY_KEY, isGooglePlay());

        parcel.writeBundle(bundle);
    }

    /**
     * Delegates to the public parcel constructor, which expects the Bundle layout written above.
     */
    public static Parcelable.Creator<NotificareProduct> CREATOR = new Parcelable.Creator<NotificareProduct>() {

        @Override
        public NotificareProduct[] newArray(int size) {
            return new NotificareProduct[size];
        }

        @Override
        public NotificareProduct createFromParcel(Parcel parcel) {
            return new NotificareProduct(parcel);
        }
    };

    /**
     * Two products with the same identifier are equal even when their name, type, date or store
     * flag differ. hashCode uses the same field, so the two methods agree when products are kept
     * in hash-based sets or maps.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        return o instanceof NotificareProduct && identifier.equals(((NotificareProduct) o).identifier);
    }

    @Override
    public int hashCode() {
        return identifier.hashCode();
    }
}
