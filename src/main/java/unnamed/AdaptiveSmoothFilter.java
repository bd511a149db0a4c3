package unnamed;

/**
 * Adaptive smoothing filter that shrinks each pixel toward its local mean
 * depending on the local variance.
 */
public class AdaptiveSmoothFilter {

    int radiusX;
    int radiusY;
    double threshold;

    /**
     * Constructor for AdaptiveSmoothFilter.
     */
    public AdaptiveSmoothFilter() {
    }


    /**
     * Constructor for AdaptiveSmoothFilter.
     *
     * @param radiusX a int
     * @param radiusY a int
     */
    public AdaptiveSmoothFilter(int radiusX, int radiusY) {
        this.radiusX = radiusX;
        this.radiusY = radiusY;
    }

    /**
     * Shrinks a value towards local mean depending on the local variance.
     *
     * <p>The ratio of the threshold to the local variance determines the degree to which the
     * returned value approaches the local mean.
     *
     * @param threshold the threshold compared with the local variance
     * @param centerPixelValue the value to be adapted
     * @param values values to use in calculations
     * @param numPixelValues the number of elements in the values array to use
     * @return the adapted pixel value
     */
    static double shrinkTowardMean(double threshold, double centerPixelValue, double[] values, int numPixelValues) {
        // The result is center - min(1, threshold / variance) * (center - mean). Example: values
        // {1,2,3} give mean 2 and variance 2/3; threshold 1/3 gives ratio 0.5, so center 3 becomes
        // 2.5. A threshold at or above the variance yields the mean.
        double mean = 0;
        for (int i = 0; i < numPixelValues; i++)
            mean += values[i];
        mean /= numPixelValues;

        // Population variance (divided by n). numPixelValues must be positive; with 0, mean and
        // variance are NaN and so is the result.
        double localVariance = 0;
        for (int i = 0; i < numPixelValues; i++) {
            double dx = values[i] - mean;
            localVariance += dx * dx;
        }
        localVariance /= numPixelValues;

        // Zero variance returns the center unchanged, which also avoids dividing by zero.
        return localVariance == 0
            ? centerPixelValue
            : centerPixelValue - Math.min(1.0, threshold / localVariance) * (centerPixelValue - mean);
    }

    /**
     * Same arithmetic in float precision.
     */
    static float shrinkTowardMean(float threshold, float centerPixelValue, float[] values, int numPixelValues) {
        float mean = 0;
        for (int i = 0; i < numPixelValues; i++)
            mean += values[i];
        mean /= numPixelValues;

        float localVariance = 0;
        for (int i = 0; i < numPixelValues; i++) {
            float dx = values[i] - mean;
            localVariance += dx * dx;
        }
        localVariance /= numPixelValues;

        return localVariance == 0
            ? centerPixelValue
            : centerPixelValue - Math.min(1.0f, threshold / localVariance) * (centerPixelValue - mean);
    }

    /**
     * Same arithmetic in double; the result lies between center and mean, so for non-negative
     * pixels adding 0.5 before the cast rounds halves up, e.g. 2.5 becomes 3.
     */
    static int shrinkTowardMean(double threshold, int centerPixelValue, int[] src, int numPixelValues) {
        double mean = 0;
        for (int i = 0; i < numPixelValues; i++)
            mean += src[i];
        mean /= numPixelValues;

        double localVariance = 0;
        for (int i = 0; i < numPixelValues; i++) {
            double dx = src[i] - mean;
            localVariance += dx * dx;
        }
        localVariance /= numPixelValues;

        return localVariance == 0
            ? centerPixelValue
            : (int) (centerPixelValue - Math.min(1.0, threshold / localVariance) * (centerPixelValue - mean) + 0.5);
    }

    /**
     * srcIndex arrives at the window center; subtracting radiusX + radiusY * stride moves it to
     * the top-left corner.
     */
    private int medianByteWindow(ByteImage image, int wyh, int wxh, int[] buffer, int srcIndex, Object auxiliaryScratch) {
        int[] pixelArray = (int[]) auxiliaryScratch;

        int i = 0;
        srcIndex -= radiusX +  radiusY * image.stride;
        for (int y = 0; y < wyh; y++) {
            int rowIndex = srcIndex + y * image.stride;
            for (int x = 0; x < wxh; x++) {
                // & 0xFF reads bytes as unsigned 0..255.
                buffer[i++] = image.data[rowIndex++] & 0xFF;
            }
        }

        // The window is (2r+1) x (2r+1), so the middle index is the center, e.g. 9 entries give
        // index 4.
        int idx = buffer.length/2;
        int c = buffer[idx]; // CENTER
        int len = buffer.length;
        double t = this.threshold;
        return shrinkTowardMean(t, c, pixelArray, len);
    }

