package unnamed;

/**
 * A grey image, one unsigned byte per pixel, row after row.
 */
public class ByteImage extends ImageBase<ByteImage> {
    public byte[] data;

    public ByteImage(int width, int height) {
        reshape(width, height);
    }

    public ByteImage() {
        this(0, 0);
    }

    public void reshape(int width, int height) {
        this.width = width;
        this.height = height;
        if (data == null || data.length < width * height) {
            data = new byte[width * height];
        }
    }

    public int get(int x, int y) {
        return data[y * width + x] & 0xFF;
    }
}
