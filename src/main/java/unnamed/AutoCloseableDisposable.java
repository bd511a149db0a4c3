package unnamed;

/**
     * The AutoCloseableDisposable class extends the AbstractDisposable class to release an AutoCloseable
     * resource by closing it when this disposable is disposed.
     */
final class AutoCloseableDisposable extends AbstractDisposable<AutoCloseable> {

        /** Serial version UID for serialization. */
        private static final long serialVersionUID = -6646144244598696847L;

        /**
         * Constructor that initializes the AutoCloseableDisposable with a resource.
         *
         * @param resource the resource to be managed by this disposable.
         */
        AutoCloseableDisposable(AutoCloseable resource) {
            super(resource);
        }

        /**
         * Releases the resource by invoking its close method. If an exception occurs, throws the exception as unchecked.
         *
         * @param d the resource to be closed.
         */
        @Override
        protected void releaseResource(@NonNull2 AutoCloseable d) {
            try {
                d.close();
            } catch (Throwable t) {
                throw Exceptions.unchecked(t);
            }
        }

        /**
         * Provides a string representation of the AutoCloseableDisposable object, indicating whether it is disposed and its resource.
         *
         * @return a string representation of the AutoCloseableDisposable object.
         */
        @Override
        public String toString() {
            return "AutoCloseableDisposable(disposed=" + isDisposed() + ", " + get() + ")";
        }
}
