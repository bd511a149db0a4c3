package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The window handed downstream by WindowPublisher. If no one has subscribed to it by the time the
 * operator calls tryOpen() (right after handing it on), it is abandoned: tryOpen() answers true
 * once and the operator completes the window.
 */
public final class WindowHandle<T> extends Flux<T> {
    final UnicastProcessor<T> window;
    final AtomicBoolean once = new AtomicBoolean();

    public WindowHandle(UnicastProcessor<T> window) {
        this.window = window;
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> subscriber) {
        window.subscribe(subscriber);
        once.set(true);
    }

    boolean tryOpen() {
        return !once.get() && once.compareAndSet(false, true);
    }
}
