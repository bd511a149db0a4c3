package unnamed;

import java.util.Objects;

/**
 * Observers that stand between a source and the downstream observer.
 */
public final class ObserverWrappers {
    private ObserverWrappers() {
    }

    /**
     * Hands each value on through mapper; a failing mapper disposes the source and ends the stream
     * with its error.
     */
    static final class WrapperObserver<T, R> implements Observer2<T>, Disposable {
        final Observer2<? super R> downstream;
        final Function<? super T, ? extends R> mapper;
        Disposable upstream;
        boolean done;

        WrapperObserver(Observer2<? super R> downstream, Function<? super T, ? extends R> mapper) {
            this.downstream = downstream;
            this.mapper = mapper;
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T value) {
            if (done) {
                return;
            }
            R mapped;
            try {
                mapped = Objects.requireNonNull(mapper.apply(value), "The mapper function returned a null value.");
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                upstream.dispose();
                onError(ex);
                return;
            }
            downstream.onNext(mapped);
        }

        @Override
        public void onError(Throwable e) {
            if (done) {
                ErrorReporter2.onError(e);
                return;
            }
            done = true;
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            downstream.onComplete();
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }
    }
}
