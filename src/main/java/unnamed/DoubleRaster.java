package unnamed;

/**
 * A single-band image of doubles. Pixel (x, y) is data[startIndex + y*stride + x].
 */
public class DoubleRaster extends Copyable<DoubleRaster> {
    public double[] data;

    public DoubleRaster(int width, int height) {
        reshape(width, height);
    }

    @Override
    public void reshape(int width, int height) {
        this.width = width;
        this.height = height;
        this.stride = width;
        this.startIndex = 0;
        if (data == null || data.length < width * height) {
            data = new double[width * height];
        }
    }

    @Override
    public Category getSampleType() {
        return Category.F64;
    }

    @Override
    protected Object pixelArray() {
        return data;
    }
}
