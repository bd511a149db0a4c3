package unnamed;

/**
 * Stored signals of a buffered stream: a value is stored as itself, completion and errors as
 * markers. acceptFull hands one stored signal to an observer and tells whether it ended the stream.
 */
public final class PredicateUtil {
    private static final Object COMPLETE = new Object() {
        @Override
        public String toString() {
            return "Notification.Complete";
        }
    };

    private PredicateUtil() {
    }

    static final class ErrorNotification {
        final Throwable error;

        ErrorNotification(Throwable error) {
            this.error = error;
        }

        @Override
        public String toString() {
            return "Notification.Error[" + error + "]";
        }
    }

    public static Object complete() {
        return COMPLETE;
    }

    public static Object error(Throwable e) {
        return new ErrorNotification(e);
    }

    public static boolean isComplete(Object o) {
        return o == COMPLETE;
    }

    public static boolean isError(Object o) {
        return o instanceof ErrorNotification;
    }

    /** Signals o to the observer; true if it was completion or an error. */
    @SuppressWarnings("unchecked")
    public static <T> boolean acceptFull(Object o, Observer2<? super T> observer) {
        if (o == COMPLETE) {
            observer.onComplete();
            return true;
        }
        if (o instanceof ErrorNotification) {
            observer.onError(((ErrorNotification) o).error);
            return true;
        }
        observer.onNext((T) o);
        return false;
    }

    @SuppressWarnings("unchecked")
    public static <T> boolean acceptFull(Object o, Subscriber<? super T> subscriber) {
        if (o == COMPLETE) {
            subscriber.onComplete();
            return true;
        }
        if (o instanceof ErrorNotification) {
            subscriber.onError(((ErrorNotification) o).error);
            return true;
        }
        subscriber.onNext((T) o);
        return false;
    }
}
