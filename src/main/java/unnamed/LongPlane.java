package unnamed;

/**
 * A single-band image of signed 64-bit values; pixel (x, y) is data[startIndex + y*stride + x].
 */
public class LongPlane extends Copyable<LongPlane> {
    public long[] data = new long[0];

    public LongPlane(int width, int height) {
        reshape(width, height);
    }

    @Override
    public void reshape(int width, int height) {
        this.width = width;
        this.height = height;
        this.stride = width;
        this.startIndex = 0;
        if (data.length < width * height) {
            data = new long[width * height];
        }
    }

    public long get(int x, int y) {
        return data[startIndex + y * stride + x];
    }

    public void set(int x, int y, long value) {
        data[startIndex + y * stride + x] = value;
    }

    @Override
    public Category getSampleType() {
        return Category.S64;
    }

    @Override
    protected Object pixelArray() {
        return data;
    }
}