    /**
     * For clipped windows the center is no longer in the middle, so its index comes from the
     * clipped width. Example: x 0..2, y 0..2, center (0,0): width 2, index 0, 4 values.
     */
    private int medianByteRegion(ByteImage image, int xCenter, int yCenter, int xMin, int yMin, int xMax, int yMax, Object auxiliaryScratch) {
        int[] buffer = (int[]) auxiliaryScratch;
        int i = 0;
        for (int y = yMin; y < yMax; y++) {
            // Row positions here add image.offset, while the window variant relies on srcIndex as
            // passed in.
            int rowIndex = image.startIndex + image.stride * y + xMin;
            for (int x = xMin; x < xMax; x++) {
                buffer[i++] = image.data[rowIndex++] & 0xFF;
            }
        }
        int width = xMax - xMin;
        int center = buffer[(yCenter - yMin) * width + (xCenter - xMin)];
        double t = this.threshold;
        return shrinkTowardMean(t, center, buffer, width * (yMax - yMin));
    }

    private int medianShortWindow(UnsignedShortRaster image, int wyh, int wxh, int[] buffer, int srcIndex, Object auxiliaryScratch) {
        int[] pixelArray = (int[]) auxiliaryScratch;

        int i = 0;
        srcIndex -= radiusX +  radiusY * image.stride;
        for (int y = 0; y < wyh; y++) {
            int rowIndex = srcIndex + y * image.stride;
            for (int x = 0; x < wxh; x++) {
                // & 0xFFFF reads 16-bit values as unsigned 0..65535.
                buffer[i++] = image.data[rowIndex++] & 0xFFFF;
            }
        }

        int idx = buffer.length/2;
        int c = buffer[idx]; // CENTER
        int len = buffer.length;
        double t = this.threshold;
        return shrinkTowardMean(t, c, pixelArray, len);
    }

    private int medianShortRegion(UnsignedShortRaster image, int xCenter, int yCenter, int xMin, int yMin, int xMax, int yMax, Object auxiliaryScratch) {
        int[] buffer = (int[]) auxiliaryScratch;
        int i = 0;
        for (int y = yMin; y < yMax; y++) {
            int rowIndex = image.startIndex + image.stride * y + xMin;
            for (int x = xMin; x < xMax; x++) {
                buffer[i++] = image.data[rowIndex++] & 0xFFFF;
            }
        }
        int width = xMax - xMin;
        int center = buffer[(yCenter - yMin) * width + (xCenter - xMin)];
        double t = this.threshold;
        return shrinkTowardMean(t, center, buffer, width * (yMax - yMin));
    }

    private float medianFloatWindow(FloatRaster image, int wyh, int wxh, float[] buffer, int srcIndex, Object auxiliaryScratch) {
        float[] pixelArray = (float[]) auxiliaryScratch;

        int i = 0;
        srcIndex -= radiusX +  radiusY * image.stride;
        for (int y = 0; y < wyh; y++) {
            int rowIndex = srcIndex + y * image.stride;
            for (int x = 0; x < wxh; x++) {
                buffer[i++] = image.data[rowIndex++];
            }
        }

        int idx = buffer.length/2;
        float c = buffer[idx]; // CENTER
        int len = buffer.length;
        // The threshold is narrowed to float to match the float overload.
        float t = (float) this.threshold;
        return shrinkTowardMean(t, c, pixelArray, len);
    }

    private float medianFloatRegion(FloatRaster image, int xCenter, int yCenter, int xMin, int yMin, int xMax, int yMax, Object auxiliaryScratch) {
        float[] buffer = (float[]) auxiliaryScratch;
        int i = 0;
        for (int y = yMin; y < yMax; y++) {
            int rowIndex = image.startIndex + image.stride * y + xMin;
            for (int x = xMin; x < xMax; x++) {
                buffer[i++] = image.data[rowIndex++];
            }
        }
        int width = xMax - xMin;
        float center = buffer[(yCenter - yMin) * width + (xCenter - xMin)];
        float t = (float) this.threshold;
        return shrinkTowardMean(t, center, buffer, width * (yMax - yMin));
    }

