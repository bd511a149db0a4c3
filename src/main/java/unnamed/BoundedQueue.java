/*
 * Declares a queue that takes one or two non-null values per offer, and supports polling, clearing
 * and an emptiness check.
 */
package unnamed;

public interface BoundedQueue<T> {
	boolean offer(@NonNull2 T value);
	public boolean offer(@NonNull2 T first, @NonNull2 T second);
	@Nullable3 public T poll() throws Throwable;
	void clear();
	boolean isEmpty();
}
