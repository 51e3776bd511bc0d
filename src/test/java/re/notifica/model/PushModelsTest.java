/*
 * Round-trips two model types through their JSON constructors and toJSONObject, and through an
 * Android Parcel, and checks that nothing is lost: a pass with its redemption history, and a
 * product. Robolectric supplies a working Parcel on the JVM.
 */
package re.notifica.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushModelsTest {

    /**
     * Writes value into a fresh Parcel and rewinds the read position to 0, so createFromParcel
     * reads from the start and not past the written data. The parcel is recycled once the copy is
     * built.
     */
    private static <T extends Parcelable> T throughParcel(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void passWithItsRedemptionsSurvivesJsonAndParcel() throws Exception {
        JSONObject json = new JSONObject("{\"passbook\": \"tpl-coupon\", \"serial\": \"COUPON-1\", \"data\": {\"seat\": \"12\"},"
                + " \"date\": \"2026-06-10T08:15:00.000Z\", \"limit\": 3, \"redeem\": \"limit\","
                + " \"redeemHistory\": [{\"comments\": \"lunch\", \"date\": \"2026-06-10T12:30:00.000Z\"}], \"token\": \"t1\", \"active\": true}");

        NotificarePass pass = new NotificarePass(json);
        // Equal strings mean toJSONObject must give back the same keys and values as the input,
        // dates included, in the same serialized form.
        assertEquals(json.toString(), pass.toJSONObject().toString());
        // The "redeem": "limit" string maps to the LIMIT constant.
        assertEquals(NotificarePass.Redeem.LIMIT, pass.getRedeem());

        NotificarePass copy = throughParcel(pass, NotificarePass.CREATOR);
        assertEquals(json.toString(), copy.toJSONObject().toString());
        NotificarePassRedemption redemption = copy.getRedeemHistory().get(0);
        assertEquals("lunch", redemption.getComments());
        // The date is compared between the original and the copy, so the check is that the parcel
        // keeps it, whatever form it was parsed into.
        assertEquals(pass.getRedeemHistory().get(0).getDate(), redemption.getDate());
    }

    @Test
    public void productSurvivesJsonAndParcel() throws Exception {
        JSONObject json = new JSONObject("{\"identifier\": \"vng.workshop\", \"name\": \"Workshop\", \"type\": \"onetime\","
                + " \"date\": \"2026-01-05T10:00:00.000Z\", \"stores\": [\"AppStore\", \"GooglePlay\"]}");

        NotificareProduct product = new NotificareProduct(json);
        // Feeds the product's own output back into the constructor, so parsing and writing must
        // agree. The assertion then expects isGooglePlay to be true for a stores list that holds
        // "GooglePlay".
        NotificareProduct again = new NotificareProduct(product.toJSONObject());
        assertTrue(again.isGooglePlay());
        assertEquals(product.getDate(), again.getDate());

        NotificareProduct copy = throughParcel(product, NotificareProduct.CREATOR);
        assertEquals(product.toJSONObject().toString(), copy.toJSONObject().toString());
    }
}
