/*
 * Forwards source items downstream and, after each accepted item, subscribes to an indicator
 * source that itemTimeout builds from that item; if the indicator emits or completes before the
 * next item, the sequence ends with a TimeoutException, or switches to fallback when one is given.
 * The optional other source plays the indicator's role for the first item. Each item advances an
 * AtomicLong index and every timer carries the index it was armed with, so compareAndSet decides
 * whether an item, a terminal event or a timeout wins, with Long.MAX_VALUE marking the sequence as
 * finished.
 */
package unnamed;

import java.util.Objects;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class ObservableTimeout<T, U, V> extends CompactObservableWithUpstream<T, T> {

	final CompactObservableSource<U> other;

	final CompactFunction<? super T, ? extends CompactObservableSource<V>> itemTimeout;

	final CompactObservableSource<? extends T> fallback;

	public ObservableTimeout(CompactObservable<T> source, CompactObservableSource<U> other,
			CompactFunction<? super T, ? extends CompactObservableSource<V>> itemTimeout, CompactObservableSource<? extends T> fallback) {
		super(source);
		this.other = other;
		this.itemTimeout = itemTimeout;
		this.fallback = fallback;
	}

	@Override
	protected void subscribeActual(CompactObserver<? super T> observer) {

		CompactObserver<T> w;

		// Without a fallback a timeout becomes an error; with one, the timeout moves downstream
		// over to fallback.
		if (fallback == null) {
			TimeoutObserver<T> timeoutObserver = new TimeoutObserver<T>(observer, itemTimeout);
			w = timeoutObserver;
			// Downstream gets its disposable and the first-item timer from other is armed before
			// the source is subscribed, so no source item can arrive before either exists.
			observer.onSubscribe(timeoutObserver);
			timeoutObserver.subscribeNext(other);
		} else {
			TimeoutFallbackObserver<T> fallbackObserver = new TimeoutFallbackObserver<T>(observer, itemTimeout,
					fallback);
			w = fallbackObserver;
			observer.onSubscribe(fallbackObserver);
			fallbackObserver.subscribeNext(other);
		}

		source.subscribe(w);

	}

	/**
	 * Lets TimeoutConsumer report an indicator error together with the index it was armed with, so
	 * an error from a stale timer can be told apart from the current one.
	 */
	interface TimeoutListener extends TimeoutSupport.TimeoutTarget {

		void onTimeoutError(long idx, Throwable ex);
	}

	/**
	 * Used when a fallback is given; besides upstream, dispose and isDisposed act on the reference
	 * this class extends, and onTimeout passes this object to the fallback's observer.
	 */
	static final class TimeoutFallbackObserver<T> extends AtomicReference<CompactDisposable> implements CompactObserver<T>, CompactDisposable, TimeoutListener {

		private static final long serialVersionUID = -7508389464265974549L;
		final CompactObserver<? super T> downstream;
		final CompactFunction<? super T, ? extends CompactObservableSource<?>> itemTimeout;
		final CompactSequentialDisposable task;
		final AtomicReference<CompactDisposable> upstream;
		/**
		 * Number of accepted items, or Long.MAX_VALUE once the sequence has completed, errored or
		 * timed out; no transition leaves MAX_VALUE.
		 */
		final AtomicLong index;

		/**
		 * Not final so onTimeout can clear it after reading it.
		 */
		CompactObservableSource<? extends T> fallback;

		TimeoutFallbackObserver(CompactObserver<? super T> actual,
				CompactFunction<? super T, ? extends CompactObservableSource<?>> itemTimeout, CompactObservableSource<? extends T> fallback) {
			this.downstream = actual;
			this.itemTimeout = itemTimeout;
			this.task = new CompactSequentialDisposable();
			this.fallback = fallback;
			this.index = new AtomicLong();
			this.upstream = new AtomicReference<CompactDisposable>();
		}

		@Override
		public void onSubscribe(CompactDisposable d) {
			CompactDisposableHelper.setOnce(upstream, d);
		}

		@Override
		public void onNext(T t) {

			long idx = index.get();
			if (idx != Long.MAX_VALUE) {

				long nextIdx = idx + 1;

				// If a timeout already moved index the compareAndSet fails and the item is
				// dropped. Example: index is 0, an item arrives, index becomes 1 and the timer
				// armed with 0 is disposed; a late onTimeout(0) then fails its own compareAndSet
				// because index is 1.
				if (index.compareAndSet(idx, nextIdx)) {

					// The previous item's timer is disposed before the item is emitted, so it
					// cannot fire while downstream handles this item.
					CompactDisposable d = task.get();
					if (d != null) {
						d.dispose();
					}

					downstream.onNext(t);

					CompactObservableSource<?> p;

					try {
						p = Objects.requireNonNull(itemTimeout.apply(t),
								"The itemTimeoutIndicator returned a null ObservableSource.");
					} catch (Throwable e) {
						// A throwing or null indicator ends the sequence: upstream is disposed and
						// index is forced to MAX_VALUE so later source signals are ignored, then
						// the error goes downstream.
						Exceptions.throwIfFatal(e);

						upstream.get().dispose();
						index.getAndSet(Long.MAX_VALUE);
						downstream.onError(e);

						return;
					}

					TimeoutConsumer consumer = new TimeoutConsumer(nextIdx, this);
					// The new timer carries nextIdx and is subscribed only when task.replace
					// returns true.
					if (task.replace(consumer)) {
						p.subscribe(consumer);
					}
				}
			}
		}

		@Override
		public void onError(Throwable t) {
			// getAndSet lets only the first terminal signal through; a later error goes to
			// ErrorReporter2 instead.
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
			// A completion after the sequence has ended is dropped.
			if (index.getAndSet(Long.MAX_VALUE) != Long.MAX_VALUE) {

				task.dispose();

				downstream.onComplete();

				task.dispose();
			}
		}

		@Override
		public void dispose() {
			CompactDisposableHelper.dispose(upstream);
			CompactDisposableHelper.dispose(this);
			task.dispose();
		}

		@Override
		public boolean isDisposed() {
			return CompactDisposableHelper.isDisposed(get());
		}

		@Override
		public void onTimeout(long idx) {
			// Only the timer whose index still matches wins; upstream is cut and fallback is read
			// once and cleared before downstream continues from it.
			if (index.compareAndSet(idx, Long.MAX_VALUE)) {

				CompactDisposableHelper.dispose(upstream);
				CompactObservableSource<? extends T> f = fallback;
				fallback = null;

				f.subscribe(new TimeoutSupport.FallbackObserver<T>(downstream, this));

			}
		}

		@Override
		public void onTimeoutError(long idx, Throwable ex) {
			// An indicator error for the current index becomes the downstream error; one for a
			// stale index goes to ErrorReporter2.
			if (index.compareAndSet(idx, Long.MAX_VALUE)) {
				CompactDisposableHelper.dispose(this);
				downstream.onError(ex);
			} else {
				ErrorReporter2.onError(ex);
			}
		}

		/**
		 * Arms the first-item timer with index 0; a null source leaves the first item untimed.
		 */
		void subscribeNext(CompactObservableSource<?> next) {
			if (next != null) {
				TimeoutConsumer consumer = new TimeoutConsumer(0L, this);
				if (task.replace(consumer)) {
					next.subscribe(consumer);
				}
			}
		}

	}

	/**
	 * Used when no fallback is given; the AtomicLong it extends is the item index, following the
	 * same MAX_VALUE rules as the fallback variant.
	 */
	static final class TimeoutObserver<T> extends AtomicLong implements CompactObserver<T>, CompactDisposable, TimeoutListener {

		private static final long serialVersionUID = 3764492702657003550L;
		final CompactObserver<? super T> downstream;
		final CompactFunction<? super T, ? extends CompactObservableSource<?>> itemTimeout;
		final CompactSequentialDisposable task;
		final AtomicReference<CompactDisposable> upstream;

		TimeoutObserver(CompactObserver<? super T> actual,
				CompactFunction<? super T, ? extends CompactObservableSource<?>> itemTimeout) {
			this.downstream = actual;
			this.itemTimeout = itemTimeout;
			this.task = new CompactSequentialDisposable();
			this.upstream = new AtomicReference<CompactDisposable>();
		}

		@Override
		public void onSubscribe(CompactDisposable d) {
			CompactDisposableHelper.setOnce(upstream, d);
		}

		@Override
		public void onNext(T t) {

			long idx = get();
			if (idx != Long.MAX_VALUE) {

				long nextIdx = idx + 1;

				if (compareAndSet(idx, nextIdx)) {

					CompactDisposable d = task.get();
					if (d != null) {
						d.dispose();
					}

					downstream.onNext(t);

					CompactObservableSource<?> p;

					try {
						p = Objects.requireNonNull(itemTimeout.apply(t),
								"The itemTimeoutIndicator returned a null ObservableSource.");
					} catch (Throwable e) {
						Exceptions.throwIfFatal(e);

						upstream.get().dispose();
						getAndSet(Long.MAX_VALUE);
						downstream.onError(e);

						return;
					}

					TimeoutConsumer consumer = new TimeoutConsumer(nextIdx, this);
					if (task.replace(consumer)) {
						p.subscribe(consumer);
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
			CompactDisposableHelper.dispose(upstream);
			task.dispose();
		}

		@Override
		public boolean isDisposed() {
			// Only the upstream reference is checked.
			return CompactDisposableHelper.isDisposed(upstream.get());
		}

		@Override
		public void onTimeout(long idx) {
			// A winning timer cuts upstream and ends the sequence with a TimeoutException.
			if (compareAndSet(idx, Long.MAX_VALUE)) {
				CompactDisposableHelper.dispose(upstream);
				downstream.onError(new TimeoutException());
			}
		}

		@Override
		public void onTimeoutError(long idx, Throwable ex) {
			if (compareAndSet(idx, Long.MAX_VALUE)) {
				CompactDisposableHelper.dispose(upstream);
				downstream.onError(ex);
			} else {
				ErrorReporter2.onError(ex);
			}
		}

		void subscribeNext(CompactObservableSource<?> next) {
			if (next != null) {
				TimeoutConsumer consumer = new TimeoutConsumer(0L, this);
				if (task.replace(consumer)) {
					next.subscribe(consumer);
				}
			}
		}

	}

	/**
	 * Watches one indicator source and reports to parent once, tagged with the index it was armed
	 * with; its own reference holds the indicator's disposable, and DISPOSED marks that it was
	 * disposed or has already reported.
	 */
	static final class TimeoutConsumer extends AtomicReference<CompactDisposable> implements CompactObserver<Object>, CompactDisposable {

		private static final long serialVersionUID = 8708641127342403073L;
		final TimeoutListener parent;
		final long index;

		TimeoutConsumer(long idx, TimeoutListener parent) {
			this.index = idx;
			this.parent = parent;
		}

		@Override
		public void dispose() {
			CompactDisposableHelper.dispose(this);
		}

		@Override
		public boolean isDisposed() {
			return CompactDisposableHelper.isDisposed(get());
		}

		@Override
		public void onSubscribe(CompactDisposable d) {
			CompactDisposableHelper.setOnce(this, d);
		}

		@Override
		public void onNext(Object t) {
			// One item is enough: the indicator is cancelled, the slot is marked DISPOSED so later
			// signals are ignored, and parent is told the timer fired.
			CompactDisposable s = get();
			if (s != CompactDisposableHelper.DISPOSED) {
				s.dispose();
				lazySet(CompactDisposableHelper.DISPOSED);
				parent.onTimeout(index);
			}
		}

		@Override
		public void onError(Throwable t) {
			if (get() != CompactDisposableHelper.DISPOSED) {
				lazySet(CompactDisposableHelper.DISPOSED);
				parent.onTimeoutError(index, t);
			} else {
				// Errors that arrive after the first signal go to ErrorReporter2 instead of the parent.
				ErrorReporter2.onError(t);
			}
		}

		@Override
		public void onComplete() {
			// Completion without any item also counts as the timer firing.
			if (get() != CompactDisposableHelper.DISPOSED) {
				lazySet(CompactDisposableHelper.DISPOSED);
				parent.onTimeout(index);
			}
		}
	}

}
