package unnamed;

import java.util.concurrent.TimeUnit;

/**
 * Exception helpers of the reactive classes.
 */
public final class Exceptions {
    private Exceptions() {
    }

    /** Rethrows errors no operator should swallow (VirtualMachineError, ThreadDeath, LinkageError). */
    public static void throwIfFatal(Throwable t) {
        Exceptions2.throwIfFatal(t);
    }

    /** t as an unchecked exception: RuntimeExceptions and Errors as they are, others wrapped. */
    public static RuntimeException unchecked(Throwable t) {
        if (t instanceof Error) {
            throw (Error) t;
        }
        if (t instanceof RuntimeException) {
            return (RuntimeException) t;
        }
        return new RuntimeException(t);
    }

    public static String timeoutMessage(long timeout, TimeUnit unit) {
        return "The source did not signal an event for " + timeout + " " + unit.toString().toLowerCase()
                + " and has been terminated.";
    }
}
