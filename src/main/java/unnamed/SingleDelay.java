/*
 * Single operator that re-emits the source's success value after delay on the given scheduler; an
 * error waits the same delay only when delayError is set, otherwise it is scheduled with zero
 * delay. One CompactSequentialDisposable, handed downstream before the source is subscribed, holds
 * first the upstream disposable and then the scheduled task. Downstream callbacks run from the
 * scheduled tasks, not from the source's call.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public final class SingleDelay<T> extends CompactSingle<T> {

  final CompactSingleSource<? extends T> source;
  final long delay;
  final TimeUnit unit;
  final CompactScheduler scheduler;
  final boolean delayError;

  public SingleDelay(CompactSingleSource<? extends T> source, long delay, TimeUnit unit, CompactScheduler scheduler, boolean delayError) {
    this.source = source;
    this.delay = delay;
    this.unit = unit;
    this.scheduler = scheduler;
    this.delayError = delayError;
  }

  @Override
  protected void subscribeActual(CompactSingleObserver<? super T> observer) {

    // Given to the downstream before subscribing, so it already holds the container when upstream
    // and task disposables are placed into it.
    CompactSequentialDisposable set = new CompactSequentialDisposable();
    observer.onSubscribe(set);

    source.subscribe(new DelayedObserver(set, observer));
  }
  
  final class DelayedObserver implements CompactSingleObserver<T> {
    
    final CompactSingleObserver<? super T> downstream;

    private final CompactSequentialDisposable task;

    DelayedObserver(CompactSequentialDisposable task, CompactSingleObserver<? super T> downstream) {
      this.task = task;
      this.downstream = downstream;
    }

    @Override
    public void onSubscribe(CompactDisposable d) {
      task.replace(d);
    }

    @Override
    public void onSuccess(final T value) {
      task.replace(scheduler.scheduleDirect(new ValueTask(value), delay, unit));
    }

    @Override
    public void onError(final Throwable e) {
        // With delayError false the error still goes through the scheduler rather than straight to
        // downstream.
        task.replace(scheduler.scheduleDirect(new ErrorTask(e), delayError ? delay : 0L, unit));
    }

      final class ErrorTask implements Runnable {

          private final Throwable error;

          ErrorTask(Throwable error) {
              this.error = error;
          }

          @Override
          public void run() {
              downstream.onError(error);
          }
      }
      final class ValueTask implements Runnable {

          private final T value;

          ValueTask(T value) {
              this.value = value;
          }

          @Override
          public void run() {
              downstream.onSuccess(value);
          }
      }
  }
}
