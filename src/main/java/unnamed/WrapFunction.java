/*
 * A single stateless function that wraps a SingleSource in a FunctionSubscriber publisher.
 * instance() returns the one enum value cast to the caller's element type.
 */
package unnamed;

public enum WrapFunction implements Function<SingleSource<Object>, Publisher<Object>> {
    INSTANCE;

    @SuppressWarnings("unchecked")
    public static <T> Function<SingleSource<T>, Publisher<T>> instance() {
        // The raw cast is unchecked. It works because apply only passes the source through,
        // whatever the element type.
        return (Function)INSTANCE;
    }

    @Override
    public Publisher<Object> apply(SingleSource<Object> f) {
        return new FunctionSubscriber<>(f);
    }
}
