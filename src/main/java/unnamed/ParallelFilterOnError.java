/*
 * Filters each rail of a parallel flow with a predicate, letting an error handler decide what
 * happens when the predicate throws: test the same value again, drop it, complete the rail, or
 * fail it. subscribe wraps every downstream subscriber and subscribes the wrappers to the source
 * in the same order, so rail i feeds subscriber i. Each wrapper forwards demand and cancellation
 * upstream, replaces every dropped value with a one-item request, and uses done so downstream sees
 * at most one terminal signal.
 */
package unnamed;

import java.util.Objects;

/**
	 * Filters the source values on each 'rail', handling predicate errors with the error handler.
	 * @param <T> the value type
	 */
	public final class ParallelFilterOnError<T> extends ParallelFlowable<T> {

		final ParallelFlowable<T> source;

		final Predicate<? super T> predicate;

		final ErrorHandlerFunction<? super Long, ? super Throwable, FailureAction> errorHandler;

		public ParallelFilterOnError(ParallelFlowable<T> source, Predicate<? super T> predicate,
				ErrorHandlerFunction<? super Long, ? super Throwable, FailureAction> errorHandler) {
			this.source = source;
			this.predicate = predicate;
			this.errorHandler = errorHandler;
		}

		@Override
		public int parallelism() {
			return source.parallelism();
		}

		@Override
		public void subscribe(Subscriber<? super T>[] subscribers) {
			// When validate rejects the array, the source is never subscribed.
			if (!validate(subscribers)) {
				return;
			}

			int n = subscribers.length;
			@SuppressWarnings("unchecked")
			Subscriber<? super T>[] parents = new Subscriber[n];

			for (int i = 0; i < n; i++) {
				Subscriber<? super T> s = subscribers[i];
				// Conditional downstreams get a wrapper that passes back their own accept verdict.
				if (s instanceof ConditionalSubscriber) {
					parents[i] = new ConditionalFilterSubscriber<>(
							(ConditionalSubscriber<? super T>) s, predicate, errorHandler);
				} else {
					parents[i] = new FilterSubscriber<>(s, predicate, errorHandler);
				}
			}

			source.subscribe(parents);
		}

		static abstract class FilterSubscriberBase<T> implements ConditionalSubscriber<T>, Subscription {

			final Predicate<? super T> predicate;

			final ErrorHandlerFunction<? super Long, ? super Throwable, FailureAction> errorHandler;

			Subscription upstream;
			boolean done;
			FilterSubscriberBase(Predicate<? super T> predicate,
					ErrorHandlerFunction<? super Long, ? super Throwable, FailureAction> errorHandler) {
				this.predicate = predicate;
				this.errorHandler = errorHandler;
			}

			@Override
			public final void request(long n) {
				upstream.request(n);
			}

			@Override
			public final void cancel() {
				upstream.cancel();
			}

			@Override
			public final void onNext(T t) {
				// A dropped value used one unit of demand without reaching downstream, so one more
				// is requested; after termination none is.
				if (!tryOnNext(t)) {
					if(!done)
						upstream.request(1);
				}
			}

		}

		static final class FilterSubscriber<T> extends FilterSubscriberBase<T> {

			final Subscriber<? super T> downstream;

			FilterSubscriber(Subscriber<? super T> downstream, Predicate<? super T> predicate,
					ErrorHandlerFunction<? super Long, ? super Throwable, FailureAction> errorHandler) {
				super(predicate, errorHandler);
				this.downstream = downstream;
			}

			@Override
			public void onSubscribe(Subscription s) {
				// Only a Subscription accepted by SubscriptionHelper.validate is stored and this
				// wrapper handed downstream.
				if (SubscriptionHelper.validate(upstream, s)) {
					this.upstream = s;
					downstream.onSubscribe(this);
				}
			}

			@Override
			public boolean tryOnNext(T t) {
				if (!done) {
					// Counts handler calls for this value alone, so successive failures pass 1, 2,
					// 3 and so on to the handler.
					long retries = 0;
					for (;;) {
						boolean b;

						try {
							b = predicate.test(t);
						} catch (Throwable ex) {
							Exceptions2.throwIfFatal(ex);

							FailureAction h;

							try {
								// A null decision throws here and is treated like a handler
								// failure in the catch below.
								h = Objects.requireNonNull(
										errorHandler.apply(++retries, ex),
										"The errorHandler returned a null ParallelFailureHandling");
							} catch (Throwable exc) {
								Exceptions2.throwIfFatal(exc);
								cancel();
								// Both the predicate's and the handler's exceptions go downstream
								// together after upstream is cancelled.
								onError(new CompositeException(ex, exc));
								return false;
							}

							switch (h) {
							case RETRY:
								continue;
							case SKIP:
								return false;
							// STOP ends the rail normally: upstream is cancelled and downstream
							// completed.
							case STOP:
								cancel();
								onComplete();
								return false;
							default:
								// Any other decision cancels upstream and reports the predicate's
								// exception.
								cancel();
								onError(ex);
								return false;
							}
						}

						// Returning true tells onNext the value was delivered, so no replacement
						// is requested.
						if (b) {
							downstream.onNext(t);
							return true;
						}

						return false;
					}
				}
				return false;
			}

			@Override
			public void onError(Throwable t) {
				// An error arriving after termination goes to ErrorReporter2 rather than
				// downstream.
				if (done) {
					ErrorReporter2.onError(t);
					return;
				}
				done = true;
				downstream.onError(t);
			}

			@Override
			public void onComplete() {
				if (!done) {
					done = true;
					downstream.onComplete();
				}
			}
		}

		static final class ConditionalFilterSubscriber<T> extends FilterSubscriberBase<T> {

			final ConditionalSubscriber<? super T> downstream;

			ConditionalFilterSubscriber(ConditionalSubscriber<? super T> downstream,
					Predicate<? super T> predicate,
					ErrorHandlerFunction<? super Long, ? super Throwable, FailureAction> errorHandler) {
				super(predicate, errorHandler);
				this.downstream = downstream;
			}

			@Override
			public void onSubscribe(Subscription s) {
				if (SubscriptionHelper.validate(upstream, s)) {
					this.upstream = s;
					downstream.onSubscribe(this);
				}
			}

			@Override
			public boolean tryOnNext(T t) {
				if (!done) {
					long retries = 0;
					for (;;) {
						boolean b;

						try {
							b = predicate.test(t);
						} catch (Throwable ex) {
							Exceptions2.throwIfFatal(ex);

							FailureAction h;

							try {
								h = Objects.requireNonNull(
										errorHandler.apply(++retries, ex),
										"The errorHandler returned a null ParallelFailureHandling");
							} catch (Throwable exc) {
								Exceptions2.throwIfFatal(exc);
								cancel();
								onError(new CompositeException(ex, exc));
								return false;
							}

							switch (h) {
							case RETRY:
								continue;
							case SKIP:
								return false;
							case STOP:
								cancel();
								onComplete();
								return false;
							default:
								cancel();
								onError(ex);
								return false;
							}
						}

						if (b) {
							// Returns the downstream's own verdict, so a value it declines also
							// earns a replacement request in onNext.
							return downstream.tryOnNext(t);
						}

						return false;
					}
				}
				return false;
			}

			@Override
			public void onError(Throwable t) {
				if (done) {
					ErrorReporter2.onError(t);
					return;
				}
				done = true;
				downstream.onError(t);
			}

			@Override
			public void onComplete() {
				if (!done) {
					done = true;
					downstream.onComplete();
				}
			}
		}
	}
