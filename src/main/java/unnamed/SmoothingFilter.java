/*
 * Wraps a MatrixState consumer so it can be fed DoubleDenseMatrix objects; one reusable scratch
 * state and work buffer carry each matrix through prepareWindow, the delegate and applyWindow.
 */
package unnamed;

/**
 * Prepares each matrix with the window size before handing it to the delegate and applies the window
 * to it afterwards unless the delegate is done.
 */
public class SmoothingFilter implements MatrixSource2<DoubleDenseMatrix> {
    protected MatrixSource2<MatrixState> delegate;
    protected int windowSize;
    protected ScratchBuffer workBuffer = new ScratchBuffer();
    protected MatrixState scratchState = new MatrixState();

    public SmoothingFilter(MatrixSource2<MatrixState> delegate, int windowSize) {
        this.delegate = delegate;
        this.windowSize = windowSize;
    }

    /**
     * Uses the window value left in scratchState by the latest process call.
     */
    public void transform(int rows, int cols, double[] matrix) {
        MatrixOps.applyWindow(rows, cols, scratchState.window, matrix, workBuffer);
    }

    @Override
    public boolean process(DoubleDenseMatrix matrix2) {
        scratchState.rows = matrix2.numRows;
        scratchState.cols = matrix2.numCols;
        scratchState.window = windowSize;
        // The array is shared, not copied, so the delegate works directly on matrix2's data.
        scratchState.data = matrix2.data;
        MatrixOps.prepareWindow(matrix2.numRows, matrix2.numCols, windowSize, matrix2.data, workBuffer);
        boolean result = delegate.process(scratchState);
        if (!delegate.isDone()) {
            // Reads scratchState.window after the delegate ran, so any window change it made
            // applies here.
            MatrixOps.applyWindow(matrix2.numRows, matrix2.numCols, scratchState.window, matrix2.data, workBuffer);
        }
        return result;
    }

    @Override
    public boolean isDone() {
        return delegate.isDone();
    }
}
