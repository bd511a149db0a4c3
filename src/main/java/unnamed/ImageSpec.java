package unnamed;

/**
 * A filter (e.g. a blur) that turns an image of type T into another of the same type.
 */
public interface ImageSpec<T extends ImageBase<T>> {
    InputType<T> getInputType();

    void process(T input, T output);
}
