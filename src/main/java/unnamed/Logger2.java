package unnamed;

/**
 * The logger as some of the SDK's classes call it, with SLF4J's calls and a few of its own. The SDK's
 * logger factories hand out {@link Slf4jLogger}s, which write through SLF4J.
 */
public interface Logger2 {

    String getName();

    boolean isTraceEnabled();

    boolean isDebugEnabled();

    boolean isInfoEnabled();

    boolean isWarnEnabled();

    boolean isErrorEnabled();

    void trace(String msg);

    void trace(String format, Object... args);

    void trace(String msg, Throwable t);

    void debug(String msg);

    void debug(String format, Object... args);

    void debug(String msg, Throwable t);

    void info(String msg);

    void info(String format, Object... args);

    void info(String msg, Throwable t);

    void warn(String msg);

    void warn(String format, Object... args);

    void warn(String msg, Throwable t);

    void error(String msg);

    void error(String format, Object... args);

    void error(String msg, Throwable t);

    /** Method entry line, at trace level. */
    default void enter(String format, Object... args) {
        trace(format, args);
    }

    /** Method entry line, at trace level. */
    default void entry(String format, Object... args) {
        trace(format, args);
    }

    /** Method exit line, at trace level. */
    default void exit(String format, Object... args) {
        trace(format, args);
    }

    default void debugFormat(String format, Object... args) {
        debug(format, args);
    }

    default void errorCause(String msg, Throwable t) {
        error(msg, t);
    }

    default void errorWithCause(String msg, Throwable t) {
        error(msg, t);
    }

    default void errorDetail(String format, Object arg) {
        error(format, arg);
    }
}
