package unnamed;

/**
 * A single-band image of one byte per pixel; pixel (x, y) is data[startIndex + y*stride + x]. Subclasses say whether
 * the bytes are signed or unsigned.
 */
public abstract class ByteImage2<T extends ByteImage2<T>> extends GridData<T> {
    public byte[] data;
}
