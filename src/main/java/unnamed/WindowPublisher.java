/*
 * Splits a source stream into a stream of inner streams (windows), each holding up to size
 * consecutive items, with a new window starting every skip items. subscribeActual picks one of
 * three subscribers by comparing skip with size. Each subscriber pushes source items into
 * UnicastProcessor windows and hands the windows downstream wrapped in WindowHandle. Every
 * subscriber extends AtomicInteger as a reference count that starts at 1 and gains one per window
 * created. run() drops one reference and cancels upstream only at zero, so open windows keep the
 * source alive after the downstream cancels.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class WindowPublisher<T> extends AbstractOperator<T, Flux<T>> {

    final long size;
    final long skip;
    final int bufferSize;
    /**
     * size and skip are counted in items; bufferSize is passed to each window's UnicastProcessor.
     */
    public WindowPublisher(Flux<T> source, long size, long skip, int bufferSize) {
        super(source);
        this.size = size;
        this.skip = skip;
        this.bufferSize = bufferSize;
    }

    @Override
    public void subscribeActual(Subscriber<? super Flux<T>> s) {
        // Equal size and skip give back-to-back windows, a larger skip leaves dropped items
        // between windows, and a smaller skip makes windows overlap so one item goes to several
        // windows.
        long sk = skip;
        long sz = size;
        if (sk == sz) {
            source.subscribe(new ExactWindowSubscriber<T>(s, size, bufferSize));
        } else
        if (sk > sz) {
            source.subscribe(new SkipWindowSubscriber<T>(s, size, skip, bufferSize));
        } else {
            source.subscribe(new OverlapWindowSubscriber<T>(s, size, skip, bufferSize));
        }
    }

    /**
     * Handles skip < size, where more than one window can be open at once; new windows wait in a
     * queue and drain() emits them only as far as downstream demand allows.
     */
    static final class OverlapWindowSubscriber<T>
    extends AtomicInteger
    implements FlowSubscriber<T>, Subscription, Runnable {
        private static final long serialVersionUID = 2428527070996323976L;

        final Subscriber<? super Flux<T>> downstream;

        final long size;

        final long skip;

        /**
         * Windows created by onNext but not yet emitted downstream.
         */
        final SimpleQueue<UnicastProcessor<T>> queue;

        /**
         * Windows currently receiving items, oldest first; the head is closed when it has size
         * items.
         */
        final ArrayDeque<UnicastProcessor<T>> windows;

        final AtomicBoolean cancelOnce;

        /**
         * Set by the first request, which asks upstream for a different amount than later requests
         * do.
         */
        final AtomicBoolean firstRequested;

        final AtomicLong requested;

        /**
         * Work-in-progress counter for drain(), separate from the reference count this class
         * inherits.
         */
        final AtomicInteger wip;

        Subscription upstream;

        /**
         * Items seen since the last window opened; a new window opens when it is 0, and it resets
         * on reaching skip.
         */
        long windowCount;

        /**
         * Items counted toward closing the oldest open window; after a close it restarts at size -
         * skip, since the next window already holds that many items.
         */
        long cycleCount;

        final int bufferSize;

        /**
         * error is written before the volatile done, so drain reading done as true also sees the
         * error.
         */
        volatile boolean done;
        Throwable error;

        volatile boolean cancelled;

        OverlapWindowSubscriber(Subscriber<? super Flux<T>> downstream, long size, long skip, int bufferSize) {
            super(1);
            this.downstream = downstream;
            this.size = size;
            this.skip = skip;
            this.queue = new SimpleQueue<UnicastProcessor<T>>();
            this.windows = new ArrayDeque<UnicastProcessor<T>>();
            this.cancelOnce = new AtomicBoolean();
            this.firstRequested = new AtomicBoolean();
            this.requested = new AtomicLong();
            this.wip = new AtomicInteger();
            this.bufferSize = bufferSize;
        }

        /**
         * An error ends the stream at once and discards windows still queued, while completion
         * waits until every queued window has been emitted.
         */
        boolean checkTermination(boolean d, boolean empty, Subscriber<?> a, SimpleQueue<?> q) {
            if (d) {
                Throwable err = error;
                if (err != null) {
                    q.clear();
                    a.onError(err);
                    return true;
                } else
                if (empty) {
                    a.onComplete();
                    return true;
                }
            }
            return false;
        }

        void drain() {

            // Only the caller that moves wip from 0 runs the loop; others just add to it, and
            // missed makes the loop repeat for each call that arrived meanwhile.
            if (wip.getAndIncrement() != 0) {
                return;
            }

            Subscriber<? super Flux<T>> a = downstream;
            SimpleQueue<UnicastProcessor<T>> q = queue;
            int missed = 1;

            outer:
            for (;;) {

                // After cancel, windows never handed downstream are completed instead of emitted.
                if (cancelled) {
                    for (;;) {
                        UnicastProcessor<T> s = q.poll();
                        if (s == null) {
                            break;
                        }
                        s.onComplete();
                    }
                } else {
                    long r = requested.get();
                    long e = 0L;

                    // Emits at most r windows per pass; done is read before poll, so done with an
                    // empty poll means no window can still arrive.
                    while (e != r) {
                        boolean d = done;
                        UnicastProcessor<T> v = q.poll();
                        boolean empty = v == null;

                        // A cancel seen mid-pass restarts the outer loop, whose cancelled branch
                        // completes the windows left in the queue.
                        if (cancelled) {
                            continue outer;
                        }

                        if (checkTermination(d, empty, a, q)) {
                            return;
                        }

                        if (empty) {
                            break;
                        }

                        WindowHandle<T> w = new WindowHandle<>(v);

                        a.onNext(w);

                        if (w.tryOpen()) {
                            v.onComplete();
                        }

                        e++;
                    }

                    // With demand used up, termination is still checked so completion is not held
                    // back until more is requested.
                    if (e == r) {
                        if (cancelled) {
                            continue;
                        }
                        if (checkTermination(done, q.isEmpty(), a, q)) {
                            return;
                        }
                    }
                    // Unbounded demand (Long.MAX_VALUE) is left untouched; otherwise the emitted
                    // windows are subtracted.
                    if (e != 0) {
                        if (r != Long.MAX_VALUE) {
                            requested.addAndGet(-e);
                        }
                    }
                }

                missed = wip.addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }

        @Override
        public void cancel() {
            // cancelOnce lets only the first cancel drop the downstream's reference, so repeated
            // calls cannot cancel upstream while windows are still open; drain then completes any
            // queued windows.
            cancelled = true;
            if (cancelOnce.compareAndSet(false, true)) {
                run();
            }
            drain();
        }

        @Override
        public void onComplete() {
            // Open windows end before done is set; drain then completes the downstream once the
            // queue is empty.
            for (UnicastProcessor<T> w : windows) {
                w.onComplete();
            }
            windows.clear();
            done = true;
            drain();
        }
        @Override
        public void onError(Throwable t) {
            for (UnicastProcessor<T> w : windows) {
                w.onError(t);
            }
            windows.clear();

            error = t;
            done = true;
            drain();
        }
        @Override
        public void onNext(T t) {
            long i = windowCount;
            UnicastProcessor<T> w;

            if (i == 0 && !cancelled) {
                // Adds a reference for the new window before it is created, so the count cannot
                // reach 0 and cancel upstream while that window is live.
                getAndIncrement();

                w = UnicastProcessor.create(bufferSize, this);

                windows.offer(w);
            } else {
                w = null;
            }

            long i1 = i + 1;

            // The new window is already in windows, so it holds this item before it is queued for
            // downstream.
            for (UnicastProcessor<T> u : windows) {
                u.onNext(t);
            }

            if (w != null) {
                queue.offer(w);
                drain();
            }

            long cycle = cycleCount + 1;

            // Trace with size 3, skip 1: items 1, 2 and 3 each open a window; at item 3 the count
            // reaches 3, the first window closes holding 1, 2, 3 and the count becomes 2, so item
            // 4 closes the second window holding 2, 3, 4.
            if (cycle == size) {
                cycleCount = cycle - skip;

                UnicastProcessor<T> q = windows.poll();
                if (q != null) {
                    q.onComplete();
                }
            } else {
                cycleCount = cycle;
            }

            if (i1 == skip) {
                windowCount = 0;
            } else {
                windowCount = i1;
            }
        }
        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.validate(upstream, s)) {
                upstream = s;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void request(long n) {
            if (SubscriptionHelper.validate(n)) {
                // requested counts windows for drain(), while upstream is asked for items.
                Backpressure.add(requested, n);

                long u;
                // The plain get skips the compare-and-set once the first request is done. With
                // size 3, skip 1 and n 2, the first request asks for 3 + 1 = 4 items; later
                // requests ask for skip items per window.
                if (!firstRequested.get() && firstRequested.compareAndSet(false, true)) {
                    /*
                     * Now, we want to request (size + skip * (n - 1)) but the
                     * multiplication might overflow and/or the addition
                     * might exceed Long.MAX_VALUE.
                     */

                    long c = Backpressure.multiplyCap(skip, n - 1);
                    u = Backpressure.addCap(size, c);
                } else {
                    u = Backpressure.multiplyCap(skip, n);
                }

                upstream.request(u);

                drain();
            }
        }

        @Override
        public void run() {
            // Upstream is cancelled only when the count, started at 1 and raised once per window,
            // reaches 0.
            if (decrementAndGet() == 0) {
                upstream.cancel();
            }
        }
    }

    /**
     * Handles skip > size: at most one window is open, and the skip - size items after each window
     * go to none and are dropped.
     */
    static final class SkipWindowSubscriber<T>
            extends AtomicInteger
            implements FlowSubscriber<T>, Subscription, Runnable {
        private static final long serialVersionUID = -8792836352386833856L;

        final Subscriber<? super Flux<T>> downstream;

        final long size;

        final long skip;

        final AtomicBoolean cancelOnce;

        final AtomicBoolean firstRequested;

        Subscription upstream;

        UnicastProcessor<T> window;

        /**
         * Position within the current skip cycle; 0 means the next item opens a window.
         */
        long count;

        final int bufferSize;

        SkipWindowSubscriber(Subscriber<? super Flux<T>> downstream, long size, long skip, int bufferSize) {
            super(1);
            this.downstream = downstream;
            this.size = size;
            this.skip = skip;
            this.cancelOnce = new AtomicBoolean();
            this.firstRequested = new AtomicBoolean();
            this.bufferSize = bufferSize;
        }

        @Override
        public void cancel() {
            if (cancelOnce.compareAndSet(false, true)) {
                run();
            }
        }

        @Override
        public void onComplete() {
            UnicastProcessor<T> w = window;
            if (w != null) {
                window = null;
                w.onComplete();
            }
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            UnicastProcessor<T> w = window;
            if (w != null) {
                window = null;
                w.onError(e);
            }
            downstream.onError(e);
        }

        @Override
        public void onNext(T t) {
            long i = count;
            UnicastProcessor<T> w = window;
            WindowHandle<T> handle = null;

            // Trace with size 2, skip 3: item 1 opens a window, item 2 fills and closes it, item 3
            // finds window null and is dropped while count wraps to 0, and item 4 opens the next
            // window.
            if (i == 0) {
                getAndIncrement();

                w = UnicastProcessor.create(bufferSize, this);
                window = w;

                handle = new WindowHandle<>(w);

                downstream.onNext(handle);
            }

            i++;

            if (w != null) {
                w.onNext(t);
            }

            if (i == size) {
                window = null;
                w.onComplete();
            }

            if (i == skip) {
                i = 0;
            }
            count = i;

            // The handle is checked only after the item is pushed, so a window completed here
            // still holds its first item.
            if (handle != null && handle.tryOpen()) {
                handle.window.onComplete();
            }
        }

        @Override
        public void onSubscribe(Subscription h) {
            if (SubscriptionHelper.validate(upstream, h)) {
                upstream = h;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void request(long n) {
            if (SubscriptionHelper.validate(n)) {
                long u;

                // The first request covers n windows of size items plus the skip - size dropped
                // items between them: size 2, skip 3, n 2 gives 4 + 1 = 5 items. Later requests
                // take skip items per window.
                if (!firstRequested.get() && firstRequested.compareAndSet(false, true)) {
                    long u1 = Backpressure.multiplyCap(size, n);
                    long u2 = Backpressure.multiplyCap(skip - size, n - 1);
                    u = Backpressure.addCap(u1, u2);
                } else {
                    u = Backpressure.multiplyCap(skip, n);
                }

                upstream.request(u);
            }
        }

        @Override
        public void run() {
            if (decrementAndGet() == 0) {
                upstream.cancel();
            }
        }

    }
    /**
     * Handles skip == size: windows are back to back, so every item lands in exactly one window,
     * and a request for n windows asks upstream for size * n items.
     */
    static final class ExactWindowSubscriber<T>
            extends AtomicInteger
            implements FlowSubscriber<T>, Subscription, Runnable {
        private static final long serialVersionUID = -2365647875069161133L;

        final Subscriber<? super Flux<T>> downstream;

        final long size;

        final AtomicBoolean cancelOnce;

        Subscription upstream;

        UnicastProcessor<T> window;

        long count;

        final int bufferSize;

        ExactWindowSubscriber(Subscriber<? super Flux<T>> downstream, long size, int bufferSize) {
            super(1);
            this.downstream = downstream;
            this.size = size;
            this.cancelOnce = new AtomicBoolean();
            this.bufferSize = bufferSize;
        }

        @Override
        public void cancel() {
            if (cancelOnce.compareAndSet(false, true)) {
                run();
            }
        }

        @Override
        public void onComplete() {
            UnicastProcessor<T> w = window;
            if (w != null) {
                window = null;
                w.onComplete();
            }
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            UnicastProcessor<T> w = window;
            if (w != null) {
                window = null;
                w.onError(e);
            }
            downstream.onError(e);
        }

        @Override
        public void onNext(T t) {
            long i = count;
            UnicastProcessor<T> w = window;
            WindowHandle<T> handle = null;

            if (i == 0) {
                getAndIncrement();

                w = UnicastProcessor.create(bufferSize, this);
                window = w;

                handle = new WindowHandle<>(w);

                downstream.onNext(handle);
            }

            i++;

            // w is not null here: count is 0 whenever window is null, so the branch above has just
            // created it.
            w.onNext(t);

            // Closing resets count so the next item opens the following window; with size 3, items
            // 1 to 3 fill the first window and item 4 opens the second.
            if (i == size) {
                count = 0;
                window = null;
                w.onComplete();
            } else {
                count = i;
            }

            if (handle != null && handle.tryOpen()) {
                handle.window.onComplete();
            }
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.validate(upstream, s)) {
                upstream = s;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void request(long n) {
            if (SubscriptionHelper.validate(n)) {
                long u = Backpressure.multiplyCap(size, n);
                upstream.request(u);
            }
        }

        @Override
        public void run() {
            if (decrementAndGet() == 0) {
                upstream.cancel();
            }
        }
    }
}
