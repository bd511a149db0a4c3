package unnamed;

import java.lang.reflect.Array;

/**
 * A colour image: one single-band image per colour channel, all of the same size and layout.
 */
public class Consumer<T extends Copyable<T>> extends ImageBase<Consumer<T>> {
    public T[] bands;
    public final Class<T> type;

    @SuppressWarnings("unchecked")
    public Consumer(Class<T> type, int width, int height, int bandCount) {
        this.type = type;
        this.width = width;
        this.height = height;
        this.stride = width;
        bands = (T[]) Array.newInstance(type, bandCount);
        for (int i = 0; i < bandCount; i++) {
            bands[i] = newBand(width, height);
        }
    }

    /** Changes the image to width x height pixels of bandCount bands; the pixel values are then undefined. */
    @SuppressWarnings("unchecked")
    public void setShape(int width, int height, int bandCount) {
        if (bands.length != bandCount) {
            T[] kept = bands;
            bands = (T[]) Array.newInstance(type, bandCount);
            System.arraycopy(kept, 0, bands, 0, Math.min(kept.length, bandCount));
            for (int i = kept.length; i < bandCount; i++) {
                bands[i] = newBand(width, height);
            }
        }
        this.width = width;
        this.height = height;
        this.stride = width;
        for (T band : bands) {
            band.reshape(width, height);
        }
    }

    private T newBand(int width, int height) {
        return ArrayFactory.create(type, width, height);
    }

    public T getBand(int band) {
        return bands[band];
    }

    public int getNumBands() {
        return bands.length;
    }

    public Class<T> getBandType() {
        return type;
    }
}
