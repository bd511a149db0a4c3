package unnamed;

/**
 * A Maybe operator built on an upstream source; a SingleSource upstream is subscribed as a
 * MaybeSource (its success or error is passed on).
 */
public abstract class AbstractMaybe<T, U> extends Maybe<U> {
    protected final MaybeSource<T> source;

    protected AbstractMaybe(MaybeSource<T> source) {
        this.source = source;
    }

    protected AbstractMaybe(SingleSource<T> source) {
        this.source = observer -> source.subscribe(observer);
    }
}
