package unnamed;

public class GeometryFactory2 {

    public static MatrixProvider<Matrix32> createSampler(int vertexCount, boolean sizeAgnostic) {
        MatrixProvider<Matrix32> sampler;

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

    public static MatrixProvider<Matrix32> createDefaultSampler(boolean sizeAgnostic) {
        return createSampler(100,sizeAgnostic);
    }

    public static PointSampler<Matrix32> createPointSampler() {
        return new CholeskyDecomposition3();

    }

    public static  PointSampler<Matrix32> createSizedPointSampler(int maxPlayers) {
        return new CholeskyDecomposition3();

    }


    public static <T extends Grid2> boolean insertValue(MatrixSource2<T> topBuffer, T newItem) {
        if (topBuffer.modifiesInput()) {
            return ((MatrixSource2) topBuffer).process((Grid2) newItem.copy());
        } else {
            return topBuffer.process(newItem);
        }
    }

    public static MatrixAccessor<Matrix32> createFilter(int windowSize, boolean fir) {

         return new WindowFilter(windowSize,fir, Copier.DEFAULT);

    }

    public static MatrixAccessor<Matrix32> createBufferedFilter(int windowSize, boolean fir, boolean isSensorOrientation) {
        if (isSensorOrientation) {
            var timeStepper = createTimeStepper(windowSize);

            return new SteppedFilter(timeStepper, fir);
        } else {
            return new DirectFilter(fir);
        }
    }

    public static MatrixAccessor<Matrix32> createDefaultFilter(boolean fir) {
        return createFilter(100,fir);
    }

    public static MatrixAccessor<Matrix32> createDefaultBufferedFilter(boolean fir, boolean isSensorOrientation) {
        return createBufferedFilter(100,fir,isSensorOrientation);
    }

    public static Solver<Matrix32> createDefaultSolver() {
        return new DefaultSolver();
    }

    public static Solver<Matrix32> createSolver(int totalPoints,int maxFacets) {
        return new DefaultSolver();
    }

    public static Collection2<Matrix32> createGridSolver() {
        return new DefaultGridSolver();
    }

    public static Collection2<Matrix32> createSizedGridSolver(int totalPoints, int maxFacets) {
        return new DefaultGridSolver();
    }

    public static CellSolver<Matrix32> createCellSolver() {
        return new DefaultCellSolver();
    }

    public static CellSolver<Matrix32> createSizedCellSolver(int totalPoints,
                                                               int maxFacets) {
        return new DefaultCellSolver();
    }


    public static float computeNormalizedArea(Matrix32 point,
                                              MatrixAccessor<Matrix32> accessor) {
        Matrix32 first = FactorOps.firstFactor(accessor);

        Matrix32 second = FactorOps.secondFactor(accessor);

        Matrix32 v = new Matrix32(point.rows, first.cols);

        FloatMatrixOps.multiply(point,first,v);

        Matrix32 v2 = new Matrix32(first.rows, second.cols);

        FloatMatrixOps.multiply(first,second,v2);

        final Matrix32 n = new Matrix32(v.rows, v.cols);

        FloatMatrixOps.subtract(v,v2,n);

        return NormOps.norm(n)/NormOps.norm(v);
    }

    public static float pointToPlaneDistance(Matrix32 point,
                                             Matrix32 a, Matrix32 b, Matrix32 c) {
        Matrix32 ab = new Matrix32(a.rows, b.cols);

        FloatMatrixOps.multiply(a,b,ab);

        Matrix32 n = new Matrix32(ab.rows, c.cols);

        FloatMatrixOps.multiply(ab,c,n);
        float area = NormOps.norm(n);

        float area2 = ProductOps.innerProduct(point, n);
        return area2/area;
    }

    public static float pointToTriangleDistance(Matrix32 point,
                                                TripleFactorization<Matrix32> triangle) {
        return pointToPlaneDistance(point,
                triangle.getLeftFactor(null,false),
                triangle.getMiddleFactor(null),
                triangle.getRightFactor(null,true));
    }

    public static Adjacency<Matrix32>
    createAdjacency(int sources, int destinations, boolean consecutive, boolean wraps,
                    boolean populateProof) {
        return new DefaultAdjacency(populateProof, consecutive, wraps, false);
    }

    public static Adjacency<Matrix32> createDefaultAdjacency(boolean wraps, boolean complete,
                                                       boolean populateProof) {
        return createAdjacency(100,100,wraps,complete,populateProof);
    }

    public static TimeStepper<Matrix32> createTimeStepper(int frames) {
        if (frames >= 30*60) {

            return new LongTimeStepper();

        } else {

            return new ShortTimeStepper();

        }
    }

}
