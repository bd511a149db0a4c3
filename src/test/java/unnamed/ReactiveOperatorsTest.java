package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeoutException;
import java.util.stream.Stream;

import org.junit.Test;

public class ReactiveOperatorsTest {
    /** Emits 1..n as requested. */
    static Flux<Integer> range(int n) {
        return new Flux<Integer>() {
            @Override
            protected void subscribeActual(Subscriber<? super Integer> s) {
                s.onSubscribe(new Subscription() {
                    int next = 1;
                    long requested;
                    boolean emitting;
                    boolean cancelled;

                    @Override
                    public void request(long k) {
                        requested = Backpressure.addCap(requested, k);
                        if (emitting) {
                            return;
                        }
                        emitting = true;
                        while (requested > 0 && next <= n && !cancelled) {
                            requested--;
                            s.onNext(next++);
                        }
                        if (next > n && !cancelled) {
                            cancelled = true;
                            s.onComplete();
                        }
                        emitting = false;
                    }

                    @Override
                    public void cancel() {
                        cancelled = true;
                    }
                });
            }
        };
    }

    /** Records what a Subscriber or Observer2 is given; requests `initial` at once. */
    static class Events<T> implements Subscriber<T>, Observer2<T>, MaybeObserver<T> {
        final List<Object> events = new ArrayList<>();
        final long initial;
        Subscription subscription;
        Disposable disposable;

        Events(long initial) {
            this.initial = initial;
        }

        @Override
        public void onSubscribe(Subscription s) {
            subscription = s;
            s.request(initial);
        }

        @Override
        public void onSubscribe(Disposable d) {
            disposable = d;
        }

        @Override
        public void onNext(T value) {
            events.add(value);
        }

        @Override
        public void onSuccess(T value) {
            events.add(value);
        }

        @Override
        public void onError(Throwable e) {
            events.add(e);
        }

        @Override
        public void onComplete() {
            events.add("done");
        }
    }

    /** Subscribes to each window as it comes and keeps its values. */
    private static List<List<Integer>> windows(Flux<Flux<Integer>> source) {
        List<List<Integer>> out = new ArrayList<>();
        source.subscribe(new Events<Flux<Integer>>(Long.MAX_VALUE) {
            @Override
            public void onNext(Flux<Integer> window) {
                List<Integer> values = new ArrayList<>();
                out.add(values);
                window.subscribe(new Events<Integer>(Long.MAX_VALUE) {
                    @Override
                    public void onNext(Integer value) {
                        values.add(value);
                    }
                });
            }
        });
        return out;
    }

    @Test
    public void windowPublisherCutsBackToBackGappedAndOverlappingWindows() {
        assertEquals(Arrays.asList(Arrays.asList(1, 2), Arrays.asList(3, 4), Arrays.asList(5)),
                windows(new WindowPublisher<>(range(5), 2, 2, 16)));
        assertEquals(Arrays.asList(Arrays.asList(1, 2), Arrays.asList(4, 5), Arrays.asList(7)),
                windows(new WindowPublisher<>(range(7), 2, 3, 16)));
        assertEquals(Arrays.asList(Arrays.asList(1, 2, 3), Arrays.asList(2, 3, 4), Arrays.asList(3, 4), Arrays.asList(4)),
                windows(new WindowPublisher<>(range(4), 3, 1, 16)));
    }

    @Test
    public void windowPublisherHandsOutWindowsOnlyAsRequested() {
        Events<Flux<Integer>> out = new Events<>(1);
        new WindowPublisher<>(range(10), 3, 1, 16).subscribe(out);
        assertEquals(1, out.events.size());
        out.subscription.request(1);
        assertEquals(2, out.events.size());
    }

    /** A compact-form source whose observer the test drives by hand. */
    static final class Manual<T> extends CompactObservable<T> {
        CompactObserver<? super T> observer;
        final CompactSequentialDisposable resource = new CompactSequentialDisposable();

        @Override
        protected void subscribeActual(CompactObserver<? super T> o) {
            observer = o;
            o.onSubscribe(resource);
        }
    }

