package unnamed;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Base class that helps with management of Subscriptions and request mechanism. Also implements the
 * Disposable interface allowing the asynchronous cancellation of the stream.
 */
public abstract class DisposableSubscriber<T> implements FlowSubscriber<T>, Disposable {
	private final AtomicReference<Subscription> subscription = new AtomicReference<Subscription>();
	private final CompositeResource resources = new CompositeResource();
	private final AtomicLong requested = new AtomicLong();

	/**
	 * Add resource link to be cancelled on dispose
	 * @param disposable Another disposable resource
	 */
	public final void addResource(Disposable disposable) {
		Objects.requireNonNull(disposable, "resource is null");
		resources.add(disposable);
	}

	/**
	 * Override the method to implement actions when the subscriber has been successfully
	 * attached to an upstream. <br>
	 * Default implementation performs request(Long.MAX_VALUE)
	 */
	protected void onStart() {
		request(Long.MAX_VALUE);
	}

	/**
	 * Request the upstream for more values.
	 * @param n Number (non-negative) of values
	 */
	protected final void request(long n) {
		// Requests made before onSubscribe accumulate in requested, and onSubscribe forwards the
		// total.
		SubscriptionHelper.deferredRequest(subscription, requested, n);
	}

	@Override
	public final void dispose() {
		// Resources are disposed only when this call's cancel reports true.
		if (SubscriptionHelper.cancel(subscription)) {
			resources.dispose();
		}
	}

	@Override
	public final boolean isDisposed() {
		return subscription.get() == SubscriptionHelper.CANCELLED;
	}

	@Override
	public final void onSubscribe(Subscription s) {
		if (SubscriptionGuard.setOnce(subscription, s, getClass())) {
			// getAndSet clears the pending count so it is forwarded once. onStart runs afterwards,
			// so its requests add to the earlier ones.
			long r = requested.getAndSet(0);
			if (r != 0) {
				s.request(r);
			}
			onStart();
		}
	}
}
