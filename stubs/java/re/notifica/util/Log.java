// Stands in for the push SDK's logger (not served by any registry): android.util.Log under the SDK's tag prefix.
package re.notifica.util;

public class Log {
    private static final String PREFIX = "Notificare/";

    public static void v(String tag, String message) {
        android.util.Log.v(PREFIX + tag, message);
    }

    public static void d(String tag, String message) {
        android.util.Log.d(PREFIX + tag, message);
    }

    public static void i(String tag, String message) {
        android.util.Log.i(PREFIX + tag, message);
    }

    public static void w(String tag, String message) {
        android.util.Log.w(PREFIX + tag, message);
    }

    public static void w(String tag, String message, Throwable t) {
        android.util.Log.w(PREFIX + tag, message, t);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(PREFIX + tag, message);
    }

    public static void e(String tag, String message, Throwable t) {
        android.util.Log.e(PREFIX + tag, message, t);
    }
}