    static final class Recorder<T> implements CompactObserver<T> {
        final List<Object> events = new ArrayList<>();
        CompactDisposable upstream;

        @Override
        public void onSubscribe(CompactDisposable d) {
            upstream = d;
        }

        @Override
        public void onNext(T value) {
            events.add(value);
        }

        @Override
        public void onError(Throwable e) {
            events.add(e);
        }

        @Override
        public void onComplete() {
            events.add("done");
        }
    }

    @Test
    public void timeoutErrsWhenTheItemsTimerFiresFirstAndDisposesTheSource() {
        Manual<Integer> source = new Manual<>();
        List<Manual<Object>> timers = new ArrayList<>();
        Recorder<Integer> out = new Recorder<>();
        new ObservableTimeout<Integer, Object, Object>(source, null, v -> {
            Manual<Object> t = new Manual<>();
            timers.add(t);
            return t;
        }, null).subscribe(out);

        source.observer.onNext(1);
        source.observer.onNext(2);
        // the first item's timer was cancelled by the second item; firing it changes nothing
        assertTrue(timers.get(0).resource.isDisposed());
        timers.get(1).observer.onNext("tick");

        assertEquals(3, out.events.size());
        assertEquals(Arrays.asList(1, 2), out.events.subList(0, 2));
        assertTrue(out.events.get(2) instanceof TimeoutException);
        assertTrue(source.resource.isDisposed());
        source.observer.onNext(3);
        assertEquals(3, out.events.size());
    }

    @Test
    public void timeoutSwitchesToTheFallbackAndCompletesWithIt() {
        Manual<Integer> source = new Manual<>();
        Manual<Object> first = new Manual<>();
        Recorder<Integer> out = new Recorder<>();
        CompactObservableSource<Integer> fallback = o -> {
            o.onSubscribe(new CompactSequentialDisposable());
            o.onNext(9);
            o.onComplete();
        };
        new ObservableTimeout<Integer, Object, Object>(source, first, v -> new Manual<>(), fallback).subscribe(out);

        first.observer.onComplete();
        assertEquals(Arrays.asList(9, "done"), out.events);
        assertTrue(source.resource.isDisposed());
    }

    @Test
    public void zipPairsTheSourcesValuesInOrderAndEndsWithTheShortest() {
        UnicastSubject<Integer> a = UnicastSubject.create(8, () -> { });
        UnicastSubject<String> b = UnicastSubject.create(8, () -> { });
        Events<String> out = new Events<>(0);
        new ZipSource<Object, String>(Arrays.asList(a, b), row -> row[0] + "" + row[1]).subscribe(out);

        a.onNext(1);
        a.onNext(2);
        a.onNext(3);
        b.onNext("x");
        b.onNext("y");
        b.onComplete();
        assertEquals(Arrays.asList("1x", "2y", "done"), out.events);
        assertTrue(out.disposable.isDisposed());
    }

    @Test
    public void zipEndsWithTheFirstErrorAndAZipperFailure() {
        UnicastSubject<Integer> a = UnicastSubject.create(8, () -> { });
        UnicastSubject<Integer> b = UnicastSubject.create(8, () -> { });
        Events<Integer> out = new Events<>(0);
        IllegalStateException failure = new IllegalStateException("b failed");
        new ZipSource<Integer, Integer>(Arrays.asList(a, b), row -> (Integer) row[0] + (Integer) row[1]).subscribe(out);
        a.onNext(1);
        b.onError(failure);
        assertEquals(Arrays.asList(failure), out.events);

        Events<Integer> one = new Events<>(0);
        UnicastSubject<Integer> c = UnicastSubject.create(8, () -> { });
        ArithmeticException zipperFailure = new ArithmeticException("zipper");
        new ZipSource<Integer, Integer>(Arrays.asList(c), row -> {
            throw zipperFailure;
        }).subscribe(one);
        c.onNext(5);
        assertEquals(Arrays.asList(zipperFailure), one.events);
    }

