/*
 * Serves as an abstract base that acts as a queue that is always empty and as a subscription whose
 * request does nothing. poll returns null, isEmpty is true, clear and request do nothing, and
 * either offer throws. dispose, isDisposed and cancel are not final, so subclasses can override
 * them.
 */
package unnamed;

public abstract class EmptyQueueSubscription<T> implements Subscription2<T>, FusionCapable<T> {

	@Override
	public final boolean offer(@NonNull2 T e) {
		throw new UnsupportedOperationException("Should not be called!");
	}
	
	@Override
	public final boolean offer(@NonNull2 T v1, @NonNull2 T v2) {
		throw new UnsupportedOperationException("Should not be called!");
	}

	@Override
	public final T poll() throws Throwable {
		return null;
	}

	@Override
	public final boolean isEmpty() {
		return true;
	}

	@Override
	public final void clear() {
		// no op
	}
	
	@Override
	public void dispose(){
	}
	
	@Override
	public boolean isDisposed(){
		return false;
	}

	@Override
	public final void request(long n) {
		// no op
	}

	@Override
	public void cancel() {
		// no op
	}
	/**
	 * Grants only the fusion mode bit 2, if it is requested.
	 */
	@Override
	public final int requestFusion(int mode) {
		// Masks the requested mode so that only bit 2 can remain. For example, mode 3 gives 2 and
		// mode 1 gives 0.
		return mode & 2;
	}
	
}
