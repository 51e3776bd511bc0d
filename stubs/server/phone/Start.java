/*
 * The start command's app run (stubs/start): starts the local server on stubs/data, runs the app
 * under Robolectric from its manifest (VngApp, then the launcher activity through Launcher), plays
 * the system's part by bringing up each activity the app starts, idles until start-up has finished
 * (nothing more to do for a while), prints the activity on screen and the texts it shows, writes a
 * PNG of its window to target/start-screen.png, and stops the server.
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvolin.vng.TestHost;
import com.talvolin.vng.service.AFLCachedGoogleSpiceService;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {
    private static final long QUIET_MILLIS = 3000;
    private static final long MAX_MILLIS = 120000;

    public static void main(String[] args) throws Exception {
        LocalServer server = LocalServer.start(Paths.get("stubs/data"));
        Result result;
        try {
            result = new JUnitCore().run(Start.class);
        } finally {
            server.stop();
        }
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        TestHost.bindSpiceService(RuntimeEnvironment.getApplication());
        TestHost.bindService(RuntimeEnvironment.getApplication(), AFLCachedGoogleSpiceService.class);
        ActivityController<? extends Activity> controller = Launcher.launch(RuntimeEnvironment.getApplication());

        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long begin = System.currentTimeMillis();
        long quietSince = begin;
        while (System.currentTimeMillis() - quietSince < QUIET_MILLIS && System.currentTimeMillis() - begin < MAX_MILLIS) {
            if (!main.isIdle()) {
                main.idle();
                quietSince = System.currentTimeMillis();
            }
            Intent next = shadowOf(controller.get()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // The system's part: the activity the app starts comes up, a finished one goes.
                ActivityController<? extends Activity> previous = controller;
                controller = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
                // A previous activity that is not finishing is left resumed here, whereas Android
                // pauses and stops an activity once a newly started one covers it; only a
                // finishing one is taken down, through pause, stop and destroy.
                if (previous.get().isFinishing()) {
                    previous.pause().stop().destroy();
                }
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(50);
        }

        Activity activity = controller.get();
        System.out.println("On screen: " + activity.getClass().getName());
        View window = activity.getWindow().getDecorView();
        printTexts(window);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View dialogView = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (dialogView != null) {
            System.out.println("Dialog:");
            printTexts(dialogView);
        }

        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        window.draw(canvas);
        if (dialogView != null) {
            canvas.drawARGB(0x99, 0, 0, 0);
            canvas.translate((window.getWidth() - dialogView.getWidth()) / 2f, (window.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window: target/start-screen.png");
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
