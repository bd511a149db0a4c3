package unnamed;

/**
 * The SDK's logger factory under the name some of its classes use; hands on to {@link tj5}.
 */
public final class LogChannels {

    private LogChannels() {
    }

    public static hj5 forClass(Class<?> clazz) {
        return tj5.i(clazz);
    }
}
