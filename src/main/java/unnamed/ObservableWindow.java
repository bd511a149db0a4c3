package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The window handed downstream by the window operators. If no one has subscribed to it by the
 * time the operator asks isDisposed() (right after handing it on), it is abandoned: isDisposed()
 * answers true once and the operator completes the window.
 */
public final class ObservableWindow<T> extends Observable<T> {
    final UnicastSubject<T> window;
    final AtomicBoolean once = new AtomicBoolean();

    public ObservableWindow(UnicastSubject<T> window) {
        this.window = window;
    }

    @Override
    protected void subscribeActual(Observer2<? super T> observer) {
        window.subscribe(observer);
        once.set(true);
    }

    public boolean isDisposed() {
        return !once.get() && once.compareAndSet(false, true);
    }
}
