package unnamed;

/**
 * A single-band image of signed 16-bit values (e.g. the gradient of a grey image); pixel (x, y) is
 * data[startIndex + y*stride + x].
 */
public class PlaneD extends ShortImage<PlaneD> {

    public PlaneD(int width, int height) {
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

    @Override
    public int getValue(int x, int y) {
        return data[index(x, y)];
    }

    @Override
    public void setValue(int x, int y, int value) {
        data[index(x, y)] = (short) value;
    }

    @Override
    public Category getSampleType() {
        return Category.S16;
    }
}
