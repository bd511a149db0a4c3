package unnamed;

/**
 * Subscribes to an {@link ObservableSource} and forwards only its subscription, completion and
 * error signals to a {@link CompletableObserver}; values from the source are ignored.
 *
 * @param <T> element type of the wrapped source (ignored)
 */
public final class PublisherAdapter<T> extends FlowableBase {

    final ObservableSource<T> source;

    public PublisherAdapter(ObservableSource<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(CompletableObserver s) {
        source.subscribe(new SubscriberAdapter<T>(s));
    }

    static final class SubscriberAdapter<T> implements Observer2<T> {

        final CompletableObserver s;

        SubscriberAdapter(CompletableObserver s) {
            this.s = s;
        }

        @Override
        public void onSubscribe(Disposable d) {
            s.onSubscribe(d);
        }

        @Override
        public void onNext(T value) {
            // deliberately ignored: this adapter discards emitted values
        }

        @Override
        public void onError(Throwable e) {
            s.onError(e);
        }

        @Override
        public void onComplete() {
            s.onComplete();
        }

    }

}
