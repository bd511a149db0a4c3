package unnamed;

/**
 * A cancellable resource of the compact Single/Maybe classes (qc8, m26); j() gives one that is
 * already disposed.
 */
public interface in1 extends Disposable {
    static in1 j() {
        return ErrorReporter.INSTANCE;
    }
}
