package unnamed;

/**
 * A single-band image of one byte per pixel; pixel (x, y) is data[startIndex + y*stride + x]. Subclasses say whether
 * the bytes are signed or unsigned.
 */
public abstract class ByteImage2<T extends ByteImage2<T>> extends GridData<T> {
    public byte[] data;

    public void reshape(int width, int height) {
        this.width = width;
        this.height = height;
        this.stride = width;
        this.startIndex = 0;
        if (data == null || data.length < width * height) {
            data = new byte[width * height];
        }
    }

    public void set(int x, int y, int value) {
        data[startIndex + y * stride + x] = (byte) value;
    }

    @Override
    public void setValue(int x, int y, int value) {
        set(x, y, value);
    }

    @Override
    protected Object pixelArray() {
        return data;
    }
}
