package unnamed;

/**
 * An Observable operator built on an upstream source.
 */
public abstract class Observable2<T, U> extends Observable<U> {
    protected final ObservableSource<T> source;

    protected Observable2(ObservableSource<T> source) {
        this.source = source;
    }
}
