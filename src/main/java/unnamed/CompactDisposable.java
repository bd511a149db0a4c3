package unnamed;

/**
 * A cancellable resource of the compact Single/Maybe classes (CompactSingle, CompactMaybe); j() gives one that is
 * already disposed.
 */
public interface CompactDisposable extends Disposable {
    static CompactDisposable j() {
        return ErrorReporter.INSTANCE;
    }
}
