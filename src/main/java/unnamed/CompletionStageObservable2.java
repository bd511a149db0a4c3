/*
 * Adapts a CompletionStage to a CompletableObserver. subscribeActual creates a slot holding an
 * inner observer, gives that observer to downstream as its Disposable, then passes the slot to
 * whenComplete. accept turns a null Throwable into onComplete, dropping the value, and a non-null
 * one into onError. Disposing clears the slot, which is also how isDisposed is answered.
 */
package unnamed;

import java.util.concurrent.CompletionStage;
import java.util.function.BiConsumer;

public final class CompletionStageObservable2<T> extends FlowableBase {

    final CompletionStage<T> source;

    public CompletionStageObservable2(CompletionStage<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        CompletionStageBridge.Slot<T> s = new CompletionStageBridge.Slot<T>();
        CompletionObserver<T> inner = new CompletionObserver<T>(observer, s);
        // The inner observer is stored before onSubscribe and whenComplete, so it is in place
        // before the stage can call back.
        s.lazySet(inner);

        // onSubscribe comes before whenComplete so that downstream holds its Disposable before an
        // already completed stage delivers a result.
        observer.onSubscribe(inner);
        source.whenComplete(s);
    }

    static final class CompletionObserver<T> implements Disposable, BiConsumer<T, Throwable> {

        final CompletableObserver downstream;

        final CompletionStageBridge.Slot<T> slot;

        CompletionObserver(CompletableObserver CompletableObserver, CompletionStageBridge.Slot<T> slot) {
            this.downstream = CompletableObserver;
            this.slot = slot;
        }

        @Override
        public void dispose() {
            // dispose only clears the slot and does not cancel the stage itself.
            slot.set(null);
        }

        @Override
        public boolean isDisposed() {
            return slot.get() == null;
        }

        @Override
        public void accept(T v, Throwable e) {
            CompletableObserver a = downstream;
            if (e == null) {
                a.onComplete();
                return;
            }
            a.onError(e);
        }
    }
}
