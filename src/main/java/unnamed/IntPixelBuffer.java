package unnamed;

/**
 * A single-band image of ints; pixel (x, y) is data[startIndex + y*stride + x].
 */
public class IntPixelBuffer extends GridData<IntPixelBuffer> {
    public int[] data;

    public IntPixelBuffer(int width, int height) {
        reshape(width, height);
    }

    @Override
    public void reshape(int width, int height) {
        this.width = width;
        this.height = height;
        this.stride = width;
        this.startIndex = 0;
        if (data == null || data.length < width * height) {
            data = new int[width * height];
        }
    }

    @Override
    public int getValue(int x, int y) {
        return data[startIndex + y * stride + x];
    }

    @Override
    public void setValue(int x, int y, int value) {
        data[startIndex + y * stride + x] = value;
    }

    @Override
    public Category getSampleType() {
        return Category.S32;
    }

    @Override
    protected Object pixelArray() {
        return data;
    }
}
