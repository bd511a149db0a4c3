package unnamed;

/**
 * A shared Single that only hands each observer ErrorReporter.NEVER in onSubscribe and emits
 * nothing else.
 */
public final class EmptyObservable extends Single<Object> {
	/** The shared instance. */
	public static final Single<Object> EMPTY = new EmptyObservable();
	private EmptyObservable() {
	}
	@Override
	protected void subscribeActual(SingleObserver<? super Object> observer) {
		observer.onSubscribe(ErrorReporter.NEVER);
	}


}
