package unnamed;

/**
 * Delegates to another {@link SolverQueue}, handing it a copy of the matrix to put
 * when the delegate reports itself as read-only.
 */
public class DelegatingImage implements SolverQueue<DenseMatrix2> {

    /**
     * scratch copy handed to a read-only delegate
     */
    DenseMatrix2 scratch = new DenseMatrix2(1, 1);
    /**
     * the wrapped instance
     */
    SolverQueue<DenseMatrix2> delegate;

    /**
     * @param delegate the instance to delegate operations to.
     */
    public DelegatingImage(SolverQueue<DenseMatrix2> delegate) {
        this.delegate = delegate;
    }


    @Override
    public boolean isValid() {
        return delegate.isValid();
    }


    @Override
    public int getWidth() {
        return delegate.getWidth();
    }


    @Override
    public int getHeight() {
        return delegate.getHeight();
    }


    @Override
    public boolean isReadOnly() {
        // Reports writable even when the delegate is read-only. putPixel then hands the delegate a
        // copy instead of newPixel.
        return false;
    }

    @Override
    public boolean putPixel(DenseMatrix2 newPixel) {
        if (delegate.isReadOnly()) {
            // Reshape before setTo so scratch matches newPixel's size. The same scratch is reused
            // on every call, so a delegate keeping it would see it change later.
            scratch.reshape(newPixel.numRows, newPixel.numCols);
            scratch.setTo(newPixel);
            return delegate.putPixel(scratch);
        } else {
            return delegate.putPixel(newPixel);
        }
    }


    @Override
    public DenseMatrix2 getSubImage(@Nullable2 DenseMatrix2 subImage, boolean allowOverwrites) {
        // Reads pass straight through without copying.
        return delegate.getSubImage(subImage, allowOverwrites);
    }

    @Override
    public DenseMatrix2 getSubImageNoCopy(@Nullable2 DenseMatrix2 subImage, boolean allowOverwrites) {
        return delegate.getSubImageNoCopy(subImage, allowOverwrites);
    }


    @Override
    public DenseMatrix2 getPixelInto(@Nullable2 DenseMatrix2 input) {
        return delegate.getPixelInto(input);
    }

    @Override
    public double[] getData() {
        return delegate.getData();
    }


    @Override
    public int getTypeCode() {
        return delegate.getTypeCode();
    }
}
