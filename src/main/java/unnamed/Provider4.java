/*
 * Supplies a Flux stream of values, annotated as non-null.
 */
package unnamed;

public interface Provider4<T> {
    @NonNull2
    Flux<T> get();
}
