/*
 * Turns a single-value source into a Boolean result that tells whether the emitted value equals a
 * given object. Each subscription wraps the downstream observer in a ContainsObserver. That
 * observer passes itself downstream as the disposable, maps success to an equality test and maps
 * completion without a value to false. Errors pass through unchanged.
 */
package unnamed;

import java.util.Objects;

public final class SingleContains<T> extends Single<Boolean> implements SourceProvider<T>
{
    final SingleSource<T> source;
    final Object value;
    
    public SingleContains(final SingleSource<T> source, final Object value) {
        this.source = source;
        this.value = value;
    }
    
    @Override
    protected void subscribeActual(final SingleObserver<? super Boolean> observer) {
        // Each subscriber gets its own observer, so the upstream state is never shared between
        // subscriptions.
        this.source.subscribe(new ContainsObserver(observer, this.value));
    }
    
    @Override
    public SingleSource<T> source() {
        return this.source;
    }
    
    static final class ContainsObserver implements MaybeObserver<Object>, Disposable
    {
        final SingleObserver<? super Boolean> downstream;
        final Object value;
        Disposable upstream;
        
        ContainsObserver(final SingleObserver<? super Boolean> actual, final Object value) {
            this.downstream = actual;
            this.value = value;
        }
        
        @Override
        public void dispose() {
            this.upstream.dispose();
            // Swapping in DISPOSED drops the upstream reference while keeping isDisposed true.
            this.upstream = DisposableHelper.DISPOSED;
        }
        
        @Override
        public boolean isDisposed() {
            return this.upstream.isDisposed();
        }
        
        @Override
        public void onComplete() {
            // Every terminal signal marks the observer DISPOSED before notifying downstream, so a
            // later dispose or isDisposed call does not reach the finished upstream.
            this.upstream = DisposableHelper.DISPOSED;
            this.downstream.onSuccess(false);
        }
        
        @Override
        public void onError(final Throwable e) {
            this.upstream = DisposableHelper.DISPOSED;
            this.downstream.onError(e);
        }
        
        @Override
        public void onSubscribe(final Disposable d) {
            // validate accepts only the first disposable; a repeated onSubscribe is refused and
            // the extra disposable is disposed.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                this.downstream.onSubscribe(this);
            }
        }
        
        @Override
        public void onSuccess(final Object value) {
            this.upstream = DisposableHelper.DISPOSED;
            // Objects.equals tolerates null on either side: 5 against 5 yields true, and 5 against
            // null yields false.
            this.downstream.onSuccess(Objects.equals(value, this.value));
        }
    }
}
