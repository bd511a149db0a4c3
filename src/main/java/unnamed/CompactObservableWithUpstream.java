package unnamed;

/**
 * A CompactObservable operator built on an upstream source, held in source.
 */
public abstract class CompactObservableWithUpstream<T, U> extends CompactObservable<U> {
    protected final CompactObservableSource<T> source;

    protected CompactObservableWithUpstream(CompactObservableSource<T> source) {
        this.source = source;
    }
}