    private double medianDoubleWindow(DoubleRaster image, int wyh, int wxh, double[] buffer, int srcIndex, Object auxiliaryScratch) {
        double[] pixelArray = (double[]) auxiliaryScratch;

        int i = 0;
        srcIndex -= radiusX +  radiusY * image.stride;
        for (int y = 0; y < wyh; y++) {
            int rowIndex = srcIndex + y * image.stride;
            for (int x = 0; x < wxh; x++) {
                buffer[i++] = image.data[rowIndex++];
            }
        }

        int idx = buffer.length/2;
        double c = buffer[idx]; // CENTER
        int len = buffer.length;
        double t = this.threshold;
        return shrinkTowardMean(t, c, pixelArray, len);
    }

    private double medianDoubleRegion(DoubleRaster image, int xCenter, int yCenter, int xMin, int yMin, int xMax, int yMax, Object auxiliaryScratch) {
        double[] buffer = (double[]) auxiliaryScratch;
        int i = 0;
        for (int y = yMin; y < yMax; y++) {
            int rowIndex = image.startIndex + image.stride * y + xMin;
            for (int x = xMin; x < xMax; x++) {
                buffer[i++] = image.data[rowIndex++];
            }
        }
        int width = xMax - xMin;
        double center = buffer[(yCenter - yMin) * width + (xCenter - xMin)];
        double t = this.threshold;
        return shrinkTowardMean(t, center, buffer, width * (yMax - yMin));
    }

    /**
     * a {@link unnamed.Copyable} type must be used for both src and dst
     *
     * @param src the source image
     * @param dst the destination image
     * @param <T> a concrete {@link unnamed.Copyable}
     */
    public <T extends Copyable<T>> void filterImage(T src, T dst) {
        // dst is cast to the same class as src, so a dst of another type throws
        // ClassCastException.
        switch (src.getSampleType()) {
            case U8:
                filterUByte((ByteImage) src, (ByteImage) dst);
                break;
            case U16:
                filterUShort((UnsignedShortRaster) src, (UnsignedShortRaster) dst);
                break;
            case F32:
                filterFloat((FloatRaster) src, (FloatRaster) dst);
                break;
            case F64:
                filterDouble((DoubleRaster) src, (DoubleRaster) dst);
                break;
            default:
                throw new IllegalArgumentException("Unsupported image type: " + src.getSampleType());
        }
    }

    /**
     * Setter for the field <code>radiusX</code>.
     *
     * @param radiusX a int
     */
    public void setRadiusX(int radiusX) {
        this.radiusX = radiusX;
    }

    /**
     * Setter for the field <code>radiusY</code>.
     *
     * @param radiusY a int
     */
    public void setRadiusY(int radiusY) {
        this.radiusY = radiusY;
    }

    /**
     * <p>Getter for the field <code>threshold</code>.</p>
     *
     * @return a double
     */
    public double getThreshold()
    {
        return threshold;
    }

    /**
     * <p>Getter for the field <code>radiusX</code>.</p>
     *
     * @return a int
     */
    public int getRadiusX()
    {
        return radiusX;
    }

    /**
     * <p>Getter for the field <code>radiusY</code>.</p>
     *
     * @return a int
     */
    public int getRadiusY()
    {
        return radiusY;
    }

    /**
     * applies an adaptive smoothing filter
     *
     * @param src the source image
     * @param dst the destination image
     *
     * a {@link FloatRaster} must be used for both src and dst
     */
    public void filterFloat(FloatRaster src, FloatRaster dst) {

        Assertions.check(this.radiusX >= 0, "radiusX must not be negative");
        Assertions.check(this.radiusY >= 0, "radiusY must not be negative");

        // dst takes the source origin before any pixel is written.
        dst.setOrigin(src.originX, src.originY);

        // Odd side length 2r+1 gives a single center pixel; the buffer holds a full window, and
        // clipped regions never hold more.
        int wxh = radiusX * 2 + 1;
        int wyh = radiusY * 2 + 1;
        float[] buffer = new float[wxh * wyh];

        AdaptiveSmoothFilter that = this;

        // Both passes receive the same buffer as scratch and write their results into dst.
        RegionFilters.floatWindow(src, radiusX, radiusY, dst, buffer, (srcIndex, aux) -> (that.medianFloatWindow(src, wyh, wxh, buffer, srcIndex, aux)));

        RegionFilters.floatRegion(src, this.radiusX, this.radiusY, dst, buffer, (xCenter, yCenter, xMin, yMin, xMax, yMax, aux) -> (that.medianFloatRegion(src, xCenter, yCenter, xMin, yMin, xMax, yMax, aux)));
    }

