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

    /** Copies the area from (x0, y0) to (x1, y1), excluded, into output, which takes its size. */
    public void copyInto(int x0, int y0, int x1, int y1, T output) {
        output.reshape(x1 - x0, y1 - y0);
        for (int y = y0; y < y1; y++)
            System.arraycopy(data, index(x0, y), output.data, output.index(0, y - y0), x1 - x0);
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
