package unnamed;

/**
 * A consumer of the compact reactive form (e.g. the one that receives a connection's Disposable).
 */
public interface CompactConsumer<T> {
    void accept(T value) throws Throwable;
}
