package unnamed;

/**
 * Wraps an {@link ObservableSource2} as an {@link Observable}.
 *
 * @param <T> The type of items emitted by this stream.
 */
public final class SourceObservable<T> extends Observable<T> {

    final ObservableSource2 source;

    public SourceObservable(ObservableSource2 source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Observer2<? super T> t) {
        source.subscribe(new Subscribers.Wrapper<>(t));
    }
}
