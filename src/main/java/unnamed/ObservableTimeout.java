package unnamed;

import java.util.Objects;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The stream errs, or switches to fallback, when other or the item's timeout source signals before
 * the next item.
 */
public final class ObservableTimeout<T, U, V> extends v0<T, T> {

	final is6<U> other;

	final sv2<? super T, ? extends is6<V>> itemTimeout;

	final is6<? extends T> fallback;

	public ObservableTimeout(an6<T> source, is6<U> other,
			sv2<? super T, ? extends is6<V>> itemTimeout, is6<? extends T> fallback) {
		super(source);
		this.other = other;
		this.itemTimeout = itemTimeout;
		this.fallback = fallback;
	}

	@Override
	protected void l6(rt6<? super T> observer) {

		rt6<T> w;

		if (fallback == null) {
			TimeoutObserver<T> timeoutObserver = new TimeoutObserver<T>(observer, itemTimeout);
			w = timeoutObserver;
			// Downstream gets its disposable and the first timeout is armed before w is passed on.
			observer.onSubscribe(timeoutObserver);
			timeoutObserver.subscribeNext(other);
		} else {
			TimeoutFallbackObserver<T> fallbackObserver = new TimeoutFallbackObserver<T>(observer, itemTimeout,
					fallback);
			w = fallbackObserver;
			observer.onSubscribe(fallbackObserver);
			fallbackObserver.subscribeNext(other);
		}

		a.a(w);

	}

	interface TimeoutListener extends bt6.d {

		void onTimeoutError(long idx, Throwable ex);
	}

	static final class TimeoutFallbackObserver<T> extends AtomicReference<in1> implements rt6<T>, in1, TimeoutListener {

		private static final long serialVersionUID = -7508389464265974549L;
		final rt6<? super T> downstream;
		final sv2<? super T, ? extends is6<?>> itemTimeout;
		final g68 task;
		final AtomicReference<in1> upstream;
		final AtomicLong index;

		is6<? extends T> fallback;

		TimeoutFallbackObserver(rt6<? super T> actual,
				sv2<? super T, ? extends is6<?>> itemTimeout, is6<? extends T> fallback) {
			this.downstream = actual;
			this.itemTimeout = itemTimeout;
			this.task = new g68();
			this.fallback = fallback;
			this.index = new AtomicLong();
			this.upstream = new AtomicReference<in1>();
		}

		@Override
		public void onSubscribe(in1 d) {
			nn1.setOnce(upstream, d);
		}

		@Override
		public void onNext(T t) {

			// The index counts items. Long.MAX_VALUE marks termination, so idx + 1 never
			// overflows.
			long idx = index.get();
			if (idx != Long.MAX_VALUE) {

				long nextIdx = idx + 1;

				// A failed CAS means a timeout or a terminal event won, and the item is dropped.
				if (index.compareAndSet(idx, nextIdx)) {

					// Cancels the previous item's timeout so it cannot fire for an item already
					// delivered.
					in1 d = task.get();
					if (d != null) {
						d.dispose();
					}

					downstream.onNext(t);

					is6<?> p;

					try {
						p = Objects.requireNonNull(itemTimeout.apply(t),
								"The itemTimeoutIndicator returned a null ObservableSource.");
					} catch (Throwable e) {
						Exceptions.b(e);

						upstream.get().dispose();
						// Pending timeouts and later items are ignored from here on.
						index.getAndSet(Long.MAX_VALUE);
						downstream.onError(e);

						return;
					}

					TimeoutConsumer consumer = new TimeoutConsumer(nextIdx, this);
					// p is subscribed only if task accepted the consumer.
					if (task.a(consumer)) {
						p.a(consumer);
					}
				}
			}
		}

		@Override
		public void onError(Throwable t) {
			if (index.getAndSet(Long.MAX_VALUE) != Long.MAX_VALUE) {

				task.dispose();

				downstream.onError(t);

				task.dispose();
			} else {
				ErrorReporter2.onError(t);
			}
		}

		@Override
		public void onComplete() {
			if (index.getAndSet(Long.MAX_VALUE) != Long.MAX_VALUE) {

				task.dispose();

				downstream.onComplete();

				task.dispose();
			}
		}

		@Override
		public void dispose() {
			nn1.dispose(upstream);
			nn1.dispose(this);
			task.dispose();
		}

		@Override
		public boolean isDisposed() {
			return nn1.isDisposed(get());
		}

		@Override
		public void b(long idx) {
			// Only the consumer for the current index wins. A stale one fails the CAS.
			if (index.compareAndSet(idx, Long.MAX_VALUE)) {

				nn1.dispose(upstream);
				is6<? extends T> f = fallback;
				// Cleared before subscribing, so the fallback is used at most once.
				fallback = null;

				f.a(new bt6.a<T>(downstream, this));

			}
		}

