package unnamed;

import java.lang.reflect.Array;

/**
 * An image of several bands held in one array, interleaved: band b of pixel (x, y) is at
 * startIndex + y*stride + x*numBands + b of the data.
 */
public abstract class MultiBandImage<T extends MultiBandImage<T>> extends ImageBase<T> implements MutableImage<T> {
    public int numBands;

    protected MultiBandImage() {
    }

    /** A width x height image of numBands bands, its data an array of the element class. */
    protected MultiBandImage(int width, int height, int numBands) {
        this.width = width;
        this.height = height;
        this.numBands = numBands;
        this.stride = width * numBands;
        setData(Array.newInstance(getElementClass(), width * height * numBands));
    }

    public int getNumBands() {
        return numBands;
    }

    /** The data array. */
    protected abstract Object getData();

    protected abstract void setData(Object data);

    /** The primitive class of the data array's elements. */
    protected abstract Class getElementClass();

    public abstract Category getSampleType();

    /** The element at data index idx as text. */
    public abstract String formatElement(int idx);

    /** A new image of this type, of the given size and the same number of bands. */
    public abstract T createSubMatrix(int width, int height);

    /** Copies band values of column x from rows y0 up to y1 (excluded) into the array from destIndex on. */
    public abstract void getPixels(int x, int y0, int y1, int destIndex, Object destArray);

    /** Keeps the data array when it is large enough, else makes one of the new size. */
    @Override
    public void reshapeBands(int width, int height, int numBands) {
        int size = width * height * numBands;
        if (Array.getLength(getData()) < size) {
            setData(Array.newInstance(getElementClass(), size));
        }
        this.width = width;
        this.height = height;
        this.numBands = numBands;
        this.stride = width * numBands;
        this.startIndex = 0;
    }

    public boolean inBounds(int x, int y) {
        return x >= 0 && x < width && y >= 0 && y < height;
    }

    /** Data index of band band of pixel (x, y). */
    public int indexOf(int x, int y, int band) {
        return startIndex + y * stride + x * numBands + band;
    }
}
