package unnamed;

/**
 * A single-band image of one short per pixel; pixel (x, y) is data[startIndex + y*stride + x]. Subclasses say whether
 * the shorts are signed or unsigned.
 */
public abstract class ShortImage<T extends ShortImage<T>> extends GridData<T> {
    public short[] data;

    @Override
    protected Object pixelArray() {
        return data;
    }
}
