package unnamed;

import boofcv.alg.interpolate.array.PolynomialNevilleFixed_F32;

/**
 * Reads an integer image between its pixels by fitting a polynomial through a kernelSize x kernelSize window of
 * pixels around the point: first along each row of the window, then down the column of those row values. The image
 * is grid (set with setCurrent); pixels outside it are read through source, the border rule (set with setGrid).
 * Results are clamped to [minValue, maxValue], since a polynomial can overshoot its samples.
 */
public abstract class AbstractKernelInterpolator<T extends GridData<T>> implements BorderPolicy<T> {
    /** The border rule used for points whose window leaves the image. */
    protected ImageListener<T> source;
    /** The image being read. */
    protected T grid;
    /** Pixels per side of the window, which is also the number of samples each polynomial passes through. */
    protected final int kernelSize;
    /** Moves an even-sized window one pixel right/down, so the point lies between its two middle samples. */
    protected final int offset;
    protected final float minValue;
    protected final float maxValue;
    /** The samples of one window row. */
    protected final float[] samples;
    /** The value of each window row at the point's x. */
    protected final float[] interpolated;
    protected final PolynomialNevilleFixed_F32 kernelInterpolant;

    protected AbstractKernelInterpolator(int kernelSize, float minValue, float maxValue) {
        this.kernelSize = kernelSize;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.offset = kernelSize % 2 == 0 ? 1 : 0;
        this.samples = new float[kernelSize];
        this.interpolated = new float[kernelSize];
        this.kernelInterpolant = new PolynomialNevilleFixed_F32(kernelSize);
    }

    /** A new interpolator with the same settings and border rule. */
    public abstract BorderPolicy<T> copy();

    @Override
    public void setGrid(ImageListener<T> grid) {
        this.source = grid;
    }

    @Override
    public ImageListener<T> getGrid() {
        return source;
    }

    /** True when the whole window around (x, y) lies inside the image, so getFast may read it. */
    @Override
    public boolean isInside(float x, float y) {
        int x0 = (int) Math.floor(x) - kernelSize / 2 + offset;
        int y0 = (int) Math.floor(y) - kernelSize / 2 + offset;
        return x0 >= 0 && y0 >= 0 && x0 + kernelSize <= grid.width && y0 + kernelSize <= grid.height;
    }

    @Override
    public int getStepX() {
        return kernelSize;
    }

    @Override
    public int getStepY() {
        return kernelSize;
    }

    @Override
    public T getCurrent() {
        return grid;
    }

    @Override
    public void setCurrent(T current) {
        if (source != null) {
            source.setImage(current);
        }
        this.grid = current;
    }
}