    private static <T> Single<T> failing(Throwable e) {
        return new Single<T>() {
            @Override
            protected void subscribeActual(SingleObserver<? super T> observer) {
                observer.onSubscribe(Disposable.empty());
                observer.onError(e);
            }
        };
    }

    private static <T> Single<T> just(T value) {
        return new Single<T>() {
            @Override
            protected void subscribeActual(SingleObserver<? super T> observer) {
                observer.onSubscribe(Disposable.empty());
                observer.onSuccess(value);
            }
        };
    }

    @Test
    public void onErrorCompleteTurnsOnlyAcceptedErrorsIntoCompletion() {
        Events<String> value = new Events<>(0);
        new SubscribeWithErrorHandler<>(just("v"), e -> true).subscribe(value);
        assertEquals(Arrays.asList("v"), value.events);

        Events<String> accepted = new Events<>(0);
        new SubscribeWithErrorHandler<String>(failing(new TimeoutException()), e -> e instanceof TimeoutException).subscribe(accepted);
        assertEquals(Arrays.asList("done"), accepted.events);

        IllegalStateException other = new IllegalStateException();
        Events<String> refused = new Events<>(0);
        new SubscribeWithErrorHandler<String>(failing(other), e -> e instanceof TimeoutException).subscribe(refused);
        assertEquals(Arrays.asList(other), refused.events);

        Events<String> broken = new Events<>(0);
        new SubscribeWithErrorHandler<String>(failing(other), e -> {
            throw new ArithmeticException();
        }).subscribe(broken);
        assertEquals(2, ((CompositeException) broken.events.get(0)).getExceptions().size());
    }

    @Test
    public void streamOfTheSingleValueIsPublishedOnDemandAndClosed() {
        boolean[] closed = new boolean[1];
        Events<Integer> out = new Events<>(2);
        new StreamFlatMapSource<Integer, Integer>(just(3),
                n -> Stream.iterate(n, i -> i + 1).limit(n).onClose(() -> closed[0] = true)).subscribe(out);
        assertEquals(Arrays.asList(3, 4), out.events);
        assertFalse(closed[0]);
        out.subscription.request(5);
        assertEquals(Arrays.asList(3, 4, 5, "done"), out.events);
        assertTrue(closed[0]);

        boolean[] closedOnCancel = new boolean[1];
        Events<Integer> cancelled = new Events<>(1);
        new StreamFlatMapSource<Integer, Integer>(just(3),
                n -> Stream.of(1, 2, 3).onClose(() -> closedOnCancel[0] = true)).subscribe(cancelled);
        cancelled.subscription.cancel();
        assertTrue(closedOnCancel[0]);
        assertEquals(Arrays.asList(1), cancelled.events);
    }

    @Test
    public void completableAndCompletionStageEndTheirObservers() {
        Events<Object> done = new Events<>(0);
        new SourceObservable<Object>(o -> {
            o.onSubscribe(Disposable.empty());
            o.onComplete();
        }).subscribe(done);
        assertEquals(Arrays.asList("done"), done.events);

        CompletableFuture<String> future = new CompletableFuture<>();
        List<Object> events = new ArrayList<>();
        CompletableObserver observer = new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
                events.add(d.isDisposed());
            }

            @Override
            public void onComplete() {
                events.add("done");
            }

