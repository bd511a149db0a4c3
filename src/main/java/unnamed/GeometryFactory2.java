/*
 * Static factories for samplers, point samplers, filters, solvers, adjacencies and time steppers
 * over FloatDenseMatrix, plus geometry helpers built from FloatMatrixOps products and NormOps
 * norms. Implementation choices depend on a size compared with SolverSettings.sizeThreshold, on
 * SolverSettings.memoryMode, or on a frame count; the createDefault methods forward 100 as the
 * size. The class holds no state of its own.
 */
package unnamed;

public class GeometryFactory2 {

    /**
     * Below SolverSettings.sizeThreshold vertices an InnerSampler is built; otherwise FASTER
     * memory mode gives a FastSampler and any other mode a BlockSampler sized by
     * SolverSettings.blockSize, which does not take sizeAgnostic.
     */
    public static MatrixProvider<FloatDenseMatrix> createSampler(int vertexCount, boolean sizeAgnostic) {
        MatrixProvider<FloatDenseMatrix> sampler;

        if (vertexCount < SolverSettings.sizeThreshold) {

            sampler = new InnerSampler(sizeAgnostic);

        } else {
            if (SolverSettings.memoryMode == SolverSettings.MemoryMode.FASTER) {

                sampler = new FastSampler(sizeAgnostic);

            } else {

                sampler = new BlockSampler(SolverSettings.blockSize);

            }
        }

        return sampler;

    }

    /**
     * Passes 100 vertices, so the result is an InnerSampler only when sizeThreshold exceeds 100.
     */
    public static MatrixProvider<FloatDenseMatrix> createDefaultSampler(boolean sizeAgnostic) {
        return createSampler(100,sizeAgnostic);
    }

    public static PointSampler<FloatDenseMatrix> createPointSampler() {
        return new CholeskyDecomposition3();

    }

    /**
     * Returns a new CholeskyDecomposition3, the same as createPointSampler.
     */
    public static  PointSampler<FloatDenseMatrix> createSizedPointSampler(int maxPlayers) {
        return new CholeskyDecomposition3();

    }


    /**
     * When topBuffer reports that it modifies its input, it receives newItem.copy() so the
     * caller's item stays unchanged; the raw casts let the copy be passed whatever type copy()
     * returns.
     */
    public static <T extends Grid2> boolean insertValue(MatrixSource2<T> topBuffer, T newItem) {
        if (topBuffer.modifiesInput()) {
            return ((MatrixSource2) topBuffer).process((Grid2) newItem.copy());
        } else {
            return topBuffer.process(newItem);
        }
    }

    public static MatrixAccessor<FloatDenseMatrix> createFilter(int windowSize, boolean fir) {

         return new WindowFilter(windowSize,fir, Copier.DEFAULT);

    }

    /**
     * Sensor orientation wraps a time stepper sized by windowSize in a SteppedFilter; otherwise a
     * DirectFilter is built from fir alone.
     */
    public static MatrixAccessor<FloatDenseMatrix> createBufferedFilter(int windowSize, boolean fir, boolean isSensorOrientation) {
        if (isSensorOrientation) {
            var timeStepper = createTimeStepper(windowSize);

            return new SteppedFilter(timeStepper, fir);
        } else {
            return new DirectFilter(fir);
        }
    }

    public static MatrixAccessor<FloatDenseMatrix> createDefaultFilter(boolean fir) {
        return createFilter(100,fir);
    }

    public static MatrixAccessor<FloatDenseMatrix> createDefaultBufferedFilter(boolean fir, boolean isSensorOrientation) {
        return createBufferedFilter(100,fir,isSensorOrientation);
    }

    public static Solver<FloatDenseMatrix> createDefaultSolver() {
        return new DefaultSolver();
    }

    public static Solver<FloatDenseMatrix> createSolver(int totalPoints,int maxFacets) {
        return new DefaultSolver();
    }

