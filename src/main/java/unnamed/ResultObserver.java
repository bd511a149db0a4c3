package unnamed;

/**
 * Callback used by single-valued sources to push signals to observers.
 *
 * @param <T> the value type to be received
 */
public interface ResultObserver<T> {
    /**
     * Sets the disposable associated with this observer.
     * @param d the disposable instance, may be null
     */
    void setDisposable(@Nullable3 Disposable d);

    /**
     * This is the Cancellable counterpart of setDisposable, for when the resource is released by a
     * cancel action; the argument may be null.
     */
    void setCancellable(@Nullable3 Cancellable c);

    /**
     * Returns true if this observer has been disposed.
     * @return true if this observer has been disposed
     */
    boolean isDisposed();

    /**
     * Called with the successful value.
     *
     * @param value the value to signal, not null
     */
    void onSuccess(@NonNull2 T value);

    /**
     * Called with an error.
     * @param e the exception to signal, not null
     */
    void onError(@NonNull2 Throwable e);

    /**
     * Attempts to signal an error.
     *
     * @param e the exception to signal, not null
     * @return true if the error was accepted
     */
    boolean onDisposeError(@NonNull2 Throwable e);
}