            @Override
            public void onError(Throwable e) {
                events.add(e);
            }
        };
        new CompletionStageObservable2<>(future).subscribe(observer);
        IllegalStateException failure = new IllegalStateException();
        future.completeExceptionally(failure);
        assertEquals(Arrays.asList(false, failure), events);

        // disposed before the stage completes: nothing arrives
        CompletableFuture<String> later = new CompletableFuture<>();
        List<Object> none = new ArrayList<>();
        new CompletionStageObservable2<>(later).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
                d.dispose();
            }

            @Override
            public void onComplete() {
                none.add("done");
            }

            @Override
            public void onError(Throwable e) {
                none.add(e);
            }
        });
        later.complete("v");
        assertTrue(none.isEmpty());
    }

    @Test
    public void takePassesOnTheFirstValuesAsksUpstreamForNoMoreAndCompletes() {
        List<Long> asked = new ArrayList<>();
        Flux<Integer> source = range(10);
        CompactPublisher<Integer> counted = s -> source.subscribe(new Subscriber<Integer>() {
            @Override
            public void onSubscribe(Subscription up) {
                s.onSubscribe(new Subscription() {
                    @Override
                    public void request(long n) {
                        asked.add(n);
                        up.request(n);
                    }

                    @Override
                    public void cancel() {
                        up.cancel();
                    }
                });
            }

            @Override
            public void onNext(Integer value) {
                s.onNext(value);
            }

            @Override
            public void onError(Throwable e) {
                s.onError(e);
            }

            @Override
            public void onComplete() {
                s.onComplete();
            }
        });
        Events<Integer> out = new Events<>(Long.MAX_VALUE);
        new Take<>(counted, 3).subscribe(out);
        assertEquals(Arrays.asList(1, 2, 3, "done"), out.events);
        assertEquals(Arrays.asList(3L), asked);

        Events<Integer> none = new Events<>(1);
        new Take<>(counted, 0).subscribe(none);
        assertEquals(Arrays.asList("done"), none.events);
    }

    @Test
    public void intervalTicksInOrderAndFailsWhenTicksAreNotRequested() throws Exception {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        Events<Long> out = new Events<Long>(Long.MAX_VALUE) {
            @Override
            public void onComplete() {
                super.onComplete();
                done.countDown();
            }
        };
        new Take<>(new ObservableInterval(0, 5, java.util.concurrent.TimeUnit.MILLISECONDS, Schedulers.computation()), 3).subscribe(out);
        assertTrue(done.await(5, java.util.concurrent.TimeUnit.SECONDS));
        assertEquals(Arrays.asList(0L, 1L, 2L, "done"), out.events);

        java.util.concurrent.CountDownLatch failed = new java.util.concurrent.CountDownLatch(1);
        Events<Long> slow = new Events<Long>(1) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                failed.countDown();
            }
        };
        new ObservableInterval(0, 5, java.util.concurrent.TimeUnit.MILLISECONDS, Schedulers.computation()).subscribe(slow);
        assertTrue(failed.await(5, java.util.concurrent.TimeUnit.SECONDS));
        assertEquals(0L, slow.events.get(0));
        assertTrue(slow.events.get(1) instanceof MissingBackpressureException);
    }

    @Test
    public void distinctDropsRepeatedKeysAndAsksUpstreamToMakeUpForThem() {
        List<String> words = Arrays.asList("apple", "avocado", "banana", "blueberry", "cherry");
        Flux<String> source = new Flux<String>() {
            @Override
            protected void subscribeActual(Subscriber<? super String> s) {
                Flux<Integer> indices = range(words.size());
                indices.subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onSubscribe(Subscription up) {
                        s.onSubscribe(up);
                    }

                    @Override
                    public void onNext(Integer i) {
                        s.onNext(words.get(i - 1));
                    }

                    @Override
                    public void onError(Throwable e) {
                        s.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        s.onComplete();
                    }
                });
            }
        };
        Events<String> out = new Events<>(2);
        new CollectWithSupplier<String, Character>(source, w -> w.charAt(0), java.util.HashSet::new).subscribe(out);
        assertEquals(Arrays.asList("apple", "banana"), out.events);
        out.subscription.request(5);
        assertEquals(Arrays.asList("apple", "banana", "cherry", "done"), out.events);

        Events<String> broken = new Events<>(5);
        IllegalStateException failure = new IllegalStateException("no key");
        new CollectWithSupplier<String, Character>(source, w -> {
            throw failure;
        }, java.util.HashSet::new).subscribe(broken);
        assertEquals(Arrays.asList(failure), broken.events);
    }

    /** An outcome as its caller would hand one in: records the signals it is given. */
    static class RecordingOutcome extends Outcome<Integer> {
        final List<Object> signals = new ArrayList<>();
        Runnable duringFirst = () -> { };
        int depth;
        int deepest;

        @Override
        protected void subscribeActual(Subscriber<? super Integer> subscriber) {
            signals.add("subscriber");
        }

        @Override
        public void onSubscribe(Subscription s) {
            signals.add("subscription");
        }

        @Override
        public void onNext(Integer value) {
            depth++;
            deepest = Math.max(deepest, depth);
            signals.add(value);
            if (signals.size() == 1) {
                duringFirst.run();
            }
            depth--;
        }

        @Override
        public boolean tryOnNext(Integer value) {
            onNext(value);
            return true;
        }

        @Override
        public void onError(Throwable e) {
            signals.add(e);
        }

        @Override
        public void onComplete() {
            signals.add("done");
        }

        @Override
        public Throwable getException() {
            return null;
        }

        @Override
        public boolean isFailed() {
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isPending() {
            return true;
        }
    }

    /** Emits 1..n as requested, then fails with the error. */
    static Flux<Integer> failingAfter(int n, Throwable error) {
        return new Flux<Integer>() {
            @Override
            protected void subscribeActual(Subscriber<? super Integer> s) {
                s.onSubscribe(new Subscription() {
                    int next = 1;

                    @Override
                    public void request(long k) {
                        for (; k > 0 && next <= n; k--)
                            s.onNext(next++);
                        if (next == n + 1) {
                            next++;
                            s.onError(error);
                        }
                    }

                    @Override
                    public void cancel() {
                    }
                });
            }
        };
    }

    @Test
    public void fallbackValueReplacesTheErrorOnceRequested() {
        IllegalStateException boom = new IllegalStateException("boom");
        Events<Integer> out = new Events<>(2);
        new FallbackOperator<>(failingAfter(2, boom), e -> e == boom ? -1 : 0).subscribe(out);
        // both items came, the error was swallowed, and the fallback waits for demand beyond them
        assertEquals(Arrays.asList(1, 2), out.events);
        out.subscription.request(1);
        assertEquals(Arrays.asList(1, 2, -1, "done"), out.events);
        out.subscription.request(1);
        assertEquals(4, out.events.size());

        // with demand left over, the fallback comes at once
        Events<Integer> eager = new Events<>(5);
        new FallbackOperator<>(failingAfter(2, boom), e -> 7).subscribe(eager);
        assertEquals(Arrays.asList(1, 2, 7, "done"), eager.events);

        // a failing or null fallback: both errors, or the null, reach downstream as an error
        Events<Integer> failed = new Events<>(5);
        new FallbackOperator<Integer>(failingAfter(0, boom), e -> { throw new ArithmeticException(); }).subscribe(failed);
        assertEquals(1, failed.events.size());
        List<Throwable> both = ((CompositeException) failed.events.get(0)).getExceptions();
        assertSame(boom, both.get(0));
        assertTrue(both.get(1) instanceof ArithmeticException);
        Events<Integer> nulled = new Events<>(5);
        new FallbackOperator<Integer>(failingAfter(1, boom), e -> null).subscribe(nulled);
        assertEquals(1, nulled.events.get(0));
        assertTrue(((CompositeException) nulled.events.get(1)).getExceptions().get(1) instanceof NullPointerException);
    }

    @Test
    public void safeOutcomeHandsOnSignalsOneAtATimeInTheirOrder() {
        Outcome<Integer>[] safe = new Outcome[1];
        RecordingOutcome actual = new RecordingOutcome();
        // signals that arrive while 1 is being handed on wait for it
        actual.duringFirst = () -> {
            safe[0].onNext(2);
            safe[0].onComplete();
            safe[0].onNext(3);
        };
        safe[0] = actual.asSafe();
        assertSame(safe[0], safe[0].asSafe());

        safe[0].onNext(1);
        assertEquals(Arrays.asList(1, 2, "done"), actual.signals);
        assertEquals(1, actual.deepest);
        assertFalse(safe[0].tryOnNext(4));
        safe[0].subscribe(new Events<Integer>(1));
        assertEquals("subscriber", actual.signals.get(3));
    }
}
