/*
 * Maps each upstream item to a SingleSource and relays only the result of the most recent one; a
 * new item disposes the previous inner source before the next one is subscribed. The subscriber
 * coordinates three pieces of shared state: an AtomicReference holding the current inner observer
 * (or a CANCELLED sentinel), an ErrorCollector gathering failures, and its own AtomicInteger used
 * as a work-in-progress counter so that exactly one thread at a time runs drain and talks to
 * downstream. With delayErrors false, the first error disposes everything and is emitted at once;
 * with true, errors are held until upstream is done and no inner is active.
 */
package unnamed;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class SwitchMapMaybeOperator<T, R> extends Observable<R>
{

  final Observable<T> source;

  final Function<? super T, ? extends SingleSource<? extends R>> mapper;

  final boolean delayErrors;

  public SwitchMapMaybeOperator(Observable<T> source, Function<? super T, ? extends SingleSource<? extends R>> mapper, boolean delayErrors)
  {
    this.source = source;
    this.mapper = mapper;
    this.delayErrors = delayErrors;
  }

  @Override
  protected void subscribeActual(Observer2<? super R> observer)
  {

    // When the helper handles the source itself, no subscriber is created.
    if (ScalarMapHelper.tryScalarMap(source, mapper, observer))
    {
      return;
    }

    source.subscribe(new SwitchMapMaybeSubscriber<T, R>(observer, mapper, delayErrors));
  }

  /**
   * The inherited integer is the drain counter: zero means idle, and each extra drain request
   * while busy adds one.
   */
  static final class SwitchMapMaybeSubscriber<T, R> extends AtomicInteger implements Observer2<T>, Disposable
  {

    private static final long serialVersionUID = -5402190102429853762L;

    final Observer2<? super R> downstream;

    final Function<? super T, ? extends SingleSource<? extends R>> mapper;

    final boolean delayErrors;

    final ErrorCollector errors;

    final AtomicReference<SwitchMapMaybeInner<R>> inner;

    volatile boolean cancelled;
    volatile boolean done;

    Disposable upstream;

    /**
     * Sentinel stored in the inner slot after termination; once present, onNext never installs
     * another inner and disposeInner never disposes it.
     */
    static final SwitchMapMaybeInner<Object> CANCELLED = new SwitchMapMaybeInner<Object>(null);

    SwitchMapMaybeSubscriber(Observer2<? super R> observer, Function<? super T, ? extends SingleSource<? extends R>> mapper, boolean delayErrors)
    {

      this.downstream = observer;
      this.mapper = mapper;
      this.delayErrors = delayErrors;
      this.errors = new ErrorCollector();
      this.inner = new AtomicReference<SwitchMapMaybeInner<R>>();
    }

    @Override
    public void onSubscribe(Disposable d)
    {

      // The upstream is stored and downstream notified only when validate accepts this
      // subscription.
      if (DisposableHelper.validate(this.upstream, d))
      {
        this.upstream = d;

        downstream.onSubscribe(this);
      }
    }

    @Override
    public void onNext(T t)
    {
      SwitchMapMaybeInner<R> current = inner.get();
      if (current != null)
      {
        current.dispose2();
      }

      SingleSource<? extends R> ms;

      try
      {
        ms = Objects.requireNonNull(mapper.apply(t), "The mapper returned a null MaybeSource");
      }
      catch (Throwable ex)
      {
        FatalErrors.throwIfFatal(ex);
        upstream.dispose();
        // On mapper failure, upstream is disposed and the slot is set to CANCELLED before the
        // error path runs, so no later inner can be installed.
        @SuppressWarnings("unchecked")
        SwitchMapMaybeInner<R> cancelledInner = (SwitchMapMaybeInner<R>)CANCELLED;
        inner.getAndSet(cancelledInner);
        onError(ex);
        return;
      }

      SwitchMapMaybeInner<R> ninner = new SwitchMapMaybeInner<R>(this);
      // The compare-and-set retries when the slot changed concurrently (for example, an inner
      // completed and cleared it) and gives up on CANCELLED, so the new source is subscribed only
      // if it actually became current.
      for (;;)
      {
        current = inner.get();
        if (current == CANCELLED)
        {
          break;
        }
        if (inner.compareAndSet(current, ninner))
        {
          ms.subscribe(ninner);
          break;
        }
      }
    }

    @Override
    public void onError(Throwable t)
    {

      // The error path runs only when the collector accepts the throwable.
      if (errors.tryAddThrowable(t))
      {
        if (!delayErrors)
        {
          disposeInner();
        }
        done = true;
        drain();
      }
    }

    @Override
    public void onComplete()
    {
      // Completion only marks upstream done; drain terminates downstream once the inner slot is
      // also empty.
      done = true;
      drain();
    }

    @Override
    public void dispose()
    {

      cancelled = true;
      upstream.dispose();
      disposeInner();
      errors.terminate();
    }

    @Override
    public boolean isDisposed()
    {

      return cancelled;
    }

    void disposeInner()
    {
      // Swapping in CANCELLED makes disposal one-shot and stops a racing onNext from installing a
      // new inner.
      @SuppressWarnings("unchecked")
      SwitchMapMaybeInner<R> current = inner.getAndSet((SwitchMapMaybeInner<R>)CANCELLED);
      if (current != null && current != CANCELLED)
      {
        current.dispose2();
      }
    }

    void innerError(SwitchMapMaybeInner<R> sender, Throwable ex)
    {
      // Clearing the slot only if the sender is still current means an error from a replaced inner
      // is not counted as this stream's error and goes to ErrorReporter2 instead.
      if (inner.compareAndSet(sender, null))
      {
        if (errors.tryAddThrowable(ex))
        {
          if (!delayErrors)
          {
            upstream.dispose();
            disposeInner();
          }
          drain();
        }
        return;
      }
      ErrorReporter2.report(ex);
    }

    void innerComplete(SwitchMapMaybeInner<R> sender)
    {
      // A completion from a replaced inner fails the compare-and-set and is ignored.
      if (inner.compareAndSet(sender, null))
      {
        drain();
      }
    }

    void drain()
    {
      // Only the caller that moves the counter from zero runs the loop; every other caller just
      // records that another pass is needed.
      if (getAndIncrement() != 0)
      {
        return;
      }

      // missed counts the requests this loop has accounted for; if one more drain arrives
      // mid-pass, the counter is 2, addAndGet(-1) returns 1 and the loop runs again, then
      // addAndGet(-1) returns 0 and it exits.
      int missed = 1;
      Observer2<? super R> observer = downstream;
      ErrorCollector errors = this.errors;
      AtomicReference<SwitchMapMaybeInner<R>> inner = this.inner;

      for (;;)
      {

        if (cancelled)
        {
          return;
        }

        if (errors.get() != null && !delayErrors)
        {
          errors.drainTo(observer);
          return;
        }

        boolean d = done;

        SwitchMapMaybeInner<R> current = inner.get();
        boolean empty = current == null;

        // Upstream finished and no inner is pending, so the stream terminates through the error
        // collector.
        if (d && empty)
        {
          errors.drainTo(observer);
          return;
        }

        // An inner that has not produced its value yet leaves nothing to emit on this pass.
        if (empty || current.item == null)
        {
          missed = addAndGet(-missed);
          if (missed == 0)
          {
            break;
          }
        }
        else
        {
          // The slot is cleared before emitting so the next pass sees it as empty and the same
          // item is not emitted twice.
          inner.compareAndSet(current, null);

          observer.onNext(current.item);
        }
      }
    }

    /**
     * Holding its own Disposable lets the parent cancel this inner through dispose2 when a newer
     * item arrives.
     */
    static final class SwitchMapMaybeInner<R> extends AtomicReference<Disposable> implements MaybeObserver<R>
    {

      private static final long serialVersionUID = 8042919737683345351L;

      final SwitchMapMaybeSubscriber<?, R> parent;
      volatile R item;

      SwitchMapMaybeInner(SwitchMapMaybeSubscriber<?, R> parent)
      {
        this.parent = parent;
      }

      @Override
      public void onSubscribe(Disposable d)
      {
        DisposableHelper.setOnce(this, d);
      }

      @Override
      public void onSuccess(R t)
      {
        // The volatile write makes the value visible to whichever thread runs the drain loop.
        item = t;
        parent.drain();
      }

      @Override
      public void onError(Throwable e)
      {
        parent.innerError(this, e);
      }

      @Override
      public void onComplete()
      {
        parent.innerComplete(this);
      }

      void dispose2()
      {
        DisposableHelper.dispose(this);
      }
    }
  }
}
