package unnamed;

/**
 * A single-band image of floats. Pixel (x, y) is data[startIndex + y*stride + x].
 */
public class FloatRaster extends Copyable<FloatRaster> {
    public float[] data;

    public FloatRaster(int width, int height) {
        reshape(width, height);
    }

    public FloatRaster() {
        this(0, 0);
    }

    @Override
    public void reshape(int width, int height) {
        this.width = width;
        this.height = height;
        this.stride = width;
        this.startIndex = 0;
        if (data == null || data.length < width * height) {
            data = new float[width * height];
        }
    }

    public int getStride() {
        return stride;
    }

    public float get(int x, int y) {
        return data[startIndex + y * stride + x];
    }

    public void set(int x, int y, float value) {
        data[startIndex + y * stride + x] = value;
    }

    @Override
    public Category getSampleType() {
        return Category.F32;
    }

    @Override
    protected Object pixelArray() {
        return data;
    }
}
