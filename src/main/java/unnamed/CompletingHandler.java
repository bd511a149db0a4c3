package unnamed;

public final class CompletingHandler extends FlowableBase {

    public static final FlowableBase INSTANCE = new CompletingHandler();

    private CompletingHandler() {
        // Prevent outside instantiation
    }

    @Override
    public void complete(CompletableObserver observer) {
        Errors.complete(observer);
    }

}
