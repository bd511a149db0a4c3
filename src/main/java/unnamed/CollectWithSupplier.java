/*
 * Lets a value pass downstream only if its selected key is newly added to a collection made for
 * each subscription, so sameness follows that collection's add rule. subscribeActual asks the
 * supplier for a fresh collection. If the supplier throws or returns null, the error goes to the
 * subscriber and the source is never subscribed. CollectSubscriber filters in onNext when unfused
 * and in poll when fused, and it clears the collection on termination or clear.
 */
package unnamed;

import java.util.Collection;
import java.util.Objects;

/**
 * Passes on only the values whose key, computed by the key selector, could be added to the
 * {@link Collection} returned by the supplier.
 *
 * @param <T> the value type
 * @param <K> the key type
 */
public final class CollectWithSupplier<T, K> extends AbstractOperator<T, T>  {

	final KeyFunction<? super T, K> keySelector;

	final Supplier3<? extends Collection<? super K>> collectionSupplier;

	public CollectWithSupplier(
			Flux<T> source,
			KeyFunction<? super T, K> keySelector, Supplier3<? extends Collection<? super K>> collectionSupplier) {
		super(source);
		this.keySelector = keySelector;
		this.collectionSupplier = collectionSupplier;
	}

	@Override
	protected void subscribeActual(Subscriber<? super T> actual) {
		Collection<? super K> coll;
		try {
			coll = Objects.requireNonNull(collectionSupplier.get(),
					"The collectionSupplier returned a null Collection.");
		}
		catch (Throwable ex) {
			// Fatal errors are rethrown here instead of being delivered; any other failure reaches
			// the subscriber through EmptyFlow.error.
			FatalErrors.throwIfFatal(ex);
			EmptyFlow.error(ex,
					actual);
			return;
		}
		source.subscribe(new CollectSubscriber<T, K>(actual, keySelector, coll));
	}

	static final class CollectSubscriber<T, K> extends ForwardingSubscriber<T, T>  {

		final KeyFunction<? super T, K> keySelector;

		final Collection<? super K> collection;

		CollectSubscriber(Subscriber<? super T> actual,
				KeyFunction<? super T, K> keySelector, Collection<? super K> collection) {
			super(actual);
			this.keySelector = keySelector;
			this.collection = collection;
		}
		
		@Override
		public void clear() {
			collection.clear();
			super.clear();
		}

		@Override
		public void onNext(T t) {
			if (done) {
				return;
			}

			// sourceMode 0 means no fusion, so filtering happens here. In a fused mode downstream
			// gets null as a signal to pull through poll, which does the filtering.
			if (sourceMode == 0) {
				K k;

				boolean added;
				try {
					k = Objects.requireNonNull(keySelector.apply(t), "The keySelector returned a null key");

					// A false result means the key was already present. For example, a HashSet
					// holding key 5 rejects a second value whose key is 5.
					added = collection.add(k);
				}
				catch (Throwable ex) {
					fail(ex);
					return;
				}

				if (added) {
					downstream.onNext(t);
				}
				else {
					// The dropped value used up one unit of downstream demand, so one more item is
					// requested to make up for it.
					upstream.request(1L);
				}
			}
			else {
				downstream.onNext(null);
			}
		}

		@Override
		public void onError(Throwable t) {
			if (done) {
				ErrorReporter2.report(t);
				return;
			}
			
			done = true;
			// The stored keys are released once the stream has ended, so the collection does not
			// keep them alive.
			collection.clear();
			
			downstream.onError(t);
		}

		@Override
		public void onComplete() {
			if (done) {
				return;
			}
			
			done = true;
			
			collection.clear();
			
			downstream.onComplete();
		}

		@Override
		@Nullable3
		public T poll() throws Throwable {
			for (;;) {
				T v = (T) queue.poll();

				if (v != null) {
					Collection<? super K> set = collection;
					// Unlike in onNext, a keySelector failure here is thrown out of poll to the
					// caller rather than passed to fail.
					K k = Objects.requireNonNull(keySelector.apply(v), "The keySelector returned a null key");
					
					if (set.add(k)) {
						return v;
					}
					// Only in mode 2 is upstream asked to replace a rejected item. In the other
					// fused mode the loop just polls the next queued value.
					if (sourceMode == 2) {
						upstream.request(1L);
					}
				}
				else {
					return null;
				}
			}
		}

		@Override
		public int requestFusion(int requestedMode) {
			return fuse(requestedMode);
		}
	}
}
