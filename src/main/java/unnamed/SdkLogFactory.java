package unnamed;

/**
 * The SDK's logger factory under the name some of its classes use; hands out a {@link Slf4jLogger}.
 */
public final class SdkLogFactory {

    private SdkLogFactory() {
    }

    public static SdkLog getLog(Class<?> clazz) {
        return Slf4jLogger.getLogger(clazz);
    }
}
