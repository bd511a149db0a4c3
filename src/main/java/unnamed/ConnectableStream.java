package unnamed;

/**
 * A Flux that starts its source only when connect() is called; connection receives the
 * Disposable that ends that connection.
 */
public abstract class ConnectableStream<T> extends Flux<T> {
    public abstract void connect(CompactConsumer<? super CompactDisposable> connection);
}
