package unnamed;

/**
 * The SDK's logger over an SLF4J logger, for the classes that call it by {@link Logger2} or one of its
 * other names; its factories hand these out by class or by name. Each call goes through SLF4J to logback,
 * which holds the levels, filters and appenders.
 */
final class Slf4jLogger extends InternedName {

    /** The logger of a class (named after the class). */
    static Slf4jLogger getLogger(Class<?> clazz) {
        return getLogger(clazz.getName());
    }

    /** The logger of a name. */
    static Slf4jLogger getLogger(String name) {
        return new Slf4jLogger(org.slf4j.LoggerFactory.getLogger(name));
    }

    private static final long serialVersionUID = 1L;

    private final transient org.slf4j.Logger log;

    Slf4jLogger(org.slf4j.Logger log) {
        this.log = log;
        this.name = log.getName();
    }

    @Override public boolean isTraceEnabled() { return log.isTraceEnabled(); }
    @Override public boolean isDebugEnabled() { return log.isDebugEnabled(); }
    @Override public boolean isInfoEnabled() { return log.isInfoEnabled(); }
    @Override public boolean isWarnEnabled() { return log.isWarnEnabled(); }
    @Override public boolean isErrorEnabled() { return log.isErrorEnabled(); }

    @Override public void trace(String msg) { log.trace(msg); }
    @Override public void trace(String format, Object... args) { log.trace(format, args); }
    @Override public void trace(String msg, Throwable t) { log.trace(msg, t); }
    @Override public void debug(String msg) { log.debug(msg); }
    @Override public void debug(String format, Object... args) { log.debug(format, args); }
    @Override public void debug(String msg, Throwable t) { log.debug(msg, t); }
    @Override public void info(String msg) { log.info(msg); }
    @Override public void info(String format, Object... args) { log.info(format, args); }
    @Override public void info(String msg, Throwable t) { log.info(msg, t); }
    @Override public void warn(String msg) { log.warn(msg); }
    @Override public void warn(String format, Object... args) { log.warn(format, args); }
    @Override public void warn(String msg, Throwable t) { log.warn(msg, t); }
    @Override public void error(String msg) { log.error(msg); }
    @Override public void error(String format, Object... args) { log.error(format, args); }
    @Override public void error(String msg, Throwable t) { log.error(msg, t); }
}
