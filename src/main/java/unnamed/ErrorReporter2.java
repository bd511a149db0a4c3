package unnamed;

/**
 * Global hooks of the reactive classes: where undeliverable errors go, and which schedulers the
 * defaults are. An error handler can be set; without one, an undeliverable error is printed and
 * handed to the current thread's uncaught-exception handler.
 */
public final class ErrorReporter2 {
    private static volatile ThrowingConsumer2<? super Throwable> errorHandler;

    private ErrorReporter2() {
    }

    public static void setErrorHandler(ThrowingConsumer2<? super Throwable> handler) {
        errorHandler = handler;
    }

    public static void onError(Throwable error) {
        if (error == null) {
            error = new NullPointerException("onError called with a null Throwable.");
        }
        ThrowingConsumer2<? super Throwable> handler = errorHandler;
        if (handler != null) {
            try {
                handler.accept(error);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
                uncaught(e);
            }
        }
        error.printStackTrace();
        uncaught(error);
    }

    public static void report(Throwable error) {
        onError(error);
    }

    public static void reportError(Throwable error) {
        onError(error);
    }

    private static void uncaught(Throwable error) {
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = thread.getUncaughtExceptionHandler();
        if (handler != null) {
            handler.uncaughtException(thread, error);
        }
    }

    /** The assembly hook: the source as built. */
    public static <T> T wrap(T source) {
        return source;
    }

    private static Scheduler init(Supplier3<Scheduler> supplier) {
        try {
            Scheduler scheduler = supplier.get();
            if (scheduler == null) {
                throw new NullPointerException("Scheduler Supplier result can't be null");
            }
            return scheduler;
        } catch (Throwable e) {
            throw Exceptions.unchecked(e);
        }
    }

    public static Scheduler initComputationScheduler(Supplier3<Scheduler> supplier) {
        return init(supplier);
    }

    public static Scheduler initIoScheduler(Supplier3<Scheduler> supplier) {
        return init(supplier);
    }

    public static Scheduler initNewThreadScheduler(Supplier3<Scheduler> supplier) {
        return init(supplier);
    }

    public static Scheduler initSingleScheduler(Supplier3<Scheduler> supplier) {
        return init(supplier);
    }

    public static Scheduler onComputationScheduler(Scheduler scheduler) {
        return scheduler;
    }

    public static Scheduler onIoScheduler(Scheduler scheduler) {
        return scheduler;
    }

    public static Scheduler onNewThreadScheduler(Scheduler scheduler) {
        return scheduler;
    }

    public static Scheduler onSingleScheduler(Scheduler scheduler) {
        return scheduler;
    }
}
