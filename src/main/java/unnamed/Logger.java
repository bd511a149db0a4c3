package unnamed;

/**
 * The SDK's logger under the name some of its classes use; the same logger as {@link Logger2}.
 */
public interface Logger extends Logger2 {

    /** Writes a tagged line: the tag names the logger, the line goes at debug level. */
    static void log(String tag, String msg) {
        org.slf4j.LoggerFactory.getLogger(tag).debug(msg);
    }
}
