package unnamed;

/**
 * Writes a tagged line to the log, as {@link Logger#log(String, String)} does.
 */
public final class Logger3 {

    private Logger3() {
    }

    public static void log(String tag, String msg) {
        Logger.log(tag, msg);
    }
}
