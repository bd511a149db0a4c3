package unnamed;

import java.util.concurrent.TimeUnit;

public final class SingleDelay<T> extends qc8<T> {

  final bf8<? extends T> source;
  final long delay;
  final TimeUnit unit;
  final sy7 scheduler;
  final boolean delayError;

  public SingleDelay(bf8<? extends T> source, long delay, TimeUnit unit, sy7 scheduler, boolean delayError) {
    this.source = source;
    this.delay = delay;
    this.unit = unit;
    this.scheduler = scheduler;
    this.delayError = delayError;
  }

  @Override
  protected void M1(te8<? super T> observer) {

    g68 set = new g68();
    observer.onSubscribe(set);

    source.b(new DelayedObserver(set, observer));
  }
  
  final class DelayedObserver implements te8<T> {
    
    final te8<? super T> downstream;

    private final g68 task;

    DelayedObserver(g68 task, te8<? super T> downstream) {
      this.task = task;
      this.downstream = downstream;
    }

    @Override
    public void onSubscribe(in1 d) {
      task.a(d);
    }

    @Override
    public void onSuccess(final T value) {
      task.a(scheduler.f(new ValueTask(value), delay, unit));
    }

    @Override
    public void onError(final Throwable e) {
        task.a(scheduler.f(new ErrorTask(e), delayError ? delay : 0L, unit));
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
