/*
 * Single-method interface turning a non-null q17 of T into non-null R.
 */
package unnamed;

@FunctionalInterface
public interface QueryFunction<T, R> {
   @NonNull2
   R apply(@NonNull2 q17<T> upstream);
}
