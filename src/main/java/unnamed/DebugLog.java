package unnamed;

import android.util.Log;

/**
 * Debug logging of the SDK classes: an error or debug line under the caller's tag.
 */
public final class DebugLog {
    private DebugLog() {
    }

    public static void log(boolean error, Class<?> source, String message) {
        log(error, source.getSimpleName(), message);
    }

    public static void log(boolean error, String tag, String message) {
        if (error) {
            Log.e(tag, message);
        } else {
            Log.d(tag, message);
        }
    }
}
