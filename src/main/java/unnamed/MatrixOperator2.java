package unnamed;

import java.util.Arrays;

public abstract class MatrixOperator2 extends AbstractMatrixSolver {

    protected ComplexTransform source;

    protected MatrixOperator2(ComplexTransform source) {
        this.source = source;
    }

    @Override
    public double getValue() {
        return source.computeValue();
    }

    @Override
    public boolean isDiagonal() {
        return false;
    }

    @Override
    public boolean isComplex() { return false; }

    @Override
    public void fillMatrix(ComplexArray out) {
        double[] in = source.getWorkBuffer();
        ComplexMatrixView view = source.getShape();
        out.reshape(view.rows, view.cols);

        int sz = this.dimensions.size;

        double[] data = out.data;
        int stride = out.getRowStride();

        for (int i = 0; i<sz; i++) {

            // pad the missing entries with zeros
            Arrays.fill(in,0,2*sz,0);

            // only place a one in the element which we are interested in
            in[2*i] = 1.0;
            in[2*i+1] = 0.0;

            source.apply(in);
            // store only the non-padded values
            int column = 2*i;
            for (int j = 0; j<sz; j++) {

                data[column] = in[j*2];

                data[column+1] = in[j*2+1];

                column += stride;

            }
        }
    }

    @Override
    public ComplexTransform getSource() {
        return source;
    }


    @Override
    public boolean applyToMatrix(ComplexArray a) {
        checkShape(a);
        return source.transform(a);
    }
}
