package unnamed;

public final class NeverObservable2 extends m26<Object> {
    public static final NeverObservable2 INSTANCE = new NeverObservable2();

    @Override
    protected void U1(w46<? super Object> observer) {
        observer.onSubscribe(ErrorReporter.NEVER);
    }
}
