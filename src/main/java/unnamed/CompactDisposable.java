package unnamed;

/**
 * A cancellable resource of the compact Single/Maybe classes (CompactSingle, CompactMaybe); disposed() gives one that is
 * already disposed.
 */
public interface CompactDisposable extends Disposable {
    static CompactDisposable disposed() {
        return ErrorReporter.INSTANCE;
    }
}
