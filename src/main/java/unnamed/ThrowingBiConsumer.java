package unnamed;

/**
 * Simple interface similar to java.util.function.BiConsumer that allows
 * throwing an exception via checked or unchecked types.
 */
@FunctionalInterface
public interface ThrowingBiConsumer<T1, T2> {

    /**
     * May throw any Throwable, checked or not; callers must handle it.
     */
    public void accept(T1 t1, T2 t2) throws Throwable;
}
