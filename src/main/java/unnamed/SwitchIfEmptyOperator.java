/*
 * Relays every signal from the source and, when the source completes without emitting any item,
 * subscribes the same subscriber to the other publisher instead. A SubscriptionArbiter sits
 * between downstream and whichever upstream is active, so downstream keeps the single subscription
 * it was handed while the real upstream is swapped underneath. The done flag tracks whether the
 * fallback is still possible.
 */
package unnamed;

public final class SwitchIfEmptyOperator<T> extends AbstractOperator<T, T>
{
  final Publisher<? extends T> other;

  public SwitchIfEmptyOperator(Flux<T> source, Publisher<? extends T> other)
  {
    super(source);
    this.other = other;
  }

  @Override
  protected void subscribeActual(Subscriber<? super T> actual)
  {
    final SwitchIfEmptySubscriber<T> converted = new SwitchIfEmptySubscriber<T>(actual, other);
    // Downstream receives the arbiter rather than the source's subscription, so its requests
    // survive the switch to the other publisher.
    actual.onSubscribe(converted.arbiter);
    source.subscribe(converted);
  }

  static final class SwitchIfEmptySubscriber<T> implements FlowSubscriber<T>
  {

    final Subscriber<? super T> downstream;

    final Publisher<? extends T> other;

    boolean done;

    final SubscriptionArbiter arbiter;

    SwitchIfEmptySubscriber(Subscriber<? super T> actual, Publisher<? extends T> other)
    {
      this.downstream = actual;
      this.other = other;
      // True here means no item has been seen yet, so an empty completion may still trigger the
      // fallback.
      this.done = true;
      this.arbiter = new SubscriptionArbiter(false);
    }

    @Override
    public void onSubscribe(Subscription s)
    {
      this.arbiter.setSubscription(s);
    }

    @Override
    public void onNext(T t)
    {
      if (done)
      {
        done = false;
      }
      downstream.onNext(t);
    }

    @Override
    public void onError(Throwable t)
    {
      downstream.onError(t);
    }

    @Override
    public void onComplete()
    {
      // The flag is cleared before subscribing to the fallback, so when the other publisher
      // completes, even without items, this branch is skipped and downstream completes normally.
      if (done)
      {
        done = false;
        other.subscribe(this);
      }
      else
      {
        downstream.onComplete();
      }
    }
  }
}
