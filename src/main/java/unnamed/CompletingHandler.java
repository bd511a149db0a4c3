/*
 * Stateless singleton flowable: subscribing hands the observer straight to Errors.complete, and
 * nothing else happens.
 */
package unnamed;

public final class CompletingHandler extends FlowableBase {

    public static final FlowableBase INSTANCE = new CompletingHandler();

    private CompletingHandler() {
        // Prevent outside instantiation
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        Errors.complete(observer);
    }

}
