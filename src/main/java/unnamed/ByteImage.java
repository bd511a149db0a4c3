package unnamed;

/**
 * A grey image, one unsigned byte per pixel; pixel (x, y) is data[startIndex + y*stride + x].
 */
public class ByteImage extends ByteImage2<ByteImage> {

    public ByteImage(int width, int height) {
        reshape(width, height);
    }

    public ByteImage() {
        this(0, 0);
    }

    public int get(int x, int y) {
        return data[startIndex + y * stride + x] & 0xFF;
    }

    @Override
    public int getValue(int x, int y) {
        return get(x, y);
    }

    @Override
    public Category getSampleType() {
        return Category.U8;
    }
}
