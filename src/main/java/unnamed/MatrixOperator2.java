/*
 * Wraps a ComplexTransform as a matrix solver: the norm, the result and solving go to the
 * transform, and fillMatrix builds its dense matrix by applying it to unit vectors.
 */
package unnamed;

import java.util.Arrays;

public abstract class MatrixOperator2 extends AbstractMatrixSolver {

    protected ComplexTransform source;

    protected MatrixOperator2(ComplexTransform source) {
        this.source = source;
    }

    @Override
    public double getNorm() {
        return source.computeValue();
    }

    @Override
    public boolean isSparse() {
        return false;
    }

    @Override
    public boolean isComplex() { return false; }

    /**
     * Column i of out is the transform applied to the i-th unit vector, stored as interleaved real
     * and imaginary pairs; in is the transform's own work buffer and must hold at least 2*numCols
     * doubles.
     */
    public void fillMatrix(ComplexArray out) {
        double[] in = source.getWorkBuffer();
        ComplexArray view = source.getShape();
        out.reshape(view.numRows, view.numCols);

        int sz = numCols;

        double[] data = out.data;
        int stride = out.numCols * 2;

        for (int i = 0; i<sz; i++) {

            // pad the missing entries with zeros
            Arrays.fill(in,0,2*sz,0);

            // only place a one in the element which we are interested in
            in[2*i] = 1.0;
            in[2*i+1] = 0.0;

            source.apply(in);
            // store only the non-padded values
            int column = 2*i;
            // column steps by stride, one full complex row, so result j lands in row j of column
            // i; for i = 1 and stride 6 the writes start at indices 2, 8 and 14.
            for (int j = 0; j<sz; j++) {

                data[column] = in[j*2];

                data[column+1] = in[j*2+1];

                column += stride;

            }
        }
    }

    @Override
    public ComplexTransform getResult() {
        return source;
    }


    /**
     * setMatrix runs before the transform is applied to a.
     */
    @Override
    public boolean solveFor(ComplexArray a) {
        setMatrix(a);
        return source.transform(a);
    }
}
