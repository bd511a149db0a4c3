/*
 * Static methods choose an Applier for dense float matrices from a size, a pair of bounds or
 * boolean flags, and several of them only forward to another. The size and threshold choices read
 * the shared FactorySettings thresholds and mode at call time, so the same arguments can give
 * different appliers if that configuration changes. Each call returns a new instance.
 */
package unnamed;

public class ModelFactory {

    public static Model createDefault() {
        return new DefaultModel();
    }

    public static Applier<FloatDenseMatrix> createForSize(int n) {
        return createBySize(n);
    }

    public static Applier<FloatDenseMatrix> createForRange(int lower, int upper) {
        // Equal bounds go to createSimple; otherwise lower becomes the size and upper the
        // threshold, so (4, 9) calls createByThreshold(4, 9).
        if (lower == upper) {
            return createSimple(lower);
        }
        return createByThreshold(lower, upper);
    }

    public static Applier<FloatDenseMatrix> createByThreshold(int size, int threshold) {
        // Only threshold and the global mode decide: FastApplier needs a threshold at or above
        // columnThreshold and mode FASTER, and every other case gives BasicApplier.
        if (threshold < FactorySettings.columnThreshold) {
            return new BasicApplier();
        }
        if (FactorySettings.mode != FactorySettings.Mode.FASTER) {
            return new BasicApplier();
        }
        return new FastApplier();
    }

    public static Applier<FloatDenseMatrix> createWithOptions(boolean fast, boolean strict) {
        // A fresh SolverEngine backs each solver; strict picks StrictSolver, otherwise
        // LeastSquaresSolver, and fast is passed through unchanged.
        SolverEngine se = new SolverEngine();
        if (strict) {
            return new StrictSolver(se, fast);
        }
        return new LeastSquaresSolver(se, fast);
    }

    public static Applier<FloatDenseMatrix> createSimple(int ignored) {
        return new ColumnTransform(new TransformKernel());
    }

    public static Applier<FloatDenseMatrix> createFixed(int n) {
        return createSimple(n);
    }

    public static Applier<FloatDenseMatrix> createOptional(boolean fast) {
        if (fast) {
            return new FastPathApplier();
        }
        // The non-fast path still asks createWithOptions for fast true and strict false, which
        // yields a LeastSquaresSolver.
        return createWithOptions(true, false);
    }

    public static Applier<FloatDenseMatrix> createByThresholdAlias(int size, int threshold) {
        return createByThreshold(size, threshold);
    }

    public static Applier<FloatDenseMatrix> createWithFlags(boolean fast, boolean strict) {
        return createWithOptions(fast, strict);
    }

    public static Applier<FloatDenseMatrix> createBySize(int n) {
        // Sizes below sizeThreshold, and sizes at or above it when mode is not FASTER, both get a
        // UnitApplier over a new SolverUnit(true); only a large size in FASTER mode gets
        // LargeSizeApplier.
        if (n < FactorySettings.sizeThreshold) {
            SolverUnit su = new SolverUnit(true);
            return new UnitApplier(su);
        } else if (FactorySettings.mode == FactorySettings.Mode.FASTER) {
            return new LargeSizeApplier();
        } else {
            SolverUnit su = new SolverUnit(true);
            return new UnitApplier(su);
        }
    }
}
