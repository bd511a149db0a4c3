package unnamed;

public interface BoundedQueue<T> {
	boolean offer(@NonNull2 T arg);
	public boolean offer(@NonNull2 T arg, @NonNull2 T arg1);
	@Nullable3 public T poll() throws Throwable;
	void clear();
	boolean isEmpty();
}
