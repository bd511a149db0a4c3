/*
 * Splits an upstream sequence into windows: each window is a UnicastSubject, wrapped in
 * ObservableWindow and emitted downstream, and opened and closed by scheduler timers.
 * subscribeActual picks one of three subscribers from timespan, timeskip and maxSize. Upstream
 * items, completion and timer ticks are all put into one queue, and drain empties it on one thread
 * at a time. The AtomicInteger that each subscriber extends counts pending drain work.
 * windowsRunning counts the upstream plus every open window, and resources and upstream are
 * disposed when it reaches zero.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class TimedWindowObservable<T> extends Observable2<T, Observable<T>> {

    final long timespan;
    final long timeskip;
    final TimeUnit unit;
    final Scheduler scheduler;
    final long maxSize;
    final int bufferSize;
    final boolean restartOnBound;

    public TimedWindowObservable(Observable<T> source, long timespan, long timeskip, TimeUnit unit, Scheduler scheduler, long maxSize, int bufferSize, boolean restartOnBound) {
        super(source);
        this.timespan = timespan;
        this.timeskip = timeskip;
        this.unit = unit;
        this.scheduler = scheduler;
        this.maxSize = maxSize;
        this.bufferSize = bufferSize;
        this.restartOnBound = restartOnBound;
    }

    @Override
    protected void subscribeActual(Observer2<? super Observable<T>> t) {

        // Equal span and skip means windows follow back to back; maxSize of Long.MAX_VALUE means
        // no per-window item limit.
        if (timespan == timeskip) {
            if (maxSize == Long.MAX_VALUE) {
                source.subscribe(new TimedWindowSubscriber<>(t, timespan, unit, scheduler, bufferSize));
                return;
            }
            // Back-to-back windows that also close after maxSize items.
            source.subscribe(new SizeBoundWindowSubscriber<>(t, timespan, unit, scheduler, bufferSize, maxSize, restartOnBound));
            return;
        }
        // Span and skip differ, so windows overlap (skip < span) or leave gaps (skip > span); one
        // worker runs every open and close tick.
        source.subscribe(new SkipWindowSubscriber<>(t, timespan, timeskip, unit, scheduler.createWorker(), bufferSize));
    }

    /**
     * Upstream signals and timer ticks only enqueue and call drain; the window state is changed
     * only inside drain. Subclasses supply how windows open, drain and release their timers.
     */
    static abstract class WindowSubscriberBase<T> extends AtomicInteger implements Observer2<T>, Disposable {

        private static final long serialVersionUID = 5724293814035355511L;

        final Observer2<? super Observable<T>> downstream;

        /**
         * Holds upstream items and timer marker objects in arrival order; only drain polls it.
         */
        final SimpleQueue<Object> queue;

        final long timespan;
        final TimeUnit unit;
        final int bufferSize;

        final AtomicBoolean cancelled;

        // Starts at one for the upstream itself; each open window adds one.
        final AtomicInteger windowsRunning;

        /**
         * windowsRunning reaches zero only after the upstream share and each window's share are
         * released.
         */
        Disposable upstream;

        /**
         * Index of the latest window opened; openWindow resets it to 1 and each roll adds one.
         */
        long emitted;

        /**
         * error is written before done, and drain reads done before error, so a drain that sees
         * done also sees the error.
         */
        volatile boolean done;
        Throwable error;

        /**
         * Once set, drain only discards queued items and drops window references.
         */
        volatile boolean terminated;

        WindowSubscriberBase(Observer2<? super Observable<T>> downstream, long timespan, TimeUnit unit, int bufferSize) {
            this.downstream = downstream;
            this.queue = new SimpleQueue<>();
            this.timespan = timespan;
            this.unit = unit;
            this.bufferSize = bufferSize;
            this.cancelled = new AtomicBoolean();
            this.windowsRunning = new AtomicInteger(1);
        }

        abstract void disposeResources();

        abstract void openWindow();

        abstract void drain();

        /**
         * Called once by dispose for the upstream's share, and from the Runnable handed to each
         * UnicastSubject.create. For example, with one window open the count is 2: dispose lowers
         * it to 1, and the window's callback lowers it to 0. That disposes timers and upstream and
         * lets drain clear the queue.
         */
        final void terminateIfDone() {
            if (windowsRunning.decrementAndGet() == 0) {
                disposeResources();
                upstream.dispose();
                terminated = true;
                drain();
            }
        }

        @Override
        public final void dispose() {
            // compareAndSet lets only the first dispose release the upstream's share, so repeated
            // calls cannot drive windowsRunning below the count of open windows.
            if (cancelled.compareAndSet(false, true)) {
                terminateIfDone();
            }
        }

        @Override
        public final boolean isDisposed() {
            return cancelled.get();
        }

        @Override
        public final void onComplete() {
            // Completion is not forwarded at once; drain sends it after the queued items reach
            // their windows.
            done = true;
            drain();
        }

        @Override
        public final void onError(Throwable t) {
            error = t;
            done = true;
            drain();
        }

        @Override
        public final void onNext(T t) {
            queue.offer(t);
            drain();
        }

        @Override
        public final void onSubscribe(Disposable d) {
            // Downstream receives onSubscribe before openWindow emits the first window, as
            // Observers require onSubscribe before onNext.
            if (DisposableHelper.validate(upstream, d)) {
                this.upstream = d;

                downstream.onSubscribe(this);

                openWindow();
            }
        }
    }

    /**
     * Rolls to a new window on each timer tick and whenever the current window has received
     * maxSize items.
     */
    static final class SizeBoundWindowSubscriber<T> extends WindowSubscriberBase<T> implements Runnable {

        private static final long serialVersionUID = -6130475889925953722L;
        
        final Scheduler scheduler;

        /**
         * Holds the current periodic timer task so disposeResources can stop it.
         */
        final DisposableHolder timers;

        /**
         * Created only when restartOnBound is set; otherwise it stays null, hence the null check
         * in disposeResources.
         */
        final Scheduler.Worker worker;

        final long maxSize;
        final boolean restartOnBound;

        /**
         * Items sent to the current window since it opened; each roll resets it to 0.
         */
        long count;

        /**
         * The current window; drain works on a local copy and nextWindow writes the new one back.
         */
        UnicastSubject<T> window;

        SizeBoundWindowSubscriber(Observer2<? super Observable<T>> downstream, long timespan, TimeUnit unit, Scheduler scheduler,
                int bufferSize, long maxSize, boolean restartOnBound) {
            super(downstream, timespan, unit, bufferSize);
            this.scheduler = scheduler;
            this.maxSize = maxSize;
            this.restartOnBound = restartOnBound;
            this.worker = restartOnBound ? scheduler.createWorker() : null;
            this.timers = new DisposableHolder();
        }

        @Override
        @SuppressWarnings("ConstantConditions")
        void disposeResources() {
            timers.dispose();
            Scheduler.Worker worker = this.worker;
            if (worker != null) {
                worker.dispose();
            }
        }

        @Override
        void openWindow() {
            if (cancelled.get()) {
                return;
            }

            Disposable task;

            // Starts at 1 so the first tick, created with index 1, matches emitted.
            emitted = 1;

            // The window is counted before it is created, so its termination callback cannot take
            // windowsRunning to zero early.
            windowsRunning.getAndIncrement();

            UnicastSubject<T> w = UnicastSubject.create(bufferSize, this);
            window = w;

            ObservableWindow<T> swo = new ObservableWindow<>(w);

            downstream.onNext(swo);

            SizeBoundWindowTick tick = new SizeBoundWindowTick(this, 1);
            // With restartOnBound each window gets its own worker timer; otherwise one direct
            // periodic timer runs for the whole subscription.
            if (restartOnBound) {
                task = worker.schedulePeriodically(tick, timespan, timespan, unit);
                timers.replaceResource(task);
            } else {
                task = scheduler.schedulePeriodicallyDirect(tick, timespan, timespan, unit);
                timers.replaceResource(task);
            }

            // If swo reports disposed right after onNext, the window is completed at once.
            if (swo.isDisposed()) {
                w.onComplete();
            }

        }

        @Override
        void drain() {
            // Only the caller that moves the counter from 0 runs the loop; other callers just
            // raise it, and the loop picks up their work.
            if (getAndIncrement() != 0) {
                return;
            }

            int missed = 1;
            SimpleQueue<Object> q = queue;
            Observer2<? super Observable<T>> a = downstream;
            UnicastSubject<T> w = window;

            for (;;) {

                // After termination every queued item is dropped and no window is kept.
                if (terminated) {
                    q.clear();
                    w = null;
                    window = null;
                } else {

                    boolean d = done;
                    Object o = q.poll();

                    boolean empty = o == null;

                    // The terminal signal waits until the queue is empty, so every queued item
                    // reaches the window first. Setting terminated makes the next pass clear up.
                    if (d && empty) {
                        Throwable ex = error;

                        if (ex != null) {
                            if (w != null) {
                                w.onError(ex);
                            }
                            a.onError(ex);
                        } else {
                            if (w != null) {
                                w.onComplete();
                            }
                            a.onComplete();
                        }
                        disposeResources();
                        terminated = true;
                        continue;
                    }

                    if (!empty) {
                        if (o instanceof SizeBoundWindowTick) {
                            SizeBoundWindowTick curr = (SizeBoundWindowTick) o;
                            // With restartOnBound, ticks scheduled for an older window are ignored.
                            if (curr.index == emitted || !restartOnBound) {
                                // The tick check runs above: with restartOnBound, a stale tick is
                                // ignored. For example, if window 2 opened on size, emitted is 2
                                // and a queued tick with index 1 is skipped. Without
                                // restartOnBound every tick rolls.
                                count = 0;
                                w = nextWindow(w);
                            }
                            continue;
                        }

                        // When a roll made no window because of cancellation, items are dropped.
                        if (w == null) {
                            continue;
                        }

                        w.onNext((T) o);

                        count++;
                        // With maxSize 3, the third item goes into the window, count hits 3, and
                        // the window closes before its timer fires.
                        if (count == maxSize) {
                            count = 0;

                            w = nextWindow(w);
                        }
                        continue;
                    }
                }

                // The loop exits only if no drain request arrived during this pass; otherwise it
                // runs again.
                missed = addAndGet(-missed);
                if (missed == 0) {
                    return;
                }
            }
        }

        /**
         * Runs on a timer thread; enqueuing the tick lets the roll happen inside drain.
         */
        void tick(SizeBoundWindowTick tick) {
            queue.offer(tick);
            drain();
        }

        /**
         * Completes w if present. If cancelled, it opens nothing, stops the timers and returns
         * null; otherwise it returns a fresh window with the next index.
         */
        UnicastSubject<T> nextWindow(UnicastSubject<T> w) {
            if (w != null) {
                w.onComplete();
                w = null;
            }

            if (cancelled.get()) {
                disposeResources();
            } else {
                // The new index lets ticks from the new window's own timer match in drain.
                long idx = emitted + 1;
                emitted = idx;

                windowsRunning.getAndIncrement();

                w = UnicastSubject.create(bufferSize, this);
                window = w;

                ObservableWindow<T> swo = new ObservableWindow<>(w);

                downstream.onNext(swo);

                if (restartOnBound) {
                    // Starting a fresh timer per window restarts the timespan from the moment of
                    // the roll.
                    timers.setResource(worker.schedulePeriodically(new SizeBoundWindowTick(this, idx), timespan, timespan, unit));
                }

                if (swo.isDisposed()) {
                    w.onComplete();
                }
            }
            return w;
        }

        @Override
        public void run() {
            // This object is the callback handed to each window's UnicastSubject.create.
            terminateIfDone();
        }

        /**
         * Carries the index of the window whose timer created it, so drain can ignore ticks from
         * earlier windows.
         */
        static final class SizeBoundWindowTick implements Runnable {
            final SizeBoundWindowSubscriber<?> parent;
            final long index;

            SizeBoundWindowTick(SizeBoundWindowSubscriber<?> parent, long index) {
                this.parent = parent;
                this.index = index;
            }

            @Override
            public void run() {
                parent.tick(this);
            }
        }
    }

    /**
     * Rolls windows only on time: each period the timer enqueues flushMarker, and drain closes the
     * current window and opens the next.
     */
    static final class TimedWindowSubscriber<T> extends WindowSubscriberBase<T> implements Runnable {

        private static final long serialVersionUID = 1155822639622580836L;

        final Scheduler scheduler;
        final DisposableHolder timers;

        /**
         * A shared sentinel that drain compares by identity.
         */
        static final Object flushMarker = new Object();

        /**
         * Handed to each window instead of this, because run on this object is the timer task that
         * enqueues flushMarker.
         */
        final Runnable flushTask;

        UnicastSubject<T> window;

        TimedWindowSubscriber(Observer2<? super Observable<T>> downstream, long timespan, TimeUnit unit, Scheduler scheduler,
                int bufferSize) {
            super(downstream, timespan, unit, bufferSize);
            this.scheduler = scheduler;
            this.timers = new DisposableHolder();
            this.flushTask = new FlushWindowTask();
        }

        @Override
        void disposeResources() {
            timers.dispose();
        }

        @Override
        void openWindow() {
            if (cancelled.get()) {
                return;
            }
            windowsRunning.getAndIncrement();
            UnicastSubject<T> w = UnicastSubject.create(bufferSize, flushTask);
            window = w;
            emitted = 1;

            ObservableWindow<T> swo = new ObservableWindow<>(w);

            downstream.onNext(swo);

            // A single periodic timer drives every roll; run enqueues flushMarker.
            Disposable d = scheduler.schedulePeriodicallyDirect(this, timespan, timespan, unit);
            timers.replaceResource(d);

            if (swo.isDisposed()) {
                w.onComplete();
            }
        }

        @Override
        void drain() {
            if (getAndIncrement() != 0) {
                return;
            }

            int missed = 1;
            SimpleQueue<Object> q = queue;
            Observer2<? super Observable<T>> a = downstream;
            UnicastSubject<T> w = window;

            for (;;) {

                if (terminated) {
                    q.clear();
                    window = null;
                    w = null;
                } else {

                    boolean d = done;
                    Object o = q.poll();

                    boolean empty = o == null;

                    if (d && empty) {
                        Throwable ex = error;

                        if (ex != null) {
                            if (w != null) {
                                w.onError(ex);
                            }
                            a.onError(ex);
                        } else {
                            if (w != null) {
                                w.onComplete();
                            }
                            a.onComplete();
                        }
                        disposeResources();
                        terminated = true;
                        continue;
                    }

                    if (!empty) {
                        // On flush the old window completes first; a new one opens only if not
                        // cancelled, and a cancelled subscriber also stops its timer.
                        if (o == flushMarker) {
                            if (w != null) {
                                w.onComplete();
                                w = null;
                                window = null;
                            }

                            if (cancelled.get()) {
                                timers.dispose();
                                continue;
                            }

                            emitted += 1;

                            windowsRunning.getAndIncrement();

                            w = UnicastSubject.create(bufferSize, flushTask);
                            window = w;

                            ObservableWindow<T> swo = new ObservableWindow<>(w);

                            a.onNext(swo);

                            if (swo.isDisposed()) {
                                w.onComplete();
                            }

                            continue;
                        }

                        // Items arriving while no window is open are dropped.
                        if (w != null) {
                            w.onNext((T) o);
                        }
                        continue;
                    }
                }

                missed = addAndGet(-missed);
                if (missed == 0) {
                    return;
                }
            }
        }

        @Override
        public void run() {
            // Timer callback: the roll itself happens in drain.
            queue.offer(flushMarker);
            drain();
        }

        final class FlushWindowTask implements Runnable {
            @Override
            public void run() {
                terminateIfDone();
            }
        }
    }

    /**
     * Keeps several windows open at once. A periodic open tick every timeSkip starts a window, and
     * each window gets a one-shot close tick timespan later.
     */
    static final class SkipWindowSubscriber<T> extends WindowSubscriberBase<T> implements Runnable {

        private static final long serialVersionUID = -7852870764194095894L;

        final Scheduler.Worker worker;
        final long timeSkip;

        /**
         * Open windows, oldest first, in the order they were opened.
         */
        final List<UnicastSubject<T>> windows;

        /**
         * Identity sentinels queued by SkipWindowTick.
         */
        static final Object openMarker = new Object();
        static final Object closeMarker = new Object();

        SkipWindowSubscriber(Observer2<? super Observable<T>> downstream, long timespan, long timeSkip, TimeUnit unit, Scheduler.Worker worker, int bufferSize) {
            super(downstream, timespan, unit, bufferSize);
            this.timeSkip = timeSkip;
            this.worker = worker;
            this.windows = new LinkedList<>();
        }

        @Override
        void disposeResources() {
            worker.dispose();
        }

        @Override
        void openWindow() {
            if (cancelled.get()) {
                return;
            }
            emitted = 1;
            windowsRunning.getAndIncrement();
            UnicastSubject<T> w = UnicastSubject.create(bufferSize, this);
            windows.add(w);

            ObservableWindow<T> swo = new ObservableWindow<>(w);
            downstream.onNext(swo);

            // The first window closes after timespan, and new windows open every timeSkip. With
            // timespan 3 and timeSkip 2, windows open at 0, 2 and 4 and close at 3, 5 and 7, so at
            // time 2.5 two windows are open.
            worker.schedule(new SkipWindowTick(this, false), timespan, unit);
            worker.schedulePeriodically(new SkipWindowTick(this, true), timeSkip, timeSkip, unit);

            if (swo.isDisposed()) {
                w.onComplete();
                windows.remove(w);
            }
        }

        @Override
        void drain() {
            if (getAndIncrement() != 0) {
                return;
            }
            int missed = 1;
            SimpleQueue<Object> q = queue;
            Observer2<? super Observable<T>> a = downstream;
            List<UnicastSubject<T>> ws = windows;

            for (;;) {
                if (terminated) {
                    q.clear();
                    ws.clear();
                } else {
                    boolean d = done;
                    Object o = q.poll();

                    boolean empty = o == null;

                    if (d && empty) {
                        Throwable ex = error;

                        if (ex != null) {
                            for (UnicastSubject<T> w : ws) {
                                w.onError(ex);
                            }
                            a.onError(ex);
                        } else {
                            for (UnicastSubject<T> w : ws) {
                                w.onComplete();
                            }
                            a.onComplete();
                        }
                        disposeResources();
                        terminated = true;
                        continue;
                    }

                    if (!empty) {
                        if (o == openMarker) {
                            // After cancellation no new windows open, but close ticks still end
                            // the ones already open.
                            if (cancelled.get()) {
                                continue;
                            }
                            UnicastSubject<T> w;

                            emitted += 1;

                            windowsRunning.getAndIncrement();
                            w = UnicastSubject.create(bufferSize, this);
                            ws.add(w);

                            ObservableWindow<T> swo = new ObservableWindow<>(w);
                            a.onNext(swo);
                            worker.schedule(new SkipWindowTick(this, false), timespan, unit);

                            if (swo.isDisposed()) {
                                w.onComplete();
                            }
                        } else if (o == closeMarker) {
                            // The oldest open window is the one that closes.
                            if (!ws.isEmpty()) {
                                // Every window lives for the same timespan, so close ticks arrive
                                // in opening order and removing the first entry closes the right
                                // window.
                                UnicastSubject<T> w = ws.remove(0);
                                w.onComplete();
                            }
                        } else {
                            // Each item goes to every open window; in a gap, when skip is longer
                            // than span, the list is empty and the item is dropped.
                            for (UnicastSubject<T> w : ws) {
                                w.onNext((T) o);
                            }
                        }
                        continue;
                    }
                }

                missed = addAndGet(-missed);
                if (missed == 0) {
                    return;
                }
            }
        }

        void tick(boolean start) {
            // Runs on the worker; only the marker is enqueued, and drain acts on it.
            queue.offer(start ? openMarker : closeMarker);
            drain();
        }

        static final class SkipWindowTick implements Runnable {
            final SkipWindowSubscriber<?> parent;
            final boolean open;

            SkipWindowTick(SkipWindowSubscriber<?> parent, boolean open) {
                this.parent = parent;
                this.open = open;
            }

            @Override
            public void run() {
                // open selects openMarker, otherwise closeMarker.
                parent.tick(open);
            }
        }

        @Override
        public void run() {
            // This object is the callback handed to each window's UnicastSubject.create.
            terminateIfDone();
        }
    }
}
