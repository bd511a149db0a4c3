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
        try {
            for (int i = 0; i < bandCount; i++) {
                bands[i] = type.getConstructor(int.class, int.class).newInstance(width, height);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Not an image type: " + type, e);
        }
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
