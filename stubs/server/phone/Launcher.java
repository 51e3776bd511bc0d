/*
 * The host's part of a start: as a phone's home screen does, it asks the package manager for the
 * launcher activity of the app's manifest (action MAIN, category LAUNCHER) and launches it in a new
 * task, under Robolectric.
 */
package phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public final class Launcher {

    private Launcher() {
    }

    public static ActivityController<? extends Activity> launch(Context context) throws ClassNotFoundException {
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ActivityInfo info = context.getPackageManager().resolveActivity(intent, 0).activityInfo;
        intent.setClassName(info.packageName, info.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup();
    }
}
