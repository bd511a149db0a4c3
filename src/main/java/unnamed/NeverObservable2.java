/*
 * Singleton CompactMaybe whose subscription only passes ErrorReporter.NEVER to onSubscribe and
 * signals nothing further.
 */
package unnamed;

public final class NeverObservable2 extends CompactMaybe<Object> {
    public static final NeverObservable2 INSTANCE = new NeverObservable2();

    @Override
    protected void subscribeActual(CompactMaybeObserver<? super Object> observer) {
        observer.onSubscribe(ErrorReporter.NEVER);
    }
}
