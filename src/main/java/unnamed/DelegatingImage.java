package unnamed;

/**
 * Delegates to another {@link SolverQueue}, handing it a copy of the matrix to put
 * when the delegate reports itself as read-only.
 */
public class DelegatingImage implements SolverQueue<DoubleDenseMatrix> {

    /**
     * scratch copy handed to a read-only delegate
     */
    DoubleDenseMatrix scratch = new DoubleDenseMatrix(1, 1);
    /**
     * the wrapped instance
     */
    SolverQueue<DoubleDenseMatrix> delegate;

    /**
     * @param delegate the instance to delegate operations to.
     */
    public DelegatingImage(SolverQueue<DoubleDenseMatrix> delegate) {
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
    public boolean putPixel(DoubleDenseMatrix newPixel) {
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
    public DoubleDenseMatrix getSubImage(@Nullable2 DoubleDenseMatrix subImage, boolean allowOverwrites) {
        // Reads pass straight through without copying.
        return delegate.getSubImage(subImage, allowOverwrites);
    }

    @Override
    public DoubleDenseMatrix getSubImageNoCopy(@Nullable2 DoubleDenseMatrix subImage, boolean allowOverwrites) {
        return delegate.getSubImageNoCopy(subImage, allowOverwrites);
    }


    @Override
    public DoubleDenseMatrix getPixelInto(@Nullable2 DoubleDenseMatrix input) {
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
