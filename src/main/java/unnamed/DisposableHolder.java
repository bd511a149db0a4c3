/*
 * Holds one Disposable in an atomic reference and is itself Disposable. Setting, replacing and
 * disposing the held resource are passed to DisposableHelper, with this holder as the reference to
 * update.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class DisposableHolder extends AtomicReference<Disposable> implements Disposable {
	private static final long serialVersionUID = -754898800686245608L;

	public DisposableHolder() {
	}

	public DisposableHolder(Disposable d) {
		// lazySet is enough here because no other thread can see the holder before the constructor
		// returns.
		lazySet(d);
	}

	public boolean replaceResource(Disposable m) {
		return DisposableHelper.replace(this, m);
	}

	public boolean setResource(Disposable current) {
		return DisposableHelper.set(this, current);
	}

	@Override
	public void dispose() {
		DisposableHelper.dispose(this);
	}

	@Override
	public boolean isDisposed() {
		return DisposableHelper.isDisposed(get());
	}
}