		@Override
		public void onTimeoutError(long idx, Throwable ex) {
			if (index.compareAndSet(idx, Long.MAX_VALUE)) {
				nn1.dispose(this);
				downstream.onError(ex);
			} else {
				ErrorReporter2.onError(ex);
			}
		}

		/**
		 * A null next leaves the first item without a timeout. Otherwise index 0 times the wait
		 * for it.
		 */
		void subscribeNext(is6<?> next) {
			if (next != null) {
				TimeoutConsumer consumer = new TimeoutConsumer(0L, this);
				if (task.a(consumer)) {
					next.a(consumer);
				}
			}
		}

	}

	/**
	 * The AtomicLong value itself is the item index.
	 */
	static final class TimeoutObserver<T> extends AtomicLong implements rt6<T>, in1, TimeoutListener {

		private static final long serialVersionUID = 3764492702657003550L;
		final rt6<? super T> downstream;
		final sv2<? super T, ? extends is6<?>> itemTimeout;
		final g68 task;
		final AtomicReference<in1> upstream;

		TimeoutObserver(rt6<? super T> actual,
				sv2<? super T, ? extends is6<?>> itemTimeout) {
			this.downstream = actual;
			this.itemTimeout = itemTimeout;
			this.task = new g68();
			this.upstream = new AtomicReference<in1>();
		}

		@Override
		public void onSubscribe(in1 d) {
			nn1.setOnce(upstream, d);
		}

		@Override
		public void onNext(T t) {

			long idx = get();
			if (idx != Long.MAX_VALUE) {

				long nextIdx = idx + 1;

				if (compareAndSet(idx, nextIdx)) {

					in1 d = task.get();
					if (d != null) {
						d.dispose();
					}

					downstream.onNext(t);

					is6<?> p;

					try {
						p = Objects.requireNonNull(itemTimeout.apply(t),
								"The itemTimeoutIndicator returned a null ObservableSource.");
					} catch (Throwable e) {
						Exceptions.b(e);

						upstream.get().dispose();
						getAndSet(Long.MAX_VALUE);
						downstream.onError(e);

						return;
					}

					TimeoutConsumer consumer = new TimeoutConsumer(nextIdx, this);
					if (task.a(consumer)) {
						p.a(consumer);
					}
				}
			}
		}

		@Override
		public void onError(Throwable t) {
			if (getAndSet(Long.MAX_VALUE) != Long.MAX_VALUE) {

				task.dispose();

				downstream.onError(t);
			} else {
				ErrorReporter2.onError(t);
			}
		}

		@Override
		public void onComplete() {
			if (getAndSet(Long.MAX_VALUE) != Long.MAX_VALUE) {

				task.dispose();

				downstream.onComplete();
			}
		}

		@Override
		public void dispose() {
			nn1.dispose(upstream);
			task.dispose();
		}

		@Override
		public boolean isDisposed() {
			return nn1.isDisposed(upstream.get());
		}

		@Override
		public void b(long idx) {
			if (compareAndSet(idx, Long.MAX_VALUE)) {
				nn1.dispose(upstream);
				downstream.onError(new TimeoutException());
			}
		}

		@Override
		public void onTimeoutError(long idx, Throwable ex) {
			if (compareAndSet(idx, Long.MAX_VALUE)) {
				nn1.dispose(upstream);
				downstream.onError(ex);
			} else {
				ErrorReporter2.onError(ex);
			}
		}

		void subscribeNext(is6<?> next) {
			if (next != null) {
				TimeoutConsumer consumer = new TimeoutConsumer(0L, this);
				if (task.a(consumer)) {
					next.a(consumer);
				}
			}
		}

	}

	static final class TimeoutConsumer extends AtomicReference<in1> implements rt6<Object>, in1 {

		private static final long serialVersionUID = 8708641127342403073L;
		final TimeoutListener parent;
		final long index;

		TimeoutConsumer(long idx, TimeoutListener parent) {
			this.index = idx;
			this.parent = parent;
		}

		@Override
		public void dispose() {
			nn1.dispose(this);
		}

		@Override
		public boolean isDisposed() {
			return nn1.isDisposed(get());
		}

		@Override
		public void onSubscribe(in1 d) {
			nn1.setOnce(this, d);
		}

		@Override
		public void onNext(Object t) {
			in1 s = get();
			// The first signal wins. DISPOSED turns later signals into no-ops.
			if (s != nn1.DISPOSED) {
				s.dispose();
				lazySet(nn1.DISPOSED);
				parent.b(index);
			}
		}

		@Override
		public void onError(Throwable t) {
			if (get() != nn1.DISPOSED) {
				lazySet(nn1.DISPOSED);
				parent.onTimeoutError(index, t);
			} else {
				// Errors that arrive after the first signal go to ErrorReporter2 instead of the parent.
				ErrorReporter2.onError(t);
			}
		}

		@Override
		public void onComplete() {
			if (get() != nn1.DISPOSED) {
				lazySet(nn1.DISPOSED);
				parent.b(index);
			}
		}
	}

}
