/*
 * Wraps a Single so that one action runs with the upstream Disposable when a subscription starts,
 * and another runs when the downstream disposes. Each subscription gets its own ConsumerObserver,
 * which sits between the source and the downstream.
 */
package unnamed;

public final class MappedDisposable<T> extends Single<T>
{

	final Single<T> source;

	final ThrowingConsumer2<? super Disposable> onSubscribeAction;

	final Action2 disposeAction;

	public MappedDisposable( Single<T> source, ThrowingConsumer2<? super Disposable> onSubscribeAction,
			Action2 disposeAction )
	{
		this.source = source;
		this.onSubscribeAction = onSubscribeAction;
		this.disposeAction = disposeAction;
	}

	@Override
	protected void subscribeActual( SingleObserver<? super T> downstream )
	{
		source.subscribe( new ConsumerObserver<T>( downstream, onSubscribeAction, disposeAction ) );
	}

	static final class ConsumerObserver<T> implements SingleObserver<T>, Disposable
	{

		final SingleObserver<? super T> downstream;

		final ThrowingConsumer2<? super Disposable> onSubscribeAction;

		final Action2 disposeAction;

		Disposable upstream;

		ConsumerObserver( SingleObserver<? super T> downstream, ThrowingConsumer2<? super Disposable> onSubscribeAction,
				Action2 disposeAction )
		{
			this.downstream = downstream;
			this.onSubscribeAction = onSubscribeAction;
			this.disposeAction = disposeAction;
		}

		@Override
		public void dispose()
		{
			try
			{
				// The dispose action runs before upstream is disposed; a non-fatal failure is
				// reported globally and does not stop the upstream disposal.
				disposeAction.run();
			}
			catch ( Throwable ex )
			{
				Exceptions2.throwIfFatal( ex );
				ErrorReporter2.reportError( ex );
			}
			upstream.dispose();
			upstream = DisposableHelper.DISPOSED;
		}

		@Override
		public boolean isDisposed()
		{
			return upstream.isDisposed();
		}

		@Override
		public void onError( @NonNull2 Throwable e )
		{
			Disposable d = upstream;
			if ( d != DisposableHelper.DISPOSED )
			{
				// Marking upstream disposed before forwarding sends any later terminal signal down
				// the other branch; an error arriving then goes to the global reporter instead of
				// the downstream.
				upstream = DisposableHelper.DISPOSED;
				downstream.onError( e );
			}
			else
			{
				ErrorReporter2.reportError( e );
			}
		}

		@Override
		public void onSubscribe( @NonNull2 Disposable d )
		{
			try
			{
				// If the action throws, the new Disposable is disposed, the observer is marked
				// disposed and the error is handed to ErrorReporter together with the downstream.
				onSubscribeAction.accept( d );
			}
			catch ( Throwable ex )
			{
				Exceptions2.throwIfFatal( ex );
				d.dispose();
				upstream = DisposableHelper.DISPOSED;
				ErrorReporter.error( ex, downstream );
				return;
			}

			// The subscription is accepted only when validate approves d against the current
			// upstream; only then is the downstream given this observer.
			if ( DisposableHelper.validate( upstream, d ) )
			{
				upstream = d;

				downstream.onSubscribe( this );
			}
		}

		@Override
		public void onSuccess( @NonNull2 T value )
		{
			Disposable d = upstream;
			if ( d != DisposableHelper.DISPOSED )
			{
				upstream = DisposableHelper.DISPOSED;
				downstream.onSuccess( value );
			}
		}
	}
}
