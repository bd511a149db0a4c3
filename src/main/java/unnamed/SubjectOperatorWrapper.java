/*
 * Exposes a SingleSource as a Maybe, passing each subscriber straight to that source.
 */
package unnamed;

public final class SubjectOperatorWrapper<T> extends AbstractMaybe<T, T>
{
	public SubjectOperatorWrapper(final SingleSource<T> source)
	{
		super(source);
	}

	@Override
	protected void subscribeActual(final MaybeObserver<? super T> observer)
	{
		source.subscribe(observer);
	}
}
