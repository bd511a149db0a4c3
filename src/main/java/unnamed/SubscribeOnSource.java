/*
 * Subscribes to an upstream single on a Scheduler's thread instead of the caller's.
 * subscribeActual first gives the downstream observer its Disposable, then schedules a task that
 * subscribes upstream. The upstream's success or error is passed straight to downstream.
 * SubscribeOnObserver acts as the scheduled Runnable, as the upstream observer and as the
 * downstream's Disposable. It keeps the upstream Disposable in itself as an AtomicReference and
 * the scheduled task in its task field.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class SubscribeOnSource<T> extends Single<T> {

    final SingleSource<? extends T> source;
    
    final Scheduler scheduler;

    public SubscribeOnSource(SingleSource<? extends T> source, Scheduler scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }


    @Override
    protected void subscribeActual(SingleObserver<? super T> te) {
        SubscribeOnObserver<T> parent = new SubscribeOnObserver<T>(te, source);
        // Called before scheduling, so the downstream can already dispose while the task is still
        // queued.
        te.onSubscribe(parent);
        
        Disposable d = scheduler.scheduleDirect(parent);
        // The scheduled task's handle is kept in task so that dispose can also reach the pending
        // or running task.
        parent.task.replaceResource(d);
    }


    /**
     * A single object serves as Runnable, upstream observer and downstream Disposable, so one
     * dispose call reaches both the upstream and the scheduled task.
     */
    static final class SubscribeOnObserver<T>
        extends AtomicReference<Disposable>
        implements SingleObserver<T>, Disposable, Runnable {
        
        private static final long serialVersionUID = 7000911171163930287L;
        
        final SingleObserver<? super T> downstream;
        
        final SingleSource<? extends T> upstreamSource;
        
        final DisposableHolder task;
            

        SubscribeOnObserver(SingleObserver<? super T> downstream, SingleSource<? extends T> upstreamSource) {
            this.downstream = downstream;
            this.upstreamSource = upstreamSource;
            this.task = new DisposableHolder();
        }

        @Override
        public void dispose() {
            // The upstream reference is disposed first, then the scheduled task. isDisposed checks
            // only the upstream reference.
            DisposableHelper.dispose(this);
            task.dispose();
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onSubscribe(Disposable d) {
            // The upstream Disposable goes in through setOnce on this object's own reference,
            // which is the one dispose and isDisposed read.
            DisposableHelper.setOnce(this, d);
        }

        @Override
        public void onSuccess(T value) {
            downstream.onSuccess(value);
        }

        @Override
        public void run() {
            // Runs on the scheduler's thread; this object becomes the upstream's observer.
            upstreamSource.subscribe(this);
        }
    }
}
