package unnamed;

/**
 * A grey image, one unsigned byte per pixel; pixel (x, y) is data[startIndex + y*stride + x].
 */
public class ByteImage extends Copyable<ByteImage> {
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
        this.stride = width;
        this.startIndex = 0;
        if (data == null || data.length < width * height) {
            data = new byte[width * height];
        }
    }

    public int get(int x, int y) {
        return data[startIndex + y * stride + x] & 0xFF;
    }
}
