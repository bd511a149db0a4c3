/*
 * Hands out a new Runnable, annotated as never null.
 */
package unnamed;

public interface RunnableProvider {
    @NonNull2
    Runnable createRunnable();
}
