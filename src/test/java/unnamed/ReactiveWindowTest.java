package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ReactiveWindowTest {
    /** Subscribes to every window handed on and keeps each window's values, then how the whole ended. */
    static class WindowCollector<T> implements Observer2<Observable<T>> {
        final List<List<T>> windows = new ArrayList<>();
        final List<Throwable> windowErrors = new ArrayList<>();
        final CountDownLatch finished = new CountDownLatch(1);
        Disposable upstream;
        Throwable error;
        boolean completed;

        @Override
        public void onSubscribe(Disposable d) {
            upstream = d;
        }

        @Override
        public void onNext(Observable<T> window) {
            List<T> values = new ArrayList<>();
            synchronized (windows) {
                windows.add(values);
            }
            window.subscribe(new Observer2<T>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(T value) {
                    synchronized (windows) {
                        values.add(value);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    windowErrors.add(e);
                }

                @Override
                public void onComplete() {
                }
            });
        }

        @Override
        public void onError(Throwable e) {
            error = e;
            finished.countDown();
        }

        @Override
        public void onComplete() {
            completed = true;
            finished.countDown();
        }
    }

    private static UnicastSubject<Integer> subject() {
        return UnicastSubject.create(16, () -> { });
    }

    @Test
    public void boundaryWindowsSplitTheValuesWhereTheBoundaryEmits() {
        UnicastSubject<Integer> source = subject();
        UnicastSubject<Integer> boundary = subject();
        WindowCollector<Integer> out = new WindowCollector<>();
        new WindowBoundaryObservable<>(source, boundary, 16).subscribe(out);

        source.onNext(1);
        source.onNext(2);
        boundary.onNext(0);
        source.onNext(3);
        boundary.onNext(0);
        source.onComplete();

        assertEquals(Arrays.asList(Arrays.asList(1, 2), Arrays.asList(3), Arrays.asList()), out.windows);
        assertTrue(out.completed);
    }

    @Test
    public void boundaryErrorReachesTheOpenWindowAndTheObserver() {
        UnicastSubject<Integer> source = subject();
        UnicastSubject<Integer> boundary = subject();
        WindowCollector<Integer> out = new WindowCollector<>();
        new WindowBoundaryObservable<>(source, boundary, 16).subscribe(out);
        source.onNext(1);
        IllegalStateException failure = new IllegalStateException("boundary failed");
        boundary.onError(failure);

        assertSame(failure, out.error);
        assertEquals(Arrays.asList(failure), out.windowErrors);
        // the main source was disposed with it: later values go nowhere
        source.onNext(2);
        assertEquals(Arrays.asList(Arrays.asList(1)), out.windows);
    }

    @Test
    public void disposingStopsNewWindowsAndAWindowTakesOneObserver() {
        UnicastSubject<Integer> source = subject();
        UnicastSubject<Integer> boundary = subject();
        List<Observable<Integer>> handed = new ArrayList<>();
        WindowCollector<Integer> out = new WindowCollector<Integer>() {
            @Override
            public void onNext(Observable<Integer> window) {
                handed.add(window);
                super.onNext(window);
            }
        };
        new WindowBoundaryObservable<>(source, boundary, 16).subscribe(out);
        source.onNext(1);

        WindowCollector<Integer> second = new WindowCollector<>();
        handed.get(0).subscribe(new Observer2<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Integer value) {
            }

            @Override
            public void onError(Throwable e) {
                second.onError(e);
            }

            @Override
            public void onComplete() {
            }
        });
        assertTrue(second.error instanceof IllegalStateException);

        out.upstream.dispose();
        boundary.onNext(0);
        source.onNext(2);
        assertEquals(1, out.windows.size());
        assertTrue(boundary.queue.isEmpty());
    }

    @Test
    public void sizeBoundTimedWindowsCloseAfterMaxSizeValues() throws Exception {
        UnicastSubject<Integer> source = subject();
        WindowCollector<Integer> out = new WindowCollector<>();
        new TimedWindowObservable<>(source, 1, 1, TimeUnit.HOURS, Schedulers.computation(), 2, 16, false).subscribe(out);
        for (int i = 1; i <= 5; i++) {
            source.onNext(i);
        }
        source.onComplete();
        assertTrue(out.finished.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(Arrays.asList(1, 2), Arrays.asList(3, 4), Arrays.asList(5)), out.windows);
        assertTrue(out.completed);
    }

    @Test
    public void exactTimedWindowClosesWhenItsTimespanRunsOut() throws Exception {
        UnicastSubject<Integer> source = subject();
        WindowCollector<Integer> out = new WindowCollector<>();
        new TimedWindowObservable<>(source, 200, 200, TimeUnit.MILLISECONDS, Schedulers.computation(), Long.MAX_VALUE, 16, false)
                .subscribe(out);
        source.onNext(1);
        long deadline = System.currentTimeMillis() + 5000;
        while (out.windows.size() < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        source.onNext(2);
        source.onComplete();
        assertTrue(out.finished.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(1), out.windows.get(0));
        assertEquals(Arrays.asList(2), out.windows.get(out.windows.size() - 1));
    }
}
