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

    @Override
    public void reshape(int width, int height) {
        this.width = width;
        this.height = height;
        this.stride = width;
        this.startIndex = 0;
        if (data == null || data.length < width * height) {
            data = new byte[width * height];
        }
    }

    public int get(int x, int y) {
        return data[startIndex + y * stride + x] ;
    }

    public void set(int x, int y, int value) {
        data[startIndex + y * stride + x] = (byte) value;
    }

    @Override
    public int getValue(int x, int y) {
        return get(x, y);
    }

    @Override
    public void setValue(int x, int y, int value) {
        set(x, y, value);
    }
}
