package unnamed;

/**
 * An image of several bands held in one array.
 */
public abstract class MultiBandImage<T extends MultiBandImage<T>> extends ImageBase<T> implements MutableImage<T> {
    public int numBands;

    public int getNumBands() {
        return numBands;
    }
}
