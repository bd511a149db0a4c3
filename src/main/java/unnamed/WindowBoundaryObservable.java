/*
 * Splits the main source into consecutive windows, each a UnicastSubject handed downstream inside
 * an ObservableWindow. Each boundary item enqueues a marker that completes the current window and
 * opens the next. Main items and markers share one queue. drainLoop empties it with at most one
 * thread at a time, so window switches and item delivery keep their arrival order. Downstream gets
 * its disposable first, then the boundary is subscribed, then the main source, whose onSubscribe
 * queues the first marker so a window opens immediately.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Opens a new window on the main source each time the boundary source emits an item.
 * <p>
 * The window receives the items of the main source until the boundary emits again; then it is
 * completed and a new window is opened.
 *
 * @param <T> the input value type
 * @param <B> the element type of the boundary source
 */
public final class WindowBoundaryObservable<T, B> extends Observable2<T, Observable<T>> {
    final int bufferSize;
    final ObservableSource<B> boundary;

    
    public WindowBoundaryObservable(ObservableSource<T> source, ObservableSource<B> boundary, int bufferSize) {
        super(source);
        this.boundary = boundary;
        this.bufferSize = bufferSize;
    }
    
    @Override
    public void subscribeActual(Observer2<? super Observable<T>> observer) {
        WindowMainObserver<T, B> main = new WindowMainObserver<T, B>(observer, bufferSize);

        observer.onSubscribe(main);

        boundary.subscribe(main.boundarySubscriber);

        source.subscribe(main);
    }
    
