package unnamed;

/**
 * Fatal-error check used by the collecting and switching operators.
 */
public final class FatalErrors {
    private FatalErrors() {
    }

    public static void throwIfFatal(Throwable t) {
        Exceptions2.throwIfFatal(t);
    }
}
