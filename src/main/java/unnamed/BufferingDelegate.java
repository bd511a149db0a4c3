package unnamed;

/**
 * An {@link Applier} decorator that, when the delegate reports so, hands the delegate a copy
 * held in its own scratch buffer instead of the caller's instance.
 *
 * @param <T> the matrix type forwarded to the delegate
 */
public class BufferingDelegate<T extends Resettable2> implements Applier<T> {

    private final Applier<T> delegate;

    /**
     * Reused scratch buffers: {@link #scratchFirst} for {@link #update(Resettable2)},
     * {@link #scratchSecond} for {@link #solve(Resettable2, Resettable2)}.
     */
    @Nullable
    private T scratchFirst, scratchSecond;

    public BufferingDelegate(Applier<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public double getNorm() { return delegate.getNorm(); }

    @Override
    public boolean isConverged() { return false; }

    @Override
    public Collection2<T> getResult() {
        return delegate.getResult();
    }

    @Override
    public boolean isStationary() {
        return false;
    }

    @Override
    public void apply(T root) {
        delegate.apply(root);
    }

    @Override
    public boolean update(T last) {
        if(delegate.isConverged()) {
            (scratchFirst = InstanceUtil.reuseOrNew(scratchFirst, last)).setTo(last); //Copy with cached buffer
            return delegate.update(scratchFirst);
        } else return delegate.update(last);
    }

    @Override
    public void solve(T last, T parent) {
        if(delegate.isStationary()) {
            (scratchSecond = InstanceUtil.reuseOrNew(scratchSecond, last)).setTo(last); //Copy with cached buffer
            last = scratchSecond;
        }
        delegate.solve(last, parent);
    }

}
