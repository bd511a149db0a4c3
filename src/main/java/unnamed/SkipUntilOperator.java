/*
 * Drops items from the main source until the other source emits a value or completes, then
 * forwards every later item. The two subscribers share the gateOpen flag and a two-slot
 * disposable: slot 0 holds the main source and slot 1 holds the other.
 */
package unnamed;

/**
 * Skips values from the ObservableSource until a second ObservableSource signals a value or completes.
 *
 * @param <T> the value type of the main ObservableSource
 * @param <U> the value type of the other ObservableSource
 */
public final class SkipUntilOperator<T, U> extends Observable2<T, T> {
    final ObservableSource<U> other;

    public SkipUntilOperator(ObservableSource<T> source, ObservableSource<U> other) {
        super(source);
        this.other = other;
    }

    @Override
    public void subscribeActual(Observer2<? super T> s) {

        // Wrapped because both inner subscribers signal the same downstream, possibly from
        // different threads.
        SerializedObserver<T> downstream = new SerializedObserver<T>(s);
        ArrayCompositeDisposable frc = new ArrayCompositeDisposable(2);
        // Downstream receives the composite, so disposing it cancels both sources.
        downstream.onSubscribe(frc);
        final SkipUntilSubscriber<T> sus = new SkipUntilSubscriber<T>(downstream, frc);

        // The other source is subscribed first, so it can open the gate before the main source
        // emits.
        other.subscribe(new OtherSubscriber(frc, sus, downstream));

        source.subscribe(sus);
    }

    final class OtherSubscriber implements Observer2<U> {
        final ArrayCompositeDisposable arbiter;
        final SkipUntilSubscriber<T> sus;
        final SerializedObserver<T> downstream;

        Disposable upstream;

        OtherSubscriber(ArrayCompositeDisposable arbiter, SkipUntilSubscriber<T> sus, SerializedObserver<T> downstream) {
            this.arbiter = arbiter;
            this.sus = sus;
            this.downstream = downstream;
        }

        @Override
        public void onComplete() {
            // Completion without any value still opens the gate.
            sus.gateOpen = true;
        }

        @Override
        public void onError(Throwable t) {
            // An error from the other source ends the whole sequence and also disposes the main
            // source.
            arbiter.dispose();
            downstream.onError(t);
        }

        @Override
        public void onNext(U t) {
            // After the first value the other source is no longer needed.
            upstream.dispose();
            sus.gateOpen = true;
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                arbiter.setResource(1, d);
            }
        }

    }

    static final class SkipUntilSubscriber<T> implements Observer2<T> {
        final Observer2<? super T> downstream;
        final ArrayCompositeDisposable arbiter;

        Disposable upstream;

        /**
         * Volatile because the other source's subscriber writes it, possibly from another thread.
         */
        volatile boolean gateOpen;
        /**
         * Only main-source callbacks touch this flag. Once it is set, later items skip the
         * volatile read.
         */
        boolean opened;

        SkipUntilSubscriber(Observer2<? super T> downstream, ArrayCompositeDisposable arbiter) {
            this.downstream = downstream;
            this.arbiter = arbiter;
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                arbiter.setResource(0, d);
            }
        }

        @Override
        public void onNext(T t) {
            // Items that arrive while the gate is closed are dropped silently.
            if (opened) {
                downstream.onNext(t);
            } else if (gateOpen) {
                opened = true;
                downstream.onNext(t);
            }
        }

        @Override
        public void onError(Throwable t) {
            arbiter.dispose();
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            // Completion of the main source also disposes the other subscription.
            arbiter.dispose();
            downstream.onComplete();
        }
    }
}