    /**
     * applies an adaptive smoothing filter
     *
     * @param src the source image
     * @param dst the destination image
     *
     * a {@link DoubleRaster} must be used for both src and dst
     */
    public void filterDouble(DoubleRaster src, DoubleRaster dst) {

        Assertions.check(this.radiusX >= 0, "radiusX must not be negative");
        Assertions.check(this.radiusY >= 0, "radiusY must not be negative");

        dst.setOrigin(src.originX, src.originY);

        // Same steps as filterFloat, with double buffers.
        int wxh = radiusX * 2 + 1;
        int wyh = radiusY * 2 + 1;
        double[] buffer = new double[wxh * wyh];

        AdaptiveSmoothFilter that = this;

        RegionFilters.doubleWindow(src, radiusX, radiusY, dst, buffer, (srcIndex, aux) -> (that.medianDoubleWindow(src, wyh, wxh, buffer, srcIndex, aux)));

        RegionFilters.doubleRegion(src, this.radiusX, this.radiusY, dst, buffer, (xCenter, yCenter, xMin, yMin, xMax, yMax, aux) -> (that.medianDoubleRegion(src, xCenter, yCenter, xMin, yMin, xMax, yMax, aux)));
    }

    /**
     * applies an adaptive smoothing filter
     *
     * @param src the source image
     * @param dst the destination image
     *
     * a {@link UnsignedShortRaster} must be used for both src and dst
     */
    public void filterUShort(UnsignedShortRaster src, UnsignedShortRaster dst) {

        Assertions.check(this.radiusX >= 0, "radiusX must not be negative");
        Assertions.check(this.radiusY >= 0, "radiusY must not be negative");

        dst.setOrigin(src.originX, src.originY);

        // Same steps as filterFloat, with int buffers for unsigned 16-bit data.
        int wxh = radiusX * 2 + 1;
        int wyh = radiusY * 2 + 1;
        int[] buffer = new int[wxh * wyh];

        AdaptiveSmoothFilter that = this;

        RegionFilters.shortWindow(src, radiusX, radiusY, dst, buffer, (srcIndex, aux) -> (that.medianShortWindow(src, wyh, wxh, buffer, srcIndex, aux)));

        RegionFilters.shortRegion(src, this.radiusX, this.radiusY, dst, buffer, (xCenter, yCenter, xMin, yMin, xMax, yMax, aux) -> (that.medianShortRegion(src, xCenter, yCenter, xMin, yMin, xMax, yMax, aux)));
    }

    /**
     * applies an adaptive smoothing filter
     *
     * @param src the source image
     * @param dst the destination image
     *
     * a {@link ByteImage} must be used for both src and dst
     */
    public void filterUByte(ByteImage src, ByteImage dst) {

        Assertions.check(this.radiusX >= 0, "radiusX must not be negative");
        Assertions.check(this.radiusY >= 0, "radiusY must not be negative");

        dst.setOrigin(src.originX, src.originY);
        // Same steps as filterFloat, with int buffers for unsigned 8-bit data.
        int wxh = radiusX * 2 + 1;
        int wyh = radiusY * 2 + 1;
        int[] buffer = new int[wxh * wyh];

        AdaptiveSmoothFilter that = this;

        RegionFilters.byteWindow(src, radiusX, radiusY, dst, buffer, (srcIndex, aux) -> (that.medianByteWindow(src, wyh, wxh, buffer, srcIndex, aux)));

        RegionFilters.byteRegion(src, this.radiusX, this.radiusY, dst, buffer, (xCenter, yCenter, xMin, yMin, xMax, yMax, aux) -> (that.medianByteRegion(src, xCenter, yCenter, xMin, yMin, xMax, yMax, aux)));
    }
}
