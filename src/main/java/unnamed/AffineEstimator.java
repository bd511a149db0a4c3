/*
 * Fits a 2D affine transform to matched point pairs by least squares and keeps the result in one
 * reused ModelState. estimate loads each source point as a row [x, y, 1] and each target point as
 * [x', y'], factors the source matrix with the solver, then solves for the 3x2 coefficient matrix.
 * getTransform returns the same object after every successful call, so callers must copy it before
 * estimating again.
 */
package unnamed;

import java.util.List;

public class AffineEstimator implements ModelEstimator<ModelState,DoublePoint2D> {

    ModelState transform = new ModelState();


    private Applier<DoubleDenseMatrix> solver = MatrixUtils.createSolver(100, 2);

    protected DoubleDenseMatrix output = new DoubleDenseMatrix(3,2);

    private DoubleDenseMatrix srcPoints = new DoubleDenseMatrix(0,3);
    private DoubleDenseMatrix dstPoints = new DoubleDenseMatrix(0,2);

    @Override
    public boolean estimate(List<DoublePoint2D> from, List<DoublePoint2D> to) {
        final int size = from.size();

        if( size != to.size() )
            throw new IllegalArgumentException("From and to lists must be the same size");
        if( size < 3 )
            throw new IllegalArgumentException("Must be at least 3 points");

        // Storage is rebuilt only when it is too small; the constant 1.0 column is written here,
        // and the loop below sets columns 0 and 1 only.
        if( srcPoints.data.length < 3*size ) {
            srcPoints.reshape(size,3,true);
            dstPoints.reshape(size,2,true);
            for (int i = 0; i < size; i++) {
                srcPoints.set(i,2,1.0);
            }
        } else {
            srcPoints.reshape(size,3,false);
            dstPoints.reshape(size,2,false);
        }

        for (int i = 0; i < size; i++) {
            DoublePoint2D s = from.get(i);
            DoublePoint2D d = to.get(i);

            srcPoints.set(i,0,s.x);
            srcPoints.set(i,1,s.y);

            dstPoints.set(i,0,d.x);
            dstPoints.set(i,1,d.y);
        }

        // If the solver rejects the source matrix, false is returned and the transform keeps its
        // previous values.
        if( !solver.update(srcPoints))
            return false;

        solver.solve(dstPoints,output);
        final double d[] = output.data;

            // Output entries 0, 2 and 4 fill a, b and e, which give x'; entries 1, 3 and 5 fill c,
            // d and f, which give y'.
            transform.a = d[0];
            transform.b = d[2];
            transform.e = d[4];
            transform.c = d[1];
            transform.d = d[3];
            transform.f = d[5];

        return true;
    }

    @Override
    public int getModelSize() {
        // Three pairs are the minimum, matching the size check in estimate.
        return 3;
    }

    @Override
    public ModelState getTransform() {
        return transform;
    }
}
