package unnamed;

/**
 * A Flux of the compact form: P6 is what each operator implements; c() and subscribe() both
 * subscribe.
 */
public abstract class CompactFlux<T> extends Flux<T> implements CompactPublisher<T> {
    @Override
    public final void c(Subscriber<? super T> subscriber) {
        subscribe(subscriber);
    }

    @Override
    protected final void subscribeActual(Subscriber<? super T> subscriber) {
        P6(subscriber);
    }

    protected abstract void P6(Subscriber<? super T> subscriber);
}
