package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds Disposables and disposes them together; one added after dispose() is disposed at once.
 */
public final class CompositeResource implements Disposable {
    private List<Disposable> resources = new ArrayList<>();
    private volatile boolean disposed;

    public boolean add(Disposable d) {
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    resources.add(d);
                    return true;
                }
            }
        }
        d.dispose();
        return false;
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        List<Disposable> list;
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            list = resources;
            resources = null;
        }
        List<Throwable> errors = null;
        for (Disposable d : list) {
            try {
                d.dispose();
            } catch (Throwable e) {
                Exceptions2.throwIfFatal(e);
                if (errors == null) {
                    errors = new ArrayList<>();
                }
                errors.add(e);
            }
        }
        if (errors != null) {
            throw errors.size() == 1 ? Exceptions.unchecked(errors.get(0))
                    : new CompositeException(errors.toArray(new Throwable[0]));
        }
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
