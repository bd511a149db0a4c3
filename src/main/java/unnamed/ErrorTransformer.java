/*
 * Function that wraps a CompletableObserver in another observer and may throw anything.
 */
package unnamed;

@FunctionalInterface
public interface ErrorTransformer {

    @NonNull2
    CompletableObserver apply(@NonNull2 CompletableObserver observer) throws Throwable;
}
