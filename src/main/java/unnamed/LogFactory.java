package unnamed;

/**
 * The SDK's logger factory under the name some of its classes use; hands out a {@link Slf4jLogger}.
 */
public final class LogFactory {

    private LogFactory() {
    }

    public static Logger2 getLogger(Class<?> clazz) {
        return Slf4jLogger.getLogger(clazz);
    }
}
