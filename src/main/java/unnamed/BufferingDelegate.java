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
     * Reused scratch buffers: {@link #scratchFirst} for {@link #insert(Resettable2)},
     * {@link #scratchSecond} for {@link #link(Resettable2, Resettable2)}.
     */
    @Nullable
    private T scratchFirst, scratchSecond;

    public BufferingDelegate(Applier<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public double getWeight() { return delegate.getWeight(); }

    @Override
    public boolean isFixed() { return false; }

    @Override
    public <D extends MatrixSource2> D getNode() {
        return delegate.getNode();
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    @Override
    public void setRoot(T root) {
        delegate.setRoot(root);
    }

    @Override
    public boolean insert(T last) {
        if(delegate.isFixed()) {
            (scratchFirst = InstanceUtil.reuseOrNew(scratchFirst, last)).setTo(last); //Copy with cached buffer
            return delegate.insert(scratchFirst);
        } else return delegate.insert(last);
    }

    @Override
    public void link(T last, T parent) {
        if(delegate.isLeaf()) {
            (scratchSecond = InstanceUtil.reuseOrNew(scratchSecond, last)).setTo(last); //Copy with cached buffer
            last = scratchSecond;
        }
        delegate.link(last, parent);
    }

}