    public static Collection2<FloatDenseMatrix> createGridSolver() {
        return new DefaultGridSolver();
    }

    public static Collection2<FloatDenseMatrix> createSizedGridSolver(int totalPoints, int maxFacets) {
        return new DefaultGridSolver();
    }

    public static CellSolver<FloatDenseMatrix> createCellSolver() {
        return new DefaultCellSolver();
    }

    public static CellSolver<FloatDenseMatrix> createSizedCellSolver(int totalPoints,
                                                               int maxFacets) {
        return new DefaultCellSolver();
    }


    /**
     * Computes v = point*first and v2 = first*second from the accessor's two factors and returns
     * the norm of v - v2 relative to the norm of v; a zero-norm v makes the float division give
     * Infinity or NaN.
     */
    public static float computeNormalizedArea(FloatDenseMatrix point,
                                              MatrixAccessor<FloatDenseMatrix> accessor) {
        FloatDenseMatrix first = FactorOps.firstFactor(accessor);

        FloatDenseMatrix second = FactorOps.secondFactor(accessor);

        FloatDenseMatrix v = new FloatDenseMatrix(point.rows, first.cols);

        FloatMatrixOps.multiply(point,first,v);

        FloatDenseMatrix v2 = new FloatDenseMatrix(first.rows, second.cols);

        FloatMatrixOps.multiply(first,second,v2);

        final FloatDenseMatrix n = new FloatDenseMatrix(v.rows, v.cols);

        FloatMatrixOps.subtract(v,v2,n);

        return NormOps.norm(n)/NormOps.norm(v);
    }

    /**
     * Forms n = a*b*c and returns the inner product of point with n divided by the norm of n, a
     * signed length along n: with n = (0, 0, 2) and point (1, 1, 3), 6 / 2 = 3. A zero n gives NaN
     * or Infinity.
     */
    public static float pointToPlaneDistance(FloatDenseMatrix point,
                                             FloatDenseMatrix a, FloatDenseMatrix b, FloatDenseMatrix c) {
        FloatDenseMatrix ab = new FloatDenseMatrix(a.rows, b.cols);

        FloatMatrixOps.multiply(a,b,ab);

        FloatDenseMatrix n = new FloatDenseMatrix(ab.rows, c.cols);

        FloatMatrixOps.multiply(ab,c,n);
        float area = NormOps.norm(n);

        float area2 = ProductOps.innerProduct(point, n);
        return area2/area;
    }

    /**
     * Uses the triangle's left, middle and right factors as a, b and c, requested with the null
     * and boolean arguments shown.
     */
    public static float pointToTriangleDistance(FloatDenseMatrix point,
                                                TripleFactorization<FloatDenseMatrix> triangle) {
        return pointToPlaneDistance(point,
                triangle.getLeftFactor(null,false),
                triangle.getMiddleFactor(null),
                triangle.getRightFactor(null,true));
    }

    /**
     * Only populateProof, consecutive and wraps reach DefaultAdjacency, in that order, followed by
     * false.
     */
    public static Adjacency<FloatDenseMatrix>
    createAdjacency(int sources, int destinations, boolean consecutive, boolean wraps,
                    boolean populateProof) {
        return new DefaultAdjacency(populateProof, consecutive, wraps, false);
    }

    /**
     * complete is forwarded as the consecutive argument of createAdjacency.
     */
    public static Adjacency<FloatDenseMatrix> createDefaultAdjacency(boolean wraps, boolean complete,
                                                       boolean populateProof) {
        return createAdjacency(100,100,complete,wraps,populateProof);
    }

    /**
     * 30*60 is 1800: 1800 or more frames gives a LongTimeStepper, 1799 or fewer a
     * ShortTimeStepper.
     */
    public static TimeStepper<FloatDenseMatrix> createTimeStepper(int frames) {
        if (frames >= 30*60) {

            return new LongTimeStepper();

        } else {

            return new ShortTimeStepper();

        }
    }

}
