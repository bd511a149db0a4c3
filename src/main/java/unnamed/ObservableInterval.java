/*
 * Emits 0, 1, 2 and so on to a subscriber, first after initialDelay and then once per period on
 * the given scheduler. IntervalObserver is both the scheduled task and the subscription. Its
 * AtomicLong value counts items that were requested but not yet delivered, and each tick emits
 * only while that count is positive. cancel disposes the scheduled resource, which run checks
 * before doing anything.
 */
package unnamed;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class ObservableInterval extends CompactFlux<Long> {
    final long initialDelay;
    final long period;
    final TimeUnit unit;
    final Scheduler scheduler;

    public ObservableInterval(long initialDelay,long period,TimeUnit unit,Scheduler scheduler){
        super();
        this.initialDelay = initialDelay;
        this.period = period;
        this.unit = unit;
        this.scheduler = scheduler;
    }

    @Override
    public void P6(Subscriber<? super Long> subscriber){
        ObservableInterval.IntervalObserver observer = new ObservableInterval.IntervalObserver(subscriber);
        // onSubscribe runs before any tick is scheduled, so the subscriber can request items
        // before the first run.
        subscriber.onSubscribe(observer);
        Scheduler sched = this.scheduler;
        // For a trampoline scheduler the ticks run on a dedicated worker, which becomes the resource that
        // cancel disposes.
        if((sched instanceof TrampolineScheduler)){
            Scheduler.Worker worker = sched.createWorker();
            observer.setResource(worker);
            worker.schedulePeriodically(observer,this.initialDelay,this.period,this.unit);
            return;
        }

        observer.setResource(sched.schedulePeriodicallyDirect(observer,this.initialDelay,this.period,this.unit));
    }

    /**
     * The inherited AtomicLong value is the outstanding demand, raised by request and lowered by
     * one for each emitted item.
     */
    static final class IntervalObserver extends AtomicLong implements Subscription, Runnable {
        private static final long serialVersionUID = -2809475196591179431L;
        /**
         * Next value to emit; it is written only in run.
         */
        long count;
        final AtomicReference<Disposable> resource = new AtomicReference<>();
        final Subscriber<? super Long> downstream;

        IntervalObserver(Subscriber<? super Long> downstream){
            this.downstream = downstream;
        }

        public void setResource(Disposable disposable){
            DisposableHelper.setOnce(this.resource, disposable);
        }

        @Override
        public void cancel(){
            DisposableHelper.dispose(this.resource);
        }

        @Override
        public void request(long amount){
            if(SubscriptionHelper.validate(amount)) {
                Backpressure.add(this, amount);
            }
        }

        @Override
        public void run(){
            if(this.resource.get() != DisposableHelper.DISPOSED) {
                if(get() != 0L) {
                    this.downstream.onNext(this.count++);
                    Backpressure.produced(this, 1L);
                }
                else {
                    // With no demand, the tick fails the stream and disposes the resource, so
                    // later runs see DISPOSED and stop.
                    this.downstream.onError(new MissingBackpressureException("Can't deliver value " + this.count + " due to lack of requests"));
                    DisposableHelper.dispose(this.resource);
                }
            }
        }
    }
}
