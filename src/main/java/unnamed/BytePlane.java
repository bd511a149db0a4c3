package unnamed;

/**
 * An image of one signed byte per pixel (e.g. edge direction codes); pixel (x, y) is data[startIndex + y*stride + x].
 */
public class BytePlane extends ByteImage2<BytePlane> {

    public BytePlane(int width, int height) {
        reshape(width, height);
    }

    public BytePlane() {
        this(0, 0);
    }

    public int get(int x, int y) {
        return data[startIndex + y * stride + x];
    }

    @Override
    public int getValue(int x, int y) {
        return get(x, y);
    }

    @Override
    public Category getSampleType() {
        return Category.S8;
    }
}
