package unnamed;

import java.lang.reflect.Array;

/**
 * The kind of image a camera frame is turned into: a single grey band, or several bands (0 = as many as the frame has).
 */
public class InputType<T extends ImageBase<T>> {
    /** A single-band image of ints. */
    public static final InputType<IntPixelBuffer> INT_BUFFER = of(IntPixelBuffer.class);

    public final int bandCount;
    public final Class<?> bandType;
    public final boolean multiBand;
    private Class<T> dataClass;

    private InputType(boolean multiBand, int bandCount, Class<?> bandType) {
        this.multiBand = multiBand;
        this.bandCount = bandCount;
        this.bandType = bandType;
    }

    /** A single-band image of the given class. */
    public static <T extends ImageBase<T>> InputType<T> of(Class<T> type) {
        InputType<T> inputType = new InputType<>(false, 1, null);
        inputType.dataClass = type;
        return inputType;
    }

    /** The class of the images (set by of). */
    public Class<T> getDataClass() {
        return dataClass;
    }

    /** The sample kind of the images, or of their bands. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Category getDataType() {
        return ((Copyable<?>) ArrayFactory.create((Class) imageClass(), 1, 1)).getSampleType();
    }

    public static <T extends ImageBase<T>> InputType<T> single(Class<T> type) {
        return new InputType<>(false, 1, type);
    }

    /** An image of bandCount bands, each a single-band image of class bandType. */
    public static <B extends Copyable<B>> InputType<Consumer<B>> withBands(int bandCount, Class<B> bandType) {
        return new InputType<>(true, bandCount, bandType);
    }

    /** An image of class type holding bandCount bands in one array (interleaved). */
    public static <T extends MultiBandImage<T>> InputType<T> ofBands(int bandCount, Class<T> type) {
        InputType<T> inputType = new InputType<>(false, bandCount, null);
        inputType.dataClass = type;
        return inputType;
    }

    /** A new array of count images of this type. */
    @SuppressWarnings("unchecked")
    public T[] newArray(int count) {
        return (T[]) Array.newInstance(multiBand ? Consumer.class : imageClass(), count);
    }

    /** A new width x height image of this type (for several bands, bandCount bands of bandType). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public T newItem(int width, int height) {
        if (multiBand) return (T) new Consumer((Class) bandType, width, height, bandCount);
        return (T) ArrayFactory.create((Class) imageClass(), width, height);
    }

    private Class<?> imageClass() {
        return dataClass != null ? dataClass : bandType;
    }
}
