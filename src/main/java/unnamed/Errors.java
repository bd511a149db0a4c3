package unnamed;

/**
 * Signals completion or an error to an observer right after subscribing it with a disposed
 * Disposable.
 */
public final class Errors {
    private Errors() {
    }

    public static void complete(Observer2<?> observer) {
        observer.onSubscribe(ErrorReporter.INSTANCE);
        observer.onComplete();
    }

    public static void complete(CompletableObserver observer) {
        observer.onSubscribe(ErrorReporter.INSTANCE);
        observer.onComplete();
    }

    public static void error(Throwable e, Observer2<?> observer) {
        observer.onSubscribe(ErrorReporter.INSTANCE);
        observer.onError(e);
    }
}
