/*
 * Derives four images from a pair of inputs through a LinearSolver and uses them to score windows
 * row by row. updateCoefficients fills the buffers, and RowCostFunction.solveRow reads them at
 * matching pixels, so updateEdge has to run before solveRow. The alias fields refer to the same
 * images as bufferA, bufferC and bufferD.
 */
package unnamed;

public class SparseKernelSolver<T extends ImageBase<T>> {
    LinearSolver<T> solver;
    T bufferA;
    T bufferB;
    T aliasA;
    T bufferC;
    T aliasC;
    T bufferD;
    T aliasD;

    public SparseKernelSolver(int width,int height,InputType<T> type){
        super();
        this.bufferA = type.create(1,1);
        this.bufferB = type.create(1,1);
        this.bufferC = type.create(1,1);
        this.bufferD = type.create(1,1);
        this.solver = SolverFactory.create(type,width,height,null);
        this.aliasA = this.bufferA;
        this.aliasC = this.bufferC;
        this.aliasD = this.bufferD;
    }

    /**
     * bufferA serves as scratch for both copies and only then receives its own result, so moving
     * the bufferA apply earlier would let the second copy overwrite it.
     */
    public void updateCoefficients(T first,T second){
        ImageMath.copy(first,this.aliasA);
        this.solver.apply(this.aliasA,this.bufferC);
        ImageMath.copy(second,this.aliasA);
        this.solver.apply(this.aliasA,this.bufferD);
        this.solver.apply(first,this.bufferA);
        this.solver.apply(second,this.bufferB);
        // aliasC and aliasD are bufferC and bufferD, so these products overwrite one factor in
        // place.
        ImageMath.multiply(this.bufferA,this.bufferC,this.aliasC);
        ImageMath.multiply(this.bufferB,this.bufferD,this.aliasD);
    }

    public void loadRecord(ImageListener<T> listener){
        this.solver.load(listener.getRecord());
    }

    public static class RowCostFunction extends BlockScores.Base {
        public float regularization;
        SparseKernelSolver<FloatRaster> matrix;

        public RowCostFunction(int width,int height){
            super();
            this.regularization = IndexUtil.EPSILON;
            this.matrix = new SparseKernelSolver<>(width,height,InputType.ofClass(FloatRaster.class));
        }

        @Override
        public InputType<FloatRaster> getDomain(){
            return this.matrix.bufferA.getType();
        }

        @Override
        public void prepare(ImageListener<FloatRaster> listener){
            super.prepare(listener);
            this.matrix.loadRecord(listener);
        }

        @Override
        public int maxError(){
            throw new RuntimeException("There is no maximum error for NCC");
        }

        @Override
        public boolean isValid(){
            return true;
        }

        @Override
        public void solveRow(int y,int x0,int x1,int width,int regionWidth,int regionHeight,float[] sums,int start,float[] scores){
            float area = ((float)(regionWidth * regionHeight));
            // The bounds test uses y as passed in, so the error message reports the original row.
            if(y >= 0 && y < ((FloatRaster) this.image).height) {
                // y becomes the row start, x0 the left index and y the right index, and x1 is
                // reused as the loop counter. Example: with stride 100, y = 2, x0 = 5 and x1 = 7
                // give indices 205 and 207, both advancing by one per column.
                y *= this.matrix.bufferA.stride;
                x0 = y + x0;
                y += x1;
                x1 = 0;
                while(x1 < width) {
                    int idx = start + x1;
                    float mean = sums[idx] / area;
                    SparseKernelSolver<FloatRaster> m = this.matrix;
                    // The window sum divided by the area gives a mean; regularization is added to
                    // the denominator so a zero product does not cause a division by zero.
                    scores[idx] = (mean - m.bufferA.data[x0] * m.bufferB.data[y]) / (m.aliasC.data[x0] * m.aliasD.data[y] + this.regularization);
                    ++x1;
                    ++x0;
                    ++y;
                }

                return;
            }

            throw new IllegalArgumentException("Egads. row=" + y);
        }

        @Override
        public void updateEdge(FloatRaster first,FloatRaster second){
            super.updateEdge(first,second);
            this.matrix.updateCoefficients(first,second);
        }

        @Override
        public void multiplyRow(float[] left,float[] right,int leftIndex,int rightIndex,int outStart,int length,float[] out){
            int k;
            for(k = 0; k < length; ++k) {
                out[outStart + k] = left[leftIndex] * right[rightIndex];
                ++leftIndex;
                ++rightIndex;
            }
        }
    }

}
