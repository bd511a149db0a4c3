/*
 * Completable source that asks the supplier for a throwable on each subscription and reports it to
 * the observer through ErrorReporter. A null result becomes a NullPointerException, and an
 * exception thrown by the supplier is reported in its place once fatal ones have been rethrown.
 */
package unnamed;

import java.util.Objects;

public final class ErrorSupplierFlowable extends FlowableBase {
    final Supplier3<? extends Throwable> errorSupplier;

    public ErrorSupplierFlowable(Supplier3<? extends Throwable> errorSupplier) {
        this.errorSupplier = errorSupplier;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        Throwable error;
        try {
            error = Objects.requireNonNull(errorSupplier.get(), "The error returned is null");
        } catch (Throwable ex) {
            error = ex;
            Exceptions2.throwIfFatal(error);
        }
        ErrorReporter.error(error, observer);
    }
}
