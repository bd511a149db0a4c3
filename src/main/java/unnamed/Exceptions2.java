package unnamed;

/**
 * Fatal-error checks: some errors must never be swallowed by an operator.
 */
public final class Exceptions2 {
    private Exceptions2() {
    }

    public static void throwIfFatal(Throwable t) {
        if (t instanceof VirtualMachineError) {
            throw (VirtualMachineError) t;
        }
        if (t instanceof ThreadDeath) {
            throw (ThreadDeath) t;
        }
        if (t instanceof LinkageError) {
            throw (LinkageError) t;
        }
    }

    public static void handleFatal(Throwable t) {
        throwIfFatal(t);
    }

    public static void checkCaught(Throwable t) {
        throwIfFatal(t);
    }
}
