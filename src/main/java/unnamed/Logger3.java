package unnamed;

/**
 * Writes a tagged line to the log: the tag names the logger ({@link tj5}), the line goes at debug level.
 */
public final class Logger3 {

    private Logger3() {
    }

    public static void log(String tag, String msg) {
        tj5.j(tag).Q(msg);
    }
}
