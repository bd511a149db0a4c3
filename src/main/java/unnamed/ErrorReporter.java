package unnamed;

/**
 * Disposables that hold nothing: INSTANCE counts as disposed, NEVER is never disposed. The error
 * helpers subscribe an observer with INSTANCE and signal the error to it at once.
 */
public enum ErrorReporter implements CompactDisposable {
    INSTANCE,
    NEVER;

    @Override
    public void dispose() {
        // nothing held
    }

    @Override
    public boolean isDisposed() {
        return this == INSTANCE;
    }

    public static void error(Throwable e, Observer2<?> observer) {
        observer.onSubscribe(INSTANCE);
        observer.onError(e);
    }

    public static void error(Throwable e, SingleObserver<?> observer) {
        observer.onSubscribe(INSTANCE);
        observer.onError(e);
    }

    public static void error(Throwable e, MaybeObserver<?> observer) {
        observer.onSubscribe(INSTANCE);
        observer.onError(e);
    }

    public static void error(Throwable e, CompletableObserver observer) {
        observer.onSubscribe(INSTANCE);
        observer.onError(e);
    }

    /** An error that can no longer reach an observer. */
    public static void report(Throwable e) {
        ErrorReporter2.onError(e);
    }
}
