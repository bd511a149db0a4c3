package unnamed;

/**
 * Debug logging of the SDK classes, as DebugLog.
 */
public final class DebugLog2 {
    private DebugLog2() {
    }

    public static void log(boolean error, Class<?> source, String message) {
        DebugLog.log(error, source, message);
    }
}
