/*
 * Opens passes through NotificarePassbookManager against a LocalServer serving stubs/data,
 * captures the activity intent it starts, and builds PassbookActivity from that intent with
 * Robolectric. For each pass, the helpers gather every shown non-empty text view, the barcode text
 * view with a "barcode: " prefix, and what ZXing reads from the barcode image with an "image: "
 * prefix. The tests then look for their expected strings in that list.
 */
package re.notifica.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import re.notifica.Notificare;
import re.notifica.NotificarePassbookManager;
import re.notifica.PushTestSupport;
import re.notifica.R;

@RunWith(RobolectricTestRunner.class)
public class PassbookViewerTest {
    private LocalServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Notificare.shared().launch(app);
        server = LocalServer.start(Paths.get("stubs/data"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the pass as the app does and shows the viewer activity it launches. */
    private PassbookActivity show(String serial) throws Exception {
        // The viewer is started after open returns. The wait ends once shadowOf(app) records a
        // started activity, and getNextStartedActivity then takes that intent off the queue.
        new NotificarePassbookManager(app).open(serial);
        PushTestSupport.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // setup drives the activity from create through to visible, so its views are laid out and
        // shown.
        return Robolectric.buildActivity(PassbookActivity.class, intent).setup().get();
    }

    private static void texts(View view, List<String> into) {
        // Only shown, non-empty text views count, so hidden fields and blank labels never enter
        // the list. isShown also requires every ancestor to be visible.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        // Recurses depth first, so texts come in view-tree order. The tests use contains, so the
        // order does not matter to them.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** The texts on screen, the barcode's text and what its image reads, once the image came. */
    private static List<String> rendered(PassbookActivity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        ImageView barcode = root.findViewById(R.id.barcode);
        // The barcode image is set some time after the activity setup. The wait also ends if the
        // activity finishes, so a closing activity fails the assertFalse below instead of hanging
        // here.
        PushTestSupport.idleUntil(() -> barcode.getDrawable() != null || activity.isFinishing());
        assertFalse(activity.isFinishing());
        assertNotNull(((BitmapDrawable) barcode.getDrawable()).getBitmap());
        List<String> all = new ArrayList<>();
        Bitmap image = ((BitmapDrawable) barcode.getDrawable()).getBitmap();
        // getPixels fills the array row by row, with a stride equal to the width, which is the
        // layout RGBLuminanceSource reads.
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        try {
            all.add("image: " + new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText());
        } catch (NotFoundException e) {
            all.add("image: none");
        }
        texts(root, all);
        // The entry is added even when the text is empty, which lets the coupon expectation
        // "barcode: " match an empty barcode text.
        all.add("barcode: " + ((TextView) root.findViewById(R.id.barcodeText)).getText());
        return all;
    }

    @Test
    public void rendersEachStyleWithItsFieldsAndBarcode() throws Exception {
        // Each row starts with the serial to open, and every other string in the row must appear
        // in the rendered list. For the ticket, the decoded image text equals the barcode text.
        String[][] expected = {
                {"BOARD-1", "VNG Shuttle", "Seat", "12", "UTR", "JBX", "J. de Vries", "S1", "Jaarbeursplein", "barcode: BOARD-1-UTR-JBX"},
                {"COUPON-1", "VNG Lunch", "Free", "Lunch", "Restaurant hall 1", "\u20ac12.50", "barcode: "},
                {"TICKET-1", "VNG 2026", "VNG Congress", "Main", "25%", "barcode: TICKET-1/VNG 2026?", "image: TICKET-1/VNG 2026?"},
                {"CARD-1", "VNG Shop", "20", "Balance", "J. de Vries", "barcode: CARD-1"}};
        for (String[] pass : expected) {
            List<String> texts = rendered(show(pass[0]));
            for (int i = 1; i < pass.length; i++) {
                assertTrue(pass[i] + " in " + texts, texts.contains(pass[i]));
            }
        }
    }

    @Test
    public void anExpiredPassShowsTheExpiredText() throws Exception {
        List<String> texts = rendered(show("GENERIC-1"));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("VNG Workshops", "Open data", "Workshop", "D204", "K. Bakker")));
        // For an expired pass, the barcode text view holds the expired-pass string resource
        // instead of a code.
        assertTrue(texts.contains("barcode: " + app.getString(R.string.notificare_passbook_expired_pass)));
    }
}
