package unnamed;

/**
 * A single-band image of unsigned 16-bit values; pixel (x, y) is data[startIndex + y*stride + x] & 0xFFFF.
 */
public class UnsignedShortRaster extends ShortImage<UnsignedShortRaster> {

    public UnsignedShortRaster(int width, int height) {
        reshape(width, height);
    }

    @Override
    public void reshape(int width, int height) {
        this.width = width;
        this.height = height;
        this.stride = width;
        this.startIndex = 0;
        if (data == null || data.length < width * height) {
            data = new short[width * height];
        }
    }

    /** Index in data of pixel (x, y). */
    public int getIndex(int x, int y) {
        return index(x, y);
    }

    @Override
    public int getValue(int x, int y) {
        return data[getIndex(x, y)] & 0xFFFF;
    }

    @Override
    public void setValue(int x, int y, int value) {
        data[getIndex(x, y)] = (short) value;
    }

    @Override
    public Category getSampleType() {
        return Category.U16;
    }
}
