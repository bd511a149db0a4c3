package unnamed;

/**
 * Interpolates using a Kernel over a Grid2D buffer.
 */
public class KernelGridInterpolator<T extends GridData<T>>
    extends AbstractKernelInterpolator<T> {

    /**
     * size is stored as kernelSize and also sets the sample window width; min and max become the
     * bounds every interpolation result is clamped to.
     */
    public KernelGridInterpolator(int size, float min, float max) {
        super(size, min, max);
    }

    @Override
    public InputType<T> getType() {
        return (InputType) InputType.of(GridData.class);
    }

    @Override
    public BorderPolicy<T> copy() {
        final KernelGridInterpolator kb = new KernelGridInterpolator(kernelSize, minValue, maxValue);
        // The copy takes the same kernel settings and the same underlying source.
        kb.setGrid(source);

        return kb;
    }


    @Override
    public float getFast(float x, float y) {

        // origin of the kernel window around the sample point
        final int x0 = (((int) x) - (kernelSize / 2)) + offset;
        final int y0 = (((int) y) - (kernelSize / 2)) + offset;

        final float k0;
        // The interpolant is bound to the samples buffer once, and each row overwrites that buffer
        // before interpolate reads it.
        kernelInterpolant.setInput(samples, samples.length);

        //
        // cache samples for the X-axis.
        //
        for (int j = 0; j < kernelSize; j++) {

            for (int i = 0; i < kernelSize; i++) {
                samples[i] = grid.getValue( x0+i , y0+j);
            }

            // Coordinate local to the window. For example, kernelSize 4, offset 1 and x = 5.3 give
            // x0 = 4, so x - x0 = 1.3, which lies between samples 1 and 2.
            interpolated[j] = kernelInterpolant.process( x - x0, 0, kernelSize - 1);
        }

        //
        // then interpolate on the Y-Axis from our cached values.
        //
        kernelInterpolant.setInput(interpolated, interpolated.length);

        k0 = kernelInterpolant.process( y - y0, 0, kernelSize - 1);

        // The same clamp to [minValue, maxValue] ends every interpolation path.
        if (k0 > maxValue) {
            return maxValue;
        }

        if (k0 < minValue) {
            return minValue;
        }

        return k0;
    }

    @Override
    public float sample(float x_f, float y_f) {

        //
        // points outside the grid are sampled from the source instead.
        //
        if (( x_f < 0 ) || ( y_f < 0 ) || ( x_f > grid.width-1 ) || ( y_f > grid.height-1) ) {
            return interpolateFromSource(x_f, y_f);
        }

        final float k0;
        final int   width  = grid.getWidth();
        final int   height = grid.getHeight();

        final int x0 = ( (int) x_f ) - ( kernelSize / 2 ) + offset;
        final int x1 = x0 + kernelSize;
        final int y0 = ( (int) y_f ) - ( kernelSize / 2 ) + offset;
        final int y1 = y0 + kernelSize;

        //
        // clip the kernel window to the grid bounds.
        //
        final int a0 = ( x0 < 0 ) ? 0 : x0;
        final int a1 = ( x1 > width ) ? width : x1;
        final int b0 = ( y0 < 0 ) ? 0 : y0;
        final int b1 = ( y1 > height ) ? height : y1;


        // Near an edge the window shrinks. For example, kernelSize 4, offset 0 and x_f = 0.5 give
        // x0 = -2 and x1 = 2, so a0 = 0 and maxWidth = 2.
        final int maxWidth = a1 - a0;
        final int maxHeight = b1 - b0;

        // Only the first maxWidth samples are valid here, and the local coordinate below is
        // measured from the clipped origin a0.
        kernelInterpolant.setInput( samples, maxWidth);

        //
        // cache samples for the X-axis.
        //
        for (int j = 0; j < maxHeight; j++) {

            for (int i = 0; i < maxWidth; i++) {
                samples[i] = grid.getValue(a0 + i, b0 + j);
            }

            interpolated[j] = kernelInterpolant.process(x_f - a0, 0, maxWidth - 1);
        }


        //
        // then cache on the Y-Axis from our cached values.
        //
        kernelInterpolant.setInput( interpolated, maxHeight );

        k0 = kernelInterpolant.process( y_f - b0, 0, maxHeight - 1);

        if (k0 > maxValue) {
            return maxValue;
        }

        if (k0 < minValue) {
            return minValue;
        }

        return k0;
    }

    /**
     * Interpolates by sampling the source model directly instead of the grid.
     */
    public float interpolateFromSource(final float x, final float y) {

        // floor rather than a cast, because this path receives negative coordinates: (int) -0.5 is
        // 0, but floor gives -1.
        final int x_i = (int) Math.floor(x);
        final int y_i = (int) Math.floor(y);

        // origin of the kernel window around the sample point
        final int x0 = ( x_i ) - (kernelSize / 2) + offset;
        final int y0 = ( y_i ) - (kernelSize / 2) + offset;

        // The source must be an AbstractGridModel, otherwise this cast throws ClassCastException.
        final AbstractGridModel  model = (AbstractGridModel) source;
        final float k0;

        kernelInterpolant.setInput( samples, samples.length );

        //
        // cache samples for the X-axis.
        //
        for (int j = 0; j < kernelSize; j++) {

            for (int i = 0; i < kernelSize; i++) {
                samples[i] = model.valueAt(x0+ i, y0 + j);
            }

            interpolated[j] = kernelInterpolant.process(x - x0, 0, kernelSize - 1);
        }


        kernelInterpolant.setInput(interpolated, interpolated.length);

        k0 = kernelInterpolant.process( y - y0, 0, kernelSize - 1);

        if (k0 > maxValue) {
            return maxValue;
        }

        if (k0 < minValue) {
            return minValue;
        }

        return k0;
    }

}
