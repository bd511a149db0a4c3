package unnamed;

/**
 * A SingleSource seen as a Publisher: the success value is emitted once it is requested, then
 * completion; an error is passed on.
 */
public class FunctionSubscriber<T> extends Flux<T> {
    private final SingleSource<? extends T> source;

    public FunctionSubscriber(SingleSource<? extends T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> subscriber) {
        source.subscribe(new ValueSubscription<T>(subscriber));
    }

    static final class ValueSubscription<T> implements SingleObserver<T>, Subscription {
        private final Subscriber<? super T> downstream;
        private Disposable upstream;
        private T value;
        private boolean hasValue;
        private boolean requested;
        private boolean finished;

        ValueSubscription(Subscriber<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T v) {
            boolean emit;
            synchronized (this) {
                value = v;
                hasValue = true;
                emit = requested && !finished;
                finished |= emit;
            }
            if (emit) {
                downstream.onNext(v);
                downstream.onComplete();
            }
        }

        @Override
        public void onError(Throwable e) {
            synchronized (this) {
                if (finished) {
                    return;
                }
                finished = true;
            }
            downstream.onError(e);
        }

        @Override
        public void request(long n) {
            if (!SubscriptionHelper.validate(n)) {
                return;
            }
            T v;
            synchronized (this) {
                if (requested || finished) {
                    requested = true;
                    return;
                }
                requested = true;
                if (!hasValue) {
                    return;
                }
                finished = true;
                v = value;
            }
            downstream.onNext(v);
            downstream.onComplete();
        }

        @Override
        public void cancel() {
            synchronized (this) {
                finished = true;
                value = null;
            }
            upstream.dispose();
        }
    }
}