    static final class WindowMainObserver<T, B> extends AtomicInteger
    implements Observer2<T>, Disposable, Runnable {
        
        private static final long serialVersionUID = 2233020065421370272L;

        final Observer2<? super Observable<T>> downstream;

        final int bufferSize;
        
        final BoundarySubscriber<T, B> boundarySubscriber;

        final SimpleQueue<Object> queue;

        final ErrorCollector errors;

        final AtomicBoolean cancelled;
        
        volatile boolean done;

        final AtomicReference<Disposable> mainDisposable;

        final AtomicInteger windowCount;
        
        UnicastSubject<T> window;
        
        /**
         * The marker is compared by identity, so no main item can be taken for a boundary.
         */
        static final Object boundaryMarker = new Object();

        WindowMainObserver(Observer2<? super Observable<T>> downstream, int bufferSize) {
            this.downstream = downstream;
            this.bufferSize = bufferSize;
            this.boundarySubscriber = new BoundarySubscriber<T, B>(this);
            this.mainDisposable = new AtomicReference<Disposable>();
            // Starts at 1 for the outer subscription, and every opened window adds one. dispose()
            // and run() each subtract one, and the main upstream is disposed only at zero.
            // Example: if downstream disposes with one window open, the count drops from 2 to 1,
            // and the main source keeps feeding the window until it terminates and the count
            // reaches 0.
            this.windowCount = new AtomicInteger(1);
            this.queue = new SimpleQueue<Object>();
            this.errors = new ErrorCollector();
            this.cancelled = new AtomicBoolean();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // The initial marker is queued only when the disposable was stored, so a repeated
            // onSubscribe cannot open an extra window.
            if (DisposableHelper.setOnce(mainDisposable, d)) {
                // emit the initial marker to open the window at subscription time
                onBoundaryNext();
            }
        }

        @Override
        public void onNext(T t) {
            queue.offer(t);
            drainLoop();
        }

        @Override
        public void onError(Throwable t) {
            boundarySubscriber.dispose();
            if (errors.tryAddThrowable(t)) {
                done = true;
                drainLoop();
            }
        }

        @Override
        public void onComplete() {
            boundarySubscriber.dispose();
            done = true;
            drainLoop();
        }

        /**
         * This is the termination callback given to every UnicastSubject, so each ended window
         * releases its share of windowCount.
         */
        @Override
        public void run() {
            if (windowCount.decrementAndGet() == 0) {
                DisposableHelper.dispose(mainDisposable);
            }
        }

        @Override
        public boolean isDisposed() {
            return cancelled.get();
        }

        @Override
        public void dispose() {
            // The compare-and-set makes sure the outer subscription's share of windowCount is
            // released once, however often dispose() is called.
            if (cancelled.compareAndSet(false, true)) {
                boundarySubscriber.dispose();
                if (windowCount.decrementAndGet() == 0) {
                    DisposableHelper.dispose(mainDisposable);
                }
            }
        }
        
        void drainLoop() {
            // The object's own counter tracks pending work. Only the caller that raises it from
            // zero drains, and later callers just bump it so the active drainer loops again.
            if (getAndIncrement() != 0) {
                return;
            }

            int missed = 1;
            final Observer2<? super Observable<T>> downstream = this.downstream;
            final SimpleQueue<Object> queue = this.queue;
            final ErrorCollector errors = this.errors;

            for (;;) {
                // Zero means no window and no outer subscriber remain, so queued items are
                // dropped.
                if (windowCount.get() == 0) {
                    queue.clear();
                    window = null;
                    return;
                }
                
                UnicastSubject<T> w = window;

                boolean d = done;

                // An error is checked before polling, so items still queued behind it are
                // discarded.
                if (d && errors.get() != null) {
                    queue.clear();

                    Throwable ex = errors.terminate();
                    if (w != null) {
                        window = null;
                        w.onError(ex);
                    }
                    downstream.onError(ex);
                    return;
                }

                Object o = queue.poll();

                boolean empty = o == null;

                if (d && empty) {
                    Throwable ex = errors.terminate();
                    if (ex == null) {
                        if (w != null) {
                            window = null;
                            w.onComplete();
                        }
                        downstream.onComplete();
                    } else {
                        if (w != null) {
                            window = null;
                            w.onError(ex);
                        }
                        downstream.onError(ex);
                    }
                    return;
                }

                if (empty) {
                    // This subtracts the work already handled. A nonzero result means signals
                    // arrived meanwhile, so the loop repeats.
                    missed = addAndGet(-missed);
                    if (missed == 0) {
                        return;
                    }
                    continue;
                }

                if (o == boundaryMarker) {
                    if (w != null) {
                        window = null;
                        w.onComplete();
                    }
                    // After cancellation a marker still closes the current window but opens no new
                    // one.
                    if (!cancelled.get()) {

                        w = UnicastSubject.create(bufferSize, this);
                        window = w;

                        // The window is counted before it is emitted, so its later run() callback
                        // always has a matching increment.
                        windowCount.getAndIncrement();

                        ObservableWindow<T> ow = new ObservableWindow<T>(w);

                        downstream.onNext(ow);

                        if (ow.isDisposed()) {
                            w.onComplete();
                        }
                    }
                    continue;
                }

                // Any entry that is not the marker is a main item, hence the unchecked cast.
                @SuppressWarnings("unchecked")
                    T v = (T) o;
                w.onNext(v);
            }
        }
        
        void onBoundaryNext() {
            queue.offer(boundaryMarker);
            drainLoop();
        }

        void onBoundaryError(Throwable ex) {
            // A boundary error or completion also ends the main stream, through the shared error
            // and done path.
            DisposableHelper.dispose(mainDisposable);
            if (errors.tryAddThrowable(ex)) {
                done = true;
                drainLoop();
            }
        }

        void onBoundaryComplete() {
            DisposableHelper.dispose(mainDisposable);
            done = true;
            drainLoop();
        }
    }

    /**
     * Forwards boundary signals to the parent. The done flag ignores any signal after a terminal
     * one.
     */
    static final class BoundarySubscriber<T, B> extends BoundaryObserverBase<B> {
        final WindowMainObserver<T, B> parent;

        boolean done;
        
        BoundarySubscriber(WindowMainObserver<T, B> parent) {
            this.parent = parent;
        }

        @Override
        public void onNext(B t) {
            if (done) {
                return;
            }
            parent.onBoundaryNext();
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                // An error arriving after termination cannot reach downstream, so it goes to the
                // global reporter instead.
                ErrorReporter2.report(t);
                return;
            }
            done = true;
            parent.onBoundaryError(t);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            parent.onBoundaryComplete();
        }
    }
}
