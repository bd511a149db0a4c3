package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReactiveTest {
    private static <T> List<Object> collect(Publisher<T> source) {
        List<Object> events = new ArrayList<>();
        source.subscribe(new Subscriber<T>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Long.MAX_VALUE);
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
        });
        return events;
    }

    private static <T> SingleSource<T> just(T value) {
        return observer -> {
            observer.onSubscribe(Disposable.empty());
            observer.onSuccess(value);
        };
    }

    static final class Recorder<T> implements SingleObserver<T> {
        Disposable upstream;
        final List<Object> events = new ArrayList<>();
        volatile Thread thread;
        final CountDownLatch done = new CountDownLatch(1);

        @Override
        public void onSubscribe(Disposable d) {
            upstream = d;
        }

        @Override
        public void onSuccess(T value) {
            thread = Thread.currentThread();
            events.add(value);
            done.countDown();
        }

        @Override
        public void onError(Throwable e) {
            events.add(e);
            done.countDown();
        }
    }

    @Test
    public void operatorChainsGiveValuesInOrder() {
        assertEquals(List.of(3, 4, 5, "done"),
                collect(new TakeWhileOperator<>(new SkipOperator<>(asPublisher2(ReactiveOperatorsTest.range(10)), 2), v -> v >= 5)));

        // FlowableFilter tells whether every value passes the predicate
        assertEquals(List.of(true, "done"), collect(new FlowableFilter<>(ReactiveOperatorsTest.range(5), v -> v < 9)));
        assertEquals(List.of(false, "done"), collect(new FlowableFilter<>(ReactiveOperatorsTest.range(5), v -> v != 3)));

        Recorder<Object> r = new Recorder<>();
        new MapSingle<>(new MapSingle<>(just(20), v -> v + 1), v -> "v" + v).subscribe(r);
        assertEquals(List.of("v21"), r.events);

        Recorder<Boolean> contains = new Recorder<>();
        new SingleContains<>(just("a"), "a").subscribe(contains);
        Recorder<Boolean> equal = new Recorder<>();
        new SingleEquals<>(just(1), just(2), (a, b) -> a.equals(b)).subscribe(equal);
        assertEquals(List.of(true), contains.events);
        assertEquals(List.of(false), equal.events);
    }

    private static <T> Publisher2<T> asPublisher2(Flux<T> flux) {
        return new Publisher2<T>() {
            @Override
            protected void subscribeActual(Subscriber<? super T> s) {
                flux.subscribe(s);
            }
        };
    }

    @Test
    public void errorsReachOnError() {
        IllegalStateException boom = new IllegalStateException("boom");
        Recorder<Object> r = new Recorder<>();
        new MapSingle<Integer, Object>(just(1), v -> {
            throw boom;
        }).subscribe(r);
        assertEquals(List.of(boom), r.events);

        List<Object> events = collect(new TakeWhileOperator<>(ReactiveOperatorsTest.range(5), v -> {
            if (v == 3) {
                throw boom;
            }
            return false;
        }));
        // the value is passed on before the stop condition is tested
        assertEquals(List.of(1, 2, 3, boom), events);
    }

    @Test
    public void disposalStopsDeliveryAndRunsDisposeAction() throws Exception {
        AtomicBoolean disposeAction = new AtomicBoolean();
        AtomicReference<Disposable> sourceDisposable = new AtomicReference<>();
        AtomicReference<SingleObserver<? super String>> pending = new AtomicReference<>();
        SingleSource<String> later = observer -> {
            Disposable d = Disposable.empty();
            sourceDisposable.set(d);
            pending.set(observer);
            observer.onSubscribe(d);
        };
        Recorder<String> r = new Recorder<>();
        new SingleDoOnDispose<>(later, () -> disposeAction.set(true)).subscribe(r);
        r.upstream.dispose();
        assertTrue(disposeAction.get());
        assertTrue(sourceDisposable.get().isDisposed());

        // subscribeOn: disposed before the scheduler ran the subscription, nothing is delivered
        ExecutorService executor = Executors.newSingleThreadExecutor();
        CountDownLatch gate = new CountDownLatch(1);
        executor.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException ignored) {
            }
        });
        Recorder<Integer> late = new Recorder<>();
        new SubscribeOnSource<>(just(7), Schedulers.fromExecutor(executor)).subscribe(late);
        late.upstream.dispose();
        gate.countDown();
        executor.shutdown();
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        assertTrue(late.events.isEmpty());
    }

    @Test
    public void schedulersRunWorkOnTheirThreads() throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "test-worker"));
        Recorder<Integer> r = new Recorder<>();
        new SubscribeOnSource<>(just(7), Schedulers.fromExecutor(executor)).subscribe(r);
        assertTrue(r.done.await(5, TimeUnit.SECONDS));
        assertEquals(List.of(7), r.events);
        assertEquals("test-worker", r.thread.getName());
        executor.shutdown();

        // a delayed task on the shared single scheduler
        CountDownLatch ran = new CountDownLatch(1);
        AtomicReference<String> name = new AtomicReference<>();
        Schedulers.single().scheduleDirect(() -> {
            name.set(Thread.currentThread().getName());
            ran.countDown();
        }, 10, TimeUnit.MILLISECONDS);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertTrue(name.get().startsWith("Single-"));

        // the main-thread scheduler posts to the main looper; a disposed task does not run
        List<String> mainRuns = new ArrayList<>();
        Scheduler main = LooperSchedulers.mainThread();
        main.scheduleDirect(() -> mainRuns.add(Looper.myLooper() == Looper.getMainLooper() ? "main" : "other"));
        Disposable cancelled = main.scheduleDirect(() -> mainRuns.add("cancelled"), 5, TimeUnit.MILLISECONDS);
        cancelled.dispose();
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        assertEquals(List.of("main"), mainRuns);
    }
}
