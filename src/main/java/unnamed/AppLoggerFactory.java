package unnamed;

/**
 * The SDK's logger factory under the name some of its classes use; hands on to {@link tj5}.
 */
public final class AppLoggerFactory {

    private AppLoggerFactory() {
    }

    public static hj5 getLogger(Class<?> clazz) {
        return tj5.i(clazz);
    }
}
