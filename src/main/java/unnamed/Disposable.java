package unnamed;

/**
 * A resource or subscription that can be cancelled; dispose() is idempotent.
 */
public interface Disposable {
    void dispose();

    boolean isDisposed();

    /** A new, not yet disposed, Disposable that holds nothing. */
    static Disposable empty() {
        return new Disposable() {
            private volatile boolean disposed;

            @Override
            public void dispose() {
                disposed = true;
            }

            @Override
            public boolean isDisposed() {
                return disposed;
            }
        };
    }
}
