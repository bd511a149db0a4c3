package unnamed;

/**
 * An CompactObservable operator built on an upstream source, held in a.
 */
public abstract class CompactObservableWithUpstream<T, U> extends CompactObservable<U> {
    protected final CompactObservableSource<T> a;

    protected CompactObservableWithUpstream(CompactObservableSource<T> source) {
        this.a = source;
    }
}
