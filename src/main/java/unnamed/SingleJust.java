package unnamed;

/**
 * Signals the given value to each subscriber right after subscription.
 *
 * @param <T> The value type
 */
public final class SingleJust<T> extends qc8<T> {

    final T value;

    public SingleJust(T value) {
        this.value = value;
    }

    @Override
    protected void M1(te8<? super T> observer) {
        observer.onSubscribe(in1.j());
        observer.onSuccess(value);
    }

}
